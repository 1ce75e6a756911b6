/*
 * Abstract TreeNode whose public left and right children no constructor sets.
 */
package BrileMex;

/**
 * Two WHERE nodes joined by a logical operator.
 */
public abstract class BranchNode extends TreeNode {
  public TreeNode left;
  public TreeNode right;
}
