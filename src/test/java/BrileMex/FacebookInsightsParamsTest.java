/*
 * Runs SQL against the AdInsights and Posts tables over connections from the connect helper and
 * checks both the rows returned and the Graph request built from the query. One test reads that
 * request back from a log file written at verbosity 3. Others check that refused queries come back
 * as SQLException messages, and call FacebookInsightsParams.getParamValue directly to see the
 * filter, order and end-time parameters built from a parsed statement and its table schema.
 */
package BrileMex;

import static BrileMex.GraphStandInSupport.column;
import static BrileMex.GraphStandInSupport.connect;
import static org.junit.jupiter.api.Assertions.*;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FacebookInsightsParamsTest {
  static ConnectionBase user;

  @BeforeAll
  static void connectAsUser() throws Exception {
    // One connection holding only an access token is shared by every test in the class.
    user = connect("OAuthAccessToken=user-token");
  }

  @Test
  void adInsightsAreBrokenDownSortedAndFilteredFromTheUrl(@TempDir Path dir) throws Exception {
    Path log = dir.resolve("log.txt");
    // Logfile and Verbosity make this connection write its requests to log, which is then searched
    // for the first GET line.
    ConnectionBase logged = connect("OAuthAccessToken=user-token;Logfile=" + log + ";Verbosity=3");
    assertEquals(List.of("18-24 female 450", "25-34 male 260", "18-24 male 180"),
        rows(logged, "SELECT Age, Gender, Impressions FROM AdInsights WHERE Target = 'act_1' AND Impressions > 100 ORDER BY Impressions DESC"));
    String get = Files.readAllLines(log).stream().filter(l -> l.contains("GET ")).findFirst().get();
    // The selected Age and Gender become breakdowns=age,gender, the ORDER BY becomes sort_by and
    // sort_dir, and the WHERE on Impressions becomes a URL-encoded filters JSON array.
    assertTrue(get.contains("/act_1/insights?&limit=50&breakdowns=age,gender&"), get);
    assertTrue(get.contains("&sort_by=impressions&sort_dir=desc&filters=[%7B%22field%22%3A+%22impressions%22%2C+%22type%22%3A+%22%3E%22"), get);
    // Clicks is not selected: the Graph filters by it, and the rows it returns are kept.
    assertEquals(List.of("18-24 female 450", "25-34 male 260"), rows(user, "SELECT Age, Gender, Impressions FROM AdInsights WHERE Target = 'act_1' AND Clicks > 5"));
    // The target of the connection breaks down by the selected columns too.
    assertEquals(List.of("18-24 female 450", "25-34 male 260", "18-24 male 180"),
        rows(connect("OAuthAccessToken=user-token;Target=act_1"), "SELECT Age, Gender, Impressions FROM AdInsights WHERE Impressions > 100 ORDER BY Impressions DESC"));
    // Region, DateStart and DateEnd conditions together narrow the report to a single row.
    assertEquals(List.of("2015-06-02 California 260"), rows(user, "SELECT PeriodStart, Region, Impressions FROM AdInsights WHERE Target = 'act_1'"
        + " AND Region = 'California' AND DateStart = '2015-06-02' AND DateEnd = '2015-06-02'"));
  }

  /**
   * Joins the first three columns of each row with spaces; every query passed here selects exactly
   * three columns.
   */
  static List<String> rows(ConnectionBase connection, String sql) throws SQLException {
    ResultSet rs = StatementFactory.createStatement(connection).executeQuery(sql);
    List<String> rows = new ArrayList<String>();
    while (rs.next()) {
      rows.add(rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3));
    }
    return rows;
  }

  @Test
  void routingErrorsComeBackAsSQLExceptions() throws Exception {
    // Each refused form gives a SQLException with the message shown: two ORDER BY columns, OR, two
    // breakdown columns, and no Target.
    assertEquals("You may only specify at most one column to order a report by.",
        assertThrows(SQLException.class, () -> column(user, "SELECT Age, Impressions FROM AdInsights WHERE Target = 'act_1' ORDER BY Age, Impressions", "Age")).getMessage());
    assertEquals("The OR operator is not supported by Facebook.",
        assertThrows(SQLException.class, () -> column(user, "SELECT Age FROM AdInsights WHERE Target = 'act_1' AND (Age = '18-24' OR Age = '25-34')", "Age")).getMessage());
    assertTrue(assertThrows(SQLException.class, () -> column(user, "SELECT Age, Country FROM AdInsights WHERE Target = 'act_1'", "Age")).getMessage()
        .startsWith("In most cases you may only select one breakdown column at a time."));
    assertEquals("A target must be specified to perform this operation.", assertThrows(SQLException.class, () -> column(user, "SELECT Age FROM AdInsights", "Age")).getMessage());
    // The report's order and filter are read only for AdInsights: other tables take OR and two ORDER BY columns.
    assertEquals(List.of("p2", "p1"), column(user, "SELECT ID FROM Posts WHERE ID = 'p1' OR ID = 'p2' ORDER BY Type, ID DESC", "ID"));
  }

  /**
   * Parses the SQL and loads the table's schema through the shared connection, then asks
   * FacebookInsightsParams for one named parameter with an empty parameter list.
   */
  static String param(String name, String sql) throws Exception {
    SqlStatement statement = SqlParser.parse(sql);
    TableSchema schema = TableSchema.load(user.getInternalConnection(), statement.table.name);
    return new FacebookInsightsParams().getParamValue(name, new QueryContext(statement, schema.columns, new ArrayList<ParamValue>()));
  }

  @Test
  void reportFilterOperators() throws Exception {
    String filter = param("FBReportFilter", "SELECT Age FROM AdInsights WHERE Target = 'act_1' AND Impressions <> 5 AND Country IN ('US', 'CA')"
        + " AND Placement LIKE '%feed' AND Region LIKE 'Cal%' AND Gender LIKE '%ale%' AND Age NOT LIKE '%18%'");
    // substring(10, length - 1) strips the 10-character prefix &filters=[ and the closing bracket
    // before decoding.
    assertTrue(filter.startsWith("&filters=[") && filter.endsWith("]"), filter);
    // The mapping shown: <> to !=, IN to a JSON array, LIKE '%x' to ends_with, 'x%' to
    // starts_with, '%x%' to contains, NOT LIKE '%x%' to not_contains, with field names
    // lower-cased.
    assertEquals("{\"field\": \"impressions\", \"type\": \"!=\", \"value\": \"5\"},{\"field\": \"country\", \"type\": \"in\", \"value\": [\"US\",\"CA\"]},"
        + "{\"field\": \"placement\", \"type\": \"ends_with\", \"value\": \"feed\"},{\"field\": \"region\", \"type\": \"starts_with\", \"value\": \"Cal\"},"
        + "{\"field\": \"gender\", \"type\": \"contains\", \"value\": \"ale\"},{\"field\": \"age\", \"type\": \"not_contains\", \"value\": \"18\"}",
        URLDecoder.decode(filter.substring(10, filter.length() - 1), StandardCharsets.UTF_8));
    // A literal on the left keeps its comparison: 100 < Impressions is impressions > 100.
    assertEquals("&filters=[{\"field\": \"impressions\", \"type\": \">\", \"value\": \"100\"}]",
        URLDecoder.decode(param("FBReportFilter", "SELECT Age FROM AdInsights WHERE 100 < Impressions"), StandardCharsets.UTF_8));
    // IS NULL has no mapping, so it raises ActionException with the operator named.
    assertEquals("The operator [is null] is not supported.", assertThrows(ActionException.class, () -> param("FBReportFilter", "SELECT Age FROM AdInsights WHERE Age IS NULL")).getMessage());
    // With no DESC the direction is asc.
    assertEquals("&sort_by=impressions&sort_dir=asc", param("FBReportOrderBy", "SELECT Age FROM AdInsights ORDER BY Impressions"));
    // Given two upper bounds on UpdatedTime, FBEndUpdatedTime takes the value of the strict < one,
    // not the <= one.
    assertEquals("2015-06-12", param("FBEndUpdatedTime", "SELECT ID FROM Posts WHERE UpdatedTime < '2015-06-12' AND UpdatedTime <= '2015-06-20'"));
  }
}
