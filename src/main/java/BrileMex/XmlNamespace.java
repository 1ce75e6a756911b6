package BrileMex;

/**
 * Represents a specified XML namespace.
 */
public class XmlNamespace extends ElementBase
{
	// the namespace
	private String uri;

	// abbreviation
	private String prefix;

	// whether abbreviation was declared on element
	private boolean declared;

	public XmlNamespace()
	{
		this("", "");
	}

	public XmlNamespace(String uri, String prefix)
	{
		this.uri = uri;
		this.prefix = prefix;
	}

	public String getUri()
	{
		return uri;
	}

	public String getPrefix()
	{
		return prefix;
	}

	public boolean isDeclared()
	{
		return declared;
	}

	public void setUri(String uri)
	{
		this.uri = uri;
	}

	public void setPrefix(String prefix)
	{
		this.prefix = prefix;
	}

	public void setDeclared(boolean wasDeclared)
	{
		this.declared = wasDeclared;
	}

	/**
	 * Checks if strings match
	 * @param o String representation of XmlNamespace to be matched
	 * @return TRUE if strings match
	 */
	@Override
	public boolean equals(Object o)
	{
		// A String argument is compared against the uri only. When it has a colon after the first
		// character, the same prefix is added to both sides before comparing. Any other argument
		// is left to the superclass.
		if (o instanceof String)
		{
			String oStr = (String)o;
			if (oStr.indexOf(":") > 0)
				return (prefix + ":" + oStr).equals(prefix + ":" + uri);
			else
				return oStr.equals(uri);
		}
		return super.equals(o);
	}

	/**
	 * Simply invokes its superclass behaviors.
	 * @return hashCode
	 */
	@Override
	public int hashCode()
	{
		return super.hashCode();
	}

	/**
	 * Returns string representation of XmlNamespace
	 * @return string representation of XmlNamespace
	 */
	@Override
	public String toString()
	{
		StringBuffer retVal = new StringBuffer();
		retVal.append("xmlns");
		// A prefix of "xmlns" gives the default form xmlns="u". Prefix p gives xmlns:p="u". The
		// prefix must not be null here.
		if (!prefix.equals("xmlns"))
			retVal.append(":" + prefix);
		retVal.append("=\"" + uri + "\"");
		return retVal.toString();
	}

	/**
	 * Simply invokes its superclass behaviors.
	 * @return cloned object
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	/**
	 * Checks if uri matches
	 * @param uri Uri to be matched
	 * @return TRUE if uris match
	 */
	public boolean matchesUri(String uri)
	{
		// Only the uri is compared here. The prefix and the declared flag play no part.
		return XmlUtil.sameValue(this.uri, uri);
	}
}
