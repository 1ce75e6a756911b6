/*
 * Declares an empty subclass of ConnectionBase that adds no members.
 */
package BrileMex;

class ConnectorBase extends ConnectionBase
{
}
