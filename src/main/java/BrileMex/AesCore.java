/*
 * Rejects keys that are too long, picks a round count, and hands key setup and block processing to
 * BlockEngine. The masking-key array is the state that passes between those calls.
 */
package BrileMex;

import org.bouncycastle.crypto.engines.CAST5Engine;

/**
 * The CAST-128 (CAST5) core (Bouncy Castle's; the JDK has none): 16 masking and 16 rotation subkeys stand
 * for the schedule. Keys of up to 80 bits take 12 rounds, longer ones 16.
 */
class AesCore {
  static int expandKey(byte[] key, int[] maskingKeys, byte[] rotationKeys) {
    // A 17-byte key fails here with error 223 and a message giving 136 bits.
    if (key.length > 16)
      throw new CipherException(223, "Invalid CAST5 key: " + key.length * 8 + " bits.");
    BlockEngine.keyBc(maskingKeys, new CAST5Engine(), new CAST5Engine(), key);
    return key.length <= 10 ? 12 : 16;
  }

  static void cipher(byte[] block, int[] maskingKeys, byte[] rotationKeys, int rounds) {
    // Only the last argument differs from inverseCipher: false here, true there.
    BlockEngine.process(maskingKeys, block, false);
  }

  static void inverseCipher(byte[] block, int[] maskingKeys, byte[] rotationKeys, int rounds) {
    BlockEngine.process(maskingKeys, block, true);
  }
}
