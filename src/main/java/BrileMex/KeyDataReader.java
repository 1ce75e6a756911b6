/*
 * Walks a byte array through a cursor, returning successive length-prefixed values and refusing
 * lengths that run past the end.
 */
package BrileMex;

import java.io.IOException;

/**
 * Reads the values of an SSH-style key blob one after the other: each is a 4-byte big-endian length
 * followed by that many bytes.
 */
class KeyDataReader {
  private final byte[] data;
  private int position = 0;

  KeyDataReader(byte[] data) {
    this.data = data;
  }

  /**
   * The next value; a length beyond the end of the blob is refused.
   */
  byte[] readBytes() throws IOException {
    if (data.length - position < 4) {
      throw new IOException("Unexpected end of key data.");
    }
    // The first byte is widened to long so a set top bit gives a large positive length instead of
    // a negative int; bytes 00 00 00 05 give 5.
    long length = ((data[position] & 0xFFL) << 24) | ((data[position + 1] & 0xFF) << 16)
        | ((data[position + 2] & 0xFF) << 8) | (data[position + 3] & 0xFF);
    position += 4;
    // Checking against the bytes left means the cursor moves only past complete values.
    if (length > data.length - position) {
      throw new IOException("Key data value is longer than the data.");
    }
    byte[] value = ByteUtils.copyRange(data, position, (int) length);
    position += (int) length;
    return value;
  }
}
