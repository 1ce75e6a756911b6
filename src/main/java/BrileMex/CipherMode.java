/*
 * Wraps a block cipher with 16-byte blocks. The constructor expands the key once into a 40-int
 * schedule and a 1024-int table, and processBlock then transforms each buffered block with them.
 */
package BrileMex;

class CipherMode extends BlockCipherBase {

  private int[] m_aiExpandedKey;

  private int[] m_aiSBox;

  CipherMode(byte[] keyBytes, byte[] ivBytes, int direction, int chainMode){
    super(ivBytes, 16, 16, direction, chainMode);
    m_aiExpandedKey = new int[40];
    m_aiSBox = new int[1024];
    BlockCipherCore.expandKey(keyBytes, m_aiExpandedKey, m_aiSBox);
    keyReady = true;
    initialized = true;
  }


  @Override
  protected void processBlock()throws Exception{
    // Directions 3 and 4 decrypt; every other direction value encrypts.
    if(direction == 4 || direction == 3){
      BlockCipherCore.decryptBlock(block, m_aiExpandedKey, m_aiSBox);
    } else {
      BlockCipherCore.encryptBlock(block, m_aiExpandedKey, m_aiSBox);
    }

  }
}
