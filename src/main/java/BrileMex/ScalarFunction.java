package BrileMex;

/**
 * A SQL scalar function that describes itself in rsb:info XML. Each class names its info method
 * in its own way, so this declares none.
 */
public interface ScalarFunction {
}
