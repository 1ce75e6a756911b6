/*
 * Holds the key names used in a server-info map.
 */
package BrileMex;

/**
 * The keys of SqlSession.ServerInfo.
 */
public class InfoKeys {
  public static final String SERVER_VERSION = "server_version";
}
