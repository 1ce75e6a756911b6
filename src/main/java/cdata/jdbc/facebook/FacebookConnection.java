/*
 * Produces the JDBC statement objects for the Facebook driver. Each statement factory method first
 * reads the "rtk" connection property and passes it to RuntimeKeyChecker, then clears
 * keyCheckPending on the shared InternalConnection, and only then delegates to StatementFactory.
 * If the check throws, the flag stays set and no statement is created.
 */
package cdata.jdbc.facebook;

import BrileMex.RuntimeKeyChecker;
import BrileMex.StatementFactory;
import BrileMex.ConnectionBase;
import BrileMex.InternalConnection;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class FacebookConnection extends ConnectionBase
  implements Connection
{
  public FacebookConnection(InternalConnection c)
  {
    super(c);
  }

  public Statement createStatement(int rst, int rsc, int rsh)
    throws SQLException
  {
    // The requested result-set type, concurrency and holdability are checked before the key check
    // runs.
    checkStatementOptions(rst, rsc, rsh);
    InternalConnection internalConnection = this.internalConnection;
    int[] keyStatus = new int[1];
    String runtimeKey = internalConnection.getProperty("rtk");
    RuntimeKeyChecker.checkRuntimeKey(13, getClass(), runtimeKey, keyStatus);
    internalConnection.keyCheckPending = false;
    return StatementFactory.createStatement(this);
  }

  public DatabaseMetaData getMetaData()
    throws SQLException
  {
    // A new metadata object is built on every call and is bound to this connection.
    return new BrileMex.FacebookMetaData(this);
  }

  public PreparedStatement prepareStatement(String query) throws SQLException {
    InternalConnection internalConnection = this.internalConnection;
    int[] keyStatus = new int[1];
    String runtimeKey = internalConnection.getProperty("rtk");
    RuntimeKeyChecker.checkRuntimeKey(13, getClass(), runtimeKey, keyStatus);
    internalConnection.keyCheckPending = false;
    // The SQL text is logged verbatim at level 5 before it is prepared.
    this.internalConnection.log("PrepareStatement: [" + query + "]", 5);
    return StatementFactory.prepareStatement(query, this);
  }

  public CallableStatement prepareCall(String sql) throws SQLException {
    InternalConnection internalConnection = this.internalConnection;
    int[] keyStatus = new int[1];
    String runtimeKey = internalConnection.getProperty("rtk");
    RuntimeKeyChecker.checkRuntimeKey(13, getClass(), runtimeKey, keyStatus);
    internalConnection.keyCheckPending = false;
    this.internalConnection.log("PrepareCall: [" + sql + "]", 5);
    return StatementFactory.prepareCall(sql, this);
  }
}
