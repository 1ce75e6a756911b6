/*
 * The constructor takes a listener and a data source and keeps neither.
 */
package BrileMex;

/**
 * The superclass of LegacyCryptoContext; it is made with a listener and a data source.
 */
public class CryptoContextBase {
  public CryptoContextBase(Object listener, Object datasource) {
  }
}
