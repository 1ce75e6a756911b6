package BrileMex;

/**
 * An action that stands for a node of the script tree (rsb:match).
 */
public interface Node {
}
