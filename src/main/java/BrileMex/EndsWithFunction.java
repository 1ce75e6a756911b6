/*
 * Scalar function that tests whether its first argument ends with its second, handing the
 * comparison to one shared static formatter and returning the formatter's text result.
 */
package BrileMex;

/**
 * ENDSWITH(character_expression, character_suffix)
 * Returns 1 if character_expression ends with character_suffix; otherwise, 0.
 */
public class EndsWithFunction extends BaseFunction implements ScalarFunction {
	
	private static final EndsWithFormatter evaluator = new EndsWithFormatter();
	
	
    public String getInfoXml() {
    	return 
    	 	"<rsb:info title='ENDSWITH(character_expression, character_suffix)' desc='Returns 1 if character_expression ends with character_suffix; otherwise, 0.'>" +
			"<ns prefix=SqlString         name=http://www.vendor.example/formatters/string />" + 
		    "<input name='character_expression' desc='The character expression.' req='true'/>" + 
    		"<input name='character_suffix' desc='The character suffix to search for.' req='true'/>" + 
        	"<output desc='Returns 1 if character_expression ends with character_suffix; otherwise, 0.' xs:type='int'/>" + 
		    "</rsb:info>";
	}

    /**
     * Exactly two arguments are required, and any other count raises an error tagged with this
     * function's name. The formatter gets the expression, then the suffix followed by "1" and "0",
     * the strings the info text gives for the match and no-match results.
     */
    @Override
    public String evaluate(String[] args) throws ActionException {
      if (args.length != 2) {
        throw ErrorFactory.create(StringUtil.getFunctionName(this),"Two parameters are required.");
      }

      return evaluator.formatValue(args[0], new String[] {args[1], "1", "0"});
    }
}
