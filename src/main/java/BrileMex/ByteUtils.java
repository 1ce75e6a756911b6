package BrileMex;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Byte and text helpers shared by the library.
 */
public class ByteUtils {
  /**
   * Compares two names ignoring letter case; two nulls are equal.
   */
  public static boolean textEquals(String a, String b) {
    return a == null ? b == null : a.equalsIgnoreCase(b);
  }

  /**
   * A new array holding length bytes of src from offset.
   */
  public static byte[] copyRange(byte[] src, int offset, int length) {
    return Arrays.copyOfRange(src, offset, offset + length);
  }

  /**
   * The UTF-8 bytes of the text.
   */
  public static byte[] toBytes(String text) {
    return text.getBytes(StandardCharsets.UTF_8);
  }
}
