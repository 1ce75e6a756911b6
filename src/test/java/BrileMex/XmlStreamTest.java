/*
 * Checks that StreamXmlHandler splits an XMPP text stream into the stream start, each top-level
 * stanza and the stream end, passing the raw text of each to a StreamListener. It also checks that
 * Jid fills its missing parts from defaults and compares equal regardless of case.
 */
package BrileMex;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class XmlStreamTest {
  static StreamXmlHandler handler(List<String> events) {
    // Each listener call is recorded as its method name and its first argument.
    StreamListener l = (StreamListener) Proxy.newProxyInstance(XmlStreamTest.class.getClassLoader(),
        new Class<?>[] {StreamListener.class}, (p, m, a) -> events.add(m.getName() + ":" + a[0]));
    return new StreamXmlHandler(l, null);
  }

  @Test
  void splitsAnXmppStreamIntoItsStanzas() {
    List<String> events = new ArrayList<String>();
    StreamXmlHandler h = handler(events);
    String start = "<?xml version='1.0'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' to='im.example'>";
    String message = "<message to='a@b'><body>it's 1 > 0</body><!-- <x> --></message>";
    // The message is cut mid-element. The handler buffers across parse calls and reports the
    // stanza once it is whole, with its text, comment and '>' unchanged.
    h.parse(start + message.substring(0, 20));
    h.parse(message.substring(20) + "<presence/><iq id=\"1\"><query xmlns='jabber:iq:roster'/></iq></stream:stream>");
    assertEquals(List.of("onStreamStart:" + start, "onElementEnd:" + message, "onElementEnd:<presence/>",
        "onElementEnd:<iq id=\"1\"><query xmlns='jabber:iq:roster'/></iq>", "onStreamEnd:</stream:stream>"), events);

    h.reset();
    // After reset, a root that is not a stream in the streams namespace fails with 603.
    assertEquals(603, assertThrows(ProviderException2.class, () -> h.parse("<stream xmlns='other'>")).getErrorCode());
  }

  @Test
  void jidTakesTheDefaultsOfTheMissingParts() {
    Jid full = new Jid("Juliet@Capulet.lit/balcony", "x", "y");
    assertEquals("Juliet", full.localPart);
    assertEquals("Capulet.lit", full.domain);
    assertEquals("balcony", full.resource);
    Jid bare = new Jid("juliet", "capulet.lit", "home");
    assertEquals("juliet@capulet.lit/home", bare.fullJid);
    // The parts differ only in case, yet the two compare equal with equal hash codes.
    assertEquals(full, bare);
    assertEquals(full.hashCode(), bare.hashCode());
    assertEquals("capulet.lit", new Jid("capulet.lit/x").bareJid);
  }
}
