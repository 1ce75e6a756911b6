/*
 * Empty interface with no methods; implementing it only tags a type, which code can test with
 * instanceof.
 */
package BrileMex;

public interface Marker {
}
