/*
 * Generates an RSBScript schema file (.rsd) that describes one Facebook insight as a readable
 * table. The flow checks the connection for an access token and a Location, maps the InsightName
 * input to an InsightType and its allowed periods, and runs a sample query through
 * inputConnection. It then infers one column per value_* key, typed as integer, double or string.
 * buildSchemaScript assembles the schema text and writeSchemaFile saves it in Location as the
 * upper-case insight name plus ".rsd". columnsFound carries the column count from building to
 * writing, so execute must call them in that order.
 */
package BrileMex;

import java.io.File;
import java.util.Vector;

/**
 * The FacebookInsightSchemaCreator creates an RSBScript schema file for a Facebook insight and saves it in the
 * directory given by the Location connection property.
*/
public class FacebookInsightSchemaCreator extends PagedSearchBase implements CommandHandler {

    /**
     * Request input names read by buildSchemaScript; only InsightName is required, and the other
     * four are read as given and may be absent.
     */
    public static final String INSIGHT_NAME = "InsightName";
    public static final String TARGET = "Target";
    public static final String DESCRIPTION = "Description";
    public static final String FROM_DATE_TIME = "FromDateTime";
    public static final String TO_DATE_TIME = "ToDateTime";

    // The number of insight columns that buildSchemaScript found, the Columns output.
    private int columnsFound;

    /**
     * Returns the command's metadata as one XML string: the inputs the command accepts and the
     * outputs it sets.
     */
    public String getInfoXml() {
    StringBuffer sb = new StringBuffer();
    // The root element's desc attribute describes the command; the input and output elements below
    // are nested inside it.
    sb.append("<rsb:info                     desc='Creates the schema for the tables specified at the Location connection string property.'>");
  	// Input names here match the constants above, which buildSchemaScript passes to getInput.
  	sb.append("<input name='InsightName'     desc='The name of the insight to create a table for.' />");
  	sb.append("<input name='Target'          desc='The default target for this insight.' />");
    // A non-empty Description input wins over any description found in the sample rows.
    sb.append("<input name='Description'     desc='An optional description for the insight. This will override the description that comes from the data source.' />");
    // FromDateTime and ToDateTime are forwarded to the sample query and also become optional
    // inputs of the generated schema.
    sb.append("<input name='FromDateTime'     desc='The from date-and-time value. This will override the Periods input and in some insights is required.' />");
    sb.append("<input name='ToDateTime'       desc='The to date-and-time value. This will override the Periods input and in some insights is required.' />");
    // The three output names correspond to the result, schemafile and columns values that
    // writeSchemaFile sets.
    sb.append("<output name='Result' " +
        "\t\t\t   desc='Success or Failure.'" +
        "/>");
    sb.append("<output name='SchemaFile' " +
        "\t   desc='The generated schema file.'" +
        "/>");
    sb.append("<output name='Columns' " +
        "\t\t   desc='The number of columns found.'" +
        "/>");
    // Closes the root element opened at the start of the string.
    sb.append("</rsb:info>");
    return sb.toString();
  }

  /**
   * Executes the CreateInsightSchema command.
   *
   * @param requestContext
   *
   * @throws ActionException
   */
  public void execute(RequestContext2 requestContext)
      throws ActionException {
    // First, perform basic initialization.
    initialize(requestContext);

    // Validate the incoming command and connection information.
    validateRequest(connection);

    // Build the schema script and write it to a file.
    String script = buildSchemaScript(requestContext);
    // Must follow buildSchemaScript: it reads columnsFound, which the build sets, and it writes
    // only a script that has already passed the insight lookup.
    writeSchemaFile(script, requestContext);
  }

  /**
   * Verifies that all of the required parameters have been specified.
   *
   * @param connProps
   *
   * @throws ActionException
   */
  private void validateRequest(ResultRow connProps)
      throws ActionException {
    // The access token is checked first, so a request missing both values reports only the token
    // error.
    if(StringUtil.isNullOrEmpty(OAuthParams.getAccessToken(connProps))) {
      throw LocalizedMessages.formatError("CreateInsightSchemaException",
        "The OAuth Access Token must be specified to perform this operation.");
    }

    // The Location connection string property must be specified to the
    // directory where the schema file should be written to.
    String strLoc = connProps.getProperty("Location");
    // Location is only checked for presence here; buildSchemaScript and writeSchemaFile each
    // append a path separator to it when one is missing.
    if(StringUtil.isNullOrEmpty(strLoc)) {
      throw LocalizedMessages.formatError("CreateInsightSchemaException",
        "You must specify the Location connection string property to indicate where the schema file will be saved.");
    }
  }

