package BrileMex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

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
    return a == null ? b == null : a.equalsIgnoreCase(b);
  }

  /**
   * The name with every character that is not a letter, digit or '_' replaced by '_'.
   */
  public static String sanitize(String name) {
    StringBuilder s = new StringBuilder();
    for (char c : name.toCharArray()) {
      s.append(Character.isLetterOrDigit(c) || c == '_' ? c : '_');
    }
    return s.toString();
  }

  public static String joinPath(String folder, String name) {
    if (isNullOrEmpty(folder)) {
      return name;
    }
    return folder.endsWith("/") || folder.endsWith(File.separator) ? folder + name : folder + File.separator + name;
  }

  /**
   * Writes the text to the file as UTF-8, replacing what it held.
   */
  public static void writeFile(String content, String path) throws ActionException {
    try (Writer w = new OutputStreamWriter(new FileOutputStream(path), StandardCharsets.UTF_8)) {
      w.write(content);
    }
    catch (Exception e) {
      throw new ActionException("rsb:writefile", "Cannot write the file [" + path + "]: " + e.getMessage());
    }
  }
}
