package BrileMex;

/**
 * A digest algorithm is unknown or refused.
 */
public class HashAlgorithmException extends HashException {
  public HashAlgorithmException(String message) {
    super(message);
  }
}
