package BrileMex;

/**
 * A named configuration property: made with a name only, it asks for the property's value; made
 * with a value, it sets the property.
 */
public class Option {
  private final String name;
  private final Object value;

  public Option(String name) {
    this(name, null);
  }

  public Option(String name, Object value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  /**
   * Whether the option has the given name, ignoring letter case.
   */
  public boolean is(String other) {
    return ByteUtils.textEquals(name, other);
  }

  /**
   * True when the option carries no value, so the property is read rather than set.
   */
  public boolean isQuery() {
    return value == null;
  }

  public Object getValue() {
    return value;
  }

  public String getText() {
    return value == null ? null : value.toString();
  }

  public boolean getBoolean() {
    return Boolean.parseBoolean(getText());
  }

  public int getInt() {
    return Integer.parseInt(getText());
  }
}
