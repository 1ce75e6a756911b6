package BrileMex;

/**
 * A service role; it declares nothing.
 */
public interface ServiceClient {}
