/*
 * Takes the messages and the byte progress that an engine reports.
 */
package BrileMex;

/**
 * Receives the messages and the progress of a component's engine.
 */
public interface EngineCallback {
  void notifyMessage(int messageType, String message);

  void notifyProgress(long bytesSoFar, int bytesLastStep);
}
