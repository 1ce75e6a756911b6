package BrileMex;

/**
 * Base of the cookie types; cookies can be cloned.
 */
public abstract class CookieBase implements Cloneable {
}
