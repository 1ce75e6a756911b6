package BrileMex;

/**
 * Encapsulates a general-purpose way to compute hashes.
 */

public class HashComputer
{
  /**
   * Computes a hash of a plaintext.
   *
   * @param digestAlg The name of the digest algorithm to apply to the
   * message, the one-way hash of which is to be performed.
   * @param toBeDigested Array of bytes to be digested.
   *
   * @return Array of bytes (hash) containing the digested message.
   */

  public static byte[] digest(String digestAlg, byte[] toBeDigested)
      throws HashAlgorithmException
  {
    // A null or empty algorithm name returns null instead of throwing.
    if (digestAlg != null && digestAlg.length() > 0)
      {
        // Get digest engine.
        digestAlg = digestAlg.toUpperCase();

        // In FIPS mode every algorithm whose name starts with "MD" is rejected. The constructor
        // below performs neither the uppercase nor this check.
        if (CryptoConfigBase.fipsMode && digestAlg.startsWith("MD"))
          {
            throw new HashAlgorithmException("Hash algorithm \"" + digestAlg +
                "\" is not supported in FIPS compliance mode.");
          }

        DigestEngine engine = DigestFactory.create(digestAlg);
        return engine.computeHash(toBeDigested);
      }

    return null;
  }

  public HashComputer(String digestAlg)
      throws HashAlgorithmException
  {
    digestEngine = DigestFactory.create(digestAlg);
    // Leaves the engine initialized and ready for update calls.
    reset();
  }

  public void reset()
  {
    try
      {
        digestEngine.initialize();
      }
    catch (HashAlgorithmException ex)
      {
        // The checked HashAlgorithmException is rethrown wrapped in KeyringException, so callers
        // need no throws clause.
        throw new KeyringException(ex);
      }
  }

  public void update(byte[] bytes)
  {
    try
      {
        digestEngine.transformBlock(bytes, 0, bytes.length, bytes, 0);
      }
    catch (HashAlgorithmException ex)
      {
        throw new KeyringException(ex);
      }
  }

  public void updateRange(byte[] bytes, int startIndex, int length)
  {
    try
      {
        digestEngine.transformBlock(bytes, startIndex, length, bytes, startIndex);
      }
    catch (HashAlgorithmException ex)
      {
        throw new KeyringException(ex);
      }
  }

  public byte[] finish()
  {
    try
      {
        byte[] zero = new byte[0];
        // An empty final block completes the hash, so all data must come through update or
        // updateRange first.
        digestEngine.transformFinalBlock(zero, 0, 0);
        return digestEngine.getHash();
      }
    catch (HashAlgorithmException ex)
      {
        throw new KeyringException(ex);
      }
  }

  DigestEngine digestEngine = null;
}
