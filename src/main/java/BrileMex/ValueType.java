package BrileMex;

/**
 * What an operand of a comparison is.
 */
public enum ValueType {
  Str, Number, Identifier, Parameter, Null
}
