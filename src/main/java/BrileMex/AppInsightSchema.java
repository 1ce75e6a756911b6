/*
 * Builds a query-language schema script for one app insight and saves it as an .rsd file under the
 * folder named by the Location connection property. execute checks the connection first, then
 * generateScript resolves the insight name to an InsightType, fills the inherited inputConnection
 * with query properties, runs a QueryRequest and assembles the script text, and writeSchemaFile
 * saves that text and reports the path. The static helpers map each insight type to its allowed
 * periods and a default description. The insight name is kept in lower case for the connection
 * property and the script body, and in upper case for the title and the file name.
 */
package BrileMex;

import java.io.File;

/**
 * Creates the schema for the tables specified at the Location connection string
 * property.
 */
public class AppInsightSchema extends PagedSearchBase implements CommandHandler {

  /**
   * Input names shared by getInfoXml, the context.getInput calls and, for INSIGHT_NAME, the
   * property key set on inputConnection, so renaming one changes the advertised input and the
   * lookup together.
   */
  static public final String INSIGHT_NAME = "InsightName";
  static public final String TARGET = "Target";
  static public final String DESCRIPTION = "Description";
  static public final String FROM_DATE_TIME = "FromDateTime";
  static public final String TO_DATE_TIME = "ToDateTime";

  /**
   * Returns the operation's metadata as one XML string built by concatenation; the input names
   * come from the constants above, so the advertised names match what generateScript reads.
   */
  public String getInfoXml() {
    StringBuffer sb = new StringBuffer();
    sb.append("<rsb:info                     desc='Creates the schema for the tables specified at the Location connection string property.'>");
    sb.append("<input name='" + INSIGHT_NAME + "'     desc='The name of the insight to create a table for.' />");
    sb.append("<input name='" + TARGET + "'          desc='The default target for this insight.' />");
    sb.append("<input name='" + DESCRIPTION + "'     desc='An optional description for the insight. This will override the description that comes from the data source.' />");
    sb.append("<input name='" + FROM_DATE_TIME + "'    desc='The from date-and-time value.' />");
    sb.append("<input name='" + TO_DATE_TIME + "'      desc='The to date-and-time value.' />");
    
    // Output metadata only; writeSchemaFile sets the result and schema file values at run time,
    // using lower-case names.
    sb.append("<output name='Result' \t\t\t   desc='Success or Failure.'/>");
    sb.append("<output name='SchemaFile' \t   desc='The generated schema file.'/>");
    sb.append("<output name='Columns' \t\t   desc='The number of columns found.'/>");
    sb.append("</rsb:info>");
    return sb.toString();
  }

  /**
   * <p>Creates the schema file for an app insight.</p> 
   * @param context the request holding the inputs and receiving the outputs
   * @throws ActionException 
   */
  public void execute(RequestContext2 context)
      throws ActionException {
    // The order matters: the connection is checked before any input is read, and the script is
    // fully built, including the insight lookup and the query run, before writeSchemaFile touches
    // the file system, so a bad insight name fails without creating a file.
    initialize(context);
    validateConnection(connection);
    String finalScript = generateScript(context);
    writeSchemaFile(finalScript, context);
  }

