package BrileMex;

/**
 * A SQL scalar function that describes itself in rsb:info XML, which its getInfoXml
 * method returns.
 */
public interface ScalarFunction {
}
