package BrileMex;

/**
 * Base of the small element value objects (NameValue).
 */
public class ElementBase
{
}
