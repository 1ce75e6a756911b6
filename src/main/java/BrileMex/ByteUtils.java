package BrileMex;

import java.nio.charset.StandardCharsets;

/**
 * Byte and text helpers shared by the library.
 */
public class ByteUtils
{
    public static boolean isEmpty(String text)
    {
        return text == null || text.length() == 0;
    }
    /**
     * The UTF-8 bytes of text; null gives an empty array.
     */
    public static byte[] toBytes(String text)
    {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }
}
