/*
 * Enciphers and deciphers one 8-byte block in place, as two big-endian words under a four-word
 * key, with the cycle count chosen by the caller; decipher undoes encipher for the same key and
 * cycle count.
 */
package BrileMex;

/**
 * The XTEA block cipher algorithm.
 */
public class XteaCipher extends CipherAlgorithm {

    private static int readInt(byte[] buf, int offset) {
        return ((buf[offset] << 24) & 0xff000000)
                | ((buf[offset + 1] << 16) & 0x00ff0000)
                | ((buf[offset + 2] << 8) & 0x0000ff00)
                | ((buf[offset + 3]) & 0x000000ff);
    }

    private static void writeInt(int x, byte[] buf, int offset) {
        buf[offset] = (byte) (x >>> 24);
        buf[offset + 1] = (byte) (x >>> 16);
        buf[offset + 2] = (byte) (x >>> 8);
        buf[offset + 3] = (byte) (x);
    }

    static void loadKey(byte[] key16, int[] key) {
        for (int i = 0; i < 4; i++) {
            key[i] = readInt(key16, i * 4);
        }
    }

    static void encipher(byte[] buf, int[] key, int cycles) {
        int y = readInt(buf, 0);
        int z = readInt(buf, 4);

        int delta = 0x9e3779b9;
        int sum = 0;

        for (int i = 0; i < cycles; i++) {
            sum += delta;
            // Each cycle updates y from z using key[0] and key[1], then z from the new y using
            // key[2] and key[3]; decipher undoes these in the opposite order.
            y += (((z << 4) + key[0]) ^ (z + sum)) ^ ((z >>> 5) + key[1]);
            z += (((y << 4) + key[2]) ^ (y + sum)) ^ ((y >>> 5) + key[3]);
        }

        writeInt(y, buf, 0);
        writeInt(z, buf, 4);
    }

    static void decipher(byte[] buf, int[] key, int cycles) {
        int delta = 0x9e3779b9;
        // 0x9e3779b9 times 32, cut to 32 bits, equals 0xc6ef3720, so both branches start from the
        // sum that encipher ended with.
        int sum = (cycles == 32) ? 0xc6ef3720 : delta * cycles;

        int y = readInt(buf, 0);
        int z = readInt(buf, 4);

        for (int i = 0; i < cycles; i++) {
            z -= (((y << 4) + key[2]) ^ (y + sum)) ^ ((y >>> 5) + key[3]);
            y -= (((z << 4) + key[0]) ^ (z + sum)) ^ ((z >>> 5) + key[1]);
            sum -= delta;
        }

        writeInt(y, buf, 0);
        writeInt(z, buf, 4);
    }
}
