/*
 * Package-private SessionBase subclass that adds no members of its own.
 */
package BrileMex;

class DefaultSession
    extends SessionBase
{
}
