/*
 * Runs SQL through the driver against the local Graph API server and checks how tables map onto
 * Graph edges. It covers which rows come back and in what order, how paging and time bounds turn
 * into requests, which inputs each table needs, and which error messages reach the caller. Most
 * tests share one connection opened before all of them. The paging test opens its own connection
 * with a log file so it can count requests.
 */
package BrileMex;

import static BrileMex.GraphStandInSupport.column;
import static BrileMex.GraphStandInSupport.connect;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FacebookOperationTest {
  /**
   * Opened once in connectAsUser and shared by every test, so no test may close it or change its
   * settings.
   */
  static ConnectionBase user;

  @BeforeAll
  static void connectAsUser() throws Exception {
    user = connect("OAuthAccessToken=user-token");
  }

  @Test
  void edgeTablesGiveTheObjectsOfTheGraph() throws Exception {
    // Target 'me' names the object whose edge is listed; the row carries the post's text, author
    // name and creation time, the time read as a UTC instant.
    ResultSet rs = StatementFactory.createStatement(user).executeQuery("SELECT * FROM Posts WHERE Target = 'me'");
    assertTrue(rs.next());
    assertEquals("p5", rs.getString("ID"));
    assertEquals("Happy weekend", rs.getString("Message"));
    assertEquals("Ann Example", rs.getString("FromName"));
    assertEquals(java.sql.Timestamp.from(java.time.Instant.parse("2015-06-20T18:45:00Z")), rs.getTimestamp("CreatedTime"));
    // With no Target the same five posts come back, in the order p5 down to p1.
    assertEquals(List.of("p5", "p4", "p3", "p2", "p1"), column(user, "SELECT ID FROM Posts", "ID"));
    assertEquals(List.of("cm1", "cm2"), column(user, "SELECT ID FROM Comments WHERE Target = 'p1'", "ID"));
    assertEquals(List.of("Example Bakery"), column(user, "SELECT Name FROM Likes", "Name"));
    assertEquals(List.of("e1", "e2"), column(user, "SELECT ID FROM Events", "ID"));
    assertEquals(List.of("g1"), column(user, "SELECT ID FROM Groups", "ID"));
    assertEquals(List.of("ph1", "ph2"), column(user, "SELECT ID FROM Photos", "ID"));
    // A Target narrows the edge to one object's photos: of ph1 and ph2 only ph1 belongs to object
    // 100.
    assertEquals(List.of("ph1"), column(user, "SELECT ID FROM Photos WHERE Target = '100'", "ID"));
    // Besides the table columns, the operation's info declares connection-level inputs such as the
    // proxy and certificate settings.
    assertTrue(QueryEngine.infoNames(new FacebookRelationQuery().getInfoXml(), "input").containsAll(List.of("proxy_authscheme", "sslcert", "internalconfig#")));
  }

  @Test
  void pagingFollowsNextUntilTheLimit(@TempDir Path dir) throws Exception {
    Path log = dir.resolve("log.txt");
    ConnectionBase logged = connect("OAuthAccessToken=user-token;Logfile=" + log + ";Verbosity=3");
    // Six feed rows arrive over two pages: the limit of ten follows the next link once and stops
    // at the last page.
    assertEquals(List.of("p5", "p4", "p3", "p6", "p2", "p1"), column(logged, "SELECT ID FROM Feed LIMIT 10", "ID"));
    assertEquals(2, Files.readAllLines(log).stream().filter(l -> l.contains("GET ")).count());
    // The log grows across both queries; the count going from 2 to 3 shows that a limit of three
    // needed only the first page.
    assertEquals(List.of("p5", "p4", "p3"), column(logged, "SELECT ID FROM Feed LIMIT 3", "ID"));
    assertEquals(3, Files.readAllLines(log).stream().filter(l -> l.contains("GET ")).count());
  }

  @Test
  void timeBoundsReachSinceAndUntil() throws Exception {
    // FromDateTime and ToDateTime are sent as since and until; CreatedTime comparisons joined by
    // AND select the same two posts.
    assertEquals(List.of("p3", "p2"), column(user, "SELECT ID FROM Posts WHERE FromDateTime = '2015-06-05' AND ToDateTime = '2015-06-15'", "ID"));
    assertEquals(List.of("p3", "p2"), column(user, "SELECT ID FROM Posts WHERE CreatedTime >= '2015-06-05' AND CreatedTime < '2015-06-15T00:00:00'", "ID"));
    // A bound under OR is not sent; IS NOT NULL is no bound.
    assertEquals(List.of("p5", "p4", "p1"), column(user, "SELECT ID FROM Posts WHERE CreatedTime > '2015-06-15' OR ID = 'p1'", "ID"));
    assertEquals(List.of("e1", "e2"), column(user, "SELECT ID FROM Events WHERE StartTime IS NOT NULL", "ID"));
  }

  @Test
  void missingOrUnknownTokensAreRefused() throws Exception {
    // connect runs inside the lambda too, so the refusal may come from opening the connection or
    // from running the query.
    SQLException e = assertThrows(SQLException.class, () -> column(connect(""), "SELECT * FROM Posts", "ID"));
    assertEquals("The OAuth Access Token must be specified to perform this operation.", e.getMessage());
    // The server's refusal reaches the caller with its type, code and subcode in the message.
    e = assertThrows(SQLException.class, () -> column(connect("OAuthAccessToken=nobody"), "SELECT * FROM Posts", "ID"));
    assertEquals("Invalid OAuth access token. Type: OAuthException Code: 190 Subcode: 467", e.getMessage());
    e = assertThrows(SQLException.class, () -> column(user, "SELECT * FROM Comments WHERE Target = 'nothing'", "ID"));
    assertTrue(e.getMessage().startsWith("Unsupported get request. Object with ID 'nothing' does not exist"), e.getMessage());
  }

  @Test
  void routingRules() throws Exception {
    // Campaigns have no default target, so a query with neither ID nor Target is refused.
    assertEquals("Either an Id or a target must be specified to retrieve campaigns.", assertThrows(SQLException.class, () -> column(user, "SELECT * FROM Campaigns", "ID")).getMessage());
    assertEquals(List.of("c1"), column(user, "SELECT ID FROM Campaigns WHERE Target = 'act_1'", "ID"));
    assertEquals(List.of("c1"), column(user, "SELECT ID FROM Campaigns WHERE ID = 'c1'", "ID"));
    assertEquals(List.of("p1"), column(user, "SELECT ID FROM Posts WHERE ID = 'p1'", "ID"));
    // Pages route through ParentId and AdReportSchedules through AdAccountId rather than Target.
    assertEquals(List.of("201", "202"), column(user, "SELECT ID FROM Pages WHERE ParentId = '200'", "ID"));
    assertEquals(List.of("rs1"), column(user, "SELECT ID FROM AdReportSchedules WHERE AdAccountId = 'act_1'", "ID"));
    assertEquals("You must specify a ScheduledReportId to retrieve scheduled report runs.", assertThrows(SQLException.class, () -> column(user, "SELECT * FROM AdReportRuns", "ID")).getMessage());
    assertEquals(List.of("48211"), column(user, "SELECT Impressions FROM Stats WHERE Target = 'act_1'", "Impressions"));
    assertEquals(List.of("12", "9"), column(user, "SELECT Conversions FROM Conversions WHERE Target = 'act_1'", "Conversions"));
    assertEquals(List.of("p7", "p6", "p5"), column(user, "SELECT ID FROM NewsFeed", "ID"));
  }
}
