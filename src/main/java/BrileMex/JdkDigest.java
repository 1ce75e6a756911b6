/*
 * Wraps one or more MessageDigests and joins their outputs into one digest, looking each algorithm
 * up first in the installed providers and then in Bouncy Castle.
 */
package BrileMex;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * A digest computed by the Java security providers. Several names give their digests one after the
 * other (MD5SHA1 is MD5 followed by SHA-1). Algorithms the JDK lacks (MD4, RIPEMD160) come from
 * Bouncy Castle.
 */
public class JdkDigest extends DigestBase {
  /**
   * Used only for a lookup, not installed, so the installed providers are not changed.
   */
  private static final Provider FALLBACK = new BouncyCastleProvider();

  protected MessageDigest[] engines = new MessageDigest[0];

  public JdkDigest(String... algorithms) throws CryptoException {
    setAlgorithms(algorithms);
  }

  /**
   * Selects the providers' digests by their standard names; digestLength becomes their total in bits.
   */
  protected void setAlgorithms(String... algorithms) throws CryptoException {
    engines = new MessageDigest[algorithms.length];
    digestLength = 0;
    for (int i = 0; i < algorithms.length; i++) {
      engines[i] = lookup(algorithms[i]);
      // The length is counted in bits: MD5 (16 bytes) plus SHA-1 (20 bytes) gives 288 bits.
      digestLength += engines[i].getDigestLength() * 8;
    }
  }

  private static MessageDigest lookup(String algorithm) throws CryptoException {
    try {
      // The installed providers are tried first; Bouncy Castle only when they lack the name.
      return MessageDigest.getInstance(algorithm);
    } catch (NoSuchAlgorithmException e) {
      try {
        return MessageDigest.getInstance(algorithm, FALLBACK);
      } catch (NoSuchAlgorithmException e2) {
        throw new CryptoException("Hash algorithm " + algorithm + " is not supported.");
      }
    }
  }

  public void reset() throws CryptoException {
    for (MessageDigest engine : engines) {
      engine.reset();
    }
  }

  protected void update(byte[] buf, int off, int len) throws CryptoException {
    for (MessageDigest engine : engines) {
      // Every engine gets the same bytes, so each part is a digest of the same data.
      engine.update(buf, off, len);
    }
  }

  protected byte[] finish() throws CryptoException {
    // 288 bits give a 36-byte result. Each engine's output is copied in order, MD5 first and then
    // SHA-1 for MD5SHA1.
    byte[] result = new byte[digestLength / 8];
    int off = 0;
    for (MessageDigest engine : engines) {
      // MessageDigest.digest also resets the engine, so it is ready for new data.
      byte[] part = engine.digest();
      System.arraycopy(part, 0, result, off, part.length);
      off += part.length;
    }
    return result;
  }
}
