/*
 * The host, schema, timeout, catalog and user of a connection, as plain getter and setter pairs.
 */
package BrileMex;

/**
 * What ConnectionSettings binds to with applyTo: the getters and setters it reads and writes through.
 */
public interface ConnectionTarget {
  void setHost(String host);

  void setSchema(String schema);

  void setTimeout(int timeout);

  void setCatalog(String catalog);

  void setUser(String user);

  String getHost();

  String getSchema();

  int getTimeout();

  String getCatalog();

  String getUser();
}
