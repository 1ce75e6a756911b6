/*
 * Groups static helpers: null-safe string tests and conversions, splitting and joining text, URL
 * and JSON quoting, copying ResultRow values, and writing files as UTF-8. A conversion either
 * falls back to a default or throws, depending on the method. The two writeFile methods differ
 * only in appending and in logging through a RequestContext2.
 */
package BrileMex;

import java.util.ArrayList;
import java.util.List;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Vector;

/**
 * String, name and file helpers of the library.
 */
public class StringUtil {
  public static boolean isNullOrEmpty(String value) {
    return value == null || value.length() == 0;
  }

  public static boolean isEmpty(String value) {
    return isNullOrEmpty(value);
  }

  /**
   * The value encoded for a URL query (UTF-8).
   */
  public static String urlEncode(String value) {
    // Uses form encoding, so a space becomes '+'; "a b&c" gives "a+b%26c".
    return java.net.URLEncoder.encode(value, java.nio.charset.StandardCharsets.UTF_8);
  }

  /**
   * The value as a JSON string literal, in quotes and escaped.
   */
  public static String quoteJson(String value) {
    return ClassUtil.escapeJson(value, true);
  }

  /**
   * Null equals only null.
   */
  public static boolean equalsIgnoreCase(String a, String b) {
    // A non-null a with a null b gives false, since String.equalsIgnoreCase returns false for
    // null.
    return a == null ? b == null : a.equalsIgnoreCase(b);
  }

  /**
   * The name with every character that is not a letter, digit or '_' replaced by '_'.
   */
  public static String sanitize(String name) {
    StringBuilder s = new StringBuilder();
    for (char c : name.toCharArray()) {
      // Works one char at a time, so "my-table 1" gives "my_table_1".
      s.append(Character.isLetterOrDigit(c) || c == '_' ? c : '_');
    }
    return s.toString();
  }

  public static String joinPath(String folder, String name) {
    // A null or empty folder gives the name alone; "dir/" gives "dir/name", and "dir" gives "dir",
    // the platform separator, then the name.
    if (isNullOrEmpty(folder)) {
      return name;
    }
    return folder.endsWith("/") || folder.endsWith(File.separator) ? folder + name : folder + File.separator + name;
  }

  /**
   * Writes the text to the file as UTF-8, replacing what it held.
   */
  public static void writeFile(String content, String path) throws ActionException {
    // FileOutputStream without append truncates the file first. Closing the writer flushes it, and
    // any failure, including one at close, becomes an ActionException that carries the cause's
    // message.
    try (Writer w = new OutputStreamWriter(new FileOutputStream(path), StandardCharsets.UTF_8)) {
      w.write(content);
    }
    catch (Exception e) {
      throw new ActionException("rsb:writefile", "Cannot write the file [" + path + "]: " + e.getMessage());
    }
  }

  /**
   * The script name of a formatter or function: its class name without the Formatter or Function
   * ending, in lower case (TrimFunction gives trim, GreaterThanFormatter gives greaterthan).
   */
  public static String getFunctionName(Object function) {
    // The $ anchors the match at the end, so only a trailing Formatter or Function is removed, and
    // Locale.ROOT keeps lower-casing independent of the default locale.
    return function.getClass().getSimpleName().replaceFirst("(Formatter|Function)$", "").toLowerCase(Locale.ROOT);
  }

  /**
   * The number the text gives, or dflt when it gives none.
   */
  public static double toDouble(String value, double dflt) {
    try {
      // A null value throws NullPointerException at trim, which the catch also turns into dflt; "
      // 2.5 " gives 2.5.
      return Double.parseDouble(value.trim());
    }
    catch (RuntimeException e) {
      return dflt;
    }
  }

  /**
   * The message of the error, or its name when it has none.
   */
  public static String getExceptionMessage(Exception e) {
    return e.getMessage() != null ? e.getMessage() : e.toString();
  }

