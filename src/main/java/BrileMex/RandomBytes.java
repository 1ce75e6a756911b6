/*
 * Fills byte arrays with SecureRandom output.
 */
package BrileMex;

import java.security.SecureRandom;

/**
 * Random bytes for keys and IVs.
 */
class RandomBytes {
  private static final SecureRandom random = new SecureRandom();

  /**
   * A count of zero gives an empty array; a negative count throws NegativeArraySizeException.
   */
  static byte[] generate(int count) {
    byte[] bytes = new byte[count];
    random.nextBytes(bytes);
    return bytes;
  }
}
