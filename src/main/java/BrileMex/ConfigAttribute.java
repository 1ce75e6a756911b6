/*
 * An immutable name/value pair taken from a DOM attribute; ConfigElement.getAttribute matches its
 * name ignoring case.
 */
package BrileMex;

/**
 * An attribute of a script element.
 */
public class ConfigAttribute {
  private final String name;
  private final String value;

  public ConfigAttribute(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }
}
