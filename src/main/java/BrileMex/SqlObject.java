/*
 * Subclasses implement createDialect to return a new instance of their own kind.
 */
package BrileMex;

/**
 * An object of the SQL layer that can make a new one of its kind.
 */
public abstract class SqlObject {
  protected abstract SqlObject createDialect();
}
