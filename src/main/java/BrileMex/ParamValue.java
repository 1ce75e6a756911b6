/*
 * Binds a value of any type to a parameter name, stored in the inherited name field.
 */
package BrileMex;

/**
 * The value bound to a parameter of a statement; name is the parameter's name without '@'
 * ("?n" for the n-th '?').
 */
public class ParamValue extends Column {
  public Object value;

  public ParamValue(String name, Object value) {
    this.name = name;
    this.value = value;
  }
}
