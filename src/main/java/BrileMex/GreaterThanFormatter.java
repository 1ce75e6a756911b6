/*
 * A formatter that compares an attribute value with a number given as its first parameter, both
 * read as doubles, and returns one of two strings. getInfoXml describes the function, its three
 * inputs and its output.
 */
package BrileMex;

public class GreaterThanFormatter extends FormatterBase implements FunctionInterface {

	public String getInfoXml() {
		
		return "<rsb:info " + 
			"title='[rss:attr | " + StringUtil.getFunctionName(this) + "(value[, ifgreater][, ifnotgreater])]' " + 
			"desc='Returns true (or ifgreater) if the attribute value is greater than the parameter value, false (or ifnotgreater) otherwise.'>" +
			//	xml namespaces
			"<ns prefix=Math             name=http://www.vendor.example/formatters/math />" +
			//	input groups and fields
			"<input " + 
			"name='value' " + 
			"desc='The numeric value to compare with the attribute value.' " +  
			"required='true' " +
			"/>" +
			"<input " + 
			"name='ifgreater'    " + 
			"desc='The optional value returned if the attribute value is greater than the parameter value.' " +  			
			"default='true'  " +
			"/>" +
			"<input " + 
			"name='ifnotgreater' " + 
			"desc='The optional value returned if the attribute value is not greater than the parameter value.' " +  			
			"default='false' " +
			"/>" +
			//	output definition for the function
			"<output desc='The string true/false or ifgreater/ifnotgreater as described.'/>" +
			"</rsb:info>";
		
	}

	@Override
	public String formatValue(String attribute, String[] params) throws ActionException {
		
		// With no parameters it throws before any parsing.
		if (params.length < 1)
			throw new ActionException(StringUtil.getFunctionName(this), "You must set one parameter.");
		
		// Both sides are read with 0.0 passed as the fallback.
		double f1 = StringUtil.toDouble(attribute, 0.0);
		double f2 = StringUtil.toDouble(params[0], 0.0);
		String ifgreater = params == null || params.length <= 1 ? "true" : params[1];
		String ifnotgreater = params == null || params.length <= 2 ? "false" : params[2];
		
		//	return the needed value
		return f1 > f2 ? ifgreater : ifnotgreater;
	}
    
}