  /**
   * Builds the schema script based on the insight specified by the command.
   *
   * @param requestContext
   *
   * @return schema script
   *
   * @throws ActionException
   */
  private String buildSchemaScript(RequestContext2 requestContext)
      throws ActionException {
    // Get the insight name from the command text.
    String insightName = new GraphOperation().getRequiredInput(INSIGHT_NAME, requestContext).toLowerCase();
    // These inputs are passed through unchanged both to the sample query and, for Target, to the
    // schema's default value.
    String target = requestContext.getInput(TARGET);
    String description = requestContext.getInput(DESCRIPTION);
    String toDatetime = requestContext.getInput(TO_DATE_TIME);
    String fromDatetime = requestContext.getInput(FROM_DATE_TIME);

    // The query receives the lower-case name, while the upper-case form from the next line is used
    // for the lookup, the schema title and the file name; for example "Page_Fans" is queried as
    // "page_fans" and titled "PAGE_FANS".
    inputConnection.setProperty("InsightName", insightName);
    insightName = insightName.toUpperCase();

    // Get the insight type corresponding to the insight name.
    InsightType it = findInsightType(insightName);
    if (it == null) {
      throw LocalizedMessages.formatError("CreateInsightSchemaException", "The insight {0} does not exist.", insightName);
    }

    // Get the periods based on the insight
    String strPeriods = getPeriods(it);
    // The period list is split so that its last entry drives the sample query and its first
    // becomes the schema default; "day,week,days_28" gives "days_28" for the query and "day" as
    // the default.
    String[] periods = StringUtil.split(strPeriods, ",");

    // The sample query uses the last listed period for this insight.
    inputConnection.setProperty("Period", periods[periods.length - 1]);
    // The Target and the date range from the request are copied onto the query connection before
    // it is executed.
    inputConnection.setProperty("Target", target);
    inputConnection.setProperty("Fromdatetime", fromDatetime);
    inputConnection.setProperty("ToDateTime", toDatetime);

    // Get the insight data.
    ResultRow[] results = context.executeQuery(new QueryRequest(), inputConnection);

    // If supported, there will be a value_XXX column for each column.
    Vector<InsightColumn> vecColumns = new Vector<InsightColumn>();
    // Holds the raw key names, such as "value_us", already turned into columns, so a key repeated
    // in later rows is added only once; vecColumns holds the matching column objects in first-seen
    // order.
    Vector<String> vecNames = new Vector<String>();

    // Loop through each insight row and add the different columns to
    // the vector of column names.
    String[] columnNames = null;
    // Columns are the union of value keys across all returned rows; with no rows, no columns are
    // added and only the fixed RowNumber and EndTime attributes are written.
    for (int r = 0; r < results.length; r++) {
      // Get the current result row.
      ResultRow current = results[r];
      
      //If the description is null or empty, grab it from the result row.
      if(StringUtil.isNullOrEmpty(description)) {
        // Without a Description input, the first row with a non-empty description supplies it;
        // once it is non-empty, later rows leave it unchanged.
        description = current.getProperty("description");
      }
      description = StringUtil.normalize(description);
      
      //Check the keys for the current row for value_* fields.
      columnNames = current.getKeys("value_*");
      
      //If the normal value_* fields were not found loop on the value field.
      if(columnNames.length > 0) {
        // Every value_* key of this row is considered, and keys first seen in later rows still
        // become new columns.
        for (int n = 0; n < columnNames.length; n++) {
          // Add the current column name if it has not been processed.
          if (! vecNames.contains(columnNames[n])) {
            // A fresh column starts as string; the parse attempts below may promote it to integer
            // or double.
            InsightColumn col = new InsightColumn();
            // Columns default to string values.
            col.type = "string";
            // Drops the six-character "value_" prefix, so "value_us" becomes the column name "us".
            col.name = columnNames[n].substring(6);
            // For these four country insights the name is upper-cased, so "us" becomes "US".
            if (it == InsightType.PAGE_STORYTELLERS_BY_COUNTRY || 
                it == InsightType.PAGE_IMPRESSIONS_BY_COUNTRY_UNIQUE ||
                it == InsightType.PAGE_PLACES_CHECKINS_BY_COUNTRY ||
                it == InsightType.PAGE_FANS_COUNTRY) {
                col.name = col.name.toUpperCase();
            }
            // The description is built from the final name, so it already includes the upper-case
            // form for country insights.
            col.description = "Insight column for " + col.name + ".";
            // The type is inferred only from the value in the row where the key first appears;
            // later rows never change it.
            String value = current.getProperty(columnNames[n]);
            // Integer is tried first, so "12" becomes integer even though it would also parse as a
            // double.
            try {
              StringUtil.parseInteger(value);
              col.type = "integer";
            }
            catch(Exception ex) { }
            // Double is tried only when the integer parse failed, so "3.5" becomes double and
            // "n/a" stays string.
            if(!col.type.equals("integer")) {
              try {
                // Any exception here, including a NullPointerException for a missing value, is
                // swallowed and leaves the type as string.
                Double.parseDouble(value);
                col.type = "double";
              }
              catch(Exception ex) { }
            }
            // The column and its raw key are added together, which keeps the two vectors in step
            // for the duplicate check.
            vecColumns.add(col);
            vecNames.add(columnNames[n]);
          }
        }
      }
      else if (current.getCount("value") == 1 && !StringUtil.isNullOrEmpty(current.getProperty("value")) 
          && vecNames.size() == 0){
        // Reached only when the row has no value_* keys, has exactly one non-empty "value" entry,
        // and no column has been collected yet.
        InsightColumn col = new InsightColumn();
        // The single-value form always yields one column named "Value".
        col.name = "Value";
        col.description = "Insight column for the return value.";
        String value = current.getProperty("value");
        // Numeric values that parse as integers become integer, for example "42"; numeric values
        // that fail the integer parse become double, for example "0.75"; anything else keeps the
        // default string type from the constructor.
        if(StringUtil.isNumeric(value)) {
          try {
            StringUtil.parseInteger(value);
            col.type = "integer";
          }
          catch(Exception e1) {
            col.type = "double";
          }
        }
        vecColumns.add(col);
        vecNames.add(col.name);
        // Stops scanning after the first single-value row, so this form always produces exactly
        // one column.
        break;
      }
    }

    // Counts only the inferred columns, not the fixed RowNumber and EndTime attributes; it is zero
    // when no row carried a usable value.
    columnsFound = vecColumns.size();

    // Get the file location from the connection.
    ServiceContainer c = (ServiceContainer) requestContext
        .getService("language.service");
    ConnectionInfo ci = c.getConnection("_connection");
    String strLoc = ci.getProperty("location");
    if (!strLoc.endsWith(File.separator))
        strLoc += File.separator;

    // Determine the schema file path.
    String strPath = strLoc + insightName + ".rsd";

    // With no data points and no Description input there is no description.
    if (description == null) description = "";

    // Build the schema.
    StringBuilder sb = new StringBuilder();
    // Opens the outer script element; the matching closing tag is appended last, after the inner
    // GET script.
    sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">\r\n\r\n");
    // The title is the upper-case insight name. The description is escaped, and a period is
    // appended only if it is missing: "Daily fans" becomes "Daily fans.", while "Daily fans." is
    // left unchanged.
    sb.append("  <rsb:info title=\"" + insightName + "\" description=\""+escapeXmlAttribute(description)+(description.endsWith(".") ? "" : ".")+"\">\r\n\r\n");
    // Every generated schema has these two fixed attributes, RowNumber as the key and EndTime as a
    // required datetime, before the inferred columns.
    sb.append("    <attr name=\"RowNumber\"     xs:type=\"int\"    readonly=\"true\" key=\"true\"      description=\"The row number of the result.\"/>\r\n");
    sb.append("    <attr name=\"EndTime\" xs:type=\"datetime\" readonly=\"true\" required=\"true\" description=\"The most recent date this insight data is relevant for.\"/>\r\n");

    // Create the attributes from the information gathered earlier.
    for (int i = 0; i < vecColumns.size(); i++) {
      // Attributes are written in the order the columns were first seen in the sample rows.
      InsightColumn col = vecColumns.elementAt(i);
      // The name and description are escaped; the type is written as is, because it is always one
      // of string, integer or double.
      sb.append("    <attr name=\"" + escapeXmlAttribute(col.name) + "\" xs:type=\"" + col.type
          + "\" readonly=\"true\" required=\"false\" description=\""
          + escapeXmlAttribute(col.description) + "\"/>\r\n");
    }

    // The Target default is the Target input given when the schema was created.
    sb.append("\r\n    <input name=\"Target\" description=\"The target of the insight. This must always be specified.\" default=\""+escapeXmlAttribute(target)+"\"/>\r\n");
    // The default period is the first entry, and values lists them all; for "day,lifetime" the
    // default is "day" and the allowed values are "day,lifetime".
    sb.append("    <input name=\"Period\" description=\"The period for the insight. This must always be specified.\" default=\""+periods[0]+"\" values=\""+strPeriods+"\"/>\r\n");
    // The date inputs have no default here; the GET script below fills them in at run time.
    sb.append("    <input name=\"FromDateTime\" description=\"The earliest time for insight data to have been collected.\"/>\r\n");
    sb.append("    <input name=\"ToDateTime\" description=\"The latest time for insight data to have been collected.\"/>\r\n");
    sb.append("  </rsb:info>\r\n\r\n\r\n");

    // The inner script is what runs when the generated table is read.
    sb.append("<rsb:script method='GET'>\r\n");
    // Sets the lower-case insight name, matching the form that was sent with the sample query.
    sb.append("  <rsb:set attr=\"insightname\" value=\"" + insightName.toLowerCase() + "\"/>\r\n");
    // A read without a Target fails at once with code 500 instead of calling the retrieve
    // operation.
    sb.append("  <rsb:notexists attr=\"Target\">\r\n");
    sb.append("    <rsb:throw code=\"500\" desc=\"A target must be specified to retrieve insights!\"/>\r\n");
    sb.append("  </rsb:notexists>\r\n");
    // Computes today's date once so both date defaults below share the same reference day.
    sb.append("  <rsb:set attr=\"today\" value=\"[ nothing | def() | todate ]\"/>\r\n");
    sb.append("  <rsb:notexists attr=\"FromDateTime\">\r\n");
    // A missing FromDateTime defaults to 30 days before today.
    sb.append("    <rsb:set attr=\"_input.FromDateTime\" value=\"[today | dateadd(Day, -30)]\"/>\r\n");
    sb.append("  </rsb:notexists>\r\n");
    sb.append("  <rsb:notexists attr=\"ToDateTime\">\r\n");
    // A missing ToDateTime defaults to today, giving a 30-day window when neither date is
    // supplied.
    sb.append("    <rsb:set attr=\"_input.ToDateTime\" value=\"[today]\"/>\r\n");
    sb.append("  </rsb:notexists>\r\n");
    // Invokes facebookadoRetrieveInsights with the current inputs; the push inside emits each item
    // the operation produces as a result row.
    sb.append("  <rsb:call op=\"facebookadoRetrieveInsights\">\r\n");
    sb.append("    <rsb:push/>\r\n");
    sb.append("  </rsb:call>\r\n");

