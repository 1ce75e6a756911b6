package BrileMex;

/**
 * Translates message text for a language.
 */
public interface MessageTranslator {
  String localize(String category, String text);

  static boolean equalsIgnoreCase(String a, String b) {
    return StringUtil.equalsIgnoreCase(a, b);
  }
}
