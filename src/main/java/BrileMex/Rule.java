package BrileMex;

/**
 * An action that rsb:match can chain as its next rule: it runs when the match fails.
 */
public interface Rule extends Action {
}
