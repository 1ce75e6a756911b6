/*
 * Holds one configuration entry's prefix, suffix, text, hint and default value, plus a hidden flag
 * that stays linked to the text. setText recomputes the flag from TextUtil.isMasked, and
 * setHidden(true) clears the text, so the later of the two calls wins.
 */
package BrileMex;

public class ConnectionConfig extends ConfigBase
{
  // Public Constructors ------------------------------------------------

  public ConnectionConfig()
  {
  }

  public ConnectionConfig(String suffix, String text)
  {
    setSuffix(suffix);
    setText(text);
  }

  // Public Instance Methods --------------------------------------------

  public String getPrefix()
  {
    return prefix;
  }

  public void setPrefix(String value)
  {
    prefix = value;
  }

  public String getSuffix()
  {
    return suffix;
  }

  public void setSuffix(String value)
  {
    suffix = value;
  }

  public String getText()
  {
    return text;
  }

  public void setText(String value)
  {
    text = value;
    // Any text change, including one made through the two-argument constructor, overwrites a
    // hidden flag set earlier.
    hidden = TextUtil.isMasked(text);
  }

  public String getHint()
  {
    return hint;
  }

  void setHint(String value)
  {
    hint = value;
  }

  public boolean isHidden()
  {
    return hidden;
  }

  public void setHidden(boolean value)
  {
    hidden = value;

    // Hiding wipes the stored text to an empty string; setting hidden back to false does not
    // restore it.
    if (hidden)
      {
        text = "";
      }
  }

  public String getDefaultValue()
  {
    return defaultValue;
  }

  public void setDefaultValue(String value)
  {
    defaultValue = value;
  }

  public Object clone()
      throws CloneNotSupportedException
  {
    return super.clone();
  }

  // Private Instance Fields --------------------------------------------

  private String prefix;
  private String suffix;
  private String text;
  private String hint;
  private boolean hidden;
  private String defaultValue;
}
