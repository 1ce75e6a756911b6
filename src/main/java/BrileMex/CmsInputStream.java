/*
 * Produces, as it is read, a compressed-data ContentInfo encoding wrapped around the source
 * stream's content, compressing the source chunk by chunk. The constructor encodes the wrapper
 * once and splits it into a header and a trailer. fillBuffer then steps a stage counter through
 * the header, an optional compressed password chunk, compressed source chunks and the trailer,
 * prefixing each compressed chunk with writeHeader. The read methods and available consume the
 * shared buffer, bufferPos and bufferEnd, where a bufferEnd of -1 marks the end of output.
 */
package BrileMex;

import java.io.IOException;
import java.io.InputStream;

public class CmsInputStream extends InputStream
{
  CmsInputStream(InputStream content, String password)
  {
    source = content;
    this.password = password;

    // Build wrapper
    CompressedData cms = new CompressedData();
    cms.compressionAlgorithm.algorithm.value = "1.2.840.113549.1.9.16.3.8";
    cms.compressionAlgorithm.parameters.setPresent(false);
    cms.encapContentInfo.content.value = new StreamContent();
    cms.encapContentInfo.contentType.value = "1.2.840.113549.1.7.1";

    ContentInfo contentInfo = new ContentInfo();
    contentInfo.content.value = cms;
    contentInfo.contentType.value = "1.2.840.113549.1.9.16.1.9";

    // encodeSplit yields the full encoding plus an offset; bytes before the offset go out first,
    // bytes from the offset on go out last, and the streamed chunks go between them.
    SplitEncoding border = contentInfo.encodeSplit();
    header = ByteUtils.copyRange(border.data, 0, border.offset);
    trailer = ByteUtils.copyRange(border.data, border.offset, border.data.length - border.offset);

    // Init encoder
    encoder = new Compressor();
  }

  public int read()
    throws IOException
  {
    // fillBuffer can yield an empty chunk when the compressor has nothing to emit, so this keeps
    // refilling until a byte is available or bufferEnd becomes -1.
    while (bufferPos >= bufferEnd)
      {
        if (bufferEnd < 0)
          return -1;

        fillBuffer();
      }

    return buffer[bufferPos++] & 0xff;
  }

  public int read(byte[] b)
    throws IOException
  {
    return read(b, 0, b.length);
  }

  public int read(byte[] b, int off, int len)
    throws IOException
  {
    int end = len;
    int current = 0;
    while (current < end)
      {
        if (bufferPos >= bufferEnd)
          fillBuffer();

        if (bufferEnd < 0)
          break;

        int length = Math.min(end - current, bufferEnd - bufferPos);

        System.arraycopy(buffer, bufferPos,
          b, off + current, length);

        current += length;
        bufferPos += length;
      }

    // Returns -1 only when nothing was copied for a non-zero request; a zero-length request
    // returns 0.
    return (current == 0 && len > 0) ? -1 : current;
  }

  public int available()
    throws IOException
  {
    // At end of output bufferEnd is -1, which can make the sum negative, so it is clamped to 0.
    int num = bufferEnd - bufferPos + source.available();
    return (num > 0) ? num : 0;
  }

  public void close()
    throws IOException
  {
    source.close();
  }

  private void fillBuffer()
    throws IOException
  {
    bufferPos = 0;
    bufferEnd = 0;

    switch (stage)
    {
    case 0:
      buffer = ByteUtils.duplicate(header);
      bufferEnd = buffer.length;
      stage = (password.length() > 0) ? 1 : 2;
      break;

    case 1:
      stage = 2;
      byte[] info = encoder.compress(ByteUtils.toBytes(password));
      if (info.length > 0)
        {
          // Six spare bytes cover the largest prefix: one tag byte, one length-count byte and up
          // to four length bytes.
          buffer = new byte[info.length + 3 + 3];
          int pos = writeHeader(buffer, info.length);

          System.arraycopy(info, 0, buffer, pos, info.length);
          bufferEnd = pos + info.length;
        }
      break;

    case 2:
      byte[] inBuffer = new byte[65536];
      // A read of zero or -1 bytes ends the content: the compressor is finished, and its remaining
      // output forms the last chunk.
      int actualIn = source.read(inBuffer);

      byte[] outBuffer;
      if (actualIn > 0)
        outBuffer = encoder.compress(inBuffer, 0, actualIn);
      else
        {
          outBuffer = encoder.finish();
          stage = 3;
        }

      if (outBuffer.length > 0)
        {
          buffer = new byte[outBuffer.length + 3 + 3];
          int pos = writeHeader(buffer, outBuffer.length);

          System.arraycopy(outBuffer, 0, buffer, pos, outBuffer.length);
          bufferEnd = pos + outBuffer.length;
        }
      break;

    case 3:
      buffer = ByteUtils.duplicate(trailer);
      bufferEnd = buffer.length;
      stage = 4;
      break;

    case 4:
      buffer = new byte[0];
      bufferEnd = -1;
      break;
    }
  }

  /**
   * Writes tag 0x04 and a definite length, in short form below 0x80 or else as a count byte
   * followed by big-endian bytes; for 300 (0x012C) it writes 04 82 01 2C and returns 4.
   */
  private static int writeHeader(byte[] d, int length)
  {
    int off = 0;
    d[off++] = 0x04;

    if (length < 0x80)
      d[off++] = (byte)length;
    else
    {
      int i = 0;
      for(int j = 0; j < 4; j++)
        {
          if((length >>> 8*j) != 0)
            i = j + 1;
        }

      d[off++] = (byte)(i | (1 << 7));

      for(int j = i; j > 0; j--)
        d[off++] = (byte)((length >>> 8*(j - 1)) & 0xff);
    }

    return off;
  }

  private InputStream source = null;
  private byte[] buffer = new byte[0];
  private int bufferEnd;
  private int bufferPos = 0;

  private byte[] header = null;
  private byte[] trailer =  null;
  private int stage = 0;

  private String password = "";
  private Compressor encoder = null;
}
