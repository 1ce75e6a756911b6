package BrileMex;

/**
 * Base of the handlers; it declares nothing.
 */
class HandlerBase {}
