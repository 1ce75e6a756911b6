/*
 * ScriptRegistry.createOperation builds these by name, and execute then runs them.
 */
package BrileMex;

/**
 * An operation or row source: it reads the inputs of its context and commits its rows there.
 */
public interface SchemaCreator {
  void execute(RequestContext2 context) throws ConnectorException;
}
