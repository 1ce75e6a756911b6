/*
 * An unchecked error of digest or key-derivation work.
 */
package BrileMex;

/**
 * An unchecked error of a digest or key derivation.
 */
public class CryptoException extends ProviderException2 {
  public CryptoException(String message) {
    super(message);
  }
}
