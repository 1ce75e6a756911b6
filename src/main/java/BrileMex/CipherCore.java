/*
 * Adapts a Blowfish calling shape to BlockEngine. The key goes to keyJdk and each block to
 * process, with false to encrypt and true to decrypt. Only roundKeys is handed on, so the four
 * table arrays play no part.
 */
package BrileMex;

/**
 * The Blowfish core (the JDK's): an 18-entry key array and four 256-entry tables stand for the schedule.
 */
class CipherCore {
  static void expandKey(byte[] key, int[] roundKeys, int[] tableA, int[] tableB, int[] tableC, int[] tableD) {
    BlockEngine.keyJdk(roundKeys, "Blowfish", key);
  }

  static void encryptBlock(byte[] block, int[] roundKeys, int[] tableA, int[] tableB, int[] tableC, int[] tableD) {
    BlockEngine.process(roundKeys, block, false);
  }

  static void decryptBlock(byte[] block, int[] roundKeys, int[] tableA, int[] tableB, int[] tableC, int[] tableD) {
    BlockEngine.process(roundKeys, block, true);
  }
}
