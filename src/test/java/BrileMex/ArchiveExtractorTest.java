/*
 * Tests ArchiveExtractor against gzip files built in memory by the gzip helper, which gives each
 * test exact control of header flags and payload. One member is extracted per extract call. Output
 * names come from the stored FNAME, or else from the archive name and member index. Data can go to
 * ProgressListener.onData instead of a file. Failures surface as KeyringException, with code 119
 * or a CRC message.
 */
package BrileMex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPOutputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ArchiveExtractorTest {

  @TempDir Path dir;

  /** A gzip member of data; with a name, the header gets FNAME and FCOMMENT as gzip writes them. */
  static byte[] gzip(byte[] data, String name, String comment) throws Exception {
    ByteArrayOutputStream raw = new ByteArrayOutputStream();
    try (GZIPOutputStream out = new GZIPOutputStream(raw)) {
      out.write(data);
    }
    byte[] plain = raw.toByteArray();
    if (name == null) return plain;
    ByteArrayOutputStream named = new ByteArrayOutputStream();
    // GZIPOutputStream writes a 10-byte header with no flags set, so the zero-terminated name and
    // comment can be spliced in directly after it, where RFC 1952 expects FNAME then FCOMMENT.
    named.write(plain, 0, 10);
    named.write((name + "\0" + comment + "\0").getBytes("ISO-8859-1"));
    named.write(plain, 10, plain.length - 10);
    byte[] result = named.toByteArray();
    // Byte 3 is the FLG byte; 0x18 sets FNAME (0x08) and FCOMMENT (0x10) so that a reader looks
    // for the inserted fields.
    result[3] = 0x18;
    return result;
  }

  @Test
  void extractsEachMemberWithItsNameCommentAndSize() throws Exception {
    // 500 copies of a 13-byte line give 6500 bytes, the size that getFileSize must report for the
    // first member.
    byte[] first = "first member\n".repeat(500).getBytes();
    Path archive = dir.resolve("logs.gz");
    ByteArrayOutputStream both = new ByteArrayOutputStream();
    both.write(gzip(first, "first.txt", "the comment"));
    both.write(gzip("second".getBytes(), null, null));
    Files.write(archive, both.toByteArray());
    long[] size = new long[1];
    String[] comment = new String[1];
    ArchiveExtractor x = new ArchiveExtractor(null, null) {
      // Records the size and FileComment each time a member ends; the asserts see the values left
      // by the last member extracted.
      @Override protected void fireEntryEnd(int index) {
        size[0] = getFileSize();
        comment[0] = handleProperty(new Option("FileComment"));
      }
    };
    x.setArchiveName(archive.toString());
    x.outputDir = dir.resolve("out").toString();
    x.extract();
    assertEquals("first.txt", x.getOutputName());
    assertEquals("the comment", comment[0]);
    assertEquals(first.length, size[0]);
    assertArrayEquals(first, Files.readAllBytes(dir.resolve("out").resolve("first.txt")));
    // The extractor stays open after the first member because the concatenated file holds a second
    // one, which the next extract call reads.
    assertTrue(x.isOpen());
    x.extract();
    // No stored name: the archive name without ".gz", with the index of the member.
    assertEquals("logs.1", x.getOutputName());
    assertEquals("second", Files.readString(dir.resolve("out").resolve("logs.1")));
    assertFalse(x.isOpen());
    // A new stream is read from its start; past its last member the last output stays.
    x.setInputStream(new java.io.ByteArrayInputStream(gzip("third".getBytes(), "third.txt", "")));
    x.extract();
    assertEquals("third", Files.readString(dir.resolve("out").resolve("third.txt")));
    assertEquals(119, assertThrows(KeyringException.class, x::extract).getCode());
    assertEquals("third", Files.readString(dir.resolve("out").resolve("third.txt")));
  }

  @Test
  void skippedEntryIsNotWrittenAndDataCanGoToTheEvent() throws Exception {
    Path archive = dir.resolve("a.gz");
    Files.write(archive, gzip("payload".getBytes(), null, null));
    ByteArrayOutputStream data = new ByteArrayOutputStream();
    ProgressListener listener = new ProgressListener() {
      public void onEntryStart(int index, boolean[] skip) {}
      public void onEntryEnd(int index) {}
      public void onProgress(int kind, long processed, long total) {}
      public void onData(byte[] bytes, int length, String file, long processed) { data.write(bytes, 0, length); }
    };
    ArchiveExtractor x = new ArchiveExtractor(listener, null);
    x.setArchiveName(archive.toString());
    // With this on, the member's bytes reach onData and no file named a, the archive name without
    // .gz, is created in outputDir.
    x.setWriteToProgressEvent(true);
    x.outputDir = dir.toString();
    x.extract();
    assertEquals("payload", data.toString());
    assertFalse(new File(dir.toFile(), "a").exists());
  }

  @Test
  void errors() throws Exception {
    // Nothing to read: neither an archive name nor an input stream was set.
    KeyringException none = assertThrows(KeyringException.class, () -> new ArchiveExtractor(null, null).extract());
    assertEquals(119, none.getCode());
    ArchiveExtractor x = new ArchiveExtractor(null, null);
    x.setArchiveName(dir.resolve("missing.gz").toString());
    assertEquals(119, assertThrows(KeyringException.class, x::extract).getCode());
    byte[] bad = gzip("data".getBytes(), null, null);
    // The gzip trailer is the CRC-32 followed by the 4-byte length, so bad.length - 8 is the first
    // CRC byte. Flipping one bit there makes the checksum check fail even though the data
    // inflates.
    bad[bad.length - 8] ^= 1;
    Path corrupt = dir.resolve("bad.gz");
    Files.write(corrupt, bad);
    x.setArchiveName(corrupt.toString());
    x.outputDir = dir.toString();
    assertTrue(assertThrows(KeyringException.class, x::extract).getMessage().contains("CRC"));
    Files.write(corrupt, "not gzip".getBytes());
    x.setArchiveName(corrupt.toString());
    assertThrows(KeyringException.class, x::extract);
    // A failed extract leaves the component ready for the next one.
    Files.write(dir.resolve("good.gz"), gzip("again".getBytes(), null, null));
    x.setArchiveName(dir.resolve("good.gz").toString());
    // corrupt is a regular file, so using it as the output directory makes writing the member
    // fail.
    x.outputDir = corrupt.toString();
    assertThrows(KeyringException.class, x::extract);
    x.outputDir = dir.toString();
    x.extract();
    assertEquals("again", Files.readString(dir.resolve("good")));
  }
}
