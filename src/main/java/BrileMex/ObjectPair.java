/*
 * Pairs two objects by passing both unchanged to the PairBase constructor.
 */
package BrileMex;

public class ObjectPair extends PairBase 
{
	public ObjectPair(Object first, Object second)
	{
		super(first, second);
	}
}
