/*
 * Stream cipher transform whose per-block step runs AesCore.cipher over the base class's block,
 * using a key schedule and round count that AesCore.expandKey produces once.
 */
package BrileMex;

class SalsaStreamCipher
    extends StreamCipherBase
{
  // Constructor --------------------------------------------------------

  SalsaStreamCipher(byte[] key, byte[] iv, int direction, int chainMode)
  {
    super(iv, 8, 8, direction, chainMode);

    // Set up engine state
    rounds = AesCore.expandKey(key, keyWords, keyBytes);

    canTransformMultipleBlocks = true;
    canReuseTransform = true;
  }

  // StreamCipherBase Overrides -----------------------------------------

  protected void processBlock()
      throws Exception
  {
    AesCore.cipher(block, keyWords, keyBytes, rounds);
  }

  // Private Instance Fields --------------------------------------------

  private int[] keyWords = new int[16];
  private byte[] keyBytes = new byte[16];
  /**
   * The constructor replaces this 16 with the round count returned by expandKey.
   */
  private int rounds = 16;
}
