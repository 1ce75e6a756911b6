/*
 * Adds protected keySet and ivSet flags, false by default, and passes its constructor arguments
 * unchanged to CipherTransform.
 */
package BrileMex;

/**
 * CipherTransform under the name XteaKeyedMode uses.
 */
abstract class BlockCipherMode extends CipherTransform {
  protected boolean keySet;
  protected boolean ivSet;

  BlockCipherMode(byte[] iv, int blockSize, int feedbackSize, int direction, int chainMode) {
    super(iv, blockSize, feedbackSize, direction, chainMode);
  }
}
