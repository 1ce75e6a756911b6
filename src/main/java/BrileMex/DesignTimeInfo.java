/*
 * Supplies an operation's rsb:info description.
 */
package BrileMex;

/**
 * An operation that describes itself with an rsb:info XML.
 */
public interface DesignTimeInfo {
  String getDescription();
}
