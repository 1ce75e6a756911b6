/*
 * Adds an active flag to CipherTransform and passes all five constructor arguments on unchanged.
 */
package BrileMex;

/**
 * CipherTransform under the name AesCipherStream uses.
 */
abstract class CipherStream extends CipherTransform {
  protected boolean active;

  CipherStream(byte[] iv, int blockSize, int feedbackSize, int direction, int chainMode) {
    super(iv, blockSize, feedbackSize, direction, chainMode);
  }
}
