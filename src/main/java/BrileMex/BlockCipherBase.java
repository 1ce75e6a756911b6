/*
 * Adds three protected flags, false by default, and passes its constructor arguments unchanged to
 * CipherTransform.
 */
package BrileMex;

/**
 * CipherTransform under the name the block cipher hooks use.
 */
abstract class BlockCipherBase extends CipherTransform {
  protected boolean canEncrypt;
  protected boolean canDecrypt;
  protected boolean keyReady;

  BlockCipherBase(byte[] iv, int blockSize, int feedbackSize, int direction, int chainMode) {
    super(iv, blockSize, feedbackSize, direction, chainMode);
  }
}
