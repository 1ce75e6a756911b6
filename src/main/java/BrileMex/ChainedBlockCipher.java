package BrileMex;

/**
 * Block cipher with 8-byte blocks, an 18-entry key array and four 256-entry tables.
 */
class ChainedBlockCipher extends BlockCipherBase {

	/**
	 * Filled once by expandKey in the constructor and reused for every block in both directions.
	 */
	private int[] roundKeys = new int[18];
	private int[] tableA = new int[256];
	private int[] tableB = new int[256];
	private int[] tableC = new int[256];
	private int[] tableD = new int[256];
	
	// Constructors 

	ChainedBlockCipher(byte[] key, byte[] extIV, 
					   int encryptOrDecrypt, int chainMode) {

		// blocks are always 8 bytes
		super(extIV, 8, 8, encryptOrDecrypt, chainMode);

		// generate the encryption keys
		CipherCore.expandKey(key, roundKeys, tableA, tableB, tableC, tableD);

		// encryption and decryption are available
		this.canEncrypt = true;
		this.canDecrypt = true;
	}
	
	// Methods
	
	/**
	  * Encrypts or decrypts the buffer.
	  */
	@Override
	protected void processBlock() throws Exception {

		// Modes 3 and 4 decrypt. Every other mode encrypts.
		if ((this.direction == 4) || 
			(this.direction == 3)) { 
			
			// decrypting data
			CipherCore.decryptBlock(this.block, roundKeys, tableA, tableB, tableC, tableD);
		} 
		else {
			// encrypting data
			CipherCore.encryptBlock(this.block, roundKeys, tableA, tableB, tableC, tableD);
		}
	}
}
