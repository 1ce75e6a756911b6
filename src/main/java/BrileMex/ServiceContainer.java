/*
 * A thin view over a ProcessingContext. get forwards item lookups, and getConnection returns the
 * same ResultRow, typed as ConnectionInfo.
 */
package BrileMex;

/**
 * The items of the running script that an operation may read: _connection and _query.
 */
public class ServiceContainer {
  private final ProcessingContext script;

  ServiceContainer(ProcessingContext script) {
    this.script = script;
  }

  public ResultRow get(String item) {
    return script.getItem(item);
  }

  public ConnectionInfo getConnection(String item) {
    return get(item);
  }
}
