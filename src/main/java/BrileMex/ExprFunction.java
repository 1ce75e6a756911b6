/*
 * Evaluates an expression given as the first parameter, using the remaining parameters as its
 * values. Each compiled form is cached under its exact text, so a repeated expression is compiled
 * only once. Compile failures and evaluation failures are both rethrown as ActionException tagged
 * EXPR.
 */
package BrileMex;

import java.util.Hashtable;

public class ExprFunction extends BaseFunction implements FunctionInterface {
    /**
     * Keyed by the raw expression text, so expressions that differ only in spacing get separate
     * entries; nothing in this class removes entries.
     */
    private Hashtable<String, CompiledExpression> compiledExpressions = new Hashtable<String, CompiledExpression>();

    public String getInfoXml() {
        return "<rsb:info title='EXPR ( expression )' desc='Evaluates the expression.'>" +
                "<ns prefix=SqlMath        name=http://www.rssbus.com/formatters/string />" +
                "<input name='expression' desc='The expression. Operators allowed are +, -, *, /, ==, !=, >, <, >=, and <=.' required='true' />" +
                "<output desc='The value of the expression.' xs:type='string'/>" +
                "</rsb:info>";
    }

    @Override
    public String evaluate(final String[] params) throws ActionException {
        // The expression itself is required, so an empty array is rejected here before any element
        // is read.
        if (params.length < 1) {
            throw ErrorFactory.create("EXPR", "You must set one parameter.", new Object[0]);
        }
        String expr = params[0];
        CompiledExpression compiledExpr = null;

        // On a miss the compiled form is stored only after compile succeeds, so an expression that
        // fails to compile is compiled again on every call.
        if (compiledExpressions.containsKey(expr)) {
            compiledExpr = compiledExpressions.get(expr);
        } else {
            try {
                compiledExpr = CompiledExpression.compile(expr);
                compiledExpressions.put(expr, compiledExpr);
            } catch (Exception ex) {
                throw new ActionException("EXPR", StringUtil.errorMessage(ex));
            }
        }

        // Everything after the expression becomes the value list: params {"a+b","1","2"} gives
        // values {"1","2"}, and a lone expression gives an empty array.
        String[] values = new String[params.length - 1];
        System.arraycopy(params, 1, values, 0, params.length - 1);
        try {
            return compiledExpr.evaluate(values);
        } catch (ExpressionException ex) {
            throw new ActionException("EXPR", StringUtil.errorMessage(ex));
        }
    }
}
