package BrileMex;

/**
 * A pair of arbitrary objects; all behavior comes from PairBase.
 */
public class ObjectPair extends PairBase 
{
	public ObjectPair(Object str1, Object str2)
	{
		super(str1, str2);
	}
}
