/*
 * Static helpers over the JDK XML APIs: parse turns a string into a namespace-aware DOM, select
 * runs an XPath over any node with a caller-supplied prefix table, and toText writes a node back
 * to a string. They share no state and build a fresh factory on each call, so they can be called
 * in any order. A typical path is parse, then select, then toText on a selected node.
 */
package BrileMex;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * XML helpers: value comparison, parsing text into a namespace-aware DOM and writing a node back
 * as text.
 */
public class XmlUtil
{
	/**
	 * Equal values; two nulls are equal.
	 */
	public static boolean sameValue(String a, String b)
	{
		return a == null ? b == null : a.equals(b);
	}

	public static Document parse(String text) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace awareness is what lets select match prefixed names by URI; without it elements
		// carry no namespace and prefixed XPath steps find nothing.
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(new InputSource(new StringReader(text)));
	}

	/**
	 * The node as XML text. A document keeps its XML declaration only when its text had one.
	 */
	public static String toText(Node node) throws Exception
	{
		Transformer t = TransformerFactory.newInstance().newTransformer();
		// getXmlEncoding is non-null only when the parsed declaration named an encoding; an
		// element or any other non-Document node is always written without a declaration.
		boolean declared = node instanceof Document && ((Document) node).getXmlEncoding() != null;
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, declared ? "no" : "yes");
		StringWriter out = new StringWriter();
		t.transform(new DOMSource(node), new StreamResult(out));
		return out.toString();
	}

	/**
	 * The nodes that the XPath selects from the node; its prefixes stand for the uris of the table.
	 */
	public static Vector<Node> select(Node node, String path, final Hashtable<String, String> prefixes) throws XPathExpressionException
	{
		XPath xpath = XPathFactory.newInstance().newXPath();
		xpath.setNamespaceContext(new NamespaceContext() {
			public String getNamespaceURI(String prefix)
			{
				// A prefix missing from the table resolves to the empty namespace URI instead of
				// raising an error. Unprefixed names in the path match only elements in no
				// namespace, so elements in a default namespace need a prefix in the table.
				return prefixes.containsKey(prefix) ? prefixes.get(prefix) : XMLConstants.NULL_NS_URI;
			}

			public String getPrefix(String uri)
			{
				return null;
			}

			public Iterator<String> getPrefixes(String uri)
			{
				return null;
			}
		});
		// The nodes are copied into the Vector in the NodeList's order; when nothing matches, the
		// Vector is empty.
		NodeList list = (NodeList) xpath.evaluate(path, node, XPathConstants.NODESET);
		Vector<Node> found = new Vector<Node>();
		for (int i = 0; i < list.getLength(); i++)
			found.add(list.item(i));
		return found;
	}
}
