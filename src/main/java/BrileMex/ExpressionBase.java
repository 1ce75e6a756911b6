/*
 * Declares an empty subclass of BaseExpression with no members of its own.
 */
package BrileMex;

class ExpressionBase extends BaseExpression
{
}
