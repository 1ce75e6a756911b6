package BrileMex;

/**
 * Creates named anchor.
 */
public class AnchorFormatter extends ValueFormatter implements FunctionInterface
{
	public String getInfoXml()
	{
		return "<rsb:info title='[rss:attr | " + StringUtil.getFunctionName(this) + "(url)]'" +
			" desc='Creates a named anchor.'>" +
			"<ns prefix=HTML             name=http://www.acme.example/formatters/html />" +
			"<input name='url' desc='The location of the resource.' required='true' /> " +
			"<output desc='The named anchor.' />" +
			"</rsb:info>";
	}

	@Override
	public String formatValue(String value, String[] parameters) throws ActionException
	{
		// Only the first parameter is used; any extra ones are ignored.
		if (parameters.length < 1)
		{
			throw new ActionException(StringUtil.getFunctionName(this),
				"You must set one parameter.");
		}

		// The name and value are escaped for HTML. Example: "top" and "Go" give <a
		// name="top">Go</a>.
		return "<a name=\"" + TextUtil.escapeXml(parameters[0]) + "\">" + TextUtil.escapeXml(value) + "</a>";
	}
}
