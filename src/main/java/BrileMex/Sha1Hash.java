/*
 * Passes the algorithm name SHA-1 to the JdkDigest constructor.
 */
package BrileMex;

/**
 * SHA-1 (160 bits).
 */
public class Sha1Hash extends JdkDigest {
  public Sha1Hash() throws CryptoException {
    super("SHA-1");
  }
}
