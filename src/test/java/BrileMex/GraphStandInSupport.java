/*
 * Gives the tests one shared local Graph API server and driver connections aimed at it. graphUrl
 * starts the server on first use, and every later call reuses it. column flattens one column of a
 * query into strings in row order.
 */
package BrileMex;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the Graph API stand-in of stubs/ on a free loopback port and connects the driver to it.
 */
class GraphStandInSupport {
  static HttpServer server;

  /**
   * Synchronized so that tests running at once start only one server; port 0 lets the system pick
   * a free port, which getAddress then reports.
   */
  static synchronized String graphUrl() throws Exception {
    if (server == null) {
      // The stand-in is in the default package of stubs/, so it is reached by name.
      server = (HttpServer) Class.forName("GraphStandIn").getMethod("start", int.class, File.class).invoke(null, 0, new File("stubs/graph-data.json"));
      Runtime.getRuntime().addShutdownHook(new Thread(() -> server.stop(0)));
    }
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
  }

  /**
   * A connection of the driver to the stand-in; the statements are made behind the licence check.
   */
  static ConnectionBase connect(String properties) throws Exception {
    // The server URL travels inside the Other property, and the caller's properties follow after
    // the semicolon.
    return (ConnectionBase) DriverManager.getConnection("jdbc:facebook:Other=\"GraphURL=" + graphUrl() + "\";" + properties);
  }

  static List<String> column(ConnectionBase connection, String sql, String column) throws SQLException {
    ResultSet rs = StatementFactory.createStatement(connection).executeQuery(sql);
    List<String> values = new ArrayList<String>();
    while (rs.next()) {
      values.add(rs.getString(column));
    }
    return values;
  }
}
