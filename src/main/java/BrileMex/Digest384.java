package BrileMex;

/**
* The implementation of the SHA-384, as defined in the FIPS 180 standard.
*/
public class Digest384 extends Sha512Digest
{
	/**
	* Constructs a Digest384 object.
	*/
	public Digest384()
	{
		// The length is set before reset() because reset loads the initial state.
		digestLength = 384;

		try
		{
			reset();
		}
		catch (Exception e)
		{
		}
	}

	/**
	* Standard method to support cloning.
	*/
	@Override
	public Object clone() throws java.lang.CloneNotSupportedException
	{
		Digest384 result = new Digest384();
		copyState(result);
		return(result);
	}

	/**
	* Resets the algorithm state to prepare for a new operation, or to repeat
	* the operation just performed.
	* @throws DigestException If the operation could not be reset.
	*/
	@Override
	public void reset()
		throws DigestException
	{
		super.reset();
		// The eight 64-bit initial words for SHA-384. Changing any of them changes every digest
		// produced.
		state[0] = 0xcbbb9d5dc1059ed8L;
		state[1] = 0x629a292a367cd507L;
		state[2] = 0x9159015a3070dd17L;
		state[3] = 0x152fecd8f70e5939L;
		state[4] = 0x67332667ffc00b31L;
		state[5] = 0x8eb44a8768581511L;
		state[6] = 0xdb0c2e0d64f98fa7L;
		state[7] = 0x47b5481dbefa4fa4L;
	}
}
