/*
 * MD5 digest built on JdkDigest by algorithm name; construction can throw CryptoException.
 */
package BrileMex;

/**
 * MD5 (128 bits).
 */
public class Md5Hash extends JdkDigest {
  public Md5Hash() throws CryptoException {
    super("MD5");
  }
}
