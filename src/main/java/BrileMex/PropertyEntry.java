/*
 * Holds the name and the value of one parsed connection-string entry.
 */
package BrileMex;

/**
 * One name=value entry of a connection string. value is null when the entry has no '='.
 */
public class PropertyEntry {
  public String name;
  public String value;

  PropertyEntry(String name, String value) {
    this.name = name;
    this.value = value;
  }
}
