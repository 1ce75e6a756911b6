package BrileMex;

/**
 * The value side of a comparison in a WHERE tree.
 */
public abstract class NodeValue {
}
