/*
 * Sets up the shared Sha2Digest code for 224-bit output and initializes it; clone builds a fresh
 * instance and copies the running state, so the copy continues mid-hash.
 */
package BrileMex;

/**
 * Computes the SHA-224 hash of a byte sequence.
 */

public class Sha224Digest extends Sha2Digest
{
  // Constructor --------------------------------------------------------

  public Sha224Digest()
  {
    hashSize = 224;
    variant = 144;

    try { initialize(); } catch (Exception ex) { }
  }

  // Overrides -----------------------------------------------------------

  public Object clone()
      throws CloneNotSupportedException
  {
    Sha224Digest instance = new Sha224Digest();
    copyStateTo(instance);
    return instance;
  }
}
