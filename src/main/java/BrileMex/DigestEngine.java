/*
 * Wraps a DigestBase in the block-style API (initialize, transform, final, getHash) and forwards
 * every call to it. Only one digest state is held, so an engine serves one hash at a time. getHash
 * reflects only the last completed digest.
 */
package BrileMex;

/**
 * A digest used in blocks: initialize, transformBlock for each part, transformFinalBlock for the
 * last, then getHash. The work is done by a DigestBase.
 */
public class DigestEngine {
  private final DigestBase digest;

  public DigestEngine(DigestBase digest) {
    this.digest = digest;
  }

  public int getDigestLength() {
    return digest.getDigestLength();
  }

  /**
   * Does the same as reset; both names exist for callers of either style.
   */
  public void initialize() throws HashAlgorithmException {
    digest.reset();
  }

  public void reset() throws HashAlgorithmException {
    digest.reset();
  }

  /**
   * Hashes the range and copies it to output at outputOffset.
   */
  public int transformBlock(byte[] input, int inputOffset, int count, byte[] output, int outputOffset)
      throws HashAlgorithmException {
    return digest.copyInto(input, inputOffset, count, output, outputOffset);
  }

  /**
   * Hashes the range and completes the digest.
   */
  public byte[] transformFinalBlock(byte[] input, int inputOffset, int count) throws HashAlgorithmException {
    return digest.hashRange(input, inputOffset, count);
  }

  /**
   * The digest completed by the last transformFinalBlock or computeHash.
   */
  public byte[] getHash() {
    // A copy is returned so callers can't alter the digest the engine holds.
    return digest.getDigest().clone();
  }

  /**
   * Resets, hashes the bytes and returns their digest.
   */
  public byte[] computeHash(byte[] input) throws HashAlgorithmException {
    return digest.hashBytes(input);
  }

  /**
   * An alias of computeHash.
   */
  public byte[] digest(byte[] input) throws HashAlgorithmException {
    return computeHash(input);
  }
}
