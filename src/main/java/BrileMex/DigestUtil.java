package BrileMex;

/**
 * Size and value of a DigestBase digest.
 */
public class DigestUtil {
  /**
   * The digest length in bytes.
   */
  public static int getHashSize(DigestBase digest) {
    return digest.getDigestLength() / 8;
  }

  /**
   * The last finished digest.
   */
  public static byte[] getHash(DigestBase digest) {
    return digest.getDigest();
  }
}
