package BrileMex;

/**
 * Passes the listener the raw text collected since its last notification. This happens at the
 * stream open tag, at each child of the root and at the stream close tag.
 */
class StreamXmlHandler extends XmlHandlerBase
{
	private StreamListener listener = null;
	private int depth = 0;
	private StringBuffer buffer = null;

	public StreamXmlHandler(StreamListener listener, Object options)
	{
		super(null, options);

		setNamespaceAware(false);

		// The listener is the subscriber to data reception notifications.
		this.listener = listener;

		// If someone is listening, we'll keep our document in a string
		// buffer during parsing.
		if (listener != null)
			buffer = new StringBuffer();
	}

	/**
	 * The character is buffered before the base class handles it, so the buffer keeps the raw
	 * document text.
	 */
	@Override
	protected void onCharacter(char ch) throws ProviderException2
	{
		// Collect every character into the string buffer.
		if (buffer != null)
			buffer.append(ch);

		super.onCharacter(ch);
		flushCharacters();
	}

	@Override
	public void reset()
	{
		depth = 0;
		if (buffer != null)
			buffer.setLength(0);
		super.reset();
	}

	private String takeBuffer()
	{
		String str = buffer.toString();
		buffer.setLength(0);
		return str;
	}

	@Override
	public void startElement(String uri, String name,
		String qname, boolean direct)
	{
		if (listener != null)
		{
			// depth counts currently open elements; 0 here means this is the root tag.
			if (depth == 0)
			{
				// The top level element must be <stream>.  We don't mind if
				// it's given a different prefix (in other words, we only
				// look at the local name).
				if (!name.equalsIgnoreCase("stream") ||
					!uri.equalsIgnoreCase("http://etherx.jabber.org/streams"))
				{
					String message =
						"XML data is invalid: expected \"stream\" open " +
						"tag but found \"" + name + "\".";
					reportError(new ProviderException2(603, message));
				}

				listener.onStreamStart(takeBuffer());
			}
			depth++;
		}
	}

	@Override
	public void endElement(String uri, String name,
		String qname, boolean direct)
	{
		if (listener != null)
		{
			// After the decrement, depth 1 means a direct child of the root just closed, and its
			// collected text is handed over as one element.
			depth--;
			if (depth == 0)
			{
				// See above.
				if (!name.equalsIgnoreCase("stream") ||
					!uri.equalsIgnoreCase("http://etherx.jabber.org/streams"))
				{
					String message =
						"XML data is invalid: expected \"stream\" close " +
						"tag but found \"" + name + "\".";
					reportError(new ProviderException2(603, message));
				}

				listener.onStreamEnd(takeBuffer());
			}
			else if (depth == 1)
				listener.onElementEnd(takeBuffer());
		}
	}
}
