/*
 * A single call runs a script element against the shared processing context.
 */
package BrileMex;

/**
 * What a script element does when the script runs.
 */
public interface Action {
  void execute(ProcessingContext context) throws ActionException;
}
