/*
 * The algorithm name is built from hashSize, so hashSize must be set before initialize runs; for
 * example, 256 gives SHA-256.
 */
package BrileMex;

import java.security.MessageDigest;

/**
 * SHA-224 or SHA-256, chosen by hashSize when initialize() is called.
 */
public class Sha2Digest extends JdkDigest {
  protected int hashSize;
  protected int variant;

  public Sha2Digest() throws CryptoException {
    super();
  }

  protected void initialize() throws CryptoException {
    setAlgorithms("SHA-" + hashSize);
  }

  /**
   * The target continues from the running state of this digest.
   */
  protected void copyStateTo(Sha2Digest target) throws CloneNotSupportedException {
    // Each engine is cloned rather than shared, so the two digests can take different further
    // input independently. clone throws when an engine cannot be cloned.
    target.engines = new MessageDigest[engines.length];
    for (int i = 0; i < engines.length; i++) {
      target.engines[i] = (MessageDigest) engines[i].clone();
    }
    target.digestLength = digestLength;
  }
}
