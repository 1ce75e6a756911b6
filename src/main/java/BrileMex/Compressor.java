/*
 * Compresses a byte stream in pieces into zlib format using a single java.util.zip.Deflater. Call
 * compress any number of times, then finish once. Output that the deflater still holds back shows
 * up in later calls or in finish.
 */
package BrileMex;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

/**
 * A streaming zlib (RFC 1950) compressor: each call returns the compressed bytes that are ready.
 */
class Compressor {
  private final Deflater deflater = new Deflater();
  private final byte[] chunk = new byte[8192];

  byte[] compress(byte[] input) {
    return compress(input, 0, input.length);
  }

  byte[] compress(byte[] input, int offset, int length) {
    deflater.setInput(input, offset, length);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Drains the deflater until it has consumed all the given input; without a flush it may hold
    // data back, so a small input can return an empty array.
    while (!deflater.needsInput())
      out.write(chunk, 0, deflater.deflate(chunk));
    return out.toByteArray();
  }

  /**
   * The rest of the compressed stream; the compressor is done after it.
   */
  byte[] finish() {
    deflater.finish();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    while (!deflater.finished())
      out.write(chunk, 0, deflater.deflate(chunk));
    // Releases the native deflater; compress and finish can't be used on this object afterwards.
    deflater.end();
    return out.toByteArray();
  }
}
