/*
 * Combines the provider and client interfaces into one type without adding members.
 */
package BrileMex;

public interface ServiceBinding extends ServiceProvider, ServiceClient

{

}
