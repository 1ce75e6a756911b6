/*
 * Implements SocketPlatform with direct java.net and java.io calls: socket and datagram buffer
 * sizing, datagram and multicast socket creation, temporary files, URL encoding, literal string
 * replacement, file-system roots and preallocated random-access files. Buffer setters apply only
 * sizes above 2048, and reuse is never supported, so every reuse argument is ignored.
 */
package BrileMex;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLEncoder;

/**
 * Helper class for UDP and TCP socket access.
 */

class SocketHelper
  implements SocketPlatform
{
  // Public Instance Methods --------------------------------------------

  public boolean supportsReuse(DatagramSocket socket)
  {
    return false;
  }

  public void setSocketReceiveBuffer(Socket socket, int value)
    throws SocketException
  {
    // A value of 2048 or less, including 0 or a negative number, leaves the socket's current size
    // as it is; 2049 is applied.
    if (value > 2048)
      socket.setReceiveBufferSize(value);
  }

  public int getSocketReceiveBuffer(Socket socket)
    throws SocketException
  {
    return socket.getReceiveBufferSize();
  }

  public void setSocketSendBuffer(Socket socket, int value)
    throws SocketException
  {
    if (value > 2048)
      socket.setSendBufferSize(value);
  }

  public int getSocketSendBuffer(Socket socket)
    throws SocketException
  {
    return socket.getSendBufferSize();
  }

  public DatagramSocket createDatagramSocket(InetAddress localAddr, int localPort,
    boolean reuse)
    throws IOException
  {
    // Binds to localAddr and localPort; in java.net a null address means the wildcard address and
    // port 0 an ephemeral port.
    return new DatagramSocket(localPort, localAddr);
  }

  public void connectDatagramSocket(DatagramSocket socket, InetAddress remoteAddr,
    int remotePort)
    throws IllegalArgumentException, SecurityException
  {
    socket.connect(remoteAddr, remotePort);
  }

  public void setDatagramReceiveBuffer(DatagramSocket socket, int value)
    throws SocketException
  {
    if (value > 2048)
      socket.setReceiveBufferSize(value);
  }

  public int getDatagramReceiveBuffer(DatagramSocket socket)
    throws SocketException
  {
    return socket.getReceiveBufferSize();
  }

  public void setDatagramSendBuffer(DatagramSocket socket, int value)
    throws SocketException
  {
    if (value > 2048)
      socket.setSendBufferSize(value);
  }

  public int getDatagramSendBuffer(DatagramSocket socket)
    throws SocketException
  {
    return socket.getSendBufferSize();
  }

  public MulticastSocket createMulticastSocket(InetAddress localAddr, int localPort,
    boolean reuse)
    throws IOException
  {
    // Only localPort is used, so the socket binds the wildcard address whatever localAddr is.
    return new MulticastSocket(localPort);
  }

  public void setTimeToLive(MulticastSocket socket, int ttl)
    throws IOException
  {
    socket.setTimeToLive(ttl);
  }

  public int getTimeToLive(MulticastSocket socket)
    throws IOException
  {
    return socket.getTimeToLive();
  }

  public void setPacketData(DatagramPacket packet, byte[] buffer, int offset,
    int length)
  {
    packet.setData(buffer, offset, length);
  }

  public File createTempFile()
      throws PlatformException
  {
    return createTempFile(null);
  }

  public File createTempFile(String parentDir)
      throws PlatformException
  {
    try
      {
        File parent = null;

        // A parentDir that does not exist falls back to the default temporary directory instead of
        // failing.
        if (parentDir != null && parentDir.length() > 0)
          {
            parent = new File(parentDir);
            if (!parent.exists())
              {
                // Use default
                parent = null;
              }
          }

        // The null suffix makes File.createTempFile use .tmp; an IOException becomes
        // PlatformException 285 with the cause described.
        return File.createTempFile("ipw", null, parent);
      }
    catch (IOException ex)
      {
        String msg = "Error creating temporary file: " + PlatformException.describe(ex);
        throw new PlatformException(285, msg);
      }
  }

  public String encodeUrl(String text)
      throws IOException
  {
    // The one-argument URLEncoder.encode uses the platform default charset and turns spaces into
    // '+'.
    return URLEncoder.encode(text);
  }

  /**
   * Literal replacement with no regex. Matches are taken left to right without overlap: "aaa" with
   * token "aa" and replacement "b" gives "ba". Empty text returns ""; an empty token changes nothing.
   */
  public String replaceAll(String text, String token, String replacement)
  {
    int tokenLen = token.length();
    if (tokenLen == 0)
      return text;
    StringBuffer result = new StringBuffer();
    int oldOffset = 0;
    while (oldOffset < text.length())
      {
        int newOffset = text.indexOf(token, oldOffset);
        if (newOffset == -1)
          {
            result.append(text.substring(oldOffset));
            break;
          }

        result.append(text.substring(oldOffset, newOffset)).append(replacement);
        // Skipping past the whole match prevents overlap; a match that ends at the end of the text
        // leaves oldOffset equal to the length and stops the loop.
        oldOffset = newOffset + tokenLen;
      }

    return result.toString();
  }

  public File[] listRoots()
  {
    return File.listRoots();
  }

  public RandomAccessFile openRandomAccessFile(String path, long len)
    throws IOException
  {
    RandomAccessFile file = new RandomAccessFile(path, "rw");
    // Seeking before setLength leaves the pointer at len whether the file was shortened or
    // extended, so writes start at the new end; "rw" creates a missing file.
    file.seek(len);
    file.setLength(len);
    return file;
  }
}
