package BrileMex;

import java.nio.charset.StandardCharsets;

/**
 * Byte and text helpers shared by the library.
 */
public class ByteUtils
{
    /**
     * The UTF-8 bytes of text; null gives an empty array.
     */
    public static byte[] toBytes(String text)
    {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * A copy of length bytes of data from offset.
     */
    public static byte[] copyRange(byte[] data, int offset, int length)
    {
        byte[] copy = new byte[length];
        System.arraycopy(data, offset, copy, 0, length);
        return copy;
    }

    public static byte[] duplicate(byte[] data)
    {
        return copyRange(data, 0, data.length);
    }
}
