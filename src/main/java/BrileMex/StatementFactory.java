package BrileMex;

import cdata.jdbc.facebook.FacebookConnection;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;

/**
 * Makes the driver's connections and statements.
 */
public class StatementFactory {
  public static Connection createConnection(Request request) throws SQLException {
    InternalConnection connection = new InternalConnection(request);
    connection.log("Connection opened (" + request.getAgent() + ").", 2);
    return new FacebookConnection(connection);
  }

  public static Statement createStatement(ConnectionBase connection) throws SQLException {
    throw new SQLFeatureNotSupportedException("Statements are not available yet.");
  }

  public static PreparedStatement prepareStatement(String sql, ConnectionBase connection) throws SQLException {
    throw new SQLFeatureNotSupportedException("Statements are not available yet.");
  }

  public static CallableStatement prepareCall(String sql, ConnectionBase connection) throws SQLException {
    throw new SQLFeatureNotSupportedException("Statements are not available yet.");
  }
}
