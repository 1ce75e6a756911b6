/*
 * Builds text for a single LIKE condition.
 */
package BrileMex;

/**
 * Writes SQL text.
 */
public class SqlFormatter {
  /**
   * field LIKE 'pattern', the field in the identifier quote that the options give.
   */
  public static String formatSql(String field, String pattern, String identifierQuote) {
    String q = identifierQuote == null ? "" : identifierQuote;
    // A null quote leaves the field bare. Quotes in the pattern are doubled, so it's becomes
    // 'it''s'.
    return q + field + q + " LIKE '" + pattern.replace("'", "''") + "'";
  }
}
