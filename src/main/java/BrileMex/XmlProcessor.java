package BrileMex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * Reads a document and writes it with its settings, and answers questions about its current element.
 * Setting the system id (a file or a URL) reads the document: when validating, against its DTD, or
 * against the schema at the schema location when one is set. The entries are the namespace
 * declarations of the document; their prefixes (which may be renamed) bind the prefixes of the
 * XPath that setElementName selects the current element with. flush writes the document with the
 * encoding, version, standalone and indent settings, and a doctype (system id, public id) when one
 * is set, to the listener's onData; warnings of the parser go to its onWarning.
 */
class XmlProcessor {
    public boolean initializing = false;

    private ConnectionListener listener = null;
    private boolean validating = false;
    private boolean indented = false;
    private boolean standalone = false;
    private boolean namespaceAware = true;
    private String elementName = "";
    private String encoding = "UTF-8";
    private String version = "1.0";
    private String schemaLocation = "";
    private String doctype = "";
    private String systemId = "";
    private String publicId = "";
    private Document document = null;
    private Element current = null;
    private Vector<XmlNamespace> entries = new Vector<XmlNamespace>();

    XmlProcessor(Object listener, Object lock) {
        if (listener instanceof ConnectionListener) {
            this.listener = (ConnectionListener) listener;
        }
    }

    public void setValidating(boolean value) {
        validating = value;
    }

    public boolean isIndented() {
        return indented;
    }

    public void setIndented(boolean value) {
        indented = value;
    }

    public boolean isStandalone() {
        return standalone;
    }

    public void setStandalone(boolean value) {
        standalone = value;
    }

    public boolean isNamespaceAware() {
        return namespaceAware;
    }

    /**
     * Applies to the documents read from now on.
     */
    public void setNamespaceAware(boolean value) {
        namespaceAware = value;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String value) {
        encoding = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        version = value;
    }

    public void setSchemaLocation(String value) {
        schemaLocation = value;
    }

    public void setDoctype(String value) {
        doctype = value;
    }

    public void setPublicId(String value) {
        publicId = value;
    }

    public void setSystemId(String value) {
        systemId = value;
        if (!initializing && value.length() > 0) {
            read();
        }
    }

    public String getElementName() {
        return elementName;
    }

    /**
     * Selects the current element by an XPath; "" selects the root.
     */
    public void setElementName(String value) {
        elementName = value;
        if (initializing) {
            return;
        }
        checkDocument();
        try {
            Node found = document.getDocumentElement();
            if (value.length() > 0) {
                Hashtable<String, String> prefixes = new Hashtable<String, String>();
                for (XmlNamespace ns : entries) {
                    prefixes.putIfAbsent(ns.getPrefix(), ns.getUri());
                }
                Vector<Node> nodes = XmlUtil.select(document, value, prefixes);
                found = nodes.isEmpty() ? null : nodes.get(0);
            }
            if (!(found instanceof Element)) {
                throw new ProviderException(606, "XPath not found: " + value + ".");
            }
            current = (Element) found;
        } catch (ProviderException e) {
            throw e;
        } catch (Exception e) {
            throw new ProviderException(e, 606, "Invalid XPath: " + value + ": " + KeyringException.describe(e));
        }
    }

    public Vector<XmlNamespace> getEntries() {
        return entries;
    }

    /**
     * The current element's level: 1 for the root, 0 when there is none.
     */
    public int getDepth() {
        int depth = 0;
        for (Node n = current; n instanceof Element; n = n.getParentNode()) {
            depth++;
        }
        return depth;
    }

    public Vector<NamespaceEntry> getNamespaces() {
        Vector<NamespaceEntry> found = new Vector<NamespaceEntry>();
        Vector<String> prefixes = new Vector<String>();
        for (Node n = current; n instanceof Element; n = n.getParentNode()) {
            NamedNodeMap attrs = n.getAttributes();
            for (int i = 0; i < attrs.getLength(); i++) {
                Attr a = (Attr) attrs.item(i);
                String prefix = namespacePrefix(a.getName());
                if (prefix != null && !prefixes.contains(prefix)) {
                    prefixes.add(prefix);
                    found.add(new NamespaceEntry(prefix, a.getValue(), a.getName() + "=\"" + a.getValue() + "\"",
                        n == current ? "declared" : "inherited"));
                }
            }
        }
        return found;
    }

    /**
     * The attributes of the current element, namespace declarations aside.
     */
    public Vector<XmlAttribute> getAttributes() {
        Vector<XmlAttribute> found = new Vector<XmlAttribute>();
        if (current != null) {
            NamedNodeMap attrs = current.getAttributes();
            for (int i = 0; i < attrs.getLength(); i++) {
                Attr a = (Attr) attrs.item(i);
                if (namespacePrefix(a.getName()) == null) {
                    found.add(new XmlAttribute(localName(a.getName()), a.getValue(), uriOf(a), a.getName()));
                }
            }
        }
        return found;
    }

    public String getElementPrefix() {
        String tag = getElementTag();
        return tag.indexOf(':') < 0 ? "" : tag.substring(0, tag.indexOf(':'));
    }

    public String getElementUri() {
        return current == null ? "" : uriOf(current);
    }

    public String getElementText() {
        return current == null ? "" : current.getTextContent();
    }

