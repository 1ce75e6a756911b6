/*
 * A single factory point for ConnectorException instances built from a code and a message.
 */
package BrileMex;

/**
 * Makes the errors of connector operations.
 */
public class ConnectorErrors {
  public static ConnectorException create(String code, String message) {
    return new ConnectorException(code, message);
  }
}
