/*
 * next() scans forward from pos, which it shares with readValue, one entry per call. The name ends
 * at the first '=' or ';'. readValue then reads from just after the '=', and next() steps over the
 * ';'. For example, a=1; b = "x;""y" ;c gives a=1, then b=x;"y, then c with a null value.
 */
package BrileMex;

/**
 * Reads the entries of a connection string: name=value pairs separated by ';'. Names and plain
 * values are trimmed. A value in double quotes may hold ';' and '=', with a doubled quote standing
 * for one quote (the form DataUtils.quoteValue writes).
 */
public class PropertyReader {
  private final String text;
  private int pos = 0;

  public PropertyReader(String text) {
    this.text = text == null ? "" : text;
  }

  /**
   * The next entry, or null at the end. Empty entries (";;") are skipped.
   */
  public PropertyEntry next() throws Exception {
    // pos can end one past the length after the last entry, and this test still ends the loop.
    while (pos < text.length()) {
      int start = pos;
      while (pos < text.length() && text.charAt(pos) != '=' && text.charAt(pos) != ';') {
        pos++;
      }
      String name = text.substring(start, pos).trim();
      String value = null;
      if (pos < text.length() && text.charAt(pos) == '=') {
        // Moving past '=' before readValue is called lets it start at the value.
        pos++;
        value = readValue();
      }
      // This steps over the ';', or past the end of the text when the entry was the last one.
      pos++;
      // A name that is empty or only spaces with no '=' is skipped, which is how ";;" and a
      // trailing ';' are ignored.
      if (name.length() > 0) {
        return new PropertyEntry(name, value);
      }
      if (value != null) {
        // "=v" gives an empty name with a value, which is an error rather than an entry that is
        // skipped.
        throw new Exception("A connection property has a value but no name: [" + value + "].");
      }
    }
    return null;
  }

  private String readValue() throws Exception {
    // Leading spaces are skipped, so a quote still starts a quoted value after "name= ".
    while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
      pos++;
    }
    if (pos < text.length() && text.charAt(pos) == '"') {
      StringBuilder value = new StringBuilder();
      for (pos++; ; pos++) {
        if (pos >= text.length()) {
          throw new Exception("Unterminated quoted value in the connection string: " + text);
        }
        char c = text.charAt(pos);
        if (c == '"') {
          // For a doubled quote, the first quote is skipped and the second one is appended below
          // as a literal quote.
          if (pos + 1 < text.length() && text.charAt(pos + 1) == '"') {
            pos++;
          }
          else {
            // A single quote closes the value, leaving pos on it.
            break;
          }
        }
        value.append(c);
      }
      // Skip what follows the closing quote up to the separator.
      for (pos++; pos < text.length() && text.charAt(pos) != ';'; pos++) {
        if (!Character.isWhitespace(text.charAt(pos))) {
          throw new Exception("Unexpected text after a quoted value in the connection string: " + text);
        }
      }
      return value.toString();
    }
    int start = pos;
    while (pos < text.length() && text.charAt(pos) != ';') {
      pos++;
    }
    // A plain value runs to the next ';' or the end of the text, so "a=" gives an empty string
    // rather than null.
    return text.substring(start, pos).trim();
  }
}
