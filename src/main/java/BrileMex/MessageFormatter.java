/*
 * Localizes a message pattern through a caller-given translator and fills numbered placeholders;
 * the language is one static setting shared by every caller.
 */
package BrileMex;

/**
 * Formats messages in the current language: the pattern is localized, then {0}, {1}, ... are
 * replaced by the arguments.
 */
public class MessageFormatter {
  public static final String japaneseLanguage = "ja";

  private static String language = "en";

  public static void setLanguage(String value) {
    // Null falls back to English ("en"), which is also the starting value.
    language = value == null ? "en" : value;
  }

  public static String format(MessageTranslator translator, String pattern, Object[] args) {
    String text = translator.localize(language, pattern);
    if (args != null) {
      for (int i = 0; i < args.length; i++) {
        // Each index is replaced in turn across the whole text: "Table {0} has {1} rows" with
        // ["T", 5] gives "Table T has 5 rows"; a null argument becomes "null".
        text = text.replace("{" + i + "}", String.valueOf(args[i]));
      }
    }
    return text;
  }

  /**
   * The error with the given code and the formatted, localized pattern.
   */
  public static ActionException createError(MessageTranslator translator, String code, String pattern, Object[] args) {
    return new ActionException(code, format(translator, pattern, args));
  }
}
