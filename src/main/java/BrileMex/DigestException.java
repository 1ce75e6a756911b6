/*
 * A digest could not be reset or computed.
 */
package BrileMex;

/**
 * A digest could not be reset or computed.
 */
public class DigestException extends CryptoException {
  public DigestException(String message) {
    super(message);
  }
}
