/*
 * Stateless static helpers for text, hex, bit packing, array copies and paths; each works only on
 * its arguments.
 */
package BrileMex;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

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
    /**
     * Upper-case hex digits of data.
     */
    public static String encode(byte[] data)
    {
        StringBuilder text = new StringBuilder();
        for (byte b : data)
        {
            // Masking keeps a negative byte to two digits: without it, (byte)0xAB would print as
            // FFFFFFAB.
            text.append(String.format("%02X", b & 0xff));
        }
        return text.toString();
    }
    /**
     * The bytes of hex text, the inverse of encode.
     */
    public static byte[] decode(String text)
    {
        // An odd length drops the last digit; a pair that is not hex makes parseInt throw
        // NumberFormatException.
        byte[] data = new byte[text.length() / 2];
        for (int i = 0; i < data.length; i++)
        {
            data[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }
    /**
     * Packs the low bits of each value, high bit first, into as few bytes as they fill.
     */
    public static byte[] pack(char bits, byte[] values)
    {
        // Rounds up to whole bytes: 3 values of 5 bits fill 15 bits, (15 + 7) / 8 = 2 bytes, with
        // the last bit left 0.
        byte[] data = new byte[(values.length * bits + 7) / 8];
        for (int i = 0; i < values.length * bits; i++)
        {
            // Bit i of the output is bit bits-1-i%bits of value i/bits, so each value goes high
            // bit first and its higher bits are ignored.
            if ((values[i / bits] >> (bits - 1 - i % bits) & 1) != 0)
            {
                data[i / 8] |= (byte) (0x80 >> (i % 8));
            }
        }
        return data;
    }
    /**
     * The values of bits bits each that pack made of data.
     */
    public static byte[] unpack(char bits, byte[] data)
    {
        // Trailing bits short of a value are dropped, but whole-value padding is not: one 3-bit
        // value packed into a byte unpacks as 8 / 3 = 2 values, the second 0.
        byte[] values = new byte[data.length * 8 / bits];
        for (int i = 0; i < values.length * bits; i++)
        {
            if ((data[i / 8] & (0x80 >> (i % 8))) != 0)
            {
                values[i / bits] |= (byte) (1 << (bits - 1 - i % bits));
            }
        }
        return values;
    }
    // Members of the digest classes (AbstractHmac, DigestWrapper).
    /**
     * Compares two names ignoring letter case; two nulls are equal.
     */
    public static boolean textEquals(String a, String b)
    {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
    /**
     * A new array holding length bytes of src from offset.
     */
    public static byte[] copyRange(byte[] src, int offset, int length)
    {
        // An end past src's length pads the copy with zeros; an offset past it throws.
        return Arrays.copyOfRange(src, offset, offset + length);
    }
    // Members of the CMS stream (CmsInputStream).
    public static byte[] duplicate(byte[] data)
    {
        return copyRange(data, 0, data.length);
    }
    // Members of the certificate store (CertificateStore, CertificateEntry).
    /**
     * The absolute path of a file name, relative ones taken from the working directory.
     */
    public static String resolvePath(String filename)
    {
        // Makes the path absolute without resolving .. or checking that the file exists.
        return new java.io.File(filename).getAbsolutePath();
    }
}
