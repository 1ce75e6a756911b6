/*
 * Returns its first parameter unchanged as the function's string result, and getInfoXml supplies
 * the description shown for the function.
 */
package BrileMex;

public class ToStringFunction extends BaseFunction implements FunctionInterface {
    public String getInfoXml() {
        return "<rsb:info title='TOSTRING(string_value1)' desc='Converts the value of this instance to its equivalent string representation.'>" +
                "<ns prefix=SqlString         name=http://www.rssbus.com/formatters/string />" +
                "<input name='string_value1' desc='The string to be converted.' req=true/>" +
                "<output desc='The string value.' />" +
                "</rsb:info>";
    }

    @Override
    public String evaluate(final String[] params) throws ActionException {
        String res = "";
        // A null or empty params array yields the empty string instead of an error, and extra
        // parameters are ignored; a null first element is returned as null.
        if (params != null && params.length > 0) {
            res = params[0];
        }
        return res;
    }
}
