/*
 * Exercises the insights side of the driver against the local server. The Insights table lists a
 * target's metrics or one metric's data points. CreateInsightSchema and CreateAppInsightSchema
 * write a schema file into the Location folder so that a metric becomes a table of its own. Later
 * queries on the same connection read that file, so a procedure must run before its table is
 * queried. App metrics need a connection that also carries the app's client ID and secret.
 * Schema-writing tests each use a fresh temporary folder.
 */
package BrileMex;

import static BrileMex.GraphStandInSupport.column;
import static BrileMex.GraphStandInSupport.connect;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InsightsTest {
  /**
   * One metric's ID: the target, metric name and period joined by slashes, as the ID column
   * reports it.
   */
  static final String FANS_COUNTRY = "200/insights/page_fans_country/lifetime";

  static ResultSet query(ConnectionBase connection, String sql) throws SQLException {
    return StatementFactory.createStatement(connection).executeQuery(sql);
  }

  /**
   * Returns the message of the SQLException the query must throw; the test fails if none is
   * thrown.
   */
  static String error(ConnectionBase connection, String sql) {
    return assertThrows(SQLException.class, () -> query(connection, sql)).getMessage();
  }

  @Test
  void insightsByTargetGiveTheMetricsAndByIdTheirDataPoints() throws Exception {
    ConnectionBase user = connect("OAuthAccessToken=user-token");
    // By Target each row is one metric, with its data points packed as JSON text in Values.
    ResultSet rs = query(user, "SELECT * FROM Insights WHERE Target = '200'");
    assertTrue(rs.next());
    assertEquals("200/insights/page_fans/lifetime", rs.getString("ID"));
    assertEquals("page_fans", rs.getString("Name"));
    assertEquals("lifetime", rs.getString("Period"));
    assertTrue(rs.getString("Values").contains("\"value\":1520"), rs.getString("Values"));
    // Target 200 gives five rows, and the same metric name can appear in several of them.
    assertEquals(List.of("page_fans", "page_fans_country", "page_impressions", "page_impressions", "page_impressions"), column(user, "SELECT Name FROM Insights WHERE Target = '200'", "Name"));

    // By ID each row is one end time, its value split over numbered DataPoint columns: for this
    // metric the three countries' counts.
    rs = query(user, "SELECT * FROM Insights WHERE ID = '" + FANS_COUNTRY + "'");
    assertTrue(rs.next());
    assertEquals(FANS_COUNTRY, rs.getString("ID"));
    assertEquals(java.sql.Timestamp.from(java.time.Instant.parse("2015-06-01T07:00:00Z")), rs.getTimestamp("EndTime"));
    assertEquals(List.of("900", "350", "250"), List.of(rs.getString("DataPoint1"), rs.getString("DataPoint2"), rs.getString("DataPoint3")));
    assertEquals(List.of("1", "2", "3"), column(user, "SELECT RowNumber FROM Insights WHERE ID = '" + FANS_COUNTRY + "'", "RowNumber"));
    // since and until reach the stand-in, which keeps the points within them.
    assertEquals(List.of("905"), column(user, "SELECT DataPoint1 FROM Insights WHERE ID = '" + FANS_COUNTRY + "' AND FromDateTime = '2015-06-02' AND ToDateTime = '2015-06-03'", "DataPoint1"));
    // A FromDateTime alone is also passed on and leaves a single row.
    assertEquals(List.of("1520"), column(user, "SELECT DataPoint1 FROM Insights WHERE ID = '200/insights/page_fans/lifetime' AND FromDateTime = '2015-06-03'", "DataPoint1"));
  }

  @Test
  void aGraphInsightsSchemaGivesTheMetricsByTargetOrById(@TempDir Path dir) throws Exception {
    // The schema maps its columns to the Graph fields id, name, period and title and takes Target
    // as input. It sets RelationType to insights before calling the operation, so the table
    // behaves like Insights under another name.
    Files.writeString(dir.resolve("PageMetrics.rsd"), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"PageMetrics\">"
        + "<attr name=\"ID\" other:internalcolumnname=\"id\"/><attr name=\"Name\" other:internalcolumnname=\"name\"/><attr name=\"Period\" other:internalcolumnname=\"period\"/>"
        + "<attr name=\"Title\" other:internalcolumnname=\"title\"/><input name=\"Target\"/></rsb:info><rsb:script method=\"GET\"><rsb:set attr=\"RelationType\" value=\"insights\"/>"
        + "<rsb:call op=\"facebookadoFacebookOps\"><rsb:push/></rsb:call></rsb:script></rsb:script>");
    // Location points the connection at the folder holding PageMetrics.rsd, which makes
    // PageMetrics a table.
    ConnectionBase user = connect("OAuthAccessToken=user-token;Location=" + dir);
    assertEquals(List.of("page_fans", "page_fans_country", "page_impressions", "page_impressions", "page_impressions"), column(user, "SELECT Name FROM PageMetrics WHERE Target = '200'", "Name"));
    // By ID the custom table gives exactly one row, the metric's title included.
    ResultSet rs = query(user, "SELECT ID, Name, Period, Title FROM PageMetrics WHERE ID = '" + FANS_COUNTRY + "'");
    assertTrue(rs.next());
    assertEquals(List.of(FANS_COUNTRY, "page_fans_country", "lifetime", "Lifetime Likes by Country"), List.of(rs.getString("ID"), rs.getString("Name"), rs.getString("Period"), rs.getString("Title")));
    assertFalse(rs.next());
  }

  @Test
  void createInsightSchemaWritesATableOfTheMetric(@TempDir Path dir) throws Exception {
    ConnectionBase user = connect("OAuthAccessToken=user-token;Location=" + dir);
    // The insight name becomes the table and file name; the result row reports success and the
    // full path of the file written.
    ResultSet rs = query(user, "EXEC CreateInsightSchema InsightName = 'PAGE_FANS_COUNTRY', Target = '200'");
    assertTrue(rs.next());
    assertEquals("success", rs.getString("Result"));
    assertEquals(dir.resolve("PAGE_FANS_COUNTRY.rsd").toString(), rs.getString("SchemaFile"));

    // The new table has RowNumber and EndTime, then one column per key of the metric's value, here
    // three countries; this range gives two rows.
    rs = query(user, "SELECT * FROM PAGE_FANS_COUNTRY WHERE FromDateTime = '2015-06-01' AND ToDateTime = '2015-06-03'");
    assertEquals(List.of("RowNumber", "EndTime", "US", "GB", "DE"), List.of(rs.getMetaData().getColumnName(1), rs.getMetaData().getColumnName(2),
        rs.getMetaData().getColumnName(3), rs.getMetaData().getColumnName(4), rs.getMetaData().getColumnName(5)));
    assertTrue(rs.next());
    assertEquals(900, rs.getInt("US"));
    assertEquals(250, rs.getInt("DE"));
    assertTrue(rs.next());
    assertEquals(352, rs.getInt("GB"));
    assertFalse(rs.next());
  }

  @Test
  void createAppInsightSchemaNeedsTheOwnApp(@TempDir Path dir) throws Exception {
    // Without a client ID and secret the procedure refuses and writes no file.
    assertEquals(LocalizedMessages.ownAppRequiredError, error(connect("OAuthAccessToken=user-token;Location=" + dir), "EXEC CreateAppInsightSchema InsightName = 'API_CALLS', Target = '300'"));
    assertFalse(Files.exists(dir.resolve("API_CALLS.rsd")));

    ConnectionBase app = connect("OAuthAccessToken=user-token;OAuthClientId=300;OAuthClientSecret=app-secret;Location=" + dir);
    // Inputs may be given by position, and a lower-case name still yields an upper-case table.
    ResultSet rs = query(app, "EXEC CreateAppInsightSchema 'api_calls', '300'");
    assertTrue(rs.next());
    assertEquals("success", rs.getString("Result"));
    // The metric's description is copied into the schema file.
    assertTrue(Files.readString(dir.resolve("API_CALLS.rsd")).contains("description=\"Total API calls from your app.\""));
    assertEquals(List.of("120", "95", "143"), column(app, "SELECT Value FROM API_CALLS", "Value"));
    // The range narrows the three values to the middle one, 95.
    assertEquals(List.of("95"), column(app, "SELECT Value FROM API_CALLS WHERE FromDateTime = '2015-06-02' AND ToDateTime = '2015-06-03'", "Value"));
    query(app, "EXEC CreateAppInsightSchema 'api_avg_request_time', '300'");
    rs = query(app, "SELECT Value FROM API_AVG_REQUEST_TIME");
    assertTrue(rs.next());
    // A fractional value comes back as a Number with its decimals kept.
    assertEquals(12.75, ((Number) rs.getObject("Value")).doubleValue());
    // A wrong secret makes an app token that the Graph API refuses.
    ConnectionBase wrong = connect("OAuthAccessToken=user-token;OAuthClientId=300;OAuthClientSecret=guess;Location=" + dir);
    assertTrue(error(wrong, "SELECT * FROM API_CALLS").startsWith("Invalid OAuth access token."));
  }

  @Test
  void schemaProceduresRefuseWhatTheyCannotWrite(@TempDir Path dir) throws Exception {
    // Without Location neither procedure has a folder to write into, so both refuse with the same
    // message.
    assertEquals(LocalizedMessages.locationPropertyRequired, error(connect("OAuthAccessToken=user-token"), "EXEC CreateInsightSchema InsightName = 'PAGE_FANS', Target = '200'"));
    ConnectionBase app = connect("OAuthAccessToken=user-token;OAuthClientId=300;OAuthClientSecret=app-secret");
    assertEquals(LocalizedMessages.locationPropertyRequired, error(app, "EXEC CreateAppInsightSchema InsightName = 'API_CALLS', Target = '300'"));
    ConnectionBase located = connect("OAuthAccessToken=user-token;OAuthClientId=300;OAuthClientSecret=app-secret;Location=" + dir);
    // An unknown name is reported upper-cased, as its file would have been named.
    assertEquals("The insight PAGE_FOES does not exist.", error(located, "EXEC CreateInsightSchema InsightName = 'page_foes', Target = '200'"));
    assertEquals("The insight API_CALLZ does not exist.", error(located, "EXEC CreateAppInsightSchema InsightName = 'API_CALLZ', Target = '300'"));
    // InsightName is required even when Target is given.
    assertEquals("The input InsightName is required for this operation.", error(located, "EXEC CreateInsightSchema Target = '200'"));
    assertEquals("The input InsightName is required for this operation.", error(located, "EXEC CreateAppInsightSchema Target = '300'"));
    // The one app metric that had no periods gets those of its kind.
    query(located, "EXEC CreateAppInsightSchema InsightName = 'APP_NOTIFICATION_UNHIDES', Target = '300'");
    assertTrue(Files.readString(dir.resolve("APP_NOTIFICATION_UNHIDES.rsd")).contains("default=\"daily\" values=\"daily,hourly,range\""));
    // The hourly period, one of those the metric now has, returns two rows.
    assertEquals(List.of("1", "1"), column(located, "SELECT Value FROM APP_NOTIFICATION_UNHIDES WHERE Period = 'hourly'", "Value"));
    // Refused procedures leave no file behind.
    assertEquals(List.of(), List.of(dir.toFile().list()).stream().filter(f -> f.startsWith("PAGE_FOES") || f.startsWith("API_CALLZ")).toList());
  }

  @Test
  void columnTypesFollowTheSampledValues(@TempDir Path dir) throws Exception {
    ConnectionBase user = connect("OAuthAccessToken=user-token;Location=" + dir);
    query(user, "EXEC CreateInsightSchema InsightName = 'PAGE_FANS', Target = '200'");
    query(user, "EXEC CreateInsightSchema InsightName = 'POST_VIDEO_RETENTION_GRAPH', Target = 'p7'");
    assertTrue(Files.readString(dir.resolve("POST_VIDEO_RETENTION_GRAPH.rsd")).contains("description=\"Lifetime: Percentage of viewers at each interval.\""));
    DatabaseMetaData md = user.getMetaData();
    // Integer samples give an integer Value column. A metric whose values are fractions under keys
    // 0, 1 and 2 gives one double column per key, named by the key.
    assertEquals(List.of("int:RowNumber", "datetime:EndTime", "integer:Value"), columns(md, "PAGE_FANS"));
    assertEquals(List.of("int:RowNumber", "datetime:EndTime", "double:0", "double:1", "double:2"), columns(md, "POST_VIDEO_RETENTION_GRAPH"));
    // Columns named 0, 1 and 2 are read by name, so "1" is the second key.
    assertEquals(List.of("0.82"), column(user, "SELECT * FROM POST_VIDEO_RETENTION_GRAPH WHERE FromDateTime = '2015-06-01'", "1"));
    // No data points in the range: no value columns.
    query(user, "EXEC CreateInsightSchema InsightName = 'PAGE_IMPRESSIONS', Target = '200', FromDateTime = '2014-01-01', ToDateTime = '2014-02-01'");
    assertEquals(List.of("int:RowNumber", "datetime:EndTime"), columns(md, "PAGE_IMPRESSIONS"));

    // The two procedures come back in alphabetical order.
    ResultSet rs = md.getProcedures(null, null, "Create%");
    assertTrue(rs.next());
    assertEquals("CreateAppInsightSchema", rs.getString("PROCEDURE_NAME"));
    assertTrue(rs.next());
    assertEquals("CreateInsightSchema", rs.getString("PROCEDURE_NAME"));
    rs = md.getProcedureColumns(null, null, "CreateInsightSchema", "%");
    assertTrue(rs.next());
    assertEquals("InsightName", rs.getString("COLUMN_NAME"));
    assertEquals(DatabaseMetaData.procedureColumnIn, rs.getInt("COLUMN_TYPE"));
    // After InsightName the remaining inputs follow in order, then the outputs Result, SchemaFile
    // and Columns.
    assertEquals(List.of("Target", "Description", "FromDateTime", "ToDateTime", "Result", "SchemaFile", "Columns"), rest(rs, "COLUMN_NAME"));
  }

  @Test
  void retrieveInsightsNeedsAnIdOrATargetAndStopsAtTheLimit(@TempDir Path dir) throws Exception {
    // Without ID or Target the Insights table is refused.
    assertEquals(LocalizedMessages.insightsIdOrTargetRequired, error(connect("OAuthAccessToken=user-token"), "SELECT * FROM Insights"));
    Path log = dir.resolve("log.txt");
    // Verbosity 5 writes a line for every row the operation pushes.
    ConnectionBase logged = connect("OAuthAccessToken=user-token;Location=" + dir + ";Logfile=" + log + ";Verbosity=5");
    query(logged, "EXEC CreateInsightSchema InsightName = 'PAGE_IMPRESSIONS', Target = '200'");
    assertEquals(List.of("1", "2"), column(logged, "SELECT RowNumber FROM PAGE_IMPRESSIONS WHERE FromDateTime = '2015-06-01' LIMIT 2", "RowNumber"));
    // The operation gives no more rows than the limit.
    assertEquals(2, Files.readAllLines(log).stream().filter(l -> l.contains("Pushed row")).count());
  }

  /**
   * Lists a table's columns from the metadata as type:name, in the order the driver gives them.
   */
  static List<String> columns(DatabaseMetaData md, String table) throws SQLException {
    ResultSet rs = md.getColumns(null, null, table, null);
    List<String> names = new java.util.ArrayList<String>();
    while (rs.next()) {
      names.add(rs.getString("TYPE_NAME") + ":" + rs.getString("COLUMN_NAME"));
    }
    return names;
  }

  /**
   * Collects one column from the rows after the cursor, so a row already read with next is left
   * out.
   */
  static List<String> rest(ResultSet rs, String column) throws SQLException {
    List<String> values = new java.util.ArrayList<String>();
    while (rs.next()) {
      values.add(rs.getString(column));
    }
    return values;
  }
}
