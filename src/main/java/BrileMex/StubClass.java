/*
 * Declares an empty package-private subclass of HandlerBase that adds no members.
 */
package BrileMex;

class StubClass extends HandlerBase {}
