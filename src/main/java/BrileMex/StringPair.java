package BrileMex;

/**
 * Specialized pair of string objects.
 */
public class StringPair implements Cloneable
{
	private String first, second;

	/**
	 * Creates pair of empty strings.
	 */
	public StringPair()
	{
		this("", "");
	}

	/**
	 * Creates a pair with the specified string values.
	 */
	public StringPair(String first, String second)
	{
		this.first = first;
		this.second = second;
	}

	/**
	 * Returns the first element of the pair.
	 */
	public String getFirst()
	{
		return first;
	}

	/**
	 * Returns the second element of the pair.
	 */
	public String getSecond()
	{
		return second;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	/**
	 * Creates a shallow copy of the pair. Returns null for a null input;
	 * an input that is not a pair gives an empty pair.
	 */
	public static StringPair copyOf(Object obj)
	{
		if (obj == null)
			return null;

		StringPair target = new StringPair();

		if (obj instanceof StringPair)
		{
			StringPair src = (StringPair)obj;
			target.first = src.first;
			target.second = src.second;
		}

		return target;
	}

	/**
	 * Compares two pairs element-by-element. A null object counts as an
	 * empty pair.
	 */
	public static boolean equalsPair(Object obj1, Object obj2)
	{
		// A non-null argument that is not a StringPair throws ClassCastException. Elements are
		// compared with equals, so case matters.
		StringPair p1 = (obj1 == null ? new StringPair() : (StringPair)obj1);
		StringPair p2 = (obj2 == null ? new StringPair() : (StringPair)obj2);
		return p1.first.equals(p2.first) && p1.second.equals(p2.second);
	}
}
