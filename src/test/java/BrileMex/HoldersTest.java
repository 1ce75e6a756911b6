/*
 * Exercises small value holders and helpers of the driver in isolation, each test building its own
 * objects. The only shared state is the temporary directory and the java.version system property.
 * The last test restores that property in a finally block.
 */
package BrileMex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HoldersTest {

  @TempDir Path dir;

  @Test
  void eventSettingsParsesParametersAndChecksType() throws Exception {
    EventSettings e = new EventSettings();
    // Empty entries are dropped, a name without = gets an empty value, spaces are trimmed and only
    // the first = splits, so " c = x=y " gives c and x=y.
    e.setParameters("a=1,,b, c = x=y ");
    e.parseParameters();
    assertEquals(List.of("a", "b", "c"), e.names);
    assertEquals(List.of("1", "", "x=y"), e.values);
    // Type 5 is refused with code 222 and the stored type stays 0; type 4 is accepted and kept by
    // clone.
    ProviderException2 x = assertThrows(ProviderException2.class, () -> e.setEventType(5));
    assertEquals(222, x.getErrorCode());
    assertEquals(0, e.getEventType());
    e.setEventType(4);
    assertEquals(4, ((EventSettings) e.clone()).getEventType());
  }

  @Test
  void wildcardDirFilterKeepsMatchingFolders() throws Exception {
    Files.createDirectory(dir.resolve("sub1"));
    Files.createDirectory(dir.resolve("other"));
    Files.createFile(dir.resolve("sub2"));
    File d = dir.toFile();
    // "sub?" keeps sub1 but not sub2, which is a file, nor other, which does not match.
    assertEquals(List.of("sub1"), Arrays.asList(d.list(new WildcardDirFilter("sub?"))));
    // With no pattern both directories are kept and the file is still left out.
    assertEquals(2, d.list(new WildcardDirFilter()).length);
  }

  @Test
  void valuePointerReadsAndWritesTheBlock() {
    MemoryBlock m = new MemoryBlock(8);
    ValuePointer p = new ValuePointer(m, 1);
    p.writeShort((short) -1);
    p.writeNextShort((short) 32767);
    // 32767 + 1 wraps to -32768 in a short, as the read back shows.
    p.addNextShort((short) 1);
    // No pointer has been written yet, so readPointer gives null.
    assertNull(p.readPointer());
    p.writePointer(new BlockPointer(m, 0x12345678));
    // The duplicate reads the same block from the same starting point, so it sees all three values
    // written through p.
    ValuePointer q = p.duplicate();
    assertEquals(-1, q.readShort());
    assertEquals(-32768, q.readNextShort());
    assertEquals(0x12345678, q.readPointer().address());
  }

  @Test
  void indexedSlotsClearedOnlyOutOfRange() throws Exception {
    IndexedSlots s = new IndexedSlots() {};
    Slot one = new Slot();
    s.slots = new Slot[] {one, new Slot()};
    // Position 1 lies inside the two-slot array, so the slots are kept.
    s.setPosition(1);
    assertSame(one, s.slots[0]);
    // Position 2 equals the length and is out of range, so every slot is set to null.
    s.setPosition(2);
    assertEquals(2, s.position);
    assertArrayEquals(new Slot[2], s.slots);
  }

  @Test
  void connectionSettingsApplyToTarget() throws Exception {
    Map<String, Object> values = new HashMap<>();
    ConnectionTarget target = (ConnectionTarget) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {ConnectionTarget.class}, (o, method, args) -> {
          String name = method.getName().substring(3);
          return args == null ? values.get(name) : values.put(name, args[0]);
        });
    ConnectionSettings s = new ConnectionSettings();
    s.setHost("h");
    s.setTimeout(5);
    s.applyTo(target);
    assertEquals("h", values.get("Host"));
    assertEquals(5, values.get("Timeout"));
    // After applyTo the settings work through the target: setUser lands in the map, and a clone's
    // getHost reads the value changed there.
    s.setUser("me");
    values.put("Host", "changed");
    assertEquals("me", values.get("User"));
    assertEquals("changed", ((ConnectionSettings) s.clone()).getHost());
  }

  @Test
  void stringPairCopiesComparesAndClones() throws Exception {
    StringPair p = new StringPair("x", "y");
    assertTrue(StringPair.equalsPair(p, StringPair.copyOf(p)));
    // copyOf of something that is not a pair compares equal to null.
    assertTrue(StringPair.equalsPair(null, StringPair.copyOf("not a pair")));
    // The comparison is case-sensitive.
    assertFalse(StringPair.equalsPair(p, new StringPair("x", "Y")));
    assertNull(StringPair.copyOf(null));
    assertEquals("y", ((StringPair) p.clone()).getSecond());
  }

  @Test
  void eventQueuePushClearsTheCurrentQueue() {
    EventQueueState.currentQueue = new java.awt.EventQueue();
    // The queue has nothing below it: the push still takes place.
    new ThreadSafeEventQueue().push(new java.awt.EventQueue());
    assertNull(EventQueueState.currentQueue);
  }

  @Test
  void javaVersionTextKeepsMajorVersion() {
    String version = System.getProperty("java.version");
    try {
      // A leading "1." is dropped, so 1.8.0 gives JDK8.0, while 17.0.15 is kept whole.
      System.setProperty("java.version", "1.8.0");
      assertEquals("JDK8.0", EnvConstants.getJavaVersion());
      System.setProperty("java.version", "17.0.15");
      assertEquals("JDK17.0.15", EnvConstants.getJavaVersion());
    } finally {
      System.setProperty("java.version", version);
    }
  }
}
