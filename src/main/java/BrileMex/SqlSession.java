/*
 * Captures, once per connection, what the SQL system functions report about a session: the
 * constructor reads the connection's metadata, internal id and catalog and fills the server
 * information, and the getters then return these final fields. ServerInfo and SessionState are
 * lookup tables by key, and within this class only the constructor writes to them, putting the
 * server version into ServerInfo.
 */
package BrileMex;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Hashtable;

/**
 * The session of a connection, as the SQL system functions see it: its id, user, database, the
 * server's information and the session's variables.
 */
public class SqlSession {
  private final String connectionId;
  private final SqlUser currentUser;
  private final String database;
  private final ServerInfo serverInfo = new ServerInfo();
  private final SessionState sessionState = new SessionState();

  /**
   * Needs an open connection, since every value comes from its metadata or catalog; an
   * SQLException from any of them means no session is built.
   */
  public SqlSession(ConnectionBase connection) throws SQLException {
    DatabaseMetaData metaData = connection.getMetaData();
    connectionId = String.valueOf(connection.getInternalConnection().getId());
    currentUser = new SqlUser(metaData.getUserName());
    database = connection.getCatalog();
    // Hashtable refuses null values, so a driver that reports no product version makes this put
    // throw NullPointerException.
    serverInfo.info.put(InfoKeys.SERVER_VERSION, metaData.getDatabaseProductVersion());
  }

  public String getConnectionId() {
    return connectionId;
  }

  public SqlUser getCurrentUser() {
    return currentUser;
  }

  public String getDatabase() {
    return database;
  }

  public ServerInfo getServerInfo() {
    return serverInfo;
  }

  public SessionState getSessionState() {
    return sessionState;
  }

  /**
   * The server's information by InfoKeys.
   */
  public static class ServerInfo {
    private final Hashtable<String, String> info = new Hashtable<String, String>();

    public String getInfo(String key) {
      return info.get(key);
    }
  }

  /**
   * The variables of the session. The tables are read-only, so no insert sets last_insert_id.
   */
  public static class SessionState {
    private final Hashtable<String, String> variables = new Hashtable<String, String>();

    public String getVariable(String name) {
      return variables.get(name);
    }
  }
}
