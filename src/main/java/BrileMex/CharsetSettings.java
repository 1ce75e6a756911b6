/*
 * Holds a charset name, UTF-8 by default, and an integer mode, 0 by default. Nothing here checks
 * or applies either value.
 */
package BrileMex;

/**
 * The charset and charset mode of a component's text output.
 */
public class CharsetSettings {
  private String charset = "UTF-8";
  private int charsetMode = 0;

  public CharsetSettings(boolean binary) {
  }

  public void setCharsetMode(int mode) {
    charsetMode = mode;
  }

  public int getCharsetMode() {
    return charsetMode;
  }

  public void setCharset(String value) {
    charset = value;
  }

  public String getCharset() {
    return charset;
  }
}
