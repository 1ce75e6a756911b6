package BrileMex;

/**
 * The session of a RequestContext; it declares nothing.
 */
public class SessionInfo {
}
