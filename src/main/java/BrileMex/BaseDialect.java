/*
 * Subclasses give the quote character, VARCHAR type, parameter format and LIKE condition of one
 * data source; getFormatOptions reuses the quote, so a dialect's formatter options change with it.
 */
package BrileMex;

/**
 * How statements of a data source are written: identifier quotes, types, parameter values and
 * LIKE conditions.
 */
public abstract class BaseDialect extends SqlObject {
  public abstract String getIdentifierQuote();

  public abstract String getVarcharType(int length);

  /**
   * The format (for String.format) of a parameter value written into a statement.
   */
  public abstract String getParamFormat();

  public abstract String formatLike(String field, String pattern) throws Exception;

  /**
   * The options of SqlFormatter: the identifier quote.
   */
  public String getFormatOptions() {
    return getIdentifierQuote();
  }
}
