/*
 * Holds the user name that a session reads from the connection's metadata.
 */
package BrileMex;

/**
 * The user of a SQL session.
 */
public class SqlUser {
  private final String name;

  public SqlUser(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
