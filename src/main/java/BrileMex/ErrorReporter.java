/*
 * Callback pair for reporting coded errors and numeric progress.
 */
package BrileMex;

public interface ErrorReporter

{

public void reportError(int ErrorCode, String message);

public void reportProgress(long l, int i);

}
