/*
 * Keeps one connection's request, a process-wide unique id and a key-check flag. It reads
 * properties from the request and appends log lines to the Logfile property.
 */
package BrileMex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The state of one driver connection: its properties and its log.
 */
public class InternalConnection {
  /**
   * The key of the connection's id in the _connection row of a script.
   */
  public static final String CONNECTION_KEY = "connection:id";

  /**
   * Shared by all connections. Each constructor takes the next value, so ids start at 1.
   */
  private static int lastId = 0;

  /**
   * True until a runtime key check has passed on this connection.
   */
  public boolean keyCheckPending = true;

  private final Request request;
  private final int id;

  public InternalConnection(Request request) {
    this.request = request;
    // Locking the class keeps two connections from getting the same id.
    synchronized (InternalConnection.class) {
      id = ++lastId;
    }
  }

  public int getId() {
    return id;
  }

  public String getUrl() {
    return request.url;
  }

  public java.util.Map<String, String> getProperties() {
    return request.getProperties();
  }

  public String getProperty(String name) {
    return request.getProperty(name);
  }

  /**
   * Appends the message to the Logfile when its level is at most Verbosity. When MaxLogFileSize
   * (bytes) is set and the line would take the file past it, the file starts over.
   */
  public synchronized void log(String message, int level) {
    String logfile = getProperty("Logfile");
    // No Logfile turns logging off. Verbosity defaults to 1, so a level-2 message is logged only
    // when Verbosity is 2 or more.
    if (StringUtil.isNullOrEmpty(logfile) || level > intProperty("Verbosity", 1)) {
      return;
    }
    // Each line holds the local timestamp with milliseconds, the connection id and the level, then
    // the message, with the fields separated by tabs.
    String line = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date()) + "\t[" + id + "|" + level + "]\t" + message + System.lineSeparator();
    byte[] bytes = line.getBytes(StandardCharsets.UTF_8);
    File file = new File(logfile);
    // 0, the default, means no size limit.
    long max = intProperty("MaxLogFileSize", 0);
    // With a limit of 1000, a file of 990 bytes and a 20-byte line, 1010 > 1000, so the file is
    // overwritten and starts with this line.
    boolean append = max <= 0 || file.length() + bytes.length <= max;
    try (Writer w = new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8)) {
      w.write(line);
    }
    catch (Exception e) {
      // A log that cannot be written does not stop the connection.
    }
  }

  private int intProperty(String name, int defaultValue) {
    String value = getProperty(name);
    // A value that is not a number makes Integer.parseInt throw NumberFormatException.
    return StringUtil.isNullOrEmpty(value) ? defaultValue : Integer.parseInt(value.trim());
  }
}
