package BrileMex;

/**
 * The connection an event handler is bound to; it declares nothing.
 */
interface BoundConnection {
}
