/*
 * Empty marker interface: it adds no methods, only a type that records can declare.
 */
package BrileMex;

public interface RecordMarker

{

}
