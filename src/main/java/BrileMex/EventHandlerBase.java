/*
 * Base for event handlers. It keeps a bound connection and offers lifecycle and key/value hooks
 * that do nothing here; runCycle calls onBegin and then onEnd, so a subclass overrides those to
 * act on a cycle.
 */
package BrileMex;

/** Base class for event handlers; all hooks do nothing by default.
 */
class EventHandlerBase {
  private BoundConnection connection = null;

  public EventHandlerBase(BoundConnection bndConnection) {
    this.connection = bndConnection;
  }
  protected void initialize() {}
  protected void prepare() throws CipherException{}
  public void begin() throws CipherException{}
  public void complete() throws CipherException{}
  public void close() throws CipherException{}
  public void onBegin(){}
  public void onEnd(){}
  public void runCycle() {onBegin();onEnd();}
  public void onKeyValue(String key, String val){}
  public void onKeyReset(String key, String val){}

}
