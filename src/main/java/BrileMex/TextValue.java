/*
 * String-valued node that keeps its text in a public field, read and written directly or through
 * getValue and setValue, and always reports itself visible.
 */
package BrileMex;

/**
 * Handles string values.
 **/
class TextValue extends ValueNode implements TextProvider {
  public String value = null;

  public TextValue(ValueMapper mapper) throws Exception {
    super(mapper);
  }

  public String getValue() {
    return value;
  }

  public void setValue(String newValue) {
    value = newValue;
  }

  public boolean isVisible() {
    return true;
  }
}
