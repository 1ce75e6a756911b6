package BrileMex;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;

/**
 * The string helpers of StringUtil, under the name some files use, and the JSON and base64url helpers.
 */
public class ClassUtil extends StringUtil {
  public static Date now() {
    return new Date();
  }

  /**
   * Escapes the text for a JSON string; with quote it is also put in double quotes.
   */
  public static String escapeJson(String text, boolean quote) {
    StringBuilder sb = new StringBuilder();
    for (char c : text.toCharArray()) {
      switch (c) {
        case '"': sb.append("\\\""); break;
        case '\\': sb.append("\\\\"); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        case '\t': sb.append("\\t"); break;
        default:
          if (c < 0x20) {
            sb.append(String.format("\\u%04x", (int) c));
          } else {
            sb.append(c);
          }
      }
    }
    return quote ? "\"" + sb + "\"" : sb.toString();
  }

  /**
   * The UTF-8 bytes of the text in base64url, without padding.
   */
  public static String encodeBase64Url(String text) {
    return encodeBase64UrlBytes(text.getBytes(StandardCharsets.UTF_8));
  }

  public static String encodeBase64UrlBytes(byte[] data) {
    return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
  }
}
