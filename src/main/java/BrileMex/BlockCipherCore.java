/*
 * Runs Twofish through BlockEngine, using the subKeys array only as the key of its engine pair:
 * expandKey keys the pair and the block methods find it by that same array, so table is never
 * read.
 */
package BrileMex;

import org.bouncycastle.crypto.engines.TwofishEngine;

/**
 * The Twofish core (Bouncy Castle's; the JDK has none): 40 subkeys and a 1024-entry key-dependent table
 * stand for the schedule.
 */
class BlockCipherCore {
  static void expandKey(byte[] key, int[] subKeys, int[] table) {
    BlockEngine.keyBc(subKeys, new TwofishEngine(), new TwofishEngine(), key);
  }

  static void encryptBlock(byte[] block, int[] subKeys, int[] table) {
    BlockEngine.process(subKeys, block, false);
  }

  static void decryptBlock(byte[] block, int[] subKeys, int[] table) {
    BlockEngine.process(subKeys, block, true);
  }
}
