/*
 * Expression-tree leaf holding a column and the value compared with it.
 */
package BrileMex;

/**
 * A comparison of a column (attribute) with a value.
 */
public abstract class LeafNode extends TreeNode {
  public Column attribute;
  public NodeValue value;
}
