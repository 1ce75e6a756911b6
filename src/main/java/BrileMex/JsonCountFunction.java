/*
 * Implements the JSON_COUNT function. evaluate selects values from the JSON argument through
 * JsonFunctionHelper and returns the number of non-null results as text. getInfoXml describes the
 * function and its two arguments.
 */
package BrileMex;

import java.util.Vector;

public class JsonCountFunction extends BaseFunction implements InfoProvider

{

public String getInfoXml()

{

StringBuilder info = new StringBuilder();

info.append("<rsb:info title='JSON_COUNT(json, jsonpath)' desc='Returns the number of elements in a JSON array within a JSON object. The path to the array is specified in the jsonpath argument. Return value is numeric or null.'>");

info.append("<ns prefix=SqlString         name=http://www.formats.example/formatters/string />");

info.append("<input name='json' desc='The JSON document to compute.' required='true'/>");

info.append("<input name='jsonpath' desc='The JSONPath used to select the nodes. [x], [2..], [..8] or [1..12] are accepted. [x] selects all nodes.'/>");

info.append("<output desc='Returns the number of elements in a JSON array within a JSON object. The path to the array is specified in the jsonpath argument. Return value is numeric or null.' xsi:type='string'/>");

info.append("</rsb:info>");

return(info.toString());

}

@Override

public String evaluate(String args[]) throws ConnectorException {

// With no arguments at all it throws. A null JSON argument instead returns null without an error.
if (args.length < 1) throw ErrorFactory.create("JSON_COUNT", "You must set at least one parameter.", new Object[0]);

if (args[0] == null) return(null);

Vector selected = JsonFunctionHelper.selectValues(args); int count = 0;

// Null entries are not counted, so a selection of a, null, b gives "2", and an empty selection
// gives "0".
for (Object el : selected) {

if (el != null) count++;

}

return(StringUtil.fromInt(count));

}

}
