/*
 * Passes its constructor arguments unchanged through BlockCipherBase to CipherTransform and adds
 * nothing.
 */
package BrileMex;

/**
 * BlockCipherBase under the name KeyedCipherStream uses.
 */
abstract class BlockCipherStream extends BlockCipherBase {
  BlockCipherStream(byte[] iv, int blockSize, int feedbackSize, int direction, int chainMode) {
    super(iv, blockSize, feedbackSize, direction, chainMode);
  }
}
