package BrileMex;

/**
 * Receives the messages and the progress of a DigestWrapper.
 */
public interface DigestListener {
  void onMessage(int messageType, String message);

  void onProgress(long bytesSoFar, int bytesLastStep);
}
