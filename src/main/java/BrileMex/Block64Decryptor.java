package BrileMex;

/**
 * The decrypting Block64Encryptor.
 */
class Block64Decryptor extends Block64Encryptor {
  Block64Decryptor(byte[] key, byte[] iv, int mode, int padding, int tagLength) {
    super(key, iv, 4, mode, padding, tagLength);
  }
}
