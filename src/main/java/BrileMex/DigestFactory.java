/*
 * Maps an algorithm name to a DigestEngine. SHA-1, MD5 and the SHA-2 family use dedicated classes.
 * MD2, MD4, RIPEMD160, the MD5 plus SHA-1 pair and SHA-3 are built through JDK names. An unknown
 * name is refused with HashAlgorithmException.
 */
package BrileMex;

/**
 * Makes a DigestEngine by algorithm name (any letter case): SHA1, SHA224, SHA256, SHA384, SHA512,
 * MD2, MD4, MD5, RIPEMD160, MD5SHA1, SHA3_224, SHA3_256, SHA3_384, SHA3_512.
 */
public class DigestFactory {
  public static DigestEngine create(String algorithm) throws HashAlgorithmException {
    // Upper-casing makes "sha256" and "SHA256" equal; null becomes an empty name, which falls to
    // the default case.
    String name = algorithm == null ? "" : algorithm.toUpperCase();
    switch (name) {
      case "SHA1":
        return new DigestEngine(new Sha1Hash());
      case "MD5":
        return new DigestEngine(new Md5Hash());
      case "SHA224":
        return new DigestEngine(new Sha224Digest());
      case "SHA256":
        return new DigestEngine(new Sha256Digest());
      case "SHA384":
        return new DigestEngine(new Digest384());
      case "SHA512":
        return new DigestEngine(new Sha512Digest());
      case "MD2":
      case "MD4":
      case "RIPEMD160":
        return new DigestEngine(new JdkDigest(name));
      case "MD5SHA1":
        return new DigestEngine(new JdkDigest("MD5", "SHA-1"));
      case "SHA3_224":
      case "SHA3_256":
      case "SHA3_384":
      case "SHA3_512":
        // The JDK names SHA-3 with a hyphen, so "SHA3_256" becomes "SHA3-256".
        return new DigestEngine(new JdkDigest(name.replace('_', '-')));
      default:
        throw new HashAlgorithmException("Hash algorithm " + algorithm + " is not supported.");
    }
  }

  /**
   * The digest length in bits.
   */
  public static int bitLength(DigestEngine engine) {
    // Forwards to the engine's getDigestLength.
    return engine.getDigestLength();
  }

  /**
   * The digest completed by the engine's last final block.
   */
  public static byte[] finish(DigestEngine engine) {
    return engine.getHash();
  }
}
