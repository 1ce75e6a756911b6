/*
 * The common base of expression parts, holding a single name.
 */
package BrileMex;

/**
 * A part of a parsed SQL expression: a name, a value or a nested expression.
 */
public class ExpressionPart {
  public String name;
}
