/*
 * Stores the listener and owner passed at construction in protected fields that subclasses read.
 */
package BrileMex;

/**
 * Base of a component with a listener and an owner.
 */
public class AbstractHandler
{
	protected Object listener;
	protected Object owner;

	public AbstractHandler( Object listener, Object owner )
	{
		this.listener = listener;
		this.owner = owner;
	}
}
