/*
 * Uppercases a value; getInfoXml describes the formatter, and formatValue ignores its parameters.
 */
package BrileMex;

/**
 * Formatter that converts its input to uppercase.
 */
public class UpperCaseFormatter extends ValueFormatter implements FunctionInterface
{
	public String getInfoXml()
	{
		return "<rsb:info title='[rss:attr | toupper()]'" +
			" desc='Returns the string represented by the attribute" +
			" value with all characters converted to uppercase.'>" +
			"<ns prefix=String         name=http://www.acme.example/formatters/string />" +
			"<output desc='An uppercase version of the attribute value.'/>" +
			"</rsb:info>";
	}

	@Override
	public String formatValue(String value, String[] parameters)
		throws ActionException
	{
		// Uses the default locale's case rules; a null value throws NullPointerException.
		return value.toUpperCase();
	}
}
