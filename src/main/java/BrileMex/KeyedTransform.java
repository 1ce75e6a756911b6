/*
 * A CipherTransform whose block step XORs the current block with a keystream drawn from its own
 * key state.
 */
package BrileMex;

class KeyedTransform extends CipherTransform {

    private CipherState cipherState = new CipherState();

    /**
     * The constructor loads the key and marks the transform keyed, initialized and enabled at
     * once, so no separate setup call is needed before blocks are processed.
     */
    KeyedTransform(final byte[] key, final byte[] iv, final int direction, final int chainMode) {
        super(iv,
                8,
                8,
                direction,
                chainMode);

        cipherState.setKey(key);
        this.keyed = true;
        initialized = true;
        enabled = true;
    }

    @Override
    protected void processBlock() throws Exception {
        XorCipher.xorKeystream(block, cipherState);
    }
}
