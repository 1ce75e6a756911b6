/*
 * Joins ApiService and ResourceService into one interface type, adding no methods of its own.
 */
package BrileMex;

public interface FacebookCompositeApi extends ApiService, ResourceService {}
