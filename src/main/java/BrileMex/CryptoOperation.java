package BrileMex;

/**
 * The superclass of CryptoConstants.
 */
public class CryptoOperation {
}
