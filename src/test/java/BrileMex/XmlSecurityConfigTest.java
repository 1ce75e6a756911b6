/*
 * Checks XmlSecurityConfig as a view of one parsed document. setSystemId loads a file, and
 * setElementName picks the current element by an XPath. The getters then report that element's
 * tag, namespace, path, depth, attributes and namespace declarations. flush writes the document
 * with the Encoding and Doctype settings and hands the bytes to the handler's onData. Failures
 * surface as WrappedProviderException error codes.
 */
package BrileMex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

class XmlSecurityConfigTest {
  /**
   * The default namespace urn:d puts both title elements in urn:d with no prefix, and the second
   * title declares its own t prefix.
   */
  static final String DOC = "<lib:library xmlns:lib=\"urn:lib\" xmlns=\"urn:d\" xmlns:x=\"urn:x\">"
      + "<lib:book id=\"b1\" x:href=\"h\"><title>One</title></lib:book><lib:book><title xmlns:t=\"urn:t\">Two</title></lib:book></lib:library>";

  @Test
  void answersAboutTheElementsOfADocumentAndWritesIt(@TempDir Path dir) throws Exception {
    // The document declares its own encoding; the Encoding setting is the one written.
    Files.writeString(dir.resolve("lib.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + DOC);
    byte[][] written = new byte[1][];
    // The proxy keeps the bytes of the last onData call and returns null for every other handler
    // method.
    XmlEventHandler handler = (XmlEventHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {XmlEventHandler.class}, (p, m, a) -> m.getName().equals("onData") ? written[0] = (byte[]) a[0] : null);
    XmlSecurityConfig x = new XmlSecurityConfig(handler);
    x.setSystemId(dir.resolve("lib.xml").toString());
    assertEquals("lib:library", x.getElementTag());
    assertEquals("urn:lib", x.getElementUri());
    // Entry 0 is the root's declaration of the default namespace urn:d.
    assertEquals("xmlns=\"urn:d\"", new XmlNamespace(x.getEntryValue(0), x.getEntryName(0)).toString());

    // XPath has no default namespace, so entry 0 is given the name d to reach the unprefixed urn:d
    // elements as d:title.
    x.setEntryName(0, "d");
    x.setElementName("/lib:library/lib:book[2]/d:title");
    assertEquals("Two", x.getElementText());
    assertEquals("title", x.getElementLocalName());
    // The path puts an index on every step and writes title without a prefix, as it stands in the
    // document. Depth counts the root as 1, giving 3 here.
    assertEquals("/lib:library[1]/lib:book[2]/title[1]", x.getElementPath());
    assertEquals(3, x.getDepth());
    assertEquals("t", x.getNamespacePrefix(0));
    // Namespace 0 of the title is the t it declares itself, and namespace 1 comes from an
    // ancestor.
    assertEquals("declared", x.getNamespaceType(0));
    assertEquals("inherited", x.getNamespaceType(1));

    x.setElementName("//lib:book[@id='b1']");
    // The book with id b1 has two attributes, id and x:href. Attribute 1 reports href with its
    // namespace urn:x, and the prefix is kept in the display name.
    assertEquals(2, x.getAttributeCount());
    assertEquals("href", x.getAttributeName(1));
    assertEquals("urn:x", x.getAttributeNamespace(1));
    assertEquals("x:href", x.getAttributeDisplayName(1));
    // resolveAlias maps a prefix to its URI, and resolveKey maps a URI back to its prefix.
    assertEquals("urn:x", x.resolveAlias("x"));
    assertEquals("lib", x.resolveKey("urn:lib"));

    x.setEncoding("ISO-8859-1");
    x.setDoctype("lib.dtd");
    x.flush();
    String text = new String(written[0], "ISO-8859-1");
    // The declaration carries the Encoding set here rather than the file's UTF-8, adds standalone,
    // and the output is indented by four spaces.
    assertTrue(text.startsWith("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" standalone=\"yes\"?>"));
    assertTrue(text.contains("<!DOCTYPE lib:library SYSTEM \"lib.dtd\">") && text.contains("\n    <lib:book"));
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(true);
    // The DOCTYPE is cut before reparsing because lib.dtd is never written, and the parser would
    // try to read it.
    Document back = f.newDocumentBuilder().parse(new ByteArrayInputStream(text.replace("<!DOCTYPE lib:library SYSTEM \"lib.dtd\">", "").getBytes("ISO-8859-1")));
    assertEquals("Two", back.getElementsByTagNameNS("urn:d", "title").item(1).getTextContent());
  }

  @Test
  void errorsKeepTheirCodes(@TempDir Path dir) throws Exception {
    XmlSecurityConfig x = new XmlSecurityConfig();
    // Selecting an element before any document is loaded gives 608, a malformed file gives 601,
    // and an XPath matching nothing gives 606.
    assertEquals(608, assertThrows(WrappedProviderException.class, () -> x.setElementName("/a")).getErrorCode());
    Files.writeString(dir.resolve("bad.xml"), "<a><b></a>");
    assertEquals(601, assertThrows(WrappedProviderException.class, () -> x.setSystemId(dir.resolve("bad.xml").toString())).getErrorCode());
    Files.writeString(dir.resolve("a.xml"), "<a/>");
    x.setSystemId(dir.resolve("a.xml").toString());
    assertEquals(606, assertThrows(WrappedProviderException.class, () -> x.setElementName("/b")).getErrorCode());
  }
}
