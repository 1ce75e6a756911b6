/*
 * Queries Users, Pages, Places and Feed over connections from the connect helper and checks the
 * column returned, including that a query with no ID condition still gives a single row.
 * FacebookObjectQuery is also called directly with a hand-filled input row, to check the URL built
 * for an ID list and the rows produced by UserName and Type lookups.
 */
package BrileMex;

import static BrileMex.GraphStandInSupport.column;
import static BrileMex.GraphStandInSupport.connect;
import static org.junit.jupiter.api.Assertions.*;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FacebookObjectQueryTest {
  static ConnectionBase user;

  @BeforeAll
  static void connectAsUser() throws Exception {
    user = connect("OAuthAccessToken=user-token");
  }

  @Test
  void objectsByIdAndIdList() throws Exception {
    assertEquals(List.of("Bob Sample"), column(user, "SELECT Name FROM Users WHERE ID = '101'", "Name"));
    assertEquals(List.of("Ann Example"), column(user, "SELECT Name FROM Users", "Name"));
    assertEquals(List.of("Example Bakery", "Example Bakery North"), column(user, "SELECT Name FROM Pages WHERE ID IN ('200', '201')", "Name"));
    assertEquals(List.of("Facebook"), column(user, "SELECT Name FROM Pages", "Name"));
    // buildIdUrl puts the comma list into one ids parameter, with the comma URL-encoded as %2C,
    // under the version from the input row.
    ResultRow in = new ResultRow();
    in.set("Version", "2.5");
    in.set("ID", "200,201");
    ProcessingContext script = new ProcessingContext(user.getInternalConnection(), new ResultRow(), new ResultRow());
    assertEquals("https://graph.facebook.com/v2.5/?ids=200%2C201&", new FacebookObjectQuery().buildIdUrl(new RequestContext2(script, in, row -> {})));
  }

  @Test
  void searchByNameAndNearAPoint() throws Exception {
    assertEquals(List.of("200", "201", "202"), column(user, "SELECT ID FROM Pages WHERE SearchTerms = 'bakery'", "ID"));
    assertEquals(List.of("pl1", "pl2"), column(user, "SELECT ID FROM Places WHERE SearchTerms = 'cafe'", "ID"));
    // Adding a point and a distance to the search narrows the two cafe places to one.
    assertEquals(List.of("pl1"), column(user, "SELECT ID FROM Places WHERE SearchTerms = 'cafe' AND LocationLatitude = '37.4847' AND LocationLongitude = '-122.1477' AND Distance = '500'", "ID"));
    assertEquals(List.of("Exampleton"), column(user, "SELECT City FROM Places", "City"));
  }

  @Test
  void authenticateAsPageReadsWithThePageToken() throws Exception {
    // AuthenticateAsPage=200 reads the feed, while 201 fails with a Graph error message starting
    // (#210), passed through as the SQLException message.
    assertEquals(List.of("p7"), column(connect("OAuthAccessToken=user-token;AuthenticateAsPage=200"), "SELECT ID FROM Feed", "ID"));
    SQLException e = assertThrows(SQLException.class, () -> column(connect("OAuthAccessToken=user-token;AuthenticateAsPage=201"), "SELECT ID FROM Feed", "ID"));
    assertTrue(e.getMessage().startsWith("(#210) This call requires a page access token."), e.getMessage());
  }

  @Test
  void userNameAndMeUrlForms() throws Exception {
    assertEquals(List.of("101 Bob Sample"), lookup("UserName", "101"));
    assertEquals(List.of("100 Ann Example"), lookup("Type", "users"));
  }

  /**
   * Fills the input row with a version, the access token, the Graph URL passed inside Other and
   * one lookup field; each row the query emits adds its id and name, joined by a space.
   */
  static List<String> lookup(String name, String value) throws Exception {
    ResultRow in = new ResultRow();
    in.set("Version", "2.5");
    in.set("AccessToken", "user-token");
    in.set("Other", "GraphURL=" + GraphStandInSupport.graphUrl());
    in.set(name, value);
    List<String> rows = new ArrayList<String>();
    ProcessingContext script = new ProcessingContext(user.getInternalConnection(), new ResultRow(), new ResultRow());
    new FacebookObjectQuery().execute(new RequestContext2(script, in, row -> rows.add(row.get("id") + " " + row.get("name"))));
    return rows;
  }
}
