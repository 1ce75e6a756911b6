/*
 * Encrypts and decrypts a whole byte buffer in place, treating it as n big-endian 32-bit words
 * mixed with a four-word key; decrypt runs the rounds of encrypt in reverse order.
 */
package BrileMex;

/**
 * The TEA block cipher algorithm.
 */
public class TeaCipher extends BlockCipherAlgorithm {

	private static int readInt(byte[] buf, int offset) {
		// The masks remove each byte's sign extension, so bytes 80 00 00 01 hex give 0x80000001.
		return ((buf[offset] << 24) & 0xff000000) |
		((buf[offset + 1] << 16) & 0x00ff0000) |
		((buf[offset + 2] << 8) & 0x0000ff00) |
		((buf[offset + 3]) & 0x000000ff);
	}

	private static void writeInt(int value, byte[] buf, int offset) {
		buf[offset] = (byte) (value >>> 24);
		buf[offset + 1] = (byte) (value >>> 16);
		buf[offset + 2] = (byte) (value >>> 8);
		buf[offset + 3] = (byte) (value);
	}

	static void loadKey(byte[] key16, int[] key) {
		for (int i = 0; i < 4; i++) {
			key[i] = readInt(key16, i * 4);
		}
	}

	static void encrypt(byte[] buf, int[] k) {
		// Bytes past the last multiple of four are left untouched; a buffer under four bytes makes
		// n zero, and the division below throws ArithmeticException.
		final int n = buf.length >>> 2;

		// The round count falls as the buffer grows: 8 bytes (n = 2) give 32 rounds, and 16 bytes
		// (n = 4) give 19.
		int rounds = 6 + 52 / n;
		int y;
		int z;
		z = 0;
		int sum;
		int i;
		int e;
		int p;

		final int delta = 0x9e3779b9;

		sum = 0;

		int[] v = new int[n];

		for (i = 0; i < v.length; i++) {
			v[i] = readInt(buf, i * 4);
		}

		p = 0;
		y = v[0];
		z = v[n - 1];

		do {
			sum += delta;
			e = (sum >>> 2) & 3;

			for (p = 0; p < n - 1; p++) {
				y = v[p + 1];
				// In k[p & 3 ^ e] the & binds first, so the key word is (p & 3) XOR e, with e
				// taken from bits 2 and 3 of sum.
				v[p] += ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)) ^ ((sum ^ y) + (k[p & 3 ^ e] ^ z));
				z = v[p];
			}

			y = v[0];
			v[n - 1] += ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)) ^ ((sum ^ y) + (k[p & 3 ^ e] ^ z));
			z = v[n - 1];
		} while (--rounds > 0);

		for (int ctr = 0; ctr < n; ctr++) {
			writeInt(v[ctr], buf, ctr * 4);
		}
	}

	/**
	 * Mirrors encrypt, walking the words from last to first.
	 */
	static void decrypt(byte[] buf, int[] k) {
		final int n = buf.length >>> 2;
		int rounds = 6 + 52 / n;
		int y;
		int z;
		z = 0;
		int sum;
		int i;
		int e;
		int p;

		final int delta = 0x9e3779b9;

		// Starts at the sum that encrypt reaches after the same number of rounds, and the loop
		// ends once it steps back down to zero.
		sum = delta * rounds;

		int[] v = new int[n];

		for (i = 0; i < v.length; i++) {
			v[i] = readInt(buf, i * 4);
		}

		p = 0;
		y = v[0];
		z = v[n - 1];

		do {
			e = (sum >>> 2) & 3;

			for (p = n - 1; p > 0; p--) {
				z = v[p - 1];
				y = v[p] -= ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)) ^ ((sum ^ y) + (k[p & 3 ^ e] ^ z));
			}

			z = v[n - 1];
			y = v[0] -= ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)) ^ ((sum ^ y) + (k[p & 3 ^ e] ^ z));
			sum -= delta;
		} while (sum != 0);

		for (int ctr = 0; ctr < n; ctr++) {
			writeInt(v[ctr], buf, ctr * 4);
		}
	}

}
