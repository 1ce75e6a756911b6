package BrileMex;

/**
 * Base of the sessions; it declares nothing.
 */
class SessionBase
{
}
