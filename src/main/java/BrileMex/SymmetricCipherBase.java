/*
 * Checks the key and IV against the algorithm's limits before storing them: setKey accepts a key
 * whose length in bits falls in any legal range, and setIv accepts only an IV exactly one block
 * long.
 */
package BrileMex;

/**
 * The description of a symmetric algorithm: its legal key and block sizes (in bits), its chaining mode
 * and padding (numbered as CipherTransform numbers them), and the key and IV it is given.
 */
abstract class SymmetricCipherBase {
  protected KeySizeRange[] legalKeySizes;
  protected KeySizeRange[] legalBlockSizes;
  protected int feedbackSize;
  protected int blockSize;
  protected int keySize;
  protected int mode;
  protected int padding;
  private byte[] key;
  private byte[] iv;

  public void setKey(byte[] key) throws CipherException {
    boolean legal = false;
    for (KeySizeRange range : legalKeySizes)
      legal |= range.contains(key.length * 8);
    // A rejected key changes nothing, because key and keySize are set only after this check; a
    // 16-byte key is checked as 128 bits.
    if (!legal)
      throw new CipherException(223, "Invalid key size: " + key.length * 8 + " bits.");
    // The key is cloned, as the IV is below, so later changes to the caller's array do not reach
    // these fields.
    this.key = key.clone();
    keySize = key.length * 8;
  }

  public void setIv(byte[] iv) throws CipherException {
    if (iv.length * 8 != blockSize)
      throw new CipherException(223, "Invalid IV size: " + iv.length * 8 + " bits.");
    this.iv = iv.clone();
  }
}
