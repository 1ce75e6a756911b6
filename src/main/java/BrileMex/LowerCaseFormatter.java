/*
 * Formatter that returns one of two strings chosen by the caller, depending on whether every
 * letter in a value is lowercase and at least one letter is present.
 */
package BrileMex;

/**
 * Checks whether a value is all lowercase.
 */
public class LowerCaseFormatter extends FormatterBase implements FunctionInterface {

	public String getInfoXml() {
		// Returns fixed markup that describes the islower formatter, its two optional inputs and
		// their defaults.
		return "<rsb:info title='[rss:attr | islower([iflower][, ifnotlower])]'" +
		"desc='Returns true (or iflower) if all letters in the attribute value are " + 
		"lowercase and there is at least one character that is a letter, " + 
		"false (or ifnotlower) otherwise.'>" + 
		"<ns prefix=String         name=http://www.formatters.example/formatters/string />" +
		"<input name='iflower' desc='The optional value returned if the attribute value is lowercase.' default= 'true' />" +
		"<input name='ifnotlower' desc='The optional value returned if the attribute value is not lowercase.' default= 'false' />" +
		"<output desc='The string true/false or iflower/ifnotlower as described.'/>" +
		"</rsb:info>";
	}

	@Override
	public String formatValue(String attr, String[] parameters) throws ActionException {
		// The first parameter replaces "true" and the second replaces "false"; missing ones keep
		// these defaults, so ["yes"] returns yes or false.
		String value = parameters == null || parameters.length <= 0 ? "true" : parameters[0];
		String alternateValue = parameters == null || parameters.length <= 1 ? "false" : parameters[1];

		// A null or empty value has no letter, so it gets the negative result.
		if (StringUtil.isNullOrEmpty(attr)) {
			return alternateValue;
		}

		boolean hasLetter = false;
		for (int i = 0; i < attr.length(); i++) {
			// Only letters are checked, and one at least must be there. "abc" and "ab c" pass;
			// "aB" and "12" do not.
			if (Character.isLetter(attr.charAt(i)) && !Character.isLowerCase(attr.charAt(i))) {
				return alternateValue;
			}
			hasLetter |= Character.isLetter(attr.charAt(i));
		}

		return hasLetter ? value : alternateValue;
	}
}
