/*
 * Subclass of CryptoContextBase that only passes both constructor arguments to its parent.
 */
package BrileMex;

public class LegacyCryptoContext extends CryptoContextBase {

	public LegacyCryptoContext(Object listener, Object datasource){
		super(listener, datasource);
	}

}
