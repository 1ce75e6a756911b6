package BrileMex;

import java.sql.SQLException;

/**
 * An error of the driver's JDBC objects.
 */
public class DriverSQLException extends SQLException {
  public DriverSQLException(String message) {
    super(message);
  }
}
