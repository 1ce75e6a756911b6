/*
 * Loads the DES key schedule of 8 key bytes into a caller's array.
 */
package BrileMex;

import java.util.Arrays;

/**
 * The DES key schedule (the JDK's) of the eight key bytes at an offset; a 32-entry array stands for it.
 */
class KeySchedule {
  static void load(byte[] key, int offset, int[] schedule) {
    // Needs 8 bytes from offset on: a 16-byte key works at offset 8 but fails with 223 at offset
    // 9.
    if (key.length < offset + 8)
      throw new CipherException(223, "Invalid DES key: " + key.length + " bytes.");
    BlockEngine.keyJdk(schedule, "DES", Arrays.copyOfRange(key, offset, offset + 8));
  }
}
