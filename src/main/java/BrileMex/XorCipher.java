/*
 * XORs data in place with an equal number of key-stream bytes; the Alt variant just delegates to
 * it.
 */
package BrileMex;

public class XorCipher extends CipherBase

{

static void xorKeystream(byte data[], KeyStream keyStream)

{

byte[] keystreamBytes = new byte[data.length];

keyStream.nextBytes(keystreamBytes);

for (int i = 0; i < data.length; i++)

data[i] ^= keystreamBytes[i];

}

static void xorKeystreamAlt(byte data[], KeyStream keyStream)

{

xorKeystream(data, keyStream);

}

}
