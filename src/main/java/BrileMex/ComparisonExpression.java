/*
 * Represents one comparison in a filter tree as a LeafNode named by its operator. When either
 * operand is an identifier, that column becomes the attribute and the other operand the value, so
 * the column is found whichever side it is written on. children gives both sides for walking the
 * tree.
 */
package BrileMex;

import java.util.ArrayList;
import java.util.List;

/**
 * A comparison: operator is =, <>, !=, <, <=, >, >=, like, not like, in, not in, is null or
 * is not null (rightOperand is then a Null). A side that is a function call has its FormulaItem
 * in leftFunction or rightFunction. The column side is the LeafNode's attribute.
 */
public class ComparisonExpression extends LeafNode {
  public Operand leftOperand;
  public Operand rightOperand;
  public String operator;
  public Object leftFunction;
  public Object rightFunction;

  public ComparisonExpression(Operand left, String operator, Operand right) {
    this.leftOperand = left;
    this.operator = operator;
    this.rightOperand = right;
    this.name = operator;
    boolean leftColumn = left.type == ValueType.Identifier;
    // When both sides are identifiers the left one is the column; when neither is, attribute and
    // value stay unset. Example: 5 < price gives attribute price and value 5.
    if (leftColumn || right.type == ValueType.Identifier) {
      attribute = new Column();
      attribute.name = leftColumn ? left.value : right.value;
      value = leftColumn ? right : left;
    }
  }

  public List<ExpressionPart> children() {
    List<ExpressionPart> parts = new ArrayList<ExpressionPart>();
    // A function call stands in for its operand. A plain operand is wrapped in a new
    // ExpressionPart that carries only its text as the name.
    for (Object side : new Object[] {leftFunction != null ? leftFunction : leftOperand, rightFunction != null ? rightFunction : rightOperand}) {
      if (side instanceof ExpressionPart) {
        parts.add((ExpressionPart) side);
      }
      else {
        ExpressionPart part = new ExpressionPart();
        part.name = ((Operand) side).value;
        parts.add(part);
      }
    }
    return parts;
  }
}
