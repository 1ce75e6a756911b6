/*
 * Builds the driver's JDBC objects: a connection wraps an InternalConnection made from the
 * request, and every statement kind is a DriverStatement.
 */
package BrileMex;

import cdata.jdbc.facebook.FacebookConnection;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Makes the driver's connections and statements.
 */
public class StatementFactory {
  public static Connection createConnection(Request request) throws SQLException {
    // Gives the request an RTK property before the InternalConnection is built from it, and keeps
    // any value already set.
    if (request.getProperty("RTK") == null) {
      request.setProperty("RTK", "");
    }
    InternalConnection connection = new InternalConnection(request);
    connection.log("Connection opened (" + request.getAgent() + ").", 2);
    return new FacebookConnection(connection);
  }

  public static Statement createStatement(ConnectionBase connection) throws SQLException {
    return new DriverStatement(connection, null);
  }

  public static PreparedStatement prepareStatement(String sql, ConnectionBase connection) throws SQLException {
    return new DriverStatement(connection, sql);
  }

  /**
   * Returning DriverStatement here means it implements CallableStatement, so plain, prepared and
   * callable statements share one class; only the plain one gets null SQL.
   */
  public static CallableStatement prepareCall(String sql, ConnectionBase connection) throws SQLException {
    return new DriverStatement(connection, sql);
  }
}
