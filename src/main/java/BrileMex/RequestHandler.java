package BrileMex;

/**
 * No-op hook. The base handle leaves the request untouched, and subclasses override it to act.
 */
public class RequestHandler {
  public void handle(InternalConnection request) {
    // does nothing by default
  }

}
