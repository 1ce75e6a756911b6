/*
 * Base for hash classes that adds a name-based factory and one-shot hashing helpers on top of the
 * reset, update and finish that subclasses supply. The helpers reset, feed data through update,
 * then store finish's result in the digest field, which getDigest returns afterwards.
 */
package BrileMex;

import java.io.IOException;
import java.io.InputStream;

/**
 * The superclass for hash classes.
 **/
public abstract class DigestBase implements HashFunction {
  protected int digestLength = 0;
  protected byte[] digest = new byte[0];
  protected int blockLength = 0;

  public static DigestBase createDefault() throws CryptoException {
    return create("SHA1");
  }

  public static DigestBase create(String algorithm) throws CryptoException {
    // Names must match exactly, case included, so "sha1" is rejected with CryptoException.
    if (algorithm.equals("SHA1")) {
      return new Sha1Hash();
    }
    if (algorithm.equals("MD5")) {
      return new Md5Hash();
    }

    throw new CryptoException("Hash algorithm " + algorithm + " is not supported.");
  }

  public boolean canReset() {
    return true;
  }

  public boolean canCopy() {
    return true;
  }

  public int getBlockLength() {
    return 0;
  }

  public int getPaddingLength() {
    return 0;
  }

  public int getDigestLength() {
    return digestLength;
  }

  public byte[] getDigest() {
    return digest;
  }

  public int copyInto(byte[] src, int srcOff, int length, byte[] dest, int destOff) throws CryptoException {
    // Feeds the bytes into the running hash without resetting it and copies them unchanged to
    // dest, returning the number copied.
    update(src, srcOff, length);
    System.arraycopy(src, srcOff, dest, destOff, length);
    return length;
  }

  public byte[] hashRange(byte[] src, int srcOff, int length) throws CryptoException {
    // Carries on from any earlier updates, since there is no reset; the digest goes into the
    // digest field, while the return value is a copy of the input range.
    update(src, srcOff, length);
    digest = finish();
    byte[] ret = new byte[length];
    System.arraycopy(src, srcOff, ret, 0, length);
    return ret;
  }

  public abstract void reset() throws CryptoException;

  public byte[] hashBytes(byte[] msg) throws CryptoException {
    return digestRange(msg, 0, msg.length);
  }

  public byte[] digestRange(byte[] msg, int off, int len) throws CryptoException {
    reset();
    update(msg, off, len);
    digest = finish();
    // A copy is returned so callers cannot alter the stored digest.
    return digest.clone();
  }

  public byte[] hashStream(InputStream in) throws CryptoException, IOException {
    reset();
    int read;
    byte[] buf = new byte[32768];

    // Reads in 32 KB chunks until read returns zero or -1; the stream is left open.
    while ((read = in.read(buf, 0, buf.length)) > 0) {
      update(buf, 0, read);
    }

    digest = finish();
    return digest.clone();
  }

  protected abstract void update(byte[] buf, int off, int len) throws CryptoException;

  protected abstract byte[] finish() throws CryptoException;
}
