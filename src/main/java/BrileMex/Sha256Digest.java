/*
 * Computes a SHA-256 digest. update copies bytes into a 64-byte buffer, and each full buffer is
 * compressed by processBlock into the eight-word hashState. finish pads the last block with 0x80,
 * zeros and the 64-bit big-endian bit count, then writes the state out as 32 big-endian bytes.
 * reset restores the starting state and counters.
 */
package BrileMex;

public class Sha256Digest extends DigestBase {

	/**
	 * One constant is added in each of the 64 rounds, in order.
	 */
	public static final int[] roundConstants = new int[] { 0x428A2F98, 0x71374491, 0xB5C0FBCF, 0xE9B5DBA5, 0x3956C25B, 0x59F111F1, 0x923F82A4,
														   0xAB1C5ED5, 0xD807AA98, 0x12835B01, 0x243185BE, 0x550C7DC3, 0x72BE5D74, 0x80DEB1FE,
														   0x9BDC06A7, 0xC19BF174, 0xE49B69C1, 0xEFBE4786, 0x0FC19DC6, 0x240CA1CC, 0x2DE92C6F,
														   0x4A7484AA, 0x5CB0A9DC, 0x76F988DA, 0x983E5152, 0xA831C66D, 0xB00327C8, 0xBF597FC7, 
														   0xC6E00BF3, 0xD5A79147, 0x06CA6351, 0x14292967, 0x27B70A85, 0x2E1B2138, 0x4D2C6DFC,
														   0x53380D13, 0x650A7354, 0x766A0ABB, 0x81C2C92E, 0x92722C85, 0xA2BFE8A1, 0xA81A664B,
														   0xC24B8B70, 0xC76C51A3, 0xD192E819, 0xD6990624, 0xF40E3585, 0x106AA070, 0x19A4C116,
														   0x1E376C08, 0x2748774C, 0x34B0BCB5, 0x391C0CB3, 0x4ED8AA4A, 0x5B9CCA4F, 0x682E6FF3,
														   0x748F82EE, 0x78A5636F, 0x84C87814, 0x8CC70208, 0x90BEFFFA, 0xA4506CEB, 0xBEF9A3F7,
														   0xC67178F2 };
	
	private static final int STATE_WORDS = 8;
	private int[] hashState = new int[STATE_WORDS];
	private int bufferLength = 0;
	private static final int BLOCK_SIZE = 64;
	private byte[] buffer = new byte[BLOCK_SIZE];
	/**
	 * The 64-bit message length in bits, split into two ints. The low word carries into the high
	 * word when it wraps to zero.
	 */
	private int bitCountHigh = 0;
	private int bitCountLow = 0;
	private boolean padded = false;
	private boolean overflowed = false;
	
    public Sha256Digest() {
		super();
		// Length in bits, and finish returns 32 bytes.
		this.digestLength = 256;
		try {
			// Runs reset so that hashState holds the starting words before any update.
			reset();
		} catch (Exception e) {}
	}
	
	@Override
	public void reset() throws DigestException {

		this.bitCountLow = this.bitCountHigh = 0;
		this.bufferLength = 0;
		this.hashState[0] = 0x6A09E667;
		this.hashState[1] = 0xBB67AE85;
		this.hashState[2] = 0x3C6EF372;
		this.hashState[3] = 0xA54FF53A;
		this.hashState[4] = 0x510E527F;
		this.hashState[5] = 0x9B05688C;
		this.hashState[6] = 0x1F83D9AB;
		this.hashState[7] = 0x5BE0CD19;
		this.padded = false;
		this.overflowed = false;
		
	}
	
	private int rotateRight(int number, int bits) {
		// For example, rotateRight(1, 1) gives 0x80000000.
		return (number >>> bits) | (number << (32 - bits));
	}
	
	@Override
	protected byte[] finish() {
				
		// The padded flag stops a second finish from padding again, so it returns the same bytes
		// from the unchanged state.
		if (!this.padded) {
			padBuffer();
			for (int i = 0; i< this.buffer.length; i++) this.buffer[i] = 0;
			this.bitCountLow = this.bitCountHigh = 0;
			this.padded = true;
		}

		this.digest = new byte[32];
		
		for (int i = 0; i < this.digest.length; i++) {
			// Byte i comes from word i>>>2, shifted by (3 - i%4)*8. Byte 0 is the top byte of word
			// 0, and byte 5 is bits 16-23 of word 1.
			this.digest[i] = (byte)(this.hashState[i >>> 2] >>> (( 3 - (i & 3)) << 3));
		}
		
		return this.digest;
		
	}

