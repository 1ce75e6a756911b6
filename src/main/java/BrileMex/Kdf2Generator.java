/*
 * Derives the requested number of bytes by hashing the secret followed by a four-byte big-endian
 * counter that starts at 0. Successive digests are concatenated, and the last one is truncated to
 * fit.
 */
package BrileMex;

/**
 * This class creates data derived from a key plus a seed.
 */

public class Kdf2Generator extends KeyDerivationBase
{
  // Public Instance Methods --------------------------------------------

  public String getHashName()
  {
    return hashName;
  }

  public void setHashName(String value)
    throws Exception
  {
    if (value == null)
      throw new ArgumentMissingException("value");
    this.hashName = value;

  }

  public byte[] deriveBytes(byte[] secret, int bytes)
      throws DerivationException
  {
    if (secret == null)
      throw new ArgumentMissingException("rgbSeed");
    // Zero is allowed and yields an empty array without any hashing.
    if (bytes < 0)
      throw new IndexOutOfBoundsException("Argument cannot be neagtive (cbReturn).");

    byte[] result = new byte[bytes];

    // Use the secret and counter for each digest calculation.
    byte[] secretAndCounter;
    DigestBase alg = DigestBase.create(hashName);
    byte[] counter = new byte[4];
    int hashSize = DigestUtil.getHashSize(alg);

    int i = 0;
    int off = 0;
    while (off < bytes)
      {
        counter[0] = (byte)(i >> 24);
        counter[1] = (byte)(i >> 16);
        counter[2] = (byte)(i >> 8);
        counter[3] = (byte)i;
        secretAndCounter = new byte[secret.length];

        alg.copyInto(secret, 0, secret.length, secretAndCounter, 0);
        alg.hashRange(counter, 0, 4);
        byte[] digest = DigestUtil.getHash(alg);

        // With SHA1's 20-byte digest and bytes = 50, counters 0, 1 and 2 give 20, 20 and 10 bytes.
        if (hashSize <= bytes - off)
          System.arraycopy(digest, 0, result, off, hashSize);
        else
          System.arraycopy(digest, 0, result, off, bytes - off);

        // The digest is reset so that each counter value hashes the secret afresh.
        alg.reset();
        i++;
        // Advancing by a full hashSize, even after a partial copy, is what ends the loop.
        off += hashSize;
      }

    return result;
  }

  // Private Instance Fields --------------------------------------------

  private String hashName = "SHA1";
}
