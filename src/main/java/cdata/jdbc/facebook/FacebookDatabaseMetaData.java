/*
 * Reports fixed product and driver identity values to JDBC callers. Every getter returns a
 * constant, and the driver version string matches the major and minor numbers returned beside it.
 */
package cdata.jdbc.facebook;

import BrileMex.MetaDataBase;
import BrileMex.ConnectionBase;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public class FacebookDatabaseMetaData extends MetaDataBase
  implements DatabaseMetaData
{
  public FacebookDatabaseMetaData(ConnectionBase c)
  {
    super(c);
  }

  @Override
  public String getDatabaseProductName() throws SQLException
  {
    return "Acme JDBC Driver for Facebook 2015";
  }

  @Override
  public String getDatabaseProductVersion() throws SQLException
  {
    return "15.0.5816";
  }

  @Override
  public int getDriverMajorVersion()
  {
    return 15;
  }

  @Override
  public int getDriverMinorVersion()
  {
    return 0;
  }

  @Override
  public String getDriverVersion() throws SQLException
  {
    return "15.0";
  }
}