    // Closes the inner GET script.
    sb.append("\n</rsb:script>\r\n\r\n\r\n");
    
    // Closes the outer script element opened at the top.
    sb.append("</rsb:script>");
    
    return sb.toString();
  }

  // Escapes text placed inside a double-quoted XML attribute of the generated script.
  private static String escapeXmlAttribute(String value) {
    // A null value comes back as null rather than as an empty string.
    if (value == null) return null;
    // The ampersand must be replaced first; otherwise the ampersands in "&lt;" and the other
    // entities would be escaped a second time. For example, A&B "x" becomes A&amp;B &quot;x&quot;.
    // Apostrophes are left alone because every attribute in the script is double-quoted.
    return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  /**
   * Writes the schema file to disk.
   *
   * @param script
   * @param requestContext
   *
   * @throws ActionException
   */
  private void writeSchemaFile(String script, RequestContext2 requestContext)
      throws ActionException {
      // Re-reads the InsightName input and upper-cases it, so the file name matches the schema
      // title; "page_fans" is saved as "PAGE_FANS.rsd".
      String insightName = requestContext.getInput(INSIGHT_NAME).toUpperCase();
    // Get the schema Location.
    String strLoc = connection.getProperty("Location");
    // The separator is added only when Location lacks one: "/data/schemas" and "/data/schemas/"
    // both lead to "/data/schemas/PAGE_FANS.rsd".
    if (!strLoc.endsWith(File.separator))
      strLoc += File.separator;

    // Determine the schema file path.
    String strPath = strLoc + insightName + ".rsd";

    // Save the schema to disk in the path specified.
    StringUtil.writeFile(requestContext, script, strPath, false);

    // Outputs are set only after writeFile returns, so a failed write leaves them unset.
    requestContext.setOutput("result", "success");
    requestContext.setOutput("schemafile", strPath);
    // Written as a decimal string, for example "3" for three inferred columns.
    requestContext.setOutput("columns", "" + columnsFound);
    // The message key names the file, and its text gives the full path that was written.
    requestContext.addMessage("Schema: " + insightName + ".rsd",
        "The schema " + strPath + " was created.");
  }

  /**
   * Finds the Insight type based on the insight name specified.
   *
   * @param insightName
   *
   * @return the enum type corresponding to the insight name
   */
  public static InsightType findInsightType(String insightName) {
    // Stays null when no name matches, and buildSchemaScript then reports that the insight does
    // not exist.
    InsightType it = null;

    // Matching ignores case: "page_fans" and "Page_Fans" both resolve to PAGE_FANS. A null name
    // throws a NullPointerException here.
    String in = insightName.toUpperCase();
    // Each literal is spelled exactly like the constant it returns, so adding an InsightType
    // constant also needs a branch here and a case in getPeriods.
    if      (in.equals("PAGE_STORIES"))                            it = InsightType.PAGE_STORIES;
    else if (in.equals("PAGE_STORYTELLERS"))                       it = InsightType.PAGE_STORYTELLERS;
    else if (in.equals("PAGE_STORIES_BY_STORY_TYPE"))              it = InsightType.PAGE_STORIES_BY_STORY_TYPE;
    else if (in.equals("PAGE_STORYTELLERS_BY_STORY_TYPE"))         it = InsightType.PAGE_STORYTELLERS_BY_STORY_TYPE;
    else if (in.equals("PAGE_STORYTELLERS_BY_AGE_GENDER"))         it = InsightType.PAGE_STORYTELLERS_BY_AGE_GENDER;
    else if (in.equals("PAGE_STORYTELLERS_BY_CITY"))               it = InsightType.PAGE_STORYTELLERS_BY_CITY;
    else if (in.equals("PAGE_STORYTELLERS_BY_COUNTRY"))            it = InsightType.PAGE_STORYTELLERS_BY_COUNTRY;
    else if (in.equals("PAGE_STORYTELLERS_BY_LOCALE"))             it = InsightType.PAGE_STORYTELLERS_BY_LOCALE;
    else if (in.equals("POST_STORIES"))                            it = InsightType.POST_STORIES;
    else if (in.equals("POST_STORYTELLERS"))                       it = InsightType.POST_STORYTELLERS;
    else if (in.equals("POST_STORIES_BY_ACTION_TYPE"))             it = InsightType.POST_STORIES_BY_ACTION_TYPE;
    else if (in.equals("POST_STORYTELLERS_BY_ACTION_TYPE"))        it = InsightType.POST_STORYTELLERS_BY_ACTION_TYPE;
    else if (in.equals("PAGE_IMPRESSIONS"))                        it = InsightType.PAGE_IMPRESSIONS;
    else if (in.equals("PAGE_IMPRESSIONS_UNIQUE"))                 it = InsightType.PAGE_IMPRESSIONS_UNIQUE;
    else if (in.equals("PAGE_IMPRESSIONS_PAID"))                   it = InsightType.PAGE_IMPRESSIONS_PAID;
    else if (in.equals("PAGE_IMPRESSIONS_PAID_UNIQUE"))            it = InsightType.PAGE_IMPRESSIONS_PAID_UNIQUE;
    else if (in.equals("PAGE_IMPRESSIONS_ORGANIC"))                it = InsightType.PAGE_IMPRESSIONS_ORGANIC;
    else if (in.equals("PAGE_IMPRESSIONS_ORGANIC_UNIQUE"))         it = InsightType.PAGE_IMPRESSIONS_ORGANIC_UNIQUE;
    else if (in.equals("PAGE_IMPRESSIONS_VIRAL"))                  it = InsightType.PAGE_IMPRESSIONS_VIRAL;
    else if (in.equals("PAGE_IMPRESSIONS_VIRAL_UNIQUE"))           it = InsightType.PAGE_IMPRESSIONS_VIRAL_UNIQUE;
    else if (in.equals("PAGE_IMPRESSIONS_BY_STORY_TYPE"))          it = InsightType.PAGE_IMPRESSIONS_BY_STORY_TYPE;
    else if (in.equals("PAGE_IMPRESSIONS_BY_STORY_TYPE_UNIQUE"))   it = InsightType.PAGE_IMPRESSIONS_BY_STORY_TYPE_UNIQUE;
    else if (in.equals("PAGE_IMPRESSIONS_BY_CITY_UNIQUE"))         it = InsightType.PAGE_IMPRESSIONS_BY_CITY_UNIQUE;
    else if (in.equals("PAGE_IMPRESSIONS_BY_COUNTRY_UNIQUE"))      it = InsightType.PAGE_IMPRESSIONS_BY_COUNTRY_UNIQUE;
    else if (in.equals("PAGE_IMPRESSIONS_BY_AGE_GENDER_UNIQUE"))   it = InsightType.PAGE_IMPRESSIONS_BY_AGE_GENDER_UNIQUE;
    else if (in.equals("PAGE_IMPRESSIONS_FREQUENCY_DISTRIBUTION")) it = InsightType.PAGE_IMPRESSIONS_FREQUENCY_DISTRIBUTION;
    else if (in.equals("PAGE_IMPRESSIONS_VIRAL_FREQUENCY_DISTRIBUTION")) it = InsightType.PAGE_IMPRESSIONS_VIRAL_FREQUENCY_DISTRIBUTION;
    else if (in.equals("PAGE_IMPRESSIONS_BY_PAID_NON_PAID"))       it = InsightType.PAGE_IMPRESSIONS_BY_PAID_NON_PAID;
    else if (in.equals("PAGE_IMPRESSIONS_BY_PAID_NON_PAID_UNIQUE")) it = InsightType.PAGE_IMPRESSIONS_BY_PAID_NON_PAID_UNIQUE;
    else if (in.equals("PAGE_ENGAGED_USERS"))                      it = InsightType.PAGE_ENGAGED_USERS;
    else if (in.equals("PAGE_CONSUMPTIONS"))                       it = InsightType.PAGE_CONSUMPTIONS;
    else if (in.equals("PAGE_CONSUMPTIONS_UNIQUE"))                it = InsightType.PAGE_CONSUMPTIONS_UNIQUE;
    else if (in.equals("PAGE_CONSUMPTIONS_BY_CONSUMPTION_TYPE"))   it = InsightType.PAGE_CONSUMPTIONS_BY_CONSUMPTION_TYPE;
    else if (in.equals("PAGE_CONSUMPTIONS_BY_CONSUMPTION_TYPE_UNIQUE")) it = InsightType.PAGE_CONSUMPTIONS_BY_CONSUMPTION_TYPE_UNIQUE;
    else if (in.equals("PAGE_PLACES_CHECKIN_TOTAL"))               it = InsightType.PAGE_PLACES_CHECKIN_TOTAL;
    else if (in.equals("PAGE_PLACES_CHECKIN_TOTAL_UNIQUE"))        it = InsightType.PAGE_PLACES_CHECKIN_TOTAL_UNIQUE;
    else if (in.equals("PAGE_PLACES_CHECKIN_MOBILE"))              it = InsightType.PAGE_PLACES_CHECKIN_MOBILE;
    else if (in.equals("PAGE_PLACES_CHECKIN_MOBILE_UNIQUE"))       it = InsightType.PAGE_PLACES_CHECKIN_MOBILE_UNIQUE;
    else if (in.equals("PAGE_PLACES_CHECKINS_BY_AGE_GENDER"))      it = InsightType.PAGE_PLACES_CHECKINS_BY_AGE_GENDER;
    else if (in.equals("PAGE_PLACES_CHECKINS_BY_LOCALE"))          it = InsightType.PAGE_PLACES_CHECKINS_BY_LOCALE;
    else if (in.equals("PAGE_PLACES_CHECKINS_BY_COUNTRY"))         it = InsightType.PAGE_PLACES_CHECKINS_BY_COUNTRY;
    else if (in.equals("PAGE_NEGATIVE_FEEDBACK"))                  it = InsightType.PAGE_NEGATIVE_FEEDBACK;
    else if (in.equals("PAGE_NEGATIVE_FEEDBACK_UNIQUE"))           it = InsightType.PAGE_NEGATIVE_FEEDBACK_UNIQUE;
    else if (in.equals("PAGE_NEGATIVE_FEEDBACK_BY_TYPE"))          it = InsightType.PAGE_NEGATIVE_FEEDBACK_BY_TYPE;
    else if (in.equals("PAGE_NEGATIVE_FEEDBACK_BY_TYPE_UNIQUE"))   it = InsightType.PAGE_NEGATIVE_FEEDBACK_BY_TYPE_UNIQUE;
    else if (in.equals("PAGE_POSITIVE_FEEDBACK_BY_TYPE"))          it = InsightType.PAGE_POSITIVE_FEEDBACK_BY_TYPE;
    else if (in.equals("PAGE_POSITIVE_FEEDBACK_BY_TYPE_UNIQUE"))   it = InsightType.PAGE_POSITIVE_FEEDBACK_BY_TYPE_UNIQUE;
    else if (in.equals("PAGE_FANS_ONLINE"))                        it = InsightType.PAGE_FANS_ONLINE;
    else if (in.equals("PAGE_FANS_ONLINE_PER_DAY"))                it = InsightType.PAGE_FANS_ONLINE_PER_DAY;
    else if (in.equals("PAGE_FANS"))                               it = InsightType.PAGE_FANS;
    else if (in.equals("PAGE_FANS_LOCALE"))                        it = InsightType.PAGE_FANS_LOCALE;
    else if (in.equals("PAGE_FANS_CITY"))                          it = InsightType.PAGE_FANS_CITY;
    else if (in.equals("PAGE_FANS_COUNTRY"))                       it = InsightType.PAGE_FANS_COUNTRY;
    else if (in.equals("PAGE_FANS_GENDER_AGE"))                    it = InsightType.PAGE_FANS_GENDER_AGE;
    else if (in.equals("PAGE_FAN_ADDS"))                           it = InsightType.PAGE_FAN_ADDS;
    else if (in.equals("PAGE_FAN_ADDS_UNIQUE"))                    it = InsightType.PAGE_FAN_ADDS_UNIQUE;
    else if (in.equals("PAGE_FANS_BY_LIKE_SOURCE"))                it = InsightType.PAGE_FANS_BY_LIKE_SOURCE;
    else if (in.equals("PAGE_FANS_BY_LIKE_SOURCE_UNIQUE"))         it = InsightType.PAGE_FANS_BY_LIKE_SOURCE_UNIQUE;
    else if (in.equals("PAGE_FAN_REMOVES"))                        it = InsightType.PAGE_FAN_REMOVES;
    else if (in.equals("PAGE_FAN_REMOVES_UNIQUE"))                 it = InsightType.PAGE_FAN_REMOVES_UNIQUE;
    else if (in.equals("PAGE_FANS_BY_UNLIKE_SOURCE_UNIQUE"))       it = InsightType.PAGE_FANS_BY_UNLIKE_SOURCE_UNIQUE;
    else if (in.equals("PAGE_TAB_VIEWS_LOGIN_TOP_UNIQUE"))         it = InsightType.PAGE_TAB_VIEWS_LOGIN_TOP_UNIQUE;
    else if (in.equals("PAGE_TAB_VIEWS_LOGIN_TOP"))                it = InsightType.PAGE_TAB_VIEWS_LOGIN_TOP;
    else if (in.equals("PAGE_TAB_VIEWS_LOGOUT_TOP"))               it = InsightType.PAGE_TAB_VIEWS_LOGOUT_TOP;
    else if (in.equals("PAGE_VIEWS"))                              it = InsightType.PAGE_VIEWS;
    else if (in.equals("PAGE_VIEWS_UNIQUE"))                       it = InsightType.PAGE_VIEWS_UNIQUE;
    else if (in.equals("PAGE_VIEWS_LOGIN"))                        it = InsightType.PAGE_VIEWS_LOGIN;
    else if (in.equals("PAGE_VIEWS_LOGIN_UNIQUE"))                 it = InsightType.PAGE_VIEWS_LOGIN_UNIQUE;
    else if (in.equals("PAGE_VIEWS_LOGOUT"))                       it = InsightType.PAGE_VIEWS_LOGOUT;
    else if (in.equals("PAGE_VIEWS_EXTERNAL_REFERRALS"))           it = InsightType.PAGE_VIEWS_EXTERNAL_REFERRALS;
    else if (in.equals("PAGE_POSTS_IMPRESSIONS"))                  it = InsightType.PAGE_POSTS_IMPRESSIONS;
    else if (in.equals("PAGE_POSTS_IMPRESSIONS_UNIQUE"))           it = InsightType.PAGE_POSTS_IMPRESSIONS_UNIQUE;
    else if (in.equals("PAGE_POSTS_IMPRESSIONS_PAID"))             it = InsightType.PAGE_POSTS_IMPRESSIONS_PAID;
    else if (in.equals("PAGE_POSTS_IMPRESSIONS_PAID_UNIQUE"))      it = InsightType.PAGE_POSTS_IMPRESSIONS_PAID_UNIQUE;
    else if (in.equals("PAGE_POSTS_IMPRESSIONS_ORGANIC"))          it = InsightType.PAGE_POSTS_IMPRESSIONS_ORGANIC;
    else if (in.equals("PAGE_POSTS_IMPRESSIONS_ORGANIC_UNIQUE"))   it = InsightType.PAGE_POSTS_IMPRESSIONS_ORGANIC_UNIQUE;
    else if (in.equals("PAGE_POSTS_IMPRESSIONS_VIRAL"))            it = InsightType.PAGE_POSTS_IMPRESSIONS_VIRAL;
    else if (in.equals("PAGE_POSTS_IMPRESSIONS_VIRAL_UNIQUE"))     it = InsightType.PAGE_POSTS_IMPRESSIONS_VIRAL_UNIQUE;
    else if (in.equals("PAGE_POSTS_IMPRESSIONS_FREQUENCY_DISTRIBUTION")) it = InsightType.PAGE_POSTS_IMPRESSIONS_FREQUENCY_DISTRIBUTION;
    else if (in.equals("PAGE_POSTS_IMPRESSIONS_BY_PAID_NON_PAID")) it = InsightType.PAGE_POSTS_IMPRESSIONS_BY_PAID_NON_PAID;
    else if (in.equals("PAGE_POSTS_IMPRESSIONS_BY_PAID_NON_PAID_UNIQUE")) it = InsightType.PAGE_POSTS_IMPRESSIONS_BY_PAID_NON_PAID_UNIQUE;
    else if (in.equals("POST_IMPRESSIONS"))                        it = InsightType.POST_IMPRESSIONS;
    else if (in.equals("POST_IMPRESSIONS_UNIQUE"))                 it = InsightType.POST_IMPRESSIONS_UNIQUE;
    else if (in.equals("POST_IMPRESSIONS_PAID"))                   it = InsightType.POST_IMPRESSIONS_PAID;
    else if (in.equals("POST_IMPRESSIONS_PAID_UNIQUE"))            it = InsightType.POST_IMPRESSIONS_PAID_UNIQUE;
    else if (in.equals("POST_IMPRESSIONS_FAN"))                    it = InsightType.POST_IMPRESSIONS_FAN;
    else if (in.equals("POST_IMPRESSIONS_FAN_UNIQUE"))             it = InsightType.POST_IMPRESSIONS_FAN_UNIQUE;
    else if (in.equals("POST_IMPRESSIONS_FAN_PAID"))               it = InsightType.POST_IMPRESSIONS_FAN_PAID;
    else if (in.equals("POST_IMPRESSIONS_FAN_PAID_UNIQUE"))        it = InsightType.POST_IMPRESSIONS_FAN_PAID_UNIQUE;
    else if (in.equals("POST_IMPRESSIONS_ORGANIC"))                it = InsightType.POST_IMPRESSIONS_ORGANIC;
    else if (in.equals("POST_IMPRESSIONS_ORGANIC_UNIQUE"))         it = InsightType.POST_IMPRESSIONS_ORGANIC_UNIQUE;
    else if (in.equals("POST_IMPRESSIONS_VIRAL"))                  it = InsightType.POST_IMPRESSIONS_VIRAL;
    else if (in.equals("POST_IMPRESSIONS_VIRAL_UNIQUE"))           it = InsightType.POST_IMPRESSIONS_VIRAL_UNIQUE;
    else if (in.equals("POST_IMPRESSIONS_BY_STORY_TYPE"))          it = InsightType.POST_IMPRESSIONS_BY_STORY_TYPE;
    else if (in.equals("POST_IMPRESSIONS_BY_STORY_TYPE_UNIQUE"))   it = InsightType.POST_IMPRESSIONS_BY_STORY_TYPE_UNIQUE;
    else if (in.equals("POST_IMPRESSIONS_BY_PAID_NON_PAID"))       it = InsightType.POST_IMPRESSIONS_BY_PAID_NON_PAID;
    else if (in.equals("POST_IMPRESSIONS_BY_PAID_NON_PAID_UNIQUE")) it = InsightType.POST_IMPRESSIONS_BY_PAID_NON_PAID_UNIQUE;
    else if (in.equals("POST_CONSUMPTIONS"))                       it = InsightType.POST_CONSUMPTIONS;
    else if (in.equals("POST_CONSUMPTIONS_UNIQUE"))                it = InsightType.POST_CONSUMPTIONS_UNIQUE;
    else if (in.equals("POST_CONSUMPTIONS_BY_TYPE"))               it = InsightType.POST_CONSUMPTIONS_BY_TYPE;
    else if (in.equals("POST_CONSUMPTIONS_BY_TYPE_UNIQUE"))        it = InsightType.POST_CONSUMPTIONS_BY_TYPE_UNIQUE;
    else if (in.equals("POST_ENGAGED_USERS"))                      it = InsightType.POST_ENGAGED_USERS;
    else if (in.equals("POST_NEGATIVE_FEEDBACK"))                  it = InsightType.POST_NEGATIVE_FEEDBACK;
    else if (in.equals("POST_NEGATIVE_FEEDBACK_UNIQUE"))           it = InsightType.POST_NEGATIVE_FEEDBACK_UNIQUE;
    else if (in.equals("POST_NEGATIVE_FEEDBACK_BY_TYPE"))          it = InsightType.POST_NEGATIVE_FEEDBACK_BY_TYPE;
    else if (in.equals("POST_NEGATIVE_FEEDBACK_BY_TYPE_UNIQUE"))   it = InsightType.POST_NEGATIVE_FEEDBACK_BY_TYPE_UNIQUE;
    else if (in.equals("POST_VIDEO_AVG_TIME_WATCHED"))             it = InsightType.POST_VIDEO_AVG_TIME_WATCHED;
    else if (in.equals("POST_VIDEO_COMPLETE_VIEWS_ORGANIC"))       it = InsightType.POST_VIDEO_COMPLETE_VIEWS_ORGANIC;
    else if (in.equals("POST_VIDEO_COMPLETE_VIEWS_ORGANIC_UNIQUE")) it = InsightType.POST_VIDEO_COMPLETE_VIEWS_ORGANIC_UNIQUE;
    else if (in.equals("POST_VIDEO_COMPLETE_VIEWS_PAID"))          it = InsightType.POST_VIDEO_COMPLETE_VIEWS_PAID;
    else if (in.equals("POST_VIDEO_COMPLETE_VIEWS_PAID_UNIQUE"))   it = InsightType.POST_VIDEO_COMPLETE_VIEWS_PAID_UNIQUE;
    else if (in.equals("POST_VIDEO_LENGTH"))                       it = InsightType.POST_VIDEO_LENGTH;
    else if (in.equals("POST_VIDEO_RETENTION_GRAPH"))              it = InsightType.POST_VIDEO_RETENTION_GRAPH;
    else if (in.equals("POST_VIDEO_VIEWS_ORGANIC"))                it = InsightType.POST_VIDEO_VIEWS_ORGANIC;
    else if (in.equals("POST_VIDEO_VIEWS_ORGANIC_UNIQUE"))         it = InsightType.POST_VIDEO_VIEWS_ORGANIC_UNIQUE;
    else if (in.equals("POST_VIDEO_VIEWS_PAID"))                   it = InsightType.POST_VIDEO_VIEWS_PAID;
    else if (in.equals("POST_VIDEO_VIEWS_PAID_UNIQUE"))            it = InsightType.POST_VIDEO_VIEWS_PAID_UNIQUE;
    else if (in.equals("POST_VIDEO_AVG_TIME_WATCHED_BY_AD_ID"))    it = InsightType.POST_VIDEO_AVG_TIME_WATCHED_BY_AD_ID;
    else if (in.equals("POST_VIDEO_COMPLETE_VIEWS_PAID_BY_AD_ID"))  it = InsightType.POST_VIDEO_COMPLETE_VIEWS_PAID_BY_AD_ID;
    else if (in.equals("POST_VIDEO_COMPLETE_VIEWS_PAID_BY_AD_ID_UNIQUE")) it = InsightType.POST_VIDEO_COMPLETE_VIEWS_PAID_BY_AD_ID_UNIQUE;
    else if (in.equals("POST_VIDEO_RETENTION_GRAPH_BY_AD_ID"))     it = InsightType.POST_VIDEO_RETENTION_GRAPH_BY_AD_ID;
    else if (in.equals("POST_VIDEO_VIEWS_PAID_BY_AD_ID"))          it = InsightType.POST_VIDEO_VIEWS_PAID_BY_AD_ID;
    else if (in.equals("POST_VIDEO_VIEWS_PAID_BY_AD_ID_UNIQUE"))   it = InsightType.POST_VIDEO_VIEWS_PAID_BY_AD_ID_UNIQUE;
    else if (in.equals("DOMAIN_FEED_CLICKS"))                      it = InsightType.DOMAIN_FEED_CLICKS;
    else if (in.equals("DOMAIN_FEED_VIEWS"))                       it = InsightType.DOMAIN_FEED_VIEWS;
    else if (in.equals("DOMAIN_STORIES"))                          it = InsightType.DOMAIN_STORIES;
    else if (in.equals("DOMAIN_WIDGET_COMMENTS_ADDS"))             it = InsightType.DOMAIN_WIDGET_COMMENTS_ADDS;
    else if (in.equals("DOMAIN_WIDGET_COMMENTS_VIEWS"))            it = InsightType.DOMAIN_WIDGET_COMMENTS_VIEWS;
    else if (in.equals("DOMAIN_WIDGET_COMMENTS_FEED_VIEWS"))       it = InsightType.DOMAIN_WIDGET_COMMENTS_FEED_VIEWS;
    else if (in.equals("DOMAIN_WIDGET_COMMENTS_FEED_CLICKS"))      it = InsightType.DOMAIN_WIDGET_COMMENTS_FEED_CLICKS;
    else if (in.equals("DOMAIN_WIDGET_LIKE_VIEWS"))                it = InsightType.DOMAIN_WIDGET_LIKE_VIEWS;
    else if (in.equals("DOMAIN_WIDGET_LIKES"))                     it = InsightType.DOMAIN_WIDGET_LIKES;
    else if (in.equals("DOMAIN_WIDGET_LIKE_FEED_VIEWS"))           it = InsightType.DOMAIN_WIDGET_LIKE_FEED_VIEWS;
    else if (in.equals("DOMAIN_WIDGET_LIKE_FEED_CLICKS"))          it = InsightType.DOMAIN_WIDGET_LIKE_FEED_CLICKS;
    else if (in.equals("DOMAIN_WIDGET_SEND_VIEWS"))                it = InsightType.DOMAIN_WIDGET_SEND_VIEWS;
    else if (in.equals("DOMAIN_WIDGET_SEND_CLICKS"))               it = InsightType.DOMAIN_WIDGET_SEND_CLICKS;
    else if (in.equals("DOMAIN_WIDGET_SEND_INBOX_VIEWS"))          it = InsightType.DOMAIN_WIDGET_SEND_INBOX_VIEWS;
    else if (in.equals("DOMAIN_WIDGET_SEND_INBOX_CLICKS"))         it = InsightType.DOMAIN_WIDGET_SEND_INBOX_CLICKS;

    // Returns the first match, or null when no branch matched.
    return it;
  }

	/**
	 * One inferred schema column with its name, type and description; it is an inner class, so
	 * instances are created from a FacebookInsightSchemaCreator instance.
	 */
	class InsightColumn{
		public String name;
		public String type;
		public String description;
		
		public InsightColumn() {
			// Starts as string so a column whose value does not parse as a number keeps this type.
			this.type = "string";	//default column type
		}
	}

    /**
     * One constant per supported insight; findInsightType maps names to constants with the same
     * spelling, and getPeriods gives each one its period list.
     */
    public enum InsightType {
      /**
       * Page story constants take the "day,week,days_28" period list in getPeriods.
       */
      PAGE_STORIES,
      PAGE_STORYTELLERS,
      PAGE_STORIES_BY_STORY_TYPE,
      PAGE_STORYTELLERS_BY_STORY_TYPE,
      PAGE_STORYTELLERS_BY_AGE_GENDER,
      PAGE_STORYTELLERS_BY_CITY,
      PAGE_STORYTELLERS_BY_COUNTRY,
      PAGE_STORYTELLERS_BY_LOCALE,
      /**
       * Post story constants take the single "lifetime" period.
       */
      POST_STORIES,
      POST_STORYTELLERS,
      POST_STORIES_BY_ACTION_TYPE,
      POST_STORYTELLERS_BY_ACTION_TYPE,
      PAGE_IMPRESSIONS,
      PAGE_IMPRESSIONS_UNIQUE,
      PAGE_IMPRESSIONS_PAID,
      PAGE_IMPRESSIONS_PAID_UNIQUE,
      PAGE_IMPRESSIONS_ORGANIC,
      PAGE_IMPRESSIONS_ORGANIC_UNIQUE,
      PAGE_IMPRESSIONS_VIRAL,
      PAGE_IMPRESSIONS_VIRAL_UNIQUE,
      PAGE_IMPRESSIONS_BY_STORY_TYPE,
      PAGE_IMPRESSIONS_BY_STORY_TYPE_UNIQUE,
      PAGE_IMPRESSIONS_BY_CITY_UNIQUE,
      PAGE_IMPRESSIONS_BY_COUNTRY_UNIQUE,
      PAGE_IMPRESSIONS_BY_AGE_GENDER_UNIQUE,
      PAGE_IMPRESSIONS_FREQUENCY_DISTRIBUTION,
      PAGE_IMPRESSIONS_VIRAL_FREQUENCY_DISTRIBUTION,
      PAGE_IMPRESSIONS_BY_PAID_NON_PAID,
      PAGE_IMPRESSIONS_BY_PAID_NON_PAID_UNIQUE,
      PAGE_ENGAGED_USERS,
      PAGE_CONSUMPTIONS,
      PAGE_CONSUMPTIONS_UNIQUE,
      PAGE_CONSUMPTIONS_BY_CONSUMPTION_TYPE,
      PAGE_CONSUMPTIONS_BY_CONSUMPTION_TYPE_UNIQUE,
      PAGE_PLACES_CHECKIN_TOTAL,
      PAGE_PLACES_CHECKIN_TOTAL_UNIQUE,
      PAGE_PLACES_CHECKIN_MOBILE,
      PAGE_PLACES_CHECKIN_MOBILE_UNIQUE,
      PAGE_PLACES_CHECKINS_BY_AGE_GENDER,
      PAGE_PLACES_CHECKINS_BY_LOCALE,
      PAGE_PLACES_CHECKINS_BY_COUNTRY,
      PAGE_NEGATIVE_FEEDBACK,
      PAGE_NEGATIVE_FEEDBACK_UNIQUE,
      PAGE_NEGATIVE_FEEDBACK_BY_TYPE,
      PAGE_NEGATIVE_FEEDBACK_BY_TYPE_UNIQUE,
      PAGE_POSITIVE_FEEDBACK_BY_TYPE,
      PAGE_POSITIVE_FEEDBACK_BY_TYPE_UNIQUE,
      /**
       * The two fans-online constants take the "day" period, while PAGE_FANS and the locale, city,
       * country and gender-age fans constants take "lifetime".
       */
      PAGE_FANS_ONLINE,
      PAGE_FANS_ONLINE_PER_DAY,
      PAGE_FANS,
      PAGE_FANS_LOCALE,
      PAGE_FANS_CITY,
      PAGE_FANS_COUNTRY,
      PAGE_FANS_GENDER_AGE,
      PAGE_FAN_ADDS,
      PAGE_FAN_ADDS_UNIQUE,
      PAGE_FANS_BY_LIKE_SOURCE,
      PAGE_FANS_BY_LIKE_SOURCE_UNIQUE,
      PAGE_FAN_REMOVES,
      PAGE_FAN_REMOVES_UNIQUE,
      PAGE_FANS_BY_UNLIKE_SOURCE_UNIQUE,
      PAGE_TAB_VIEWS_LOGIN_TOP_UNIQUE,
      PAGE_TAB_VIEWS_LOGIN_TOP,
      PAGE_TAB_VIEWS_LOGOUT_TOP,
      PAGE_VIEWS,
      PAGE_VIEWS_UNIQUE,
      PAGE_VIEWS_LOGIN,
      PAGE_VIEWS_LOGIN_UNIQUE,
      PAGE_VIEWS_LOGOUT,
      PAGE_VIEWS_EXTERNAL_REFERRALS,
      PAGE_POSTS_IMPRESSIONS,
      PAGE_POSTS_IMPRESSIONS_UNIQUE,
      PAGE_POSTS_IMPRESSIONS_PAID,
      PAGE_POSTS_IMPRESSIONS_PAID_UNIQUE,
      PAGE_POSTS_IMPRESSIONS_ORGANIC,
      PAGE_POSTS_IMPRESSIONS_ORGANIC_UNIQUE,
      PAGE_POSTS_IMPRESSIONS_VIRAL,
      PAGE_POSTS_IMPRESSIONS_VIRAL_UNIQUE,
      PAGE_POSTS_IMPRESSIONS_FREQUENCY_DISTRIBUTION,
      PAGE_POSTS_IMPRESSIONS_BY_PAID_NON_PAID,
      PAGE_POSTS_IMPRESSIONS_BY_PAID_NON_PAID_UNIQUE,
      /**
       * All post impression, consumption, feedback and video constants take "lifetime".
       */
      POST_IMPRESSIONS,
      POST_IMPRESSIONS_UNIQUE,
      POST_IMPRESSIONS_PAID,
      POST_IMPRESSIONS_PAID_UNIQUE,
      POST_IMPRESSIONS_FAN,
      POST_IMPRESSIONS_FAN_UNIQUE,
      POST_IMPRESSIONS_FAN_PAID,
      POST_IMPRESSIONS_FAN_PAID_UNIQUE,
      POST_IMPRESSIONS_ORGANIC,
      POST_IMPRESSIONS_ORGANIC_UNIQUE,
      POST_IMPRESSIONS_VIRAL,
      POST_IMPRESSIONS_VIRAL_UNIQUE,
      POST_IMPRESSIONS_BY_STORY_TYPE,
      POST_IMPRESSIONS_BY_STORY_TYPE_UNIQUE,
      POST_IMPRESSIONS_BY_PAID_NON_PAID,
      POST_IMPRESSIONS_BY_PAID_NON_PAID_UNIQUE,
      POST_CONSUMPTIONS,
      POST_CONSUMPTIONS_UNIQUE,
      POST_CONSUMPTIONS_BY_TYPE,
      POST_CONSUMPTIONS_BY_TYPE_UNIQUE,
      POST_ENGAGED_USERS,
      POST_NEGATIVE_FEEDBACK,
      POST_NEGATIVE_FEEDBACK_UNIQUE,
      POST_NEGATIVE_FEEDBACK_BY_TYPE,
      POST_NEGATIVE_FEEDBACK_BY_TYPE_UNIQUE,
      POST_VIDEO_AVG_TIME_WATCHED,
      POST_VIDEO_COMPLETE_VIEWS_ORGANIC,
      POST_VIDEO_COMPLETE_VIEWS_ORGANIC_UNIQUE,
      POST_VIDEO_COMPLETE_VIEWS_PAID,
      POST_VIDEO_COMPLETE_VIEWS_PAID_UNIQUE,
      POST_VIDEO_LENGTH,
      POST_VIDEO_RETENTION_GRAPH,
      POST_VIDEO_VIEWS_ORGANIC,
      POST_VIDEO_VIEWS_ORGANIC_UNIQUE,
      POST_VIDEO_VIEWS_PAID,
      POST_VIDEO_VIEWS_PAID_UNIQUE,
      POST_VIDEO_AVG_TIME_WATCHED_BY_AD_ID,
      POST_VIDEO_COMPLETE_VIEWS_PAID_BY_AD_ID,
      POST_VIDEO_COMPLETE_VIEWS_PAID_BY_AD_ID_UNIQUE,
      POST_VIDEO_RETENTION_GRAPH_BY_AD_ID,
      POST_VIDEO_VIEWS_PAID_BY_AD_ID,
      POST_VIDEO_VIEWS_PAID_BY_AD_ID_UNIQUE,
      /**
       * Domain constants are the only ones that take "day,lifetime".
       */
      DOMAIN_FEED_CLICKS,
      DOMAIN_FEED_VIEWS,
      DOMAIN_STORIES,
      DOMAIN_WIDGET_COMMENTS_ADDS,
      DOMAIN_WIDGET_COMMENTS_VIEWS,
      DOMAIN_WIDGET_COMMENTS_FEED_VIEWS,
      DOMAIN_WIDGET_COMMENTS_FEED_CLICKS,
      DOMAIN_WIDGET_LIKE_VIEWS,
      DOMAIN_WIDGET_LIKES,
      DOMAIN_WIDGET_LIKE_FEED_VIEWS,
      DOMAIN_WIDGET_LIKE_FEED_CLICKS,
      DOMAIN_WIDGET_SEND_VIEWS,
      DOMAIN_WIDGET_SEND_CLICKS,
      DOMAIN_WIDGET_SEND_INBOX_VIEWS,
      DOMAIN_WIDGET_SEND_INBOX_CLICKS,
    }

      /**
   * Gets the valid periods for the given insight.
   *
   * @param it
   *
   * @return comma-separated list of periods
   */
  public static String getPeriods(InsightType it){
    // Get the periods
    String strPeriods = "";
    // Switching on a null value throws a NullPointerException; a constant listed in no case
    // returns the initial empty string.
    switch(it){
      case PAGE_STORIES:
      case PAGE_STORYTELLERS:
      case PAGE_STORIES_BY_STORY_TYPE:
      case PAGE_STORYTELLERS_BY_STORY_TYPE:
      case PAGE_STORYTELLERS_BY_AGE_GENDER:
      case PAGE_STORYTELLERS_BY_CITY:
      case PAGE_STORYTELLERS_BY_COUNTRY:
      case PAGE_STORYTELLERS_BY_LOCALE:
      case PAGE_IMPRESSIONS:
      case PAGE_IMPRESSIONS_UNIQUE:
      case PAGE_IMPRESSIONS_PAID:
      case PAGE_IMPRESSIONS_PAID_UNIQUE:
      case PAGE_IMPRESSIONS_ORGANIC:
      case PAGE_IMPRESSIONS_ORGANIC_UNIQUE:
      case PAGE_IMPRESSIONS_VIRAL:
      case PAGE_IMPRESSIONS_VIRAL_UNIQUE:
      case PAGE_IMPRESSIONS_BY_STORY_TYPE:
      case PAGE_IMPRESSIONS_BY_STORY_TYPE_UNIQUE:
      case PAGE_IMPRESSIONS_BY_CITY_UNIQUE:
      case PAGE_IMPRESSIONS_BY_COUNTRY_UNIQUE:
      case PAGE_IMPRESSIONS_BY_AGE_GENDER_UNIQUE:
      case PAGE_IMPRESSIONS_FREQUENCY_DISTRIBUTION:
      case PAGE_IMPRESSIONS_VIRAL_FREQUENCY_DISTRIBUTION:
      case PAGE_IMPRESSIONS_BY_PAID_NON_PAID:
      case PAGE_IMPRESSIONS_BY_PAID_NON_PAID_UNIQUE:
      case PAGE_ENGAGED_USERS:
      case PAGE_CONSUMPTIONS:
      case PAGE_CONSUMPTIONS_UNIQUE:
      case PAGE_CONSUMPTIONS_BY_CONSUMPTION_TYPE:
      case PAGE_CONSUMPTIONS_BY_CONSUMPTION_TYPE_UNIQUE:
      case PAGE_PLACES_CHECKIN_TOTAL:
      case PAGE_PLACES_CHECKIN_TOTAL_UNIQUE:
      case PAGE_PLACES_CHECKIN_MOBILE:
      case PAGE_PLACES_CHECKIN_MOBILE_UNIQUE:
      case PAGE_NEGATIVE_FEEDBACK:
      case PAGE_NEGATIVE_FEEDBACK_UNIQUE:
      case PAGE_NEGATIVE_FEEDBACK_BY_TYPE:
      case PAGE_NEGATIVE_FEEDBACK_BY_TYPE_UNIQUE:
      case PAGE_POSITIVE_FEEDBACK_BY_TYPE:
      case PAGE_POSITIVE_FEEDBACK_BY_TYPE_UNIQUE:
      case PAGE_POSTS_IMPRESSIONS:
      case PAGE_POSTS_IMPRESSIONS_UNIQUE:
      case PAGE_POSTS_IMPRESSIONS_PAID:
      case PAGE_POSTS_IMPRESSIONS_PAID_UNIQUE:
      case PAGE_POSTS_IMPRESSIONS_ORGANIC:
      case PAGE_POSTS_IMPRESSIONS_ORGANIC_UNIQUE:
      case PAGE_POSTS_IMPRESSIONS_VIRAL:
      case PAGE_POSTS_IMPRESSIONS_VIRAL_UNIQUE:
      case PAGE_POSTS_IMPRESSIONS_FREQUENCY_DISTRIBUTION:
      case PAGE_POSTS_IMPRESSIONS_BY_PAID_NON_PAID:
      case PAGE_POSTS_IMPRESSIONS_BY_PAID_NON_PAID_UNIQUE:
                 // The first entry, "day", becomes the schema default, and the last, "days_28", is
                 // used by the sample query.
                 strPeriods = "day,week,days_28";     break;
      case POST_STORIES:
      case POST_STORYTELLERS:
      case POST_STORIES_BY_ACTION_TYPE:
      case POST_STORYTELLERS_BY_ACTION_TYPE:
      case PAGE_FANS:
      case PAGE_FANS_LOCALE:
      case PAGE_FANS_CITY:
      case PAGE_FANS_COUNTRY:
      case PAGE_FANS_GENDER_AGE:
      case POST_IMPRESSIONS:
      case POST_IMPRESSIONS_UNIQUE:
      case POST_IMPRESSIONS_PAID:
      case POST_IMPRESSIONS_PAID_UNIQUE:
      case POST_IMPRESSIONS_FAN:
      case POST_IMPRESSIONS_FAN_UNIQUE:
      case POST_IMPRESSIONS_FAN_PAID:
      case POST_IMPRESSIONS_FAN_PAID_UNIQUE:
      case POST_IMPRESSIONS_ORGANIC:
      case POST_IMPRESSIONS_ORGANIC_UNIQUE:
      case POST_IMPRESSIONS_VIRAL:
      case POST_IMPRESSIONS_VIRAL_UNIQUE:
      case POST_IMPRESSIONS_BY_STORY_TYPE:
      case POST_IMPRESSIONS_BY_STORY_TYPE_UNIQUE:
      case POST_IMPRESSIONS_BY_PAID_NON_PAID:
      case POST_IMPRESSIONS_BY_PAID_NON_PAID_UNIQUE:
      case POST_CONSUMPTIONS:
      case POST_CONSUMPTIONS_UNIQUE:
      case POST_CONSUMPTIONS_BY_TYPE:
      case POST_CONSUMPTIONS_BY_TYPE_UNIQUE:
      case POST_ENGAGED_USERS:
      case POST_NEGATIVE_FEEDBACK:
      case POST_NEGATIVE_FEEDBACK_UNIQUE:
      case POST_NEGATIVE_FEEDBACK_BY_TYPE:
      case POST_NEGATIVE_FEEDBACK_BY_TYPE_UNIQUE:
      case POST_VIDEO_AVG_TIME_WATCHED:
      case POST_VIDEO_COMPLETE_VIEWS_ORGANIC:
      case POST_VIDEO_COMPLETE_VIEWS_ORGANIC_UNIQUE:
      case POST_VIDEO_COMPLETE_VIEWS_PAID:
      case POST_VIDEO_COMPLETE_VIEWS_PAID_UNIQUE:
      case POST_VIDEO_LENGTH:
      case POST_VIDEO_RETENTION_GRAPH:
      case POST_VIDEO_VIEWS_ORGANIC:
      case POST_VIDEO_VIEWS_ORGANIC_UNIQUE:
      case POST_VIDEO_VIEWS_PAID:
      case POST_VIDEO_VIEWS_PAID_UNIQUE:
      case POST_VIDEO_AVG_TIME_WATCHED_BY_AD_ID:
      case POST_VIDEO_COMPLETE_VIEWS_PAID_BY_AD_ID:
      case POST_VIDEO_COMPLETE_VIEWS_PAID_BY_AD_ID_UNIQUE:
      case POST_VIDEO_RETENTION_GRAPH_BY_AD_ID:
      case POST_VIDEO_VIEWS_PAID_BY_AD_ID:
      case POST_VIDEO_VIEWS_PAID_BY_AD_ID_UNIQUE:
                 // With a single period, the schema default and the sample query both use
                 // "lifetime".
                 strPeriods = "lifetime";             break;
      case PAGE_PLACES_CHECKINS_BY_AGE_GENDER:
      case PAGE_PLACES_CHECKINS_BY_LOCALE:
      case PAGE_PLACES_CHECKINS_BY_COUNTRY:
      case PAGE_FANS_ONLINE:
      case PAGE_FANS_ONLINE_PER_DAY:
      case PAGE_FAN_ADDS:
      case PAGE_FAN_ADDS_UNIQUE:
      case PAGE_FANS_BY_LIKE_SOURCE:
      case PAGE_FANS_BY_LIKE_SOURCE_UNIQUE:
      case PAGE_FAN_REMOVES:
      case PAGE_FAN_REMOVES_UNIQUE:
      case PAGE_FANS_BY_UNLIKE_SOURCE_UNIQUE:
      case PAGE_TAB_VIEWS_LOGIN_TOP_UNIQUE:
      case PAGE_TAB_VIEWS_LOGIN_TOP:
      case PAGE_TAB_VIEWS_LOGOUT_TOP:
      case PAGE_VIEWS:
      case PAGE_VIEWS_UNIQUE:
      case PAGE_VIEWS_LOGIN:
      case PAGE_VIEWS_LOGIN_UNIQUE:
      case PAGE_VIEWS_LOGOUT:
      case PAGE_VIEWS_EXTERNAL_REFERRALS:
                 // Daily-only insights: the schema default and the sample query both use "day".
                 strPeriods = "day";                  break;
      
      //Domain insights
      case DOMAIN_FEED_CLICKS:
      case DOMAIN_FEED_VIEWS:
      case DOMAIN_STORIES:
      case DOMAIN_WIDGET_COMMENTS_ADDS:
      case DOMAIN_WIDGET_COMMENTS_VIEWS:
      case DOMAIN_WIDGET_COMMENTS_FEED_VIEWS:
      case DOMAIN_WIDGET_COMMENTS_FEED_CLICKS:
      case DOMAIN_WIDGET_LIKE_VIEWS:
      case DOMAIN_WIDGET_LIKES:
      case DOMAIN_WIDGET_LIKE_FEED_VIEWS:
      case DOMAIN_WIDGET_LIKE_FEED_CLICKS:
      case DOMAIN_WIDGET_SEND_VIEWS:
      case DOMAIN_WIDGET_SEND_CLICKS:
      case DOMAIN_WIDGET_SEND_INBOX_VIEWS:
      case DOMAIN_WIDGET_SEND_INBOX_CLICKS:
                                                        // The schema defaults to "day", while the sample
                                                        // query uses the last entry, "lifetime".
                                                        strPeriods = "day,lifetime";                    break;
    }

    // Returns the comma-separated list, with no spaces, that buildSchemaScript splits and also
    // writes verbatim as the Period values attribute.
    return strPeriods;
  }

}
