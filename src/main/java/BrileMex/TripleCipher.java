package BrileMex;

/**
 * Triple DES (EDE) over three DES key schedules of KeySchedule.
 */
class TripleCipher {
  static void encryptBlock(byte[] block, int[] key1, int[] key2, int[] key3) {
    BlockEngine.process(key1, block, false);
    BlockEngine.process(key2, block, true);
    BlockEngine.process(key3, block, false);
  }

  static void decryptBlock(byte[] block, int[] key1, int[] key2, int[] key3) {
    BlockEngine.process(key3, block, true);
    BlockEngine.process(key2, block, false);
    BlockEngine.process(key1, block, true);
  }
}
