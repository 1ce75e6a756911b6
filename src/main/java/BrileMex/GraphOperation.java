/*
 * Shared helpers for operations that call the Graph API: input-description fragments, URL
 * templates, date and timestamp conversion, a required-input check and error-message extraction.
 * As a RowListener it collects rows through addResult into results. throwApiError clears that
 * list, runs a JSON import with itself as listener, and builds its message from the first row.
 * throwApiError reads the protected context field, so a subclass must assign that field before the
 * call.
 */
package BrileMex;

import java.text.ParseException;
import java.util.Hashtable;
import java.util.Vector;

public class GraphOperation implements RowListener
{
  protected static final String apiVersion = "2.2";
  /**
   * The %1$s slot takes the version, so String.format with apiVersion puts 2.2 right after the v.
   */
  protected static final String searchUrl = "https://graph.facebook.com/v%1$s/search";
  protected static final String meUrl = "https://graph.facebook.com/v%1$s/me/";
  protected static final String baseUrl = "https://graph.facebook.com/v%1$s/";
  protected static final String dateTimeFormat = "yyyy-MM-dd'T'HH:mm:sszzz";
  protected static final String isoDateFormat = "yyyy-MM-dd'T'HH:mm:ssXXX";
  protected static final String aggregateInputs =
    "<input name='RelativeAggregateXPaths#' " +
    "    desc='A list of relative xpaths to aggregates that should be pushed. " +
    "These are relative to the actual xpath which is determined by the operation.' />" +
    "<input name='RelativeAggregateXPathName#' " +
    "     desc='A list of names to output for the aggregates.' />" +
    "<input name='AggregateFormat' " +
    "     desc='The format for aggregate columns.' " +
    "default='json' />";

  protected RequestContext2 context;

  protected static String accessTokenInputs = 
    "<input name='AccessToken' desc='The OAUTH access token. If empty will use default token.' />" +
    "<input name='Version' desc='The Graph API version to use.' default='2.2' />";

  protected static String timeRangeInputs = 
    "<input name='Fromdatetime' " +
    "  desc='A datetime representing the earliest date to start the search from. " +
    "This can alternatively be input as a Unix Timestamp.' />" +
    "<input name='ToDateTime' " +
    "    desc='A datetime representing the latest date to search up until. " +
    "This can alternatively be input as a Unix Timestamp.' />";

  protected static String locationInputs = 
    "<input name='Location' " +
    "      desc='Location of the place to search for. May be used instead of a latitude and longitude.' />" +
    "<input name='Latitude' " +
    "      desc='Latitude of the place to search for.' />" +
    "<input name='Longitude' " +
    "     desc='Longitude of the place to search for.' />" +
    "<input name='Distance' " +
    "      desc='Distance to search from the location, units are in meters.' />";

  private Vector<ResultRow> results = new Vector<ResultRow>();

  /**
   * Null or empty text comes back unchanged, as does any text that DateTimeValue cannot parse or
   * format; only parsable dates are rewritten with formatStr.
   */
  protected String evaluate(String text, String formatStr)
    throws ActionException
  {
    if (StringUtil.isEmpty(text))
      return text;
    DateTimeValue ed;
    try
      {
        ed = DateTimeValue.parse(text);
        return ed.format(formatStr);
      }
    catch (Exception ex)
      { 
        return text;
      }
  }

  public String toTimestamp(String val)
    throws EvaluationException
  {
    // Just try the number as a timestamp first, then a datetime.
    try
      {
        // Anything that parses as an int, such as 1400000000, is taken as seconds already and
        // returned untouched; larger numbers fail here and go on to the datetime parse.
        Integer.parseInt(val);
        return val;
      }
    catch (Exception ignore)
      {
      }

    try
      {
        DateTimeValue date = DateTimeValue.parse(val);
        long ts = date.toDate().getTime();
        // Epoch milliseconds become whole seconds by integer division, so 1500 ms gives "1".
        return "" + (ts / 1000);
      }
    catch (Exception ex)
      {
        throw new EvaluationException(ex);
      }
  }

  public String formatDate(DateTimeValue date, String zoneid)
    throws ActionException, ParseException
  {
    return date.toZone(zoneid).format(dateTimeFormat);
  }

  public String stripAccessToken(String error, String at)
    throws ActionException
  {
    // The whole error text is lowercased before the encoded, lowercased token is removed, so the
    // result is all lowercase; String.replaceAll treats the pattern as a regular expression.
    String pattern = "&access_token=" + StringUtil.encode(at).toLowerCase();
    String output = error.toLowerCase().replaceAll(pattern, "");
    return output;
  }

  public String getRequiredInput(String inName, RequestContext2 context)
      throws ActionException
  {
    // Null or empty input raises a localized error that names the missing input.
    if (StringUtil.isEmpty(context.getInput(inName)))
      throw LocalizedMessages.formatError("CoreException", "The input {0} is required for this operation.", new Object[] {inName});
    return context.getInput(inName);
  }

  public void throwApiError(String msg, String defMsg)
      throws ActionException
  {
    String error = "";
    // Only text shaped like a JSON object is parsed; anything else falls through to defMsg.
    if (!StringUtil.isEmpty(msg) && msg.startsWith("{") && msg.endsWith("}"))
      {
        // Clearing first makes sure that elementAt(0) below is a row from this import and not one
        // left over from an earlier call.
        results.clear();
        JsonImporter importer = new JsonImporter(context);
        importer.setListener(this);
        importer.importData(msg, new Hashtable(), "/json/error", true);

        if (results.size() > 0)
          {
            ResultRow row = results.elementAt(0);
            // error_user_msg is preferred over message. Type, code and error_subcode are then appended
            // when they have status 1 and a value.
            if (row.getStatus("error_user_msg") == 1 &&
                !StringUtil.isEmpty(row.getValue("error_user_msg")))
              error = row.getValue("error_user_msg");
            else if (row.getStatus("message") == 1 &&
                     !StringUtil.isEmpty(row.getValue("message")))
              error = row.getValue("message");

            // With message "Bad token", type "T" and code "190", the text becomes "Bad token Type:
            // T Code: 190"; if neither message field qualifies, the suffixes alone are kept and
            // defMsg is not used.
            if (row.getStatus("type") == 1 && !StringUtil.isEmpty(row.getValue("type")))
              error += " Type: " + row.getValue("type");
            if (row.getStatus("code") == 1 && !StringUtil.isEmpty(row.getValue("code")))
              error += " Code: " + row.getValue("code");
            if (row.getStatus("error_subcode") == 1 && !StringUtil.isEmpty(row.getValue("error_subcode")))
              error += " Subcode: " + row.getValue("error_subcode");
          }
      }

    if (StringUtil.isEmpty(error))
      error = defMsg;
    // Every path ends here, so the method never returns normally.
    throw new EvaluationException(error);
  }

  public void addResult(RequestContext2 context)
      throws ActionException
  {
    // Appends the context's current row; throwApiError relies on this to gather the imported error
    // rows.
    results.add(context.getCurrentRow());
  }

}
