package BrileMex;

/**
 * An operation that a script runs by name (rsb:call op="...").
 */
public interface Executable extends SchemaCreator {
}
