/*
 * Holds one string value; set can store null, and clear resets it to the empty string.
 */
package BrileMex;

/**
 * A mutable string; it starts empty, and clear makes it empty again.
 */
public class StringHolder {
  private String value = "";

  public void set(String value) {
    this.value = value;
  }

  public String get() {
    return value;
  }

  public void clear() {
    value = "";
  }
}
