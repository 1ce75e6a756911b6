/*
 * Block mode over 8-byte blocks that runs TripleCipher with three key schedules loaded from
 * consecutive 8-byte slices of the key block.
 */
package BrileMex;

/**
 * Block mode that keeps three key schedules; a 16-byte key reuses the first one as the third.
 **/
class XteaKeyedMode extends BlockCipherMode {
    private int[] keyLeft = new int[32];
    private int[] keyRight = new int[32];
    private int[] keyExtra = new int[32];

    XteaKeyedMode(byte[] keyBlock, byte[] iv, int direction, int chainMode) {
        super(iv, 8, 8, direction, chainMode);

        KeySchedule.load(keyBlock, 0, keyLeft);
        KeySchedule.load(keyBlock, 8, keyRight);

        // A 24-byte key fills the third schedule from bytes 16 to 23; a key of any other length
        // reuses keyLeft.
        if (keyBlock.length == 24) {
            keyExtra = new int[32];
            KeySchedule.load(keyBlock, 16, keyExtra);
        } else {
            keyExtra = keyLeft;
        }

        keySet = true;
        ivSet = true;
    }

    @Override
    protected void processBlock() throws Exception {
        // Direction values 3 and 4 decrypt; any other value encrypts.
        if (direction == 4 || direction == 3) {
            TripleCipher.decryptBlock(block, keyLeft, keyRight, keyExtra);
        } else {
            TripleCipher.encryptBlock(block, keyLeft, keyRight, keyExtra);
        }
    }
}
