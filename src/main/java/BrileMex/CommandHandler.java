/*
 * Adds one method to SchemaCreator: getInfoXml returns the rsb:info description as text.
 */
package BrileMex;

/**
 * A row source or stored procedure that describes itself with an rsb:info XML.
 */
public interface CommandHandler extends SchemaCreator {
  String getInfoXml();
}
