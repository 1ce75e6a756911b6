/*
 * Signals that key or mask bytes could not be derived.
 */
package BrileMex;

/**
 * Key or mask bytes could not be derived.
 */
public class DerivationException extends CryptoException {
  public DerivationException(String message) {
    super(message);
  }
}
