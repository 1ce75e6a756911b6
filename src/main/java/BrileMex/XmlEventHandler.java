package BrileMex;

/**
 * Receives the events of an XmlSecurityConfig: the connection events it forwards.
 */
public interface XmlEventHandler extends ConnectionListener {
}
