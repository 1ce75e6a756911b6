package BrileMex;

/**
 * Raised for a slot that cannot be used.
 */
public class SlotException extends Exception {
}
