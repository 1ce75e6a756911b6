/*
 * Tests stream and parsing helpers on local data. One stream reads numbered files in sequence,
 * another copies what it reads into a log, and a parser reads Set-Cookie headers. Files live in a
 * per-test temporary directory.
 */
package BrileMex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IoStreamsTest {

  @TempDir Path dir;

  @Test
  void numberedFilesReadAsOneStream() throws Exception {
    Files.writeString(dir.resolve("log00.txt"), "one,");
    Files.writeString(dir.resolve("log01.txt"), "two,");
    Files.writeString(dir.resolve("log02.txt"), "three");
    // The ?? in the pattern is filled with 00, 01, 02 in turn, and reading stops at the first
    // number that has no file.
    NumberedFileInputStream in = new NumberedFileInputStream(dir.resolve("log??.txt").toString());
    assertEquals("one,two,three", new String(in.readAllBytes()));
    // After log02 the index has moved on to 3, where no file exists.
    assertEquals(3, in.getFileIndex());
    // The set has ended: no current file is left to skip in or mark.
    assertEquals(0, in.skip(5));
    assertFalse(in.markSupported());
    in.close();
  }

  @Test
  void missingFilesOfNumberedStream() throws Exception {
    // A name without ?? must exist, or construction fails with code 4.
    KeyringException e = assertThrows(KeyringException.class,
        () -> new NumberedFileInputStream(dir.resolve("none.txt").toString()));
    assertEquals(4, e.getCode());
    // A pattern that matches no file gives an empty stream instead of an error.
    NumberedFileInputStream empty = new NumberedFileInputStream(dir.resolve("none??.txt").toString());
    assertEquals(-1, empty.read());
  }

  @Test
  void loggingStreamPassesBytesAndLogsThem() throws Exception {
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    LoggingInputStream in = new LoggingInputStream(new ByteArrayInputStream("body\nend".getBytes()),
        new LogWriter(log), "<< ", "HTTP/1.1 200 OK\r\n");
    assertEquals('b', in.read());
    byte[] rest = new byte[20];
    // After one byte read singly, a bulk read returns the remaining seven.
    assertEquals(7, in.read(rest, 0, rest.length));
    assertEquals("ody\nend", new String(rest, 0, 7));
    // The header is logged first, then an empty line; each body line gets the prefix, and nothing
    // is added after the last line.
    assertEquals("<< HTTP/1.1 200 OK\r\n<< \r\n<< body\n<< end", log.toString());
    // A writer with no output logs nothing and passes the bytes on.
    LoggingInputStream quiet = new LoggingInputStream(new ByteArrayInputStream(new byte[] {1}), new LogWriter(null), null, "h");
    assertEquals(1, quiet.read());
  }

  @Test
  void cookieParsesSetCookieHeader() {
    BrowserCookie c = BrowserCookie.parse(
        "sid=a=b; Expires=Wed, 21 Oct 2015 07:28:00 GMT; domain=.example.com; Path=/app; Secure; HttpOnly");
    assertEquals("sid", c.getName());
    assertEquals("a=b", c.getValue());
    assertEquals("Wed, 21 Oct 2015 07:28:00 GMT", c.getExpires());
    assertEquals(".example.com", c.getDomain());
    assertEquals("/app", c.getPath());
    assertTrue(c.isSecure());
    // HttpOnly does not set discard.
    assertFalse(c.isDiscard());
    // Here path is the cookie's name, not a Path attribute, so the path stays empty.
    BrowserCookie plain = BrowserCookie.parse("path=x");
    assertEquals("", plain.getPath());
    assertFalse(plain.isSecure());
    assertNull(BrowserCookie.parse(""));
    // A cookie with no name is refused.
    assertNull(BrowserCookie.parse("=orphan; Path=/x"));
    // Equal cookies are one entry of a set.
    assertEquals(1, new java.util.HashSet<BrowserCookie>(java.util.List.of(BrowserCookie.parse("sid=1; Path=/app"), BrowserCookie.parse("sid=2; Path=/app"))).size());
  }
}
