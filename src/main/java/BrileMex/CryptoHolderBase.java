package BrileMex;

/**
 * The superclass of DefaultCryptoHolder.
 */
public class CryptoHolderBase {
}
