/*
 * Attribute formatter that returns the value with leading and trailing whitespace removed and
 * ignores any arguments.
 */
package BrileMex;

public class TrimFunction extends AttributeFormatter implements InfoProvider

{

public String getInfoXml()

{

return "<rsb:info title='[rss:attr | " + StringUtil.getFunctionName(this) + "()]' desc='Trims leading and trailing white space from an attribute.'>" +

"<ns prefix=String         name=http://www.formats.example/formatters/string />" +

"<output desc='The trimmed string.'/>" +

"</rsb:info>";

}

@Override

public String formatValue(String s, String args[]) throws ActionException

{

// String.trim removes only characters up to U+0020, so other Unicode spaces remain; a null value
// throws.
return s.trim();

}

}
