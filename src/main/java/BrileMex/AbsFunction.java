/*
 * Implements the ABS scalar function. getInfoXml returns the XML description of its single
 * required numeric argument and its double result. evaluate checks the argument count, parses the
 * argument as a double and returns the absolute value as text.
 */
package BrileMex;

public class AbsFunction extends BaseFunction implements ScalarFunction {
  public String getInfoXml() {
    return
      "<rsb:info title='ABS ( numeric_expression )' desc='Returns the absolute (positive) value of the specified numeric expression.'>" +
        "<ns prefix=SqlMath" +
        "        name=http://www.formatters.example/formatters/string" +
        " /><input name='numeric_expression' desc='The expression of an indeterminate numeric data type except for the bit data type.' required='true' />" +
        "<output desc='The absolute (positive) value of the specified numeric expression.' xs:type='double'/>" +
        "</rsb:info>";
  }

  @Override
  public String evaluate(String[] args) throws ConnectorException {
    // Exactly one argument is accepted; calls with zero or several arguments throw before any
    // parsing.
    if(args.length != 1){
      throw ErrorFactory.create("ABS", "You must set one parameter.");
    }
    double[] val = new double[1];
    // The one-element array works as an out parameter that tryParseDouble fills; when it returns
    // false, the raw text goes to reportInvalid.
    if(!NumericArgs.tryParseDouble(args[0], val)){
      NumericArgs.reportInvalid("ABS", args[0]);
    }
    // Concatenating with "" gives Java's double text form, so the argument "-3" parses to -3.0 and
    // returns "3.0".
    return "" + Math.abs(val[0]);
  }
}
