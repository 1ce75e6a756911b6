package BrileMex;

import java.sql.SQLException;

/**
 * An error of the driver while connecting.
 */
public class DriverException extends SQLException {
  public DriverException(String message) {
    super(message);
  }
}
