/*
 * Read-only access to a connection's properties by name.
 */
package BrileMex;

/**
 * The properties of a connection as a script item holds them (a ResultRow).
 */
public interface ConnectionInfo {
  String getProperty(String name);
}
