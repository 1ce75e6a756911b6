package BrileMex;

/**
 * A node of a WHERE tree: a LeafNode comparison or a BranchNode joining two nodes.
 */
public abstract class TreeNode extends Expression {
}
