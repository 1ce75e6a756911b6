package BrileMex;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Text helpers: XML escaping, the details of an error, masked text.
 */
public class TextUtil {
  /**
   * The text with &amp;, &lt;, &gt;, " and ' escaped; null gives "".
   */
  public static String escapeXml(String text) {
    if (text == null) {
      return "";
    }
    StringBuilder sb = new StringBuilder();
    for (char c : text.toCharArray()) {
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&apos;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * The details of an error: its stack trace, with those of its causes.
   */
  public static String detailsOf(Throwable t) {
    StringWriter text = new StringWriter();
    t.printStackTrace(new PrintWriter(text));
    return text.toString();
  }

  /**
   * True for a masked text: one or more '*' and nothing else, as a hidden value is shown.
   */
  public static boolean isMasked(String text) {
    return text != null && text.length() > 0 && text.replace("*", "").length() == 0;
  }
}
