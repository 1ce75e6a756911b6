/*
 * Evaluates the ATAN function: it checks that exactly one argument is given, parses it as a double
 * and returns its arc tangent in radians as text, while getInfoXml describes the signature.
 */
package BrileMex;

public class AtanFunction extends BaseFunction implements FunctionInterface
{
	public String getInfoXml()
	{
		return "<rsb:info title='ATAN ( float_expression )' desc='Returns the arc tangent, the angle in radians whose tangent is the specified float expression.'>" +
			"<ns prefix=SqlMath        name=http://www.acme.example/formatters/string />" +
			"<input name='float_expression' desc='The float expression that specifies the tangent of the angle to be returned.'" +
			" required='true' />" +
			"<output desc='The angle in radians.' xs:type='double'/>" +
			"</rsb:info>";
	}

	@Override
	public String evaluate(String[] parameters) throws ActionException
	{
		if (parameters.length != 1)
			throw ErrorFactory.create("ATAN", "You must set one parameter.", new Object[0]);

		double[] value = new double[1];
		// The parsed number comes back through the one-element array, because the method's return
		// value only reports success.
		if (!NumericArgs.tryParseDouble(parameters[0], value))
			NumericArgs.reportInvalid("ATAN", parameters[0]);
		// Concatenating with "" gives the double's string form; for example, an argument of 1
		// gives 0.7853981633974483.
		return "" + Math.atan(value[0]);
	}
}