    public String getElementTag() {
        return current == null ? "" : current.getTagName();
    }

    public String getElementLocalName() {
        return localName(getElementTag());
    }

    /**
     * The XPath of the current element, each step with its position among its namesakes: /a[1]/b[2].
     */
    public String getElementPath() {
        String path = "";
        for (Node n = current; n instanceof Element; n = n.getParentNode()) {
            int index = 1;
            for (Node s = n.getPreviousSibling(); s != null; s = s.getPreviousSibling()) {
                if (s.getNodeName().equals(n.getNodeName())) {
                    index++;
                }
            }
            path = "/" + n.getNodeName() + "[" + index + "]" + path;
        }
        return path;
    }

    /**
     * The namespace uri that the prefix stands for at the current element ("" for none).
     */
    public String resolveAlias(String prefix) {
        checkDocument();
        String uri = current.lookupNamespaceURI(prefix.length() == 0 ? null : prefix);
        return uri == null ? "" : uri;
    }

    /**
     * The prefix that stands for the namespace uri at the current element ("" for none).
     */
    public String resolveKey(String uri) {
        checkDocument();
        String prefix = current.lookupPrefix(uri);
        return prefix == null ? "" : prefix;
    }

    /**
     * Drops the document; the settings stay.
     */
    public void reset() {
        document = null;
        current = null;
        entries.clear();
        elementName = "";
    }

    /**
     * Whether the DOM of the parser has the feature (e.g. "XML", "Core").
     */
    public boolean hasFeature(String featureName) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().getDOMImplementation().hasFeature(featureName, null);
        } catch (Exception e) {
            throw new ProviderException(e, 601, KeyringException.describe(e));
        }
    }

    public void flush() {
        checkDocument();
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.ENCODING, encoding);
            t.setOutputProperty(OutputKeys.VERSION, version);
            t.setOutputProperty(OutputKeys.STANDALONE, standalone ? "yes" : "no");
            t.setOutputProperty(OutputKeys.INDENT, indented ? "yes" : "no");
            if (doctype.length() > 0) {
                t.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, doctype);
                if (publicId.length() > 0) {
                    t.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, publicId);
                }
            }
            // A Document source is written with the encoding and standalone it was read with; its
            // content (the doctype comes from the settings) is written with the settings.
            DocumentFragment content = document.createDocumentFragment();
            for (Node n = document.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getNodeType() != Node.DOCUMENT_TYPE_NODE) {
                    content.appendChild(n.cloneNode(true));
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            t.transform(new DOMSource(content), new StreamResult(out));
            if (listener != null) {
                listener.onData(out.toByteArray());
            }
        } catch (Exception e) {
            throw new ProviderException(e, 607, "Cannot write the document: " + KeyringException.describe(e));
        }
    }

    /**
     * Writes the document, when there is one, and drops it.
     */
    public void close() {
        if (document != null) {
            flush();
        }
        reset();
    }

    private void read() {
        reset();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(namespaceAware);
            if (validating && schemaLocation.length() > 0) {
                factory.setSchema(SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
                    .newSchema(new StreamSource(location(schemaLocation))));
            } else {
                factory.setValidating(validating);
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setErrorHandler(new ErrorHandler() {
                public void warning(SAXParseException e) {
                    if (listener != null) {
                        listener.onWarning(e.getMessage());
                    }
                }

                public void error(SAXParseException e) throws SAXParseException {
                    throw e;
                }

                public void fatalError(SAXParseException e) throws SAXParseException {
                    throw e;
                }
            });
            document = builder.parse(location(systemId));
        } catch (Exception e) {
            throw new ProviderException(e, 601, "XML data is invalid: " + KeyringException.describe(e));
        }
        current = document.getDocumentElement();
        for (Element e : elements(current, new Vector<Element>())) {
            NamedNodeMap attrs = e.getAttributes();
            for (int i = 0; i < attrs.getLength(); i++) {
                String prefix = namespacePrefix(attrs.item(i).getNodeName());
                if (prefix != null) {
                    XmlNamespace ns = new XmlNamespace(attrs.item(i).getNodeValue(), prefix.length() == 0 ? "xmlns" : prefix);
                    ns.setDeclared(true);
                    entries.add(ns);
                }
            }
        }
    }

    private static Vector<Element> elements(Element e, Vector<Element> all) {
        all.add(e);
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element) {
                elements((Element) c, all);
            }
        }
        return all;
    }

    private void checkDocument() {
        if (document == null) {
            throw new ProviderException(608, "No document has been read: set the system id first.");
        }
    }

    /**
     * The prefix a namespace declaration attribute declares ("" for xmlns), or null for other attributes.
     */
    private static String namespacePrefix(String attributeName) {
        if (attributeName.equals("xmlns")) {
            return "";
        }
        return attributeName.startsWith("xmlns:") ? attributeName.substring(6) : null;
    }

    private static String localName(String qname) {
        return qname.substring(qname.indexOf(':') + 1);
    }

    private static String uriOf(Node n) {
        return n.getNamespaceURI() == null ? "" : n.getNamespaceURI();
    }

    private static String location(String path) {
        File file = new File(path);
        return file.exists() ? file.toURI().toString() : path;
    }
}