  /**
   * Runs three checks in a fixed order and throws on the first one that fails, so a caller missing
   * both the client credentials and the Location sees only the credentials error.
   */
  private void validateConnection(final ResultRow myProps) throws ActionException {
    // Both the client id and the client secret must be non-empty; a missing one alone is enough to
    // fail.
    if (StringUtil.isNullOrEmpty(myProps.getProperty("OAuthClientId"))
        || StringUtil.isNullOrEmpty(myProps.getProperty("OAuthClientSecret"))) {
      throw LocalizedMessages.formatError("CreateAppInsightSchemaException",
          "You must be using your own Facebook App to create and retrieve App Insights. " +
          "Specify the OAuthClientId and OAuthClientSecret connection properties.", new Object[0]);
    } else if (StringUtil.isNullOrEmpty(OAuthParams.getAccessToken(myProps))){
      // The access token is read through OAuthParams rather than as a plain property, and it is
      // checked only after the client credentials pass.
      throw LocalizedMessages.formatError("CreateAppInsightSchemaException",
          "The OAuth Access Token must be specified to perform this operation.", new Object[0]);
    } else if (StringUtil.isNullOrEmpty(myProps.getProperty("Location"))) {
      // Location is required because writeSchemaFile builds the output path from it and calls
      // endsWith on it without a further null check.
      throw LocalizedMessages.formatError("CreateAppInsightSchemaException", "You must specify the Location " +
              "connection string property to indicate where the schema file will be saved.", new Object[0]);
    }
  }
  /**
   * Reads the inputs, resolves the insight type, stores the query properties on inputConnection,
   * runs the query, then returns the complete script text. The returned string holds two nested
   * rsb:script elements: the outer one carries the info block with columns and inputs, and the
   * inner one, with method GET, carries the retrieval logic.
   */
  private String generateScript(RequestContext2 context) throws ActionException {
    // The insight name is the only required input; it is lower-cased here and upper-cased again
    // below, so any mix of case in the input resolves to the same constant.
    String insight = new GraphOperation().getRequiredInput(INSIGHT_NAME, context).toLowerCase();
    // Target, Description and the two date-time inputs are optional and may come back null; they
    // are copied onto inputConnection as they are.
    String target = context.getInput(TARGET);
    String description = context.getInput(DESCRIPTION);
    String sTo = context.getInput(TO_DATE_TIME);
    String sFrom = context.getInput(FROM_DATE_TIME);
    // The lower-case name goes onto the connection, while the upper-case form is used for the
    // lookup and the script title.
    inputConnection.setProperty(INSIGHT_NAME, insight);
    String insightUPPER = insight.toUpperCase();
    // parseInsightType returns null for a name that matches no constant, which is an error. Past
    // this point insightUPPER is therefore always the exact name of a constant, made only of
    // capitals and underscores, and it goes into the script unescaped.
    InsightType it = parseInsightType(insightUPPER);
    if (it == null) {
      throw LocalizedMessages.formatError("CreateAppInsightSchemaException", "The insight {0} does not exist.", insightUPPER);
    }
    // A description given by the caller wins; only a null or empty one falls back to the fixed
    // text for the type, for example "Total API calls from your app." for API_CALLS.
    if (StringUtil.isNullOrEmpty(description)) {
      description = getInsightDescription(it);
    }
    // The comma-separated period list doubles as the allowed values in the script, and its first
    // entry becomes the default period. For STORY_CLICKS the list is "daily,hourly,range", so
    // parts[0] is "daily"; for FACEBOOK_LOGIN_TOTAL_USERS it is the single value "lifetime".
    String periods = getPeriods(it);
    String[] parts = StringUtil.split(periods, ",");
    
    // The query runs with the default period, the first entry of the list.
    inputConnection.setProperty("Period", parts[0] );
    inputConnection.setProperty("Target",target);
    inputConnection.setProperty("Fromdatetime",sFrom);
    inputConnection.setProperty("ToDateTime",sTo);
    // Marks the query as an app insight; the generated script sets the same isapp flag so later
    // retrievals match this run.
    inputConnection.setProperty("IsApp","true");
    
    // The query runs with every property set above, after the insight has been checked and before
    // any script text is built.
    context.execute(new QueryRequest(), inputConnection);
    StringBuilder result = new StringBuilder();
    result.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">\r\n\r\n");
    // The description is escaped first and then gets a trailing period only when it lacks one: "My
    // metric" becomes "My metric." while "Spend amount." stays as it is.
    result.append("  <rsb:info title=\"" + insightUPPER + "\" description=\"" + escapeAttribute(description) + (description.endsWith(".") ? "" : ".") + "\">\r\n\r\n");
    result.append("    <attr name=\"RowNumber\"     xs:type=\"int\"    readonly=\"true\" key=\"true\"      description=\"The row number of the result.\"/>\r\n");
    result.append("    <attr name=\"Value\" xs:type=\"double\" readonly=\"true\" description=\"The value valid for the given time.\"/>\r\n");
    result.append("    <attr name=\"Time\" xs:type=\"datetime\" readonly=\"true\" description=\"The most recent date this insight data is relevant for.\"/>\r\n");
    // The caller's target becomes the Target default in the script, escaped because it is free
    // user text inside a double-quoted attribute.
    result.append("\r\n    <input name=\"Target\" description=\"The target of the insight. This must always be specified.\" default=\"" + escapeAttribute(target) + "\"/>\r\n");
    // Period values are not escaped because they come only from the fixed strings in getPeriods.
    result.append("    <input name=\"Period\" description=\"The period for the insight. This must always be specified.\" default=\"" + parts[0] + "\" values=\"" + periods + "\"/>\r\n");
    result.append("    <input name=\"FromDateTime\" description=\"The earliest time for insight data to have been collected.\"/>\r\n");
    result.append("    <input name=\"ToDateTime\" description=\"The latest time for insight data to have been collected.\"/>\r\n");
    result.append("  </rsb:info>\r\n\r\n\r\n");
    result.append("<rsb:script method='GET'>\r\n");
    // For any constant name this lower-cased value equals the insight variable read at the start.
    result.append("  <rsb:set attr=\"insightname\" value=\"" + insightUPPER.toLowerCase() + "\"/>\r\n");
    result.append("  <rsb:set attr=\"isapp\" value=\"true\"/>\r\n");
    // Even with a default in the info block, the script itself throws a 500 error at run time when
    // no Target attribute is present.
    result.append("  <rsb:notexists attr=\"Target\">\r\n");
    result.append("    <rsb:throw code=\"500\" desc=\"A target must be specified to retrieve insights!\"/>\r\n");
    result.append("  </rsb:notexists>\r\n");
    // Stores the current date in the today attribute by piping an empty value through the script's
    // date formatter.
    result.append("  <rsb:set attr=\"today\" value=\"[ nothing | def() | todate ]\"/>\r\n");
    result.append("  <rsb:call op=\"facebookadoRetrieveInsights\" output=\"out\">\r\n");
    // Only result rows that carry a time are copied into toout and pushed; rows without out.time
    // produce no output row.
    result.append("    <rsb:exists attr=\"out.time\">\r\n");
    result.append("      <rsb:set attr=\"toout.time\" value=\"[out.time | def()]\"/>\r\n");
    result.append("      <rsb:set attr=\"toout.value\" value=\"[out.value | def()]\"/>\r\n");
    result.append("      <rsb:set attr=\"toout.rownumber\" value=\"[out.rownumber | def()]\"/>\r\n");
    result.append("      <rsb:push item=\"toout\"/>\r\n");
    result.append("    </rsb:exists>\r\n");
    result.append("  </rsb:call>\r\n");
    result.append("\n</rsb:script>\r\n\r\n\r\n");
    result.append("</rsb:script>");
    return result.toString();
  }

  // Escapes user input placed inside a double-quoted XML attribute of the generated script.
  private static String escapeAttribute(final String value) {
    // Null passes through unchanged, so a missing target yields null rather than an empty string.
    if (value == null) {
      return null;
    }
    // The ampersand must be replaced first. If it were replaced later, it would also hit the
    // entities made by the other replacements, so a quote would end up as &amp;quot; instead of
    // &quot;. Single quotes are left as they are because every attribute in the generated script
    // is double-quoted.
    return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
  }

  /**
   * Writes the script to Location plus the upper-case insight name with an .rsd extension, then
   * sets the result and schema file outputs and adds a message naming the file.
   */
  private void writeSchemaFile(final String theFinalScript, final RequestContext2 context) throws ActionException {
    // The insight name is read again from the context rather than passed in; it already resolved
    // to a constant in generateScript, which runs first.
    String insightUPPER = context.getInput(INSIGHT_NAME).toUpperCase();
    String scriptFullPath = connection.getProperty("Location");
    // A separator is added only when Location lacks one: "/data/schemas" and "/data/schemas/" both
    // give "/data/schemas/API_CALLS.rsd" for the api_calls insight.
    if (!scriptFullPath.endsWith(File.separator)) {
      scriptFullPath = scriptFullPath + File.separator;
    }
    scriptFullPath = scriptFullPath + insightUPPER + ".rsd";
    // The outputs and the message below are set only after writeFile returns; if it throws, the
    // result output is never set to success.
    StringUtil.writeFile(context, theFinalScript, scriptFullPath, false);
    context.setOutput("result", "success");
    context.setOutput("schemafile", scriptFullPath);
    context.addMessage("Schema: " + insightUPPER + ".rsd", "The schema " + scriptFullPath + " was created.");  
  }


  /**
   * Holds every insight name this operation accepts; each constant has a case in getPeriods and in
   * getInsightDescription.
   */
  public static enum InsightType {
    API_AVG_REQUEST_TIME,
    API_CALLS,
    API_CALLS_BY_METHOD,
    API_ERROR_RATE_BY_METHOD,
    API_ERRORS,
    API_ERRORS_BY_METHOD,
    APP_BLOCKS,
    APP_CENTER_INITIAL_PERMISSION_GRANTS,
    APP_CENTER_INITIAL_PERMISSION_REQUESTS,
    APP_EVENT,
    APP_NOTIFICATION_CLICKS,
    APP_NOTIFICATION_HIDE_RATE,
    APP_NOTIFICATION_HIDES,
    APP_NOTIFICATION_IMPLICIT_ACCEPTS,
    APP_NOTIFICATION_IMPRESSIONS,
    APP_NOTIFICATION_REJECTS,
    APP_NOTIFICATION_SENDS,
    APP_NOTIFICATION_SPAM_RATE,
    APP_NOTIFICATION_SPAM_REPORTS,
    APP_NOTIFICATION_TOTAL_ACCEPTS,
    APP_NOTIFICATION_UNHIDES,
    FACEBOOK_FEATURES_MONTHLY_ACTIVE_USERS,
    FACEBOOK_FEATURES_WEEKLY_ACTIVE_USERS,
    FACEBOOK_FEATURES_DAILY_ACTIVE_USERS,
    FACEBOOK_LOGIN_TOTAL_USERS,
    GAMER_GROUP_JOINS,
    GAMER_GROUP_LEAVES,
    GAMER_GROUP_POST_COMMENTS,
    GAMER_GROUP_POST_LIKES,
    GAMER_GROUP_POSTS,
    GAMER_GROUP_SESSION_START_GUESTS,
    GAMER_GROUP_SESSION_START_MEMBERS,
    GAMER_GROUP_VISITS,
    INITIAL_PERMISSION_GRANTS,
    LOGIN_DIALOG_ADDITIONAL_PERMISSION_GRANTS,
    LOGIN_DIALOG_ADDITIONAL_PERMISSION_REQUESTS,
    LOGIN_DIALOG_INITIAL_PERMISSION_GRANTS,
    LOGIN_DIALOG_INITIAL_PERMISSION_REQUESTS,
    LOGIN_DIALOG_PUBLISH_PERMISSION_GRANTS,
    LOGIN_DIALOG_PUBLISH_PERMISSION_REQUESTS,
    MOBILE_REFERRAL_INSTALLS,
    MOBILE_REFERRALS,
    PAYMENTS_DAILY_CHARGEBACKS,
    PAYMENTS_DAILY_REFUNDS,
    PAYMENTS_DAILY_SPEND,
    PERMISSION_REVOCATIONS,
    REQUEST_ACCEPTS,
    REQUEST_BLOCKS,
    REQUEST_IMPRESSIONS,
    REQUEST_SENDS,
    REQUEST_SPAM_RATE,
    STORY_CLICKS,
    STORY_COMMENTS,
    STORY_IMPRESSIONS,
    STORY_LIKES,
    STORY_PUBLISHES,
    STORY_SPAM_RATE,
    STRUCTURED_REQUEST_ACCEPTS,
    STRUCTURED_REQUEST_IMPRESSIONS,
    STRUCTURED_REQUEST_SENDS,
    TOTAL_REFERRALS;
    /**
     * Returns a copy of the constants array, so changes a caller makes to it do not reach other
     * callers.
     */
    public final static InsightType[] copyOfValues() {
      return values().clone();
    }
    /**
     * Unlike parseInsightType, Enum.valueOf matches case-sensitively and throws
     * IllegalArgumentException for an unknown name instead of returning null; generateScript uses
     * parseInsightType.
     */
    public static InsightType parse(final String value) {
      return Enum.valueOf(InsightType.class, value);
    }
  }
  
  /**
   * Maps a name to its constant by comparing the upper-cased name against each constant name in
   * turn, and returns null when none matches.
   */
  public static InsightType parseInsightType(final String insightName) {
    InsightType it = null;
    // Case folding makes "api_calls" and "Api_Calls" both resolve to API_CALLS, but surrounding
    // spaces are not trimmed, so " api_calls" gives null; a null argument throws
    // NullPointerException here.
    final String iUp = insightName.toUpperCase();
    if (iUp.equals("API_AVG_REQUEST_TIME"))
      it = InsightType.API_AVG_REQUEST_TIME;
    else if (iUp.equals("API_CALLS"))
      it = InsightType.API_CALLS;
    else if (iUp.equals("API_CALLS_BY_METHOD"))
      it = InsightType.API_CALLS_BY_METHOD;
    else if (iUp.equals("API_ERROR_RATE_BY_METHOD"))
      it = InsightType.API_ERROR_RATE_BY_METHOD;
    else if (iUp.equals("API_ERRORS"))
      it = InsightType.API_ERRORS;
    else if (iUp.equals("API_ERRORS_BY_METHOD"))
      it = InsightType.API_ERRORS_BY_METHOD;
    else if (iUp.equals("APP_BLOCKS"))
      it = InsightType.APP_BLOCKS;
    else if (iUp.equals("APP_CENTER_INITIAL_PERMISSION_GRANTS"))
      it = InsightType.APP_CENTER_INITIAL_PERMISSION_GRANTS;
    else if (iUp.equals("APP_CENTER_INITIAL_PERMISSION_REQUESTS"))
      it = InsightType.APP_CENTER_INITIAL_PERMISSION_REQUESTS;
    else if (iUp.equals("APP_EVENT"))
      it = InsightType.APP_EVENT;
    else if (iUp.equals("APP_NOTIFICATION_CLICKS"))
      it = InsightType.APP_NOTIFICATION_CLICKS;
    else if (iUp.equals("APP_NOTIFICATION_HIDE_RATE"))
      it = InsightType.APP_NOTIFICATION_HIDE_RATE;
    else if (iUp.equals("APP_NOTIFICATION_HIDES"))
      it = InsightType.APP_NOTIFICATION_HIDES;
    else if (iUp.equals("APP_NOTIFICATION_IMPLICIT_ACCEPTS"))
      it = InsightType.APP_NOTIFICATION_IMPLICIT_ACCEPTS;
    else if (iUp.equals("APP_NOTIFICATION_IMPRESSIONS"))
      it = InsightType.APP_NOTIFICATION_IMPRESSIONS;
    else if (iUp.equals("APP_NOTIFICATION_REJECTS"))
      it = InsightType.APP_NOTIFICATION_REJECTS;
    else if (iUp.equals("APP_NOTIFICATION_SENDS"))
      it = InsightType.APP_NOTIFICATION_SENDS;
    else if (iUp.equals("APP_NOTIFICATION_SPAM_RATE"))
      it = InsightType.APP_NOTIFICATION_SPAM_RATE;
    else if (iUp.equals("APP_NOTIFICATION_SPAM_REPORTS"))
      it = InsightType.APP_NOTIFICATION_SPAM_REPORTS;
    else if (iUp.equals("APP_NOTIFICATION_TOTAL_ACCEPTS"))
      it = InsightType.APP_NOTIFICATION_TOTAL_ACCEPTS;
    else if (iUp.equals("APP_NOTIFICATION_UNHIDES"))
      it = InsightType.APP_NOTIFICATION_UNHIDES;
    else if (iUp.equals("FACEBOOK_FEATURES_MONTHLY_ACTIVE_USERS"))
      it = InsightType.FACEBOOK_FEATURES_MONTHLY_ACTIVE_USERS;
    else if (iUp.equals("FACEBOOK_FEATURES_WEEKLY_ACTIVE_USERS"))
      it = InsightType.FACEBOOK_FEATURES_WEEKLY_ACTIVE_USERS;
    else if (iUp.equals("FACEBOOK_FEATURES_DAILY_ACTIVE_USERS"))
      it = InsightType.FACEBOOK_FEATURES_DAILY_ACTIVE_USERS;
    else if (iUp.equals("FACEBOOK_LOGIN_TOTAL_USERS"))
      it = InsightType.FACEBOOK_LOGIN_TOTAL_USERS;
    else if (iUp.equals("GAMER_GROUP_JOINS"))
      it = InsightType.GAMER_GROUP_JOINS;
    else if (iUp.equals("GAMER_GROUP_LEAVES"))
      it = InsightType.GAMER_GROUP_LEAVES;
    else if (iUp.equals("GAMER_GROUP_POST_COMMENTS"))
      it = InsightType.GAMER_GROUP_POST_COMMENTS;
    else if (iUp.equals("GAMER_GROUP_POST_LIKES"))
      it = InsightType.GAMER_GROUP_POST_LIKES;
    else if (iUp.equals("GAMER_GROUP_POSTS"))
      it = InsightType.GAMER_GROUP_POSTS;
    else if (iUp.equals("GAMER_GROUP_SESSION_START_GUESTS"))
      it = InsightType.GAMER_GROUP_SESSION_START_GUESTS;
    else if (iUp.equals("GAMER_GROUP_SESSION_START_MEMBERS"))
      it = InsightType.GAMER_GROUP_SESSION_START_MEMBERS;
    else if (iUp.equals("GAMER_GROUP_VISITS"))
      it = InsightType.GAMER_GROUP_VISITS;
    else if (iUp.equals("INITIAL_PERMISSION_GRANTS"))
      it = InsightType.INITIAL_PERMISSION_GRANTS;
    else if (iUp.equals("LOGIN_DIALOG_ADDITIONAL_PERMISSION_GRANTS"))
      it = InsightType.LOGIN_DIALOG_ADDITIONAL_PERMISSION_GRANTS;
    else if (iUp.equals("LOGIN_DIALOG_ADDITIONAL_PERMISSION_REQUESTS"))
      it = InsightType.LOGIN_DIALOG_ADDITIONAL_PERMISSION_REQUESTS;
    else if (iUp.equals("LOGIN_DIALOG_INITIAL_PERMISSION_GRANTS"))
      it = InsightType.LOGIN_DIALOG_INITIAL_PERMISSION_GRANTS;
    else if (iUp.equals("LOGIN_DIALOG_INITIAL_PERMISSION_REQUESTS"))
      it = InsightType.LOGIN_DIALOG_INITIAL_PERMISSION_REQUESTS;
    else if (iUp.equals("LOGIN_DIALOG_PUBLISH_PERMISSION_GRANTS"))
      it = InsightType.LOGIN_DIALOG_PUBLISH_PERMISSION_GRANTS;
    else if (iUp.equals("LOGIN_DIALOG_PUBLISH_PERMISSION_REQUESTS"))
      it = InsightType.LOGIN_DIALOG_PUBLISH_PERMISSION_REQUESTS;
    else if (iUp.equals("MOBILE_REFERRAL_INSTALLS"))
      it = InsightType.MOBILE_REFERRAL_INSTALLS;
    else if (iUp.equals("MOBILE_REFERRALS"))
      it = InsightType.MOBILE_REFERRALS;
    else if (iUp.equals("PAYMENTS_DAILY_CHARGEBACKS"))
      it = InsightType.PAYMENTS_DAILY_CHARGEBACKS;
    else if (iUp.equals("PAYMENTS_DAILY_REFUNDS"))
      it = InsightType.PAYMENTS_DAILY_REFUNDS;
    else if (iUp.equals("PAYMENTS_DAILY_SPEND"))
      it = InsightType.PAYMENTS_DAILY_SPEND;
    else if (iUp.equals("PERMISSION_REVOCATIONS"))
      it = InsightType.PERMISSION_REVOCATIONS;
    else if (iUp.equals("REQUEST_ACCEPTS"))
      it = InsightType.REQUEST_ACCEPTS;
    else if (iUp.equals("REQUEST_BLOCKS"))
      it = InsightType.REQUEST_BLOCKS;
    else if (iUp.equals("REQUEST_IMPRESSIONS"))
      it = InsightType.REQUEST_IMPRESSIONS;
    else if (iUp.equals("REQUEST_SENDS"))
      it = InsightType.REQUEST_SENDS;
    else if (iUp.equals("REQUEST_SPAM_RATE"))
      it = InsightType.REQUEST_SPAM_RATE;
    else if (iUp.equals("STORY_CLICKS"))
      it = InsightType.STORY_CLICKS;
    else if (iUp.equals("STORY_COMMENTS"))
      it = InsightType.STORY_COMMENTS;
    else if (iUp.equals("STORY_IMPRESSIONS"))
      it = InsightType.STORY_IMPRESSIONS;
    else if (iUp.equals("STORY_LIKES"))
      it = InsightType.STORY_LIKES;
    else if (iUp.equals("STORY_PUBLISHES"))
      it = InsightType.STORY_PUBLISHES;
    else if (iUp.equals("STORY_SPAM_RATE"))
      it = InsightType.STORY_SPAM_RATE;
    else if (iUp.equals("STRUCTURED_REQUEST_ACCEPTS"))
      it = InsightType.STRUCTURED_REQUEST_ACCEPTS;
    else if (iUp.equals("STRUCTURED_REQUEST_IMPRESSIONS"))
      it = InsightType.STRUCTURED_REQUEST_IMPRESSIONS;
    else if (iUp.equals("STRUCTURED_REQUEST_SENDS"))
      it = InsightType.STRUCTURED_REQUEST_SENDS;
    else if (iUp.equals("TOTAL_REFERRALS"))
      it = InsightType.TOTAL_REFERRALS;
    // Still null when no branch matched, which generateScript turns into the "does not exist"
    // error.
    return it;
  }

  /**
   * Returns the comma-separated periods allowed for an insight type, with the default period
   * first. Every current constant falls into one of the four groups, so the empty default is
   * returned only for a constant added later without a case.
   */
  public static String getPeriods(final InsightType theType) {
    String result = "";
    // A switch on a null enum throws NullPointerException, so callers must resolve the type first,
    // as generateScript does.
    switch (theType) {
      case API_AVG_REQUEST_TIME:
      case API_CALLS:
      case API_ERRORS:
      case APP_BLOCKS:
      case GAMER_GROUP_JOINS:
      case GAMER_GROUP_LEAVES:
      case GAMER_GROUP_POST_COMMENTS:
      case GAMER_GROUP_POST_LIKES:
      case GAMER_GROUP_POSTS:
      case GAMER_GROUP_SESSION_START_GUESTS:
      case GAMER_GROUP_SESSION_START_MEMBERS:
      case GAMER_GROUP_VISITS:
      case INITIAL_PERMISSION_GRANTS:
      case PAYMENTS_DAILY_CHARGEBACKS:
      case PAYMENTS_DAILY_REFUNDS:
      case PAYMENTS_DAILY_SPEND:
      case REQUEST_ACCEPTS:
      case REQUEST_IMPRESSIONS:
      case STRUCTURED_REQUEST_ACCEPTS:
      case STRUCTURED_REQUEST_IMPRESSIONS:
      case STRUCTURED_REQUEST_SENDS:
        // This group offers daily as the default and range as the other choice, with no hourly
        // option.
        result = "daily,range";
        break;
      case API_CALLS_BY_METHOD:
      case API_ERROR_RATE_BY_METHOD:
      case API_ERRORS_BY_METHOD:
      case FACEBOOK_FEATURES_MONTHLY_ACTIVE_USERS:
      case FACEBOOK_FEATURES_WEEKLY_ACTIVE_USERS:
      case FACEBOOK_FEATURES_DAILY_ACTIVE_USERS:
        // These types offer only daily, so Period has a single allowed value.
        result = "daily";
        break;
      case FACEBOOK_LOGIN_TOTAL_USERS:
        // The only type whose single period is lifetime rather than daily.
        result = "lifetime";
        break;
      case APP_CENTER_INITIAL_PERMISSION_GRANTS:
      case APP_CENTER_INITIAL_PERMISSION_REQUESTS:
      case APP_EVENT:
      case APP_NOTIFICATION_CLICKS:
      case APP_NOTIFICATION_HIDE_RATE:
      case APP_NOTIFICATION_HIDES:
      case APP_NOTIFICATION_UNHIDES:
      case APP_NOTIFICATION_IMPLICIT_ACCEPTS:
      case APP_NOTIFICATION_IMPRESSIONS:
      case APP_NOTIFICATION_REJECTS:
      case APP_NOTIFICATION_SENDS:
      case APP_NOTIFICATION_SPAM_RATE:
      case APP_NOTIFICATION_SPAM_REPORTS:
      case APP_NOTIFICATION_TOTAL_ACCEPTS:
      case LOGIN_DIALOG_ADDITIONAL_PERMISSION_GRANTS:
      case LOGIN_DIALOG_ADDITIONAL_PERMISSION_REQUESTS:
      case LOGIN_DIALOG_INITIAL_PERMISSION_GRANTS:
      case LOGIN_DIALOG_INITIAL_PERMISSION_REQUESTS:
      case LOGIN_DIALOG_PUBLISH_PERMISSION_GRANTS:
      case LOGIN_DIALOG_PUBLISH_PERMISSION_REQUESTS:
      case MOBILE_REFERRAL_INSTALLS:
      case MOBILE_REFERRALS:
      case PERMISSION_REVOCATIONS:
      case REQUEST_BLOCKS:
      case REQUEST_SENDS:
      case REQUEST_SPAM_RATE:
      case STORY_CLICKS:
      case STORY_COMMENTS:
      case STORY_IMPRESSIONS:
      case STORY_LIKES:
      case STORY_PUBLISHES:
      case STORY_SPAM_RATE:
      case TOTAL_REFERRALS:
        // The largest group, which adds hourly between daily and range; daily stays the default
        // because it comes first.
        result = "daily,hourly,range";
        break;
      // Reached only by a constant missing from every case above; result then stays empty.
      default:
        break;
    }
    return result;
  }

  /**
   * Supplies the fallback description used when the caller gives none. The text ends up in the
   * script's info description, where generateScript escapes it and adds a period only if it lacks
   * one.
   */
  public static String getInsightDescription(final InsightType theType) {
    String result = "";
    // As in getPeriods, a null type throws here before any case is tested.
    switch (theType) {
      case API_CALLS_BY_METHOD:
        result = "Sampled API calls from your app.";
        break;
      case API_ERROR_RATE_BY_METHOD:
        result = "Sampled average number of errors per API request from your app.";
        break;
      case API_ERRORS_BY_METHOD:
        result = "Sampled API errors from your app.";
        break;
      case FACEBOOK_FEATURES_MONTHLY_ACTIVE_USERS:
        result = "Daily counts of users who have engaged with your app or viewed your app during past 30 days.";
        break;
      case FACEBOOK_FEATURES_WEEKLY_ACTIVE_USERS:
        result = "Daily counts of users who have engaged with your app or viewed your app during past 7 days.";
        break;
      case FACEBOOK_FEATURES_DAILY_ACTIVE_USERS:
        result = "Daily counts of users who have engaged with your app or viewed your app.";
        break;
      case FACEBOOK_LOGIN_TOTAL_USERS:
        result = "Total accepts of your app terms of service or connections to your Connect app.";
        break;
      case API_AVG_REQUEST_TIME:
        result = "Average time for API requests from your app in milliseconds.";
        break;
      case API_CALLS:
        result = "Total API calls from your app.";
        break;
      case API_ERRORS:
        result = "Total API errors from your app.";
        break;
      case APP_BLOCKS:
        result = "Blocks of your app.";
        break;
      case GAMER_GROUP_JOINS:
        result = "Group joins within gamer groups.";
        break;
      case GAMER_GROUP_LEAVES:
        result = "Group leaves within gamer groups.";
        break;
      case GAMER_GROUP_POST_COMMENTS:
        result = "Comments within gamer groups.";
        break;
      case GAMER_GROUP_POST_LIKES:
        result = "Likes of posts within gamer groups.";
        break;
      case GAMER_GROUP_POSTS:
        result = "Posts within gamer groups.";
        break;
      case GAMER_GROUP_SESSION_START_GUESTS:
        result = "Guest session starts within gamer groups.";
        break;
      case GAMER_GROUP_SESSION_START_MEMBERS:
        result = "Member session starts within gamer groups.";
        break;
      case GAMER_GROUP_VISITS:
        result = "Number of visits to a gamer group.";
        break;
      case INITIAL_PERMISSION_GRANTS:
        result = "Total accepts from all sources.";
        break;
      case PAYMENTS_DAILY_CHARGEBACKS:
        result = "Chargeback amount.";
        break;
      case PAYMENTS_DAILY_REFUNDS:
        result = "Refund amount.";
        break;
      case PAYMENTS_DAILY_SPEND:
        result = "Spend amount.";
        break;
      case REQUEST_ACCEPTS:
        result = "Number of requests from your app accepted by your users friends.";
        break;
      case REQUEST_IMPRESSIONS:
        result = "Number of times a user has seen a request from your app.";
        break;
      case STRUCTURED_REQUEST_ACCEPTS:
        result = "Number of requests from your app accepted by your users' friends.";
        break;
      case STRUCTURED_REQUEST_IMPRESSIONS:
        result = "Number of times a user has seen a request from your app.";
        break;
      case STRUCTURED_REQUEST_SENDS:
        result = "Number of requests from your app sent by your users to their friends.";
        break;
      case APP_CENTER_INITIAL_PERMISSION_GRANTS:
        result = "App Center Accepts.";
        break;
      case APP_CENTER_INITIAL_PERMISSION_REQUESTS:
        result = "App Center Impressons.";
        break;
      case APP_EVENT:
        result = "Custom Events logged for your app.";
        break;
      case APP_NOTIFICATION_CLICKS:
        result = "Clicks on notifications sent by App to User.";
        break;
      case APP_NOTIFICATION_HIDE_RATE:
        result = "App To User notifications hidden per 10k impressions.";
        break;
      case APP_NOTIFICATION_HIDES:
        result = "Hides on notifications sent by App to User.";
        break;
      case APP_NOTIFICATION_IMPLICIT_ACCEPTS:
        result = "App to User Notification Implicit Accepts.";
        break;
      case APP_NOTIFICATION_IMPRESSIONS:
        result = "Impressions for notifications sent by App to User.";
        break;
      case APP_NOTIFICATION_REJECTS:
        result = "App to User Notification Rejects.";
        break;
      case APP_NOTIFICATION_SENDS:
        result = "App to User Notifications Published.";
        break;
      case APP_NOTIFICATION_SPAM_RATE:
        result = "App To User notifications marked as spam per 10k impressions.";
        break;
      case APP_NOTIFICATION_SPAM_REPORTS:
        result = "Spam reports on notifications sent by App to User.";
        break;
      case APP_NOTIFICATION_TOTAL_ACCEPTS:
        result = "App to User Notification Total Accepts explicit and implicit.";
        break;
      case LOGIN_DIALOG_ADDITIONAL_PERMISSION_GRANTS:
        result = "Login Dialog Accepts.";
        break;
      case LOGIN_DIALOG_ADDITIONAL_PERMISSION_REQUESTS:
        result = "Login Dialog Impressions.";
        break;
      case LOGIN_DIALOG_INITIAL_PERMISSION_GRANTS:
        result = "Login Dialog Accepts.";
        break;
      case LOGIN_DIALOG_INITIAL_PERMISSION_REQUESTS:
        result = "Login Dialog Impressions.";
        break;
      case LOGIN_DIALOG_PUBLISH_PERMISSION_GRANTS:
        result = "Publish Permission Request Grants.";
        break;
      case LOGIN_DIALOG_PUBLISH_PERMISSION_REQUESTS:
        result = "Publish Permission Request Impressions.";
        break;
      case MOBILE_REFERRAL_INSTALLS:
        result = "New mobile referral installations of your app. Follows first use of your application on a mobile device.";
        break;
      case MOBILE_REFERRALS:
        result = "App Launches from Facebook on Mobile.";
        break;
      case PERMISSION_REVOCATIONS:
        result = "Users removed premissions for your app or connections to your Connect site.";
        break;
      case REQUEST_BLOCKS:
        result = "Blocked Requests from App.";
        break;
      case REQUEST_SENDS:
        result = "Number of requests from your app sent by your users to their friends.";
        break;
      case REQUEST_SPAM_RATE:
        result = "User To User notifications marked as spam per 10k impressions.";
        break;
      case STORY_CLICKS:
        result = "The number of clicks on an Open Graph Story from a selected Action.";
        break;
      case STORY_COMMENTS:
        result = "The number of comments on an Open Graph Story from a selected Action.";
        break;
      case STORY_IMPRESSIONS:
        result = "The number of impressions of an Open Graph Story from a selected Action.";
        break;
      case STORY_LIKES:
        result = "The number of likes on an Open Graph Story from a selected Action.";
        break;
      case STORY_PUBLISHES:
        result = "The number of Open Graph Actions created by this application.";
        break;
      case STORY_SPAM_RATE:
        result = "Story spam reports per 10000 impressions of an Open Graph story.";
        break;
      case TOTAL_REFERRALS:
        result = "App Launches from Facebook.";
        break;
      case APP_NOTIFICATION_UNHIDES:
        result = "Unhides of previously hidden App To User notifications.";
        break;
      // Every current constant has a case above, so the empty result is returned only for a
      // constant added without one; generateScript would then write a description that is just a
      // period.
      default:
        break;
    }
    return result;
  }
}
