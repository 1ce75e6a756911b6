/*
 * Builds a Block64Encryptor with direction 4, which its processBlock treats as decryption.
 */
package BrileMex;

/**
 * The decrypting Block64Encryptor.
 */
class Block64Decryptor extends Block64Encryptor {
  Block64Decryptor(byte[] key, byte[] iv, int chainMode, int padding, int feedbackBits) {
    super(key, iv, 4, chainMode, padding, feedbackBits);
  }
}
