package BrileMex;

/**
 * Base of the operations; it declares nothing.
 */
public abstract class OperationBase {}
