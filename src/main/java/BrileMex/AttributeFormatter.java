package BrileMex;

/**
 * Another name of the formatter role (ValueFormatter): its subclasses give formatValue.
 */
public abstract class AttributeFormatter extends ValueFormatter {
}
