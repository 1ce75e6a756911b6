package BrileMex;

import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A push XML parser: text is fed one character at a time, and each start and end tag goes to
 * startElement and endElement with its namespace uri, local name and qualified name (direct is
 * true for both calls of an empty-element tag). Character data, comments, CDATA sections,
 * processing instructions and the doctype give no events. With namespace awareness on, a prefix
 * that no declaration binds is an error (604); with it off, such a prefix gets the uri "".
 */
class XmlHandlerBase
{
	private static final Pattern ATTRIBUTE = Pattern.compile("([^\\s=]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')");

	private boolean namespaceAware = true;
	// The markup read so far, from its '<'; null while in character data.
	private StringBuffer markup = null;
	private char quote = 0;
	// For each open element the namespaces it declares, by prefix ("" for the default).
	private Vector scopes = new Vector();

	public XmlHandlerBase(Object listener, Object options)
	{
	}

	public void setNamespaceAware(boolean value)
	{
		namespaceAware = value;
	}

	/**
	 * Feeds the text to the parser one character at a time.
	 */
	public void parse(String text) throws ProviderException2
	{
		for (int i = 0; i < text.length(); i++)
			onCharacter(text.charAt(i));
	}

	protected void onCharacter(char ch) throws ProviderException2
	{
		if (markup == null)
		{
			if (ch == '<')
				markup = new StringBuffer("<");
			return;
		}
		markup.append(ch);
		String m = markup.toString();
		if (quote != 0)
		{
			if (ch == quote)
				quote = 0;
		}
		else if (m.startsWith("<!--") || m.startsWith("<![CDATA["))
		{
			if (m.length() > 6 && (m.endsWith("-->") || m.endsWith("]]>")))
				markup = null;
		}
		else if (ch == '"' || ch == '\'')
			quote = ch;
		else if (ch == '>')
		{
			markup = null;
			tag(m);
		}
	}

	/**
	 * This parser gives no character events, so there is nothing to hand on.
	 */
	protected void flushCharacters()
	{
	}

	public void reset()
	{
		markup = null;
		quote = 0;
		scopes.clear();
	}

	public void startElement(String uri, String localName, String qname, boolean direct)
	{
	}

	public void endElement(String uri, String localName, String qname, boolean direct)
	{
	}

	/**
	 * Errors stop the parse: they are thrown to the caller of parse.
	 */
	public void reportError(ProviderException2 e)
	{
		throw e;
	}

	private void tag(String m)
	{
		if (m.startsWith("<?") || m.startsWith("<!"))
			return;
		if (m.startsWith("</"))
		{
			end(m.substring(2, m.length() - 1).trim(), false);
			return;
		}
		boolean empty = m.endsWith("/>");
		String body = m.substring(1, m.length() - (empty ? 2 : 1)).trim();
		String qname = body.split("\\s", 2)[0];
		Hashtable declared = new Hashtable();
		Matcher a = ATTRIBUTE.matcher(body);
		while (a.find())
		{
			String name = a.group(1);
			String value = a.group(2) != null ? a.group(2) : a.group(3);
			if (name.equals("xmlns"))
				declared.put("", value);
			else if (name.startsWith("xmlns:"))
				declared.put(name.substring(6), value);
		}
		scopes.add(declared);
		startElement(uriOf(qname), localName(qname), qname, empty);
		if (empty)
			end(qname, true);
	}

	private void end(String qname, boolean direct)
	{
		String uri = uriOf(qname);
		endElement(uri, localName(qname), qname, direct);
		if (!scopes.isEmpty())
			scopes.remove(scopes.size() - 1);
	}

	private static String localName(String qname)
	{
		return qname.substring(qname.indexOf(':') + 1);
	}

	private String uriOf(String qname)
	{
		int colon = qname.indexOf(':');
		String prefix = colon < 0 ? "" : qname.substring(0, colon);
		for (int i = scopes.size() - 1; i >= 0; i--)
		{
			String uri = (String) ((Hashtable) scopes.get(i)).get(prefix);
			if (uri != null)
				return uri;
		}
		if (prefix.length() > 0 && namespaceAware)
			reportError(new ProviderException2(604, "The namespace prefix \"" + prefix + "\" is not declared."));
		return "";
	}
}
