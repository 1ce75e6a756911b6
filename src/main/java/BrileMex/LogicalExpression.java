/*
 * AND/OR node of the condition tree; its display name is the operator in capitals (And becomes
 * "AND"), and its children are left then right.
 */
package BrileMex;

import java.util.Arrays;
import java.util.List;

/**
 * Two conditions joined by AND or OR.
 */
public class LogicalExpression extends BranchNode {
  public LogicalOperator operator;

  public LogicalExpression(LogicalOperator operator, TreeNode left, TreeNode right) {
    this.operator = operator;
    this.left = left;
    this.right = right;
    this.name = operator.name().toUpperCase();
  }

  public List<ExpressionPart> children() {
    return Arrays.<ExpressionPart>asList(left, right);
  }
}
