/*
 * Concrete subclass of CryptoHolderBase that declares no members of its own.
 */
package BrileMex;

public class DefaultCryptoHolder extends  CryptoHolderBase{
	
}
