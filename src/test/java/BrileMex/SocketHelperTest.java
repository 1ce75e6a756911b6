/*
 * Tests SocketHelper wrappers around UDP and multicast sockets, temporary files, random-access
 * files and literal string replacement. Sockets are bound to ephemeral ports on loopback and
 * closed by try-with-resources.
 */
package BrileMex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

class SocketHelperTest {

  @TempDir Path dir;
  SocketHelper helper = new SocketHelper();

  @Test
  void udpAndMulticastSockets() throws Exception {
    InetAddress loopback = InetAddress.getLoopbackAddress();
    try (DatagramSocket socket = helper.createDatagramSocket(loopback, 0, false);
         MulticastSocket multicast = helper.createMulticastSocket(null, 0, false)) {
      helper.setDatagramReceiveBuffer(socket, 1024);
      // The size is compared with what was read back, not with 1024, because the system may adjust
      // the requested buffer size.
      int before = helper.getDatagramReceiveBuffer(socket);
      helper.setDatagramReceiveBuffer(socket, 1024);
      assertEquals(before, helper.getDatagramReceiveBuffer(socket));
      // The socket connects to its own port, so the packet it sends comes back to it.
      helper.connectDatagramSocket(socket, loopback, socket.getLocalPort());
      DatagramPacket packet = new DatagramPacket(new byte[0], 0);
      // Offset 1 and length 4 send only "ping" out of "xping".
      helper.setPacketData(packet, "xping".getBytes(), 1, 4);
      socket.send(packet);
      DatagramPacket received = new DatagramPacket(new byte[16], 16);
      socket.receive(received);
      assertEquals("ping", new String(received.getData(), 0, received.getLength()));
      helper.setTimeToLive(multicast, 3);
      assertEquals(3, helper.getTimeToLive(multicast));
    }
  }

  @Test
  void tempFilesAndRandomAccessFile() throws Exception {
    // The temporary file is created in the given folder and named ipw…tmp.
    File temp = helper.createTempFile(dir.toString());
    assertEquals(dir.toFile(), temp.getParentFile());
    assertTrue(temp.getName().startsWith("ipw") && temp.getName().endsWith(".tmp"));
    // When the folder does not exist, the file is created somewhere else instead of failing.
    assertNotEquals(dir.toFile(), helper.createTempFile(dir.resolve("none").toString()).getParentFile());
    // Opening with length 10 sizes the file to exactly 10 bytes.
    try (java.io.RandomAccessFile file = helper.openRandomAccessFile(temp.getPath(), 10)) {
      assertEquals(10, file.length());
    }
  }

  @Test
  @Timeout(5)
  void replaceAllIsLiteral() {
    // Matches are replaced left to right without overlap, so "aaa" becomes "ba" and not "bb".
    assertEquals("ba", helper.replaceAll("aaa", "aa", "b"));
    assertEquals("a.b", helper.replaceAll("a*b", "*", "."));
    // An empty search string leaves the input unchanged.
    assertEquals("abc", helper.replaceAll("abc", "", "x"));
  }
}
