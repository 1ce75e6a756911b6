/*
 * Matches a whole string against a pattern by recursion, trying every length that a '*' might
 * cover.
 */
package BrileMex;

/**
 * Matches text against a glob pattern: '*' any run of characters, '?' any one character.
 */
public class GlobMatcher {
  public static boolean matches(String value, String pattern) {
    return matches(value, 0, pattern, 0);
  }

  private static boolean matches(String value, int v, String pattern, int p) {
    // The pattern and the text advance together, one character each per step.
    for (; p < pattern.length(); p++, v++) {
      char c = pattern.charAt(p);
      if (c == '*') {
        // Tries every split, from an empty run up to the rest of the text. For "abc" and "a*c",
        // the positions tried are 1, then 2, and at 2 the remaining "c" matches.
        for (int rest = v; rest <= value.length(); rest++) {
          if (matches(value, rest, pattern, p + 1)) {
            return true;
          }
        }
        return false;
      }
      // The text ran out, or a literal character differs; '?' matches any character that is
      // present.
      if (v >= value.length() || (c != '?' && c != value.charAt(v))) {
        return false;
      }
    }
    // The whole text must be used up: "abc" does not match "ab".
    return v == value.length();
  }
}
