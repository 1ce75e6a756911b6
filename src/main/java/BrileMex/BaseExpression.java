package BrileMex;

/**
 * Base of the expressions; it declares nothing.
 */
class BaseExpression
{
}