	@Override
	protected void update(byte[] data, int offset, int count) {

		if (data == null) throw new NullArgumentException("data");
		
		while (count > 0 && !this.overflowed) {
						
			count--;
			this.buffer[this.bufferLength++] = data[offset++];
			this.bitCountLow += 8;
            // The low word wraps after 2^32 bits. If the high word also wraps, overflowed ends
            // this loop and the remaining bytes are not buffered.
            if (this.bitCountLow == 0) {
                this.bitCountHigh++;
                if (this.bitCountHigh == 0) this.overflowed = true;
            }
            // processBlock sets bufferLength back to 0.
            if (this.bufferLength == BLOCK_SIZE) processBlock();
			
		}
			
	}
	
	private void processBlock() {
		
		int[] schedule = new int[64];

		for (int i = 0; i < 16; i++) {
			// The masks drop sign extension. Byte 0x80 becomes int 0xFFFFFF80, and & 0xFF leaves
			// 0x80.
			schedule[i] =  ((int)this.buffer[i*4]   << 24) & 0xFF000000;
			schedule[i] |= ((int)this.buffer[i*4+1] << 16) & 0x00FF0000;
			schedule[i] |= ((int)this.buffer[i*4+2] << 8 ) & 0x0000FF00;
			schedule[i] |= (int)this.buffer[i*4+3]		   & 0x000000FF;
		}

		// Words 16 to 63 are each built from four earlier words.
		for (int i = 16; i < 64; i++) {
			
			int s0 = rotateRight(schedule[i-15], 7) ^
					 rotateRight(schedule[i-15], 18) ^
					 (schedule[i-15] >>> 3);
			int s1 = rotateRight(schedule[i-2], 17) ^
	 				 rotateRight(schedule[i-2], 19) ^
					 (schedule[i-2] >>> 10);
			
			schedule[i] = schedule[i-16] + s0 + schedule[i-7] + s1;
			
		}

		int a = this.hashState[0];
		int b = this.hashState[1];
		int c = this.hashState[2];
		int d = this.hashState[3];
		int e = this.hashState[4];
		int f = this.hashState[5];
		int g = this.hashState[6];
		int h = this.hashState[7];

		for (int i = 0; i < 64; i++) {

			int S0 = rotateRight(a, 2) ^
					 rotateRight(a, 13) ^
					 rotateRight(a, 22);
			int maj = (a & b) ^
					  (a & c) ^
					  (b & c);
			int temp2 = S0 + maj;
			int S1 = rotateRight(e, 6) ^
					 rotateRight(e, 11) ^
					 rotateRight(e, 25);
			int ch = (e & f) ^
					 ((~e) & g);
			// temp1 and temp2 together become the new a, and temp1 is also added into the new e.
			int temp1 = h + S1 + ch + roundConstants[i] + schedule[i];
			
			h = g;
			g = f;
			f = e;
			e = d + temp1;
			d = c;
			c = b;
			b = a;
			a = temp1 + temp2;

		}

		// Adding the round output onto the previous state chains the blocks, using int wraparound.
		this.hashState[0] += a;
		this.hashState[1] += b;
		this.hashState[2] += c;
		this.hashState[3] += d;
		this.hashState[4] += e;
		this.hashState[5] += f;
		this.hashState[6] += g;
		this.hashState[7] += h;
		
		this.bufferLength = 0;
		
	}
	
	private void padBuffer() {

		// Above 55 bytes there is no room for 0x80 plus the 8-byte length. At 60 bytes, 0x80 goes
		// at 60, zeros fill 61-63, the block is compressed, and the next block is zeroed to 55. At
		// 3 bytes, 0x80 goes at 3 and zeros fill 4-55.
		if (this.bufferLength > 55) {
			
			this.buffer[this.bufferLength++] = (byte)0x80;
			
			while (this.bufferLength < BLOCK_SIZE) this.buffer[this.bufferLength++] = 0;
			
			processBlock();
			
			while (this.bufferLength < 56) this.buffer[this.bufferLength++] = 0;
			
		} else {
			
			this.buffer[this.bufferLength++] = (byte)0x80;
			
			while (this.bufferLength < 56) this.buffer[this.bufferLength++] = 0;
			
		}
		
		// Bytes 56 to 63 hold the bit count, most significant first, so 3 bytes of input give 24
		// here.
		this.buffer[56] = (byte)(this.bitCountHigh >>> 24);
		this.buffer[57] = (byte)(this.bitCountHigh >>> 16);
		this.buffer[58] = (byte)(this.bitCountHigh >>> 8);
		this.buffer[59] = (byte)(this.bitCountHigh);
		this.buffer[60] = (byte)(this.bitCountLow >>> 24);
		this.buffer[61] = (byte)(this.bitCountLow >>> 16);
		this.buffer[62] = (byte)(this.bitCountLow >>> 8);
		this.buffer[63] = (byte)(this.bitCountLow);
		
		processBlock();
		
	}
	
}
