package BrileMex;

/**
 * A formatter or function that describes itself in rsb:info XML, which its getInfoXml
 * method returns.
 */
public interface FunctionInterface {
}