  /**
   * Each line (a Vector of values) with its values joined by the separator, the lines joined by
   * line breaks; with quote, each value stands in double quotes. A null value is empty.
   */
  public static String joinLines(Vector lines, String separator, boolean quote) {
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < lines.size(); i++) {
      Vector line = (Vector) lines.get(i);
      s.append(i > 0 ? "\n" : "");
      for (int j = 0; j < line.size(); j++) {
        // Quoting doubles embedded quotes, so a"b is written as "a""b"; line breaks go only
        // between lines, never after the last.
        String value = line.get(j) == null ? "" : line.get(j).toString();
        s.append(j > 0 ? separator : "").append(quote ? "\"" + value.replace("\"", "\"\"") + "\"" : value);
      }
    }
    return s.toString();
  }

  /**
   * The parts of the text between the separators (kept as they are, empty parts too).
   */
  public static String[] split(String text, String separator) {
    // Pattern.quote makes the separator literal, and the -1 limit keeps trailing empty parts:
    // "a,,b," split on "," gives a, empty, b, empty.
    return text.split(java.util.regex.Pattern.quote(separator), -1);
  }

  /**
   * With trim, the parts are trimmed and empty ones dropped.
   */
  public static String[] split(String text, boolean trim, String separator) {
    List<String> parts = new ArrayList<String>();
    for (String part : split(text, separator)) {
      // With trim, " a , ,b" split on "," gives a and b; without it, the parts come back exactly
      // as split returns them.
      if (!trim || part.trim().length() > 0) {
        parts.add(trim ? part.trim() : part);
      }
    }
    return parts.toArray(new String[0]);
  }

  /**
   * Copies every value of the source row into the destination row.
   */
  public static void copyAll(ResultRow destination, ResultRow source) {
    for (String[] pair : source.getValues()) {
      destination.set(pair[0], pair[1]);
    }
  }

  /**
   * Copies the parameters into the row; with overwrite false a value the row holds is kept.
   */
  public static void applyParams(ResultRow params, ResultRow row, boolean overwrite) {
    for (String name : params.keys()) {
      // With overwrite false, a name is copied only when the row holds no value for it, and then
      // each of its values is set in turn.
      if (overwrite || row.get(name) == null) {
        for (String value : params.getAll(name)) {
          row.set(name, value);
        }
      }
    }
  }

  public static String errorMessage(Exception e) {
    return getExceptionMessage(e);
  }

  /**
   * A whole number; anything else is an error.
   */
  public static int toInt(String value) throws ActionException {
    try {
      // Null and blank text both fail here and become the ActionException, since trim on null
      // throws inside the try.
      return Integer.parseInt(value.trim());
    }
    catch (Exception e) {
      throw new ActionException("toint", "Not a valid integer [" + value + "].");
    }
  }

  public static long toLong(String value, long dflt) {
    try {
      // Any failure, null included, gives dflt: "12" gives 12, and "1.5" gives dflt.
      return Long.parseLong(value.trim());
    }
    catch (Exception e) {
      return dflt;
    }
  }

  public static boolean toBoolean(String value, boolean dflt) {
    return isNullOrEmpty(value) ? dflt : DataUtils.parseBoolean(value);
  }

  /**
   * Whether the text is all digits (a timestamp in milliseconds or seconds).
   */
  public static boolean isTimestamp(String value) {
    // matches needs the whole text to fit, so "" and "12a" give false and "0017" gives true.
    return value.matches("\\d+");
  }

  public static String bytesToString(byte[] data) throws Exception {
    return new String(data, StandardCharsets.UTF_8);
  }

  public static String encode(String value) {
    return urlEncode(value);
  }

  public static String fromInt(int value) {
    return Integer.toString(value);
  }

  /**
   * Writes the text to the file as UTF-8, after what it holds with append, else in its place.
   */
  public static void writeFile(RequestContext2 context, String content, String path, boolean append) throws ActionException {
    // The append flag selects FileOutputStream's append mode; the log line is written only after
    // the writer has closed without error.
    try (Writer w = new OutputStreamWriter(new FileOutputStream(path, append), StandardCharsets.UTF_8)) {
      w.write(content);
    }
    catch (Exception e) {
      throw new ActionException("rsb:writefile", "Cannot write the file [" + path + "]: " + e.getMessage());
    }
    context.log("Wrote " + path, 3);
  }

  /**
   * The text trimmed, with each run of white space as one space; null gives "".
   */
  public static String normalize(String value) {
    // Tabs and line breaks count as white space too, so "  a \t b " gives "a b".
    return value == null ? "" : value.trim().replaceAll("\\s+", " ");
  }

  /**
   * A whole number; anything else throws NumberFormatException.
   */
  public static int parseInteger(String value) {
    return Integer.parseInt(value.trim());
  }

  /**
   * Whether the text is a number.
   */
  public static boolean isNumeric(String value) {
    try {
      // Null text throws at trim and gives false; "1e3" and " 7 " give true.
      Double.parseDouble(value.trim());
      return true;
    }
    catch (RuntimeException e) {
      return false;
    }
  }
}
