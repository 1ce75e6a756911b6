/*
 * Subclass of AbstractHandler that only forwards its two constructor arguments.
 */
package BrileMex;

public class ExtendedBridge extends AbstractHandler
{
	public ExtendedBridge( Object listener, Object owner )
	{
		super( listener, owner );
	}
}
