/*
 * A public, mutable string map; Hashtable rejects null keys and values.
 */
package BrileMex;

import java.util.Hashtable;

/**
 * Named settings.
 */
public class Settings {
  public Hashtable<String, String> values = new Hashtable<String, String>();
}
