/*
 * Builds a Graph API URL from the inputs unless URL is given, adds an access token when the URL
 * has none, and parses the JSON answer. Each element of its data array becomes rows through
 * commitPoint: one row per entry of its values, or the element itself as one row when it has no
 * values. Each row is started with context.newRow and handed on with context.commit, so it reaches
 * the callback of the RequestContext2 the operation runs in.
 */
package BrileMex;

import com.fasterxml.jackson.databind.JsonNode;
import java.util.Map;

/**
 * Gets the data points of insights: by ID, by the URL given, or by Target, InsightName and Period
 * (with IsApp, the app_insights edge of an application, with its app token client_id|client_secret).
 * It commits one row a data point: end_time (or time), value (or value_KEY for each key of an object
 * value), and the id, name, period, title and description of its metric.
 */
public class QueryRequest extends JsonRestOperation {
  /**
   * Copied from the metric onto every row of its points, so each point row says which metric it
   * belongs to.
   */
  private static final String[] metricFields = new String[] { "id", "name", "period", "title", "description" };

  /**
   * The context is kept in a field because commitPoint builds and commits rows through it.
   */
  public void execute(RequestContext2 ctx) throws ActionException {
    this.context = ctx;
    boolean isApp = StringUtil.toBoolean(ctx.get("IsApp"), false);
    String url = ctx.get("URL");
    // A given URL is used exactly as written: Version, ID, Target, Period and the date inputs are
    // all ignored.
    if (StringUtil.isNullOrEmpty(url)) {
      String base = String.format("https://graph.facebook.com/v%1$s/", ctx.get("Version"));
      String period = ctx.get("Period");
      // ID takes precedence over Target and InsightName, which are then not read.
      if (!StringUtil.isNullOrEmpty(ctx.get("ID"))) {
        url = base + ctx.get("ID") + "?";
      }
      else if (StringUtil.isNullOrEmpty(ctx.get("Target")) || StringUtil.isNullOrEmpty(ctx.get("InsightName"))) {
        throw LocalizedMessages.formatError("QueryRequestException", LocalizedMessages.insightsIdOrUrlRequired);
      }
      else if (isApp) {
        // For an application the period goes in the query string, so Target "123", InsightName "m"
        // and Period "day" give base + "123/app_insights/m?&period=day".
        url = base + ctx.get("Target") + "/app_insights/" + ctx.get("InsightName") + "?" + (StringUtil.isNullOrEmpty(period) ? "" : "&period=" + StringUtil.urlEncode(period));
      }
      else {
        // For a page or post the period is a path step: the same inputs give base +
        // "123/insights/m/day?".
        url = base + ctx.get("Target") + "/insights/" + ctx.get("InsightName") + (StringUtil.isNullOrEmpty(period) ? "" : "/" + period) + "?";
      }
      // Every built URL ends in "?" before this point, so the date parameters can always be added
      // with a leading "&".
      if (!StringUtil.isNullOrEmpty(ctx.get("Fromdatetime"))) {
        url += "&since=" + encodeParam(ctx.get("Fromdatetime"));
      }
      if (!StringUtil.isNullOrEmpty(ctx.get("ToDateTime"))) {
        url += "&until=" + encodeParam(ctx.get("ToDateTime"));
      }
    }
    // A token already in the URL, for instance one in a given URL, is left as it is and not added
    // a second time.
    if (url.indexOf("access_token=") < 0) {
      String token = isApp ? ctx.get("client_id") + "|" + ctx.get("client_secret") : ctx.get("AccessToken");
      if (!StringUtil.isNullOrEmpty(token)) {
        url += "&access_token=" + StringUtil.urlEncode(token);
      }
    }
    JsonNode answer;
    try {
      // A missing data field makes path return a missing node, whose iteration is empty, so such
      // an answer commits no rows.
      answer = new com.fasterxml.jackson.databind.ObjectMapper().readTree(get(ctx, url));
    }
    catch (java.io.IOException e) {
      throw new EvaluationException(LocalizedMessages.format(LocalizedMessages.responseParseError) + " " + e.getMessage());
    }
    for (JsonNode metric : answer.path("data")) {
      if (metric.has("values")) {
        for (JsonNode point : metric.get("values")) {
          commitPoint(metric, point);
        }
      }
      else {
        // Without a values array the element is itself the point, and no metric fields are copied.
        commitPoint(null, metric);
      }
    }
  }

  /**
   * Point fields are set after metric fields, and a set replaces the earlier value, so a point
   * field wins over a metric field of the same name.
   */
  private void commitPoint(JsonNode metric, JsonNode point) throws ActionException {
    DataRow row = context.newRow();
    for (int i = 0; metric != null && i < metricFields.length; i++) {
      if (metric.hasNonNull(metricFields[i])) {
        row.setValue(metricFields[i], metric.get(metricFields[i]).asText());
      }
    }
    for (Map.Entry<String, JsonNode> field : point.properties()) {
      // An object value is spread into one column per key: {"value":{"a":1,"b":2}} gives value_a
      // and value_b.
      if (field.getValue().isObject()) {
        for (Map.Entry<String, JsonNode> key : field.getValue().properties()) {
          row.setValue(field.getKey() + "_" + key.getKey(), JsonImporter.text(key.getValue()));
        }
      }
      else if (!field.getValue().isNull()) {
        // Null fields are skipped, so the column is absent from the row rather than empty.
        row.setValue(field.getKey(), JsonImporter.text(field.getValue()));
      }
    }
    // Each point is committed as soon as it is built, so rows reach the callback in the order of
    // the answer.
    context.commit();
  }

  public String getInfoXml() {
    return "<rsb:info desc='Gets the data points of insights.'>"
        + "<input name='ID' desc='The ID of the insight: object/insights/metric/period.' />"
        + "<input name='URL' desc='The URL of the insight; the other inputs are then ignored.' />"
        + "<input name='Target' desc='The page, post, domain or application of the insight.' />"
        + "<input name='InsightName' desc='The name of the metric.' />"
        + "<input name='Period' desc='The period of the metric.' />"
        + "<input name='IsApp' desc='Whether the target is an application.' default='false' />"
        + "<input name='Fromdatetime' desc='The earliest end time of the data points.' />"
        + "<input name='ToDateTime' desc='The latest end time of the data points.' />"
        + baseInputsXml + columnInputsXml
        + "<output name='*' desc='end_time, time, value or value_KEY, id, name, period, title and description.' /></rsb:info>";
  }
}
