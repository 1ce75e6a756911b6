/*
 * A block cipher stream over 8-byte blocks. The key is loaded once into four ints, and each block
 * is passed to XteaCipher.encipher with the round count given to the constructor.
 */
package BrileMex;

class KeyedCipherStream extends BlockCipherStream

{

private int[] key = new int[4];

private int rounds = 32;

KeyedCipherStream(byte keyBytes[], byte iv[], int direction, int chainMode, int rounds)

{

super(iv, 8, 8, direction, chainMode);

XteaCipher.loadKey(keyBytes, this.key);

this.rounds = rounds;

canEncrypt = true;

canDecrypt = true;

}

@Override

protected void processBlock() throws Exception

{

XteaCipher.encipher(block, this.key, this.rounds);

}

}
