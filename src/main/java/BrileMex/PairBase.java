/*
 * Holds two untyped values that subclasses read directly.
 */
package BrileMex;

/**
 * A pair of two values.
 */
public class PairBase
{
	protected Object first, second;

	public PairBase(Object first, Object second)
	{
		this.first = first;
		this.second = second;
	}
}
