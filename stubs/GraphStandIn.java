/*
 * A stand-in for the Facebook Graph API, which cannot be reached from here. It serves the objects,
 * edges and tokens of a JSON data file (graph-data.json beside it) over HTTP on this machine, so
 * that the driver can be tried and tested with Other="GraphURL=http://127.0.0.1:<port>/".
 * Every answer is computed from the data file and the request:
 *   /v{V}/{id}[?fields=a,b]                   an object (fields starting with '_' are the stand-in's own)
 *   /v{V}/{id}/{edge}[/{more}]                an edge: a list (limit, at most max_page_size, offset paging with an absolute
 *                                             paging.next, since/until on created_time or updated_time),
 *                                             a single object, or {"values":[...]}
 *   /v{V}/?ids=a,b                            the objects by id
 *   /v{V}/search?q=&type=[&center=lat,long&distance=m]   objects of a _type whose name holds q
 *   /v{V}/{page}?fields=access_token          the page's token, for a user listed in its _admins
 *   /v{V}/{account}/insights                  for an account in ad_insights: the ads report of its records, summed per
 *                                             time bucket (time_increment), level and breakdowns, within time_range
 *                                             or date_preset (counted back from ad_insights.today), then filtered
 *                                             (filters), sorted (sort_by, sort_dir) and paged
 *   /v{V}/{id}/insights[/{metric}[/{period}]]  the object's metrics (data file "insights"), each period with the
 *                                             values whose end_time is within since and until; an unknown
 *                                             metric or period gives a Graph error
 *   /v{V}/{app}/app_insights/{metric}?period=  an application's metric as {"time","value"} points, for the app
 *                                             token {app}|{its _app_secret} only
 *   "me" is the object of the access token; a token or an id the data does not know gives a Graph
 *   error body {"error":{"message","type","code","error_subcode"}}.
 * Run: java -cp target/facebook-jdbc.jar stubs/GraphStandIn.java [port] [data file]
 */
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GraphStandIn {
  static final ObjectMapper JSON = new ObjectMapper();

  final JsonNode data;

  GraphStandIn(JsonNode data) {
    this.data = data;
  }

  /**
   * Serves the data file on the port of this machine's loopback (0: a free port).
   */
  public static HttpServer start(int port, File dataFile) throws Exception {
    GraphStandIn graph = new GraphStandIn(JSON.readTree(dataFile));
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", graph::handle);
    server.start();
    return server;
  }

  public static void main(String[] args) throws Exception {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
    File data = args.length > 1 ? new File(args[1]) : new File(new File(GraphStandIn.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile(), "graph-data.json");
    if (!data.isFile()) {
      data = new File("stubs/graph-data.json");
    }
    HttpServer server = start(port, data);
    System.out.println("Graph API stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/ serving " + data);
  }

  static class GraphError extends Exception {
    final int code;
    final int subcode;
    final String type;

    GraphError(String message, String type, int code, int subcode) {
      super(message);
      this.type = type;
      this.code = code;
      this.subcode = subcode;
    }
  }

  void handle(HttpExchange exchange) {
    int status = 200;
    JsonNode answer;
    try {
      answer = answer(exchange);
    }
    catch (GraphError e) {
      status = e.code == 190 ? 401 : 400;
      ObjectNode error = JSON.createObjectNode();
      error.putObject("error").put("message", e.getMessage()).put("type", e.type).put("code", e.code).put("error_subcode", e.subcode);
      answer = error;
    }
    catch (Exception e) {
      status = 500;
      answer = JSON.createObjectNode().put("stand-in error", String.valueOf(e));
    }
    try {
      byte[] body = JSON.writeValueAsBytes(answer);
      exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
      exchange.sendResponseHeaders(status, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    }
    catch (Exception e) {
      exchange.close();
    }
  }

  static Map<String, String> query(String raw) {
    Map<String, String> q = new LinkedHashMap<String, String>();
    for (String part : raw == null ? new String[0] : raw.split("&")) {
      if (part.length() > 0) {
        int eq = part.indexOf('=');
        q.put(decode(eq < 0 ? part : part.substring(0, eq)), eq < 0 ? "" : decode(part.substring(eq + 1)));
      }
    }
    return q;
  }

  static String decode(String s) {
    return URLDecoder.decode(s, StandardCharsets.UTF_8);
  }

  JsonNode answer(HttpExchange exchange) throws GraphError {
    Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
    List<String> path = new ArrayList<String>();
    for (String segment : exchange.getRequestURI().getRawPath().split("/")) {
      if (segment.length() > 0) {
        path.add(decode(segment));
      }
    }
    if (!path.isEmpty() && path.get(0).matches("v\\d+(\\.\\d+)?")) {
      path.remove(0);
    }
    // Any token listed in tokens, or a valid app token, reads every object and edge in this stub.
    // Graph API also checks that the token holds the permissions each object and field need, which
    // this stub never does.
    String user = data.path("tokens").path(q.getOrDefault("access_token", "")).asText(null);
    user = user != null ? user : app(q.getOrDefault("access_token", ""));
    if (user == null) {
      throw new GraphError("Invalid OAuth access token.", "OAuthException", 190, 467);
    }
    for (int i = 0; i < path.size(); i++) {
      if (path.get(i).equals("me")) {
        path.set(i, user);
      }
    }
    if (path.isEmpty() && q.containsKey("ids")) {
      ObjectNode result = JSON.createObjectNode();
      for (String id : q.get("ids").split(",")) {
        result.set(id.trim(), project(object(id.trim()), q, user));
      }
      return result;
    }
    if (path.isEmpty()) {
      throw new GraphError("Unsupported get request.", "GraphMethodException", 100, 33);
    }
    if (path.get(0).equals("search")) {
      return page(search(q), q, exchange, user);
    }
    if (path.size() == 2 && path.get(1).equals("insights") && data.path("ad_insights").path(path.get(0)).isArray()) {
      return page(adInsights(data.path("ad_insights").get(path.get(0)), q), q, exchange, user);
    }
    JsonNode object = object(path.get(0));
    if (path.size() == 1) {
      return project(object, q, user);
    }
    if (path.get(1).equals("insights") || path.get(1).equals("app_insights")) {
      return insights(path, q, user);
    }
    JsonNode edge = data.path("edges").path(String.join("/", path));
    if (edge.isTextual()) {
      return project(object(edge.asText()), q, user);
    }
    if (edge.isObject() && edge.has("values")) {
      ObjectNode result = JSON.createObjectNode();
      ArrayNode values = result.putArray("values");
      for (JsonNode id : edge.get("values")) {
        values.add(project(object(id.asText()), q, user));
      }
      return result;
    }
    List<JsonNode> items = new ArrayList<JsonNode>();
    for (JsonNode id : edge) {
      JsonNode item = object(id.asText());
      if (within(item, q)) {
        items.add(item);
      }
    }
    return page(items, q, exchange, user);
  }

  JsonNode object(String id) throws GraphError {
    JsonNode object = data.path("objects").get(id);
    if (object == null) {
      throw new GraphError("Unsupported get request. Object with ID '" + id + "' does not exist, cannot be loaded due to missing permissions, or does not support this operation.", "GraphMethodException", 100, 33);
    }
    return object;
  }

  /**
   * The fields asked for (top-level names of fields=a,b{c}), or all but the stand-in's own; the
   * access_token of a page only for one of its _admins.
   */
  JsonNode project(JsonNode object, Map<String, String> q, String user) throws GraphError {
    ObjectNode result = JSON.createObjectNode();
    List<String> fields = new ArrayList<String>();
    int depth = 0;
    StringBuilder name = new StringBuilder();
    // With no fields parameter, this stub returns every field not starting with '_', while Graph
    // API returns only each object's default fields. Braces are counted only to skip nested lists,
    // so a field asked as a{b} comes back whole rather than with just its subfields, as Graph API
    // gives it.
    for (char c : (q.getOrDefault("fields", "") + ",").toCharArray()) {
      if (c == '{') depth++;
      else if (c == '}') depth--;
      else if (c == ',' && depth == 0) {
        if (name.toString().trim().length() > 0) fields.add(name.toString().trim());
        name.setLength(0);
      }
      else if (depth == 0) name.append(c);
    }
    for (Map.Entry<String, JsonNode> field : object.properties()) {
      if (!field.getKey().startsWith("_") && (fields.isEmpty() || fields.contains(field.getKey()) || field.getKey().equals("id"))) {
        result.set(field.getKey(), field.getValue());
      }
    }
    if (fields.contains("access_token")) {
      boolean admin = false;
      for (JsonNode a : object.path("_admins")) {
        admin |= a.asText().equals(user);
      }
      if (!admin || !object.has("_access_token")) {
        throw new GraphError("(#210) This call requires a page access token.", "OAuthException", 210, 0);
      }
      result.put("access_token", object.get("_access_token").asText());
    }
    return result;
  }

  /**
   * Whether the item's created_time (or updated_time) is within since and until.
   */
  static boolean within(JsonNode item, Map<String, String> q) {
    String time = item.has("created_time") ? item.get("created_time").asText() : item.path("updated_time").asText(null);
    if (time == null) {
      return true;
    }
    long t = seconds(time);
    return (!q.containsKey("since") || t >= seconds(q.get("since"))) && (!q.containsKey("until") || t < seconds(q.get("until")));
  }

  static long seconds(String time) {
    if (time.matches("\\d+")) {
      return Long.parseLong(time);
    }
    if (time.length() == 10) {
      time += "T00:00:00+0000";
    }
    return OffsetDateTime.parse(time, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss[XXX][XX]")).toEpochSecond();
  }

  List<JsonNode> search(Map<String, String> q) throws GraphError {
    if (!q.containsKey("q") || !q.containsKey("type")) {
      throw new GraphError("(#100) Missing q or type for the search.", "OAuthException", 100, 0);
    }
    List<JsonNode> found = new ArrayList<JsonNode>();
    for (JsonNode object : data.path("objects")) {
      if (object.path("_type").asText().equals(q.get("type")) && object.path("name").asText().toLowerCase().contains(q.get("q").toLowerCase()) && near(object, q)) {
        found.add(object);
      }
    }
    return found;
  }

  static boolean near(JsonNode object, Map<String, String> q) {
    if (!q.containsKey("center")) {
      return true;
    }
    String[] center = q.get("center").split(",");
    JsonNode location = object.path("location");
    double lat1 = Math.toRadians(Double.parseDouble(center[0])), lat2 = Math.toRadians(location.path("latitude").asDouble());
    double dLon = Math.toRadians(location.path("longitude").asDouble() - Double.parseDouble(center[1]));
    double meters = 6371000 * Math.acos(Math.min(1, Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLon)));
    return location.has("latitude") && meters <= Double.parseDouble(q.getOrDefault("distance", "1000"));
  }

  /**
   * {"data": the page at offset of limit items, "paging": {"next": the absolute URL of the next}}.
   */
  JsonNode page(List<JsonNode> items, Map<String, String> q, HttpExchange exchange, String user) throws GraphError {
    int offset = Integer.parseInt(q.getOrDefault("offset", "0"));
    int limit = Math.min(Integer.parseInt(q.getOrDefault("limit", "25")), data.path("max_page_size").asInt(100));
    ObjectNode result = JSON.createObjectNode();
    ArrayNode list = result.putArray("data");
    for (int i = offset; i < items.size() && i < offset + limit; i++) {
      list.add(project(items.get(i), q, user));
    }
    if (offset + limit < items.size()) {
      q.put("offset", "" + (offset + limit));
      // This stub's next link is built from plain http, the request's Host header and an offset.
      // Graph API's next links point at its own https host, and most of its edges page with after
      // cursors rather than offset.
      StringBuilder next = new StringBuilder("http://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().getRawPath() + "?");
      for (Map.Entry<String, String> e : q.entrySet()) {
        next.append(next.charAt(next.length() - 1) == '?' ? "" : "&").append(e.getKey()).append('=').append(java.net.URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
      }
      result.putObject("paging").put("next", next.toString());
    }
    return result;
  }

  // Ad insights: the report of an account's records in ad_insights.

  static final List<String> LEVELS = Arrays.asList("account", "campaign", "adset", "ad");

  /**
   * The rows of the report: each record within the dates adds its numbers to the row of its time
   * bucket, its ids down to the level (account by default) and its breakdown values.
   */
  List<JsonNode> adInsights(JsonNode records, Map<String, String> q) throws GraphError {
    String level = q.getOrDefault("level", "account");
    if (!LEVELS.contains(level)) {
      throw new GraphError("(#100) level must be one of the following values: " + String.join(", ", LEVELS), "OAuthException", 100, 0);
    }
    List<String> keys = new ArrayList<String>();
    for (String l : LEVELS.subList(0, LEVELS.indexOf(level) + 1)) {
      keys.add(l + "_id");
    }
    for (String breakdown : q.getOrDefault("breakdowns", "").split(",")) {
      if (breakdown.isEmpty()) {
        continue;
      }
      if (breakdown.equals("date") || breakdown.endsWith("_id") || !records.path(0).path(breakdown).isTextual()) {
        throw new GraphError("(#100) breakdowns[" + keys.size() + "] is not a breakdown of the records: " + breakdown, "OAuthException", 100, 0);
      }
      keys.add(breakdown);
    }
    LocalDate[] dates = dates(q);
    Map<String, ObjectNode> rows = new LinkedHashMap<String, ObjectNode>();
    for (JsonNode record : records) {
      LocalDate day = LocalDate.parse(record.get("date").asText());
      if (day.isBefore(dates[0]) || day.isAfter(dates[1])) {
        continue;
      }
      LocalDate[] bucket = bucket(day, dates, q.getOrDefault("time_increment", "all_days"));
      ObjectNode row = JSON.createObjectNode().put("date_start", bucket[0].toString()).put("date_stop", bucket[1].toString());
      for (String key : keys) {
        row.set(key, record.get(key));
      }
      ObjectNode sum = rows.computeIfAbsent(row.toString(), k -> row);
      for (Map.Entry<String, JsonNode> field : record.properties()) {
        if (field.getValue().isNumber()) {
          sum.put(field.getKey(), sum.path(field.getKey()).decimalValue().add(field.getValue().decimalValue()));
        }
      }
    }
    List<JsonNode> result = new ArrayList<JsonNode>();
    JsonNode filters = json(q.getOrDefault("filters", "[]"));
    for (JsonNode row : rows.values()) {
      boolean kept = true;
      for (JsonNode filter : filters) {
        kept &= passes(row, filter);
      }
      if (kept) {
        result.add(row);
      }
    }
    if (q.containsKey("sort_by")) {
      String field = q.get("sort_by");
      String dir = q.getOrDefault("sort_dir", "asc");
      if (!dir.equals("asc") && !dir.equals("desc")) {
        throw new GraphError("(#100) sort_dir must be asc or desc", "OAuthException", 100, 0);
      }
      int direction = dir.equals("desc") ? -1 : 1;
      result.sort((a, b) -> direction * compare(a.path(field).asText(), b.path(field).asText()));
    }
    return result;
  }

  static JsonNode json(String text) throws GraphError {
    try {
      return JSON.readTree(text);
    }
    catch (Exception e) {
      throw new GraphError("(#100) Invalid JSON: " + text, "OAuthException", 100, 0);
    }
  }

  /**
   * The first and last day: time_range {'since','until'}, else date_preset (last_30_days by default).
   */
  LocalDate[] dates(Map<String, String> q) throws GraphError {
    if (q.containsKey("time_range")) {
      JsonNode range = json(q.get("time_range").replace('\'', '"'));
      return new LocalDate[] {LocalDate.parse(range.path("since").asText()), LocalDate.parse(range.path("until").asText())};
    }
    LocalDate today = LocalDate.parse(data.path("ad_insights").path("today").asText());
    String preset = q.getOrDefault("date_preset", "last_30_days");
    LocalDate month = today.withDayOfMonth(1);
    LocalDate week = today.with(DayOfWeek.MONDAY);
    if (preset.matches("last_\\d+_days")) {
      return new LocalDate[] {today.minusDays(Integer.parseInt(preset.replaceAll("\\D", ""))), today.minusDays(1)};
    }
    switch (preset) {
      case "today": return new LocalDate[] {today, today};
      case "yesterday": return new LocalDate[] {today.minusDays(1), today.minusDays(1)};
      case "this_week": return new LocalDate[] {week, today};
      case "last_week": return new LocalDate[] {week.minusDays(7), week.minusDays(1)};
      case "this_month": return new LocalDate[] {month, today};
      case "last_month": return new LocalDate[] {month.minusMonths(1), month.minusDays(1)};
      case "last_3_months": return new LocalDate[] {month.minusMonths(3), month.minusDays(1)};
      default: throw new GraphError("(#100) date_preset is not a known preset: " + preset, "OAuthException", 100, 0);
    }
  }

  /**
   * The days of the bucket of time_increment (a number of days, monthly or all_days) that holds the day.
   */
  static LocalDate[] bucket(LocalDate day, LocalDate[] dates, String increment) throws GraphError {
    LocalDate start;
    LocalDate stop;
    if (increment.equals("all_days")) {
      return dates;
    }
    if (increment.equals("monthly")) {
      start = day.withDayOfMonth(1);
      stop = start.plusMonths(1).minusDays(1);
    }
    else if (increment.matches("\\d+") && Integer.parseInt(increment) > 0) {
      int days = Integer.parseInt(increment);
      start = dates[0].plusDays((day.toEpochDay() - dates[0].toEpochDay()) / days * days);
      stop = start.plusDays(days - 1);
    }
    else {
      throw new GraphError("(#100) time_increment must be a number of days, monthly or all_days", "OAuthException", 100, 0);
    }
    return new LocalDate[] {start.isBefore(dates[0]) ? dates[0] : start, stop.isAfter(dates[1]) ? dates[1] : stop};
  }

  /**
   * Whether the row passes the filter {"field", "type", "value"}.
   */
  static boolean passes(JsonNode row, JsonNode filter) throws GraphError {
    String field = filter.path("field").asText();
    if (!row.has(field)) {
      throw new GraphError("(#100) Filtering field " + field + " is invalid.", "OAuthException", 100, 0);
    }
    String value = row.get(field).asText();
    JsonNode wanted = filter.path("value");
    String type = filter.path("type").asText();
    switch (type) {
      case "in":
      case "not_in":
        boolean found = false;
        for (JsonNode item : wanted) {
          found |= compare(value, item.asText()) == 0;
        }
        return found == type.equals("in");
      case "contains": return value.toLowerCase().contains(wanted.asText().toLowerCase());
      case "not_contains": return !value.toLowerCase().contains(wanted.asText().toLowerCase());
      case "starts_with": return value.toLowerCase().startsWith(wanted.asText().toLowerCase());
      case "ends_with": return value.toLowerCase().endsWith(wanted.asText().toLowerCase());
      case "=": return compare(value, wanted.asText()) == 0;
      case "!=": return compare(value, wanted.asText()) != 0;
      case "<": return compare(value, wanted.asText()) < 0;
      case "<=": return compare(value, wanted.asText()) <= 0;
      case ">": return compare(value, wanted.asText()) > 0;
      case ">=": return compare(value, wanted.asText()) >= 0;
      default: throw new GraphError("(#100) Filtering type " + type + " is invalid.", "OAuthException", 100, 0);
    }
  }

  /**
   * As numbers when both are, else as text.
   */
  static int compare(String a, String b) {
    try {
      return new BigDecimal(a).compareTo(new BigDecimal(b));
    }
    catch (NumberFormatException e) {
      return a.compareTo(b);
    }
  }

  /**
   * The application of an app token "{app}|{secret}", or null.
   */
  String app(String token) {
    int bar = token.indexOf('|');
    JsonNode app = bar < 0 ? null : data.path("objects").get(token.substring(0, bar));
    return app != null && token.substring(bar + 1).equals(app.path("_app_secret").asText(null)) ? token.substring(0, bar) : null;
  }

  /**
   * The insights of the object: {"data": one entry a metric and period, with its values whose end
   * time is within since and until}; for app_insights, the points of the metric in the period.
   */
  JsonNode insights(List<String> path, Map<String, String> q, String user) throws GraphError {
    boolean app = path.get(1).equals("app_insights");
    if (app && !user.equals(path.get(0))) {
      throw new GraphError("(#100) The insights of an application need its app access token.", "OAuthException", 100, 0);
    }
    JsonNode metrics = data.path("insights").path(path.get(0));
    String period = app ? q.get("period") : path.size() > 3 ? path.get(3) : null;
    JsonNode one = path.size() > 2 ? metrics.get(path.get(2)) : null;
    if (path.size() > 2 && (one == null || (period != null && !one.path("periods").has(period)))) {
      throw new GraphError("(#100) " + path.get(2) + (period == null ? "" : "/" + period) + " is not a valid insights metric.", "OAuthException", 100, 0);
    }
    ObjectNode result = JSON.createObjectNode();
    ArrayNode list = result.putArray("data");
    for (Map.Entry<String, JsonNode> metric : metrics.properties()) {
      for (Map.Entry<String, JsonNode> p : metric.getValue().path("periods").properties()) {
        if ((one != null && !metric.getKey().equals(path.get(2))) || (period != null && !p.getKey().equals(period))) {
          continue;
        }
        ArrayNode values = JSON.createArrayNode();
        for (JsonNode point : p.getValue()) {
          if (within(JSON.createObjectNode().put("created_time", point.get(0).asText()), q)) {
            values.addObject().put(app ? "time" : "end_time", point.get(0).asText()).set("value", point.get(1));
          }
        }
        if (app) {
          list.addAll(values);
          continue;
        }
        ObjectNode entry = list.addObject().put("id", path.get(0) + "/insights/" + metric.getKey() + "/" + p.getKey()).put("name", metric.getKey()).put("period", p.getKey());
        entry.put("title", metric.getValue().path("title").asText()).put("description", metric.getValue().path("description").asText()).set("values", values);
      }
    }
    return result;
  }
}
