/*
 * Checks SoapResponseWriter in three cases. Rows added with addItem become a SOAP envelope whose
 * body element is the current operation name plus "Response". setFault produces a soap:Server
 * fault. A failing output stream surfaces as a ConnectorException. written() captures the output
 * in memory and parses it back with a namespace-aware parser.
 */
package BrileMex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Path;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class SoapResponseWriterTest {
  static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";

  static Document written(SoapResponseWriter w, ProcessingContext c) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // writeResponse writes to the context's stream, so the stream must be set before the call.
    c.outputStream = out;
    w.writeResponse(c);
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(true);
    return f.newDocumentBuilder().parse(new ByteArrayInputStream(out.toByteArray()));
  }

  @Test
  void writesRowsAsAnEnvelopeAndAFault() throws Exception {
    ProcessingContext c = new ProcessingContext(TableSchemaTest.connect(Path.of("")), new ResultRow(), new ResultRow());
    ResultRow row = new ResultRow();
    row.set("name", "A & <B>");
    row.set("tag#", "x");
    // Setting tag# twice keeps both values: the second and third Value elements hold x and y.
    row.set("tag#", "y");
    row.set("rss:title", "T");
    SoapResponseWriter w = new SoapResponseWriter();
    OperationInfo.setCurrentName("getEvents");
    w.addItem(c, row);
    // The output keeps "A & <B>", so addItem takes the row's values at call time rather than
    // keeping a live reference.
    row.set("name", "changed later");
    Document d = written(w, c);
    Element response = (Element) d.getElementsByTagNameNS(SOAP, "Body").item(0).getFirstChild();
    assertEquals("getEventsResponse", response.getLocalName());
    assertEquals("A & <B>", d.getElementsByTagName("Value").item(0).getTextContent());
    assertEquals("y", d.getElementsByTagName("Value").item(2).getTextContent());
    // The rss prefix resolves on the third Name element, so prefixed attribute names carry a
    // namespace declaration.
    assertEquals("http://backend.userland.com/rss2", d.getElementsByTagName("Name").item(2).lookupNamespaceURI("rss"));

    w = new SoapResponseWriter();
    w.setFault(c, new ConnectorException("rsb:call", "Bad <thing>"));
    d = written(w, c);
    assertEquals("soap:Server", d.getElementsByTagName("faultcode").item(0).getTextContent());
    // The fault string starts with the message and a newline, and more text follows.
    assertTrue(d.getElementsByTagName("faultstring").item(0).getTextContent().startsWith("Bad <thing>\n"));

    c.outputStream = new OutputStream() {
      public void write(int b) throws IOException {
        throw new IOException("closed");
      }
    };
    // The code string is compared exactly as the writer sets it.
    assertEquals("rsb:soap_repsonse", assertThrows(ConnectorException.class, () -> new SoapResponseWriter().writeResponse(c)).getCode());
  }
}
