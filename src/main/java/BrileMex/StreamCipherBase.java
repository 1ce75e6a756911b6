/*
 * Passes its settings unchanged to CipherTransform and adds two capability flags, which stay false
 * until a subclass sets them.
 */
package BrileMex;

/**
 * CipherTransform under the name SalsaStreamCipher uses.
 */
abstract class StreamCipherBase extends CipherTransform {
  protected boolean canTransformMultipleBlocks;
  protected boolean canReuseTransform;

  StreamCipherBase(byte[] iv, int blockSize, int feedbackSize, int direction, int chainMode) {
    super(iv, blockSize, feedbackSize, direction, chainMode);
  }
}
