/*
 * Holds connection settings on their own or mirrored into an attached ConnectionTarget. Until
 * applyTo is called, the five connection setters and getters use the local fields. After it,
 * setters write through to the target and keep a local copy, while getters read from the target
 * alone. applyTo pushes the local values into the target and keeps it, so settings can be gathered
 * first and bound later. The JWT values are separate fields and never touch the target.
 */
package BrileMex;

/**
 * Container for connection settings that can be used to hold the settings before
 * the connector is specified.
 **/
public class ConnectionSettings implements Cloneable {
  /**
   * Stays null until applyTo; once set, setters write through to it and getters read from it.
   */
  private ConnectionTarget target = null;
  private String user;
  private String host;
  private String schema;
  private String catalog;
  private int timeout = 0;

  public ConnectionSettings() {
    user = "";
    host = "";
    schema = "";
    catalog = "";
    timeout = 0;
  }

  /**
   * Copies host, schema, timeout, catalog and user into the target and keeps it; a null argument
   * throws NullPointerException on the setHost call.
   */
  public void applyTo(ConnectionTarget target) {
    this.target = target;
    this.target.setHost(host);
    this.target.setSchema(schema);
    this.target.setTimeout(timeout);
    this.target.setCatalog(catalog);
    this.target.setUser(user);
  }

  public ConnectionTarget getTarget() {
    return target;
  }

  public void setCatalog(String catalog) throws ProviderException2 {
    // The target is updated first, so if it throws, the local field keeps its old value.
    if (target != null) {
      target.setCatalog(catalog);
    }
    this.catalog = catalog;
  }

  public void setSchema(String schema) throws ProviderException2 {
    if (target != null) {
      target.setSchema(schema);
    }
    this.schema = schema;
  }

  public void setHost(String host) throws ProviderException2 {
    if (target != null) {
      target.setHost(host);
    }
    this.host = host;
  }

  public void setUser(String user) throws ProviderException2 {
    if (target != null) {
      target.setUser(user);
    }
    this.user = user;
  }

  public void setTimeout(int timeout) throws ProviderException2 {
    if (target != null) {
      target.setTimeout(timeout);
    }
    this.timeout = timeout;
  }

  public String getCatalog() {
    // Once a target is attached its value wins, even if it was changed on the target directly, so
    // the local field can differ from what is returned.
    return (target == null) ? catalog : target.getCatalog();
  }

  public String getSchema() {
    return (target == null) ? schema : target.getSchema();
  }

  public String getHost() {
    return (target == null) ? host : target.getHost();
  }

  public String getUser() {
    return (target == null) ? user : target.getUser();
  }

  public int getTimeout() {
    return (target == null) ? timeout : target.getTimeout();
  }

  // The settings of the JWT bearer assertion (JwtAssertionBuilder): the signing algorithm, the
  // validity in seconds, the claims, and the certificate store that holds the signing key.
  String jwtAlgorithm = "RS256";
  int jwtValidity = 3600;
  String jwtIssuer;
  String jwtScope;
  String jwtAudience;
  String jwtSubject;
  int jwtStoreType;
  String jwtStorePath;
  String jwtStorePassword;
  String jwtCertSubject;

  public String getJwtAlgorithm() {
    return jwtAlgorithm;
  }

  public int getJwtValidity() {
    return jwtValidity;
  }

  public String getJwtIssuer() {
    return jwtIssuer;
  }

  public String getJwtScope() {
    return jwtScope;
  }

  public String getJwtAudience() {
    return jwtAudience;
  }

  public String getJwtSubject() {
    return jwtSubject;
  }

  public int getJwtStoreType() {
    return jwtStoreType;
  }

  public String getJwtStorePath() {
    return jwtStorePath;
  }

  public String getJwtStorePassword() {
    return jwtStorePassword;
  }

  public String getJwtCertSubject() {
    return jwtCertSubject;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // Object.clone makes a shallow copy, so the clone shares the same target reference and
    // strings.
    return super.clone();
  }

}
