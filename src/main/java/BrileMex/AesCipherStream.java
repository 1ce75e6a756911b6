package BrileMex;

/**
 * CipherStream working on 8 byte blocks with a key schedule expanded from
 * the supplied key.
 */
class AesCipherStream extends CipherStream
{
	private int[] keyWords = new int[4 * 4];
	private byte[] keyBytes = new byte[4 * 4];
	private int rounds = 16;

	AesCipherStream(byte[] key, byte[] iv, int direction, int chainMode)
	{
		super(iv, 8, 8, direction, chainMode);

		// expandKey fills both schedules and returns the round count, which replaces the default
		// of 16.
		rounds = AesCore.expandKey(key, keyWords, keyBytes);
		initialized = true;
		active = true;
	}

	@Override
	protected void processBlock() throws Exception
	{
		// Modes 3 and 4 run the inverse cipher; every other mode runs the forward one.
		if (direction == 4 || direction == 3)
			AesCore.inverseCipher(block, keyWords, keyBytes, rounds);
		else
			AesCore.cipher(block, keyWords, keyBytes, rounds);
	}
}
