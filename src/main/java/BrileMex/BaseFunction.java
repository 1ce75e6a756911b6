/*
 * Abstract SQL scalar function computed from its argument strings, failing with
 * ConnectorException.
 */
package BrileMex;

/**
 * A SQL scalar function: the values of its arguments give its value.
 */
public abstract class BaseFunction {
  public abstract String evaluate(String[] args) throws ConnectorException;
}
