/*
 * Configures a block cipher with a fixed 64-bit block and 128-bit key, defaulting to CBC mode, and
 * builds encryptor and decryptor transforms that carry the mode, padding setting and a 64-bit tag
 * length.
 */
package BrileMex;

public class Block64CipherAlgorithm extends SymmetricCipherBase
{
  // Constructor --------------------------------------------------------

  public Block64CipherAlgorithm()
  {
    // Set parameter sizes
    legalKeySizes = new KeySizeRange[1];
    legalKeySizes[0] = new KeySizeRange(128, 128, 0);

    legalBlockSizes = new KeySizeRange[1];
    legalBlockSizes[0] = new KeySizeRange(64, 64, 0);

    // The field initializer runs before this constructor body, so the 0 declared below is replaced
    // by 64 here.
    tagLength = 64;

    // Set sizes
    feedbackSize = 64;
    blockSize = 64;
    keySize = 128;
    mode = CipherTransform.CBC;
    padding = 1;
  }

  // Public Instance Methods --------------------------------------------

  public void generateKey() throws CipherException
  {
    // Draws keySize / 8 random bytes, 16 for the 128-bit default, and passes them to setKey.
    setKey(RandomBytes.generate(keySize / 8));
  }

  public void generateIv() throws CipherException
  {
    setIv(RandomBytes.generate(blockSize / 8));
  }

  public CipherTransform createEncryptor(byte[] key, byte[] iv) throws CipherException
  {
    return new Block64Encryptor(key, iv, mode, padding, tagLength);
  }

  public CipherTransform createDecryptor(byte[] key, byte[] iv) throws CipherException
  {
    return new Block64Decryptor(key, iv, mode, padding, tagLength);
  }

  // Private Instance Fields --------------------------------------------

  private int tagLength = 0;
}
