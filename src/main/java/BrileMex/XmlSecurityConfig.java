/*
 * Thin wrapper over an XmlProcessor. The constructor creates the processor with this object as
 * both of its arguments and applies default settings; the getters and setters then forward to it.
 * Calls that can raise ProviderException rethrow it wrapped in an unchecked
 * WrappedProviderException, so callers need no checked handling. As a ConnectionListener this
 * object receives events and hands each to an optional XmlEventHandler, dropping it when none is
 * set. Indexed accessors read the processor's entry, namespace and attribute lists by position.
 */
package BrileMex;

/**
 * Wraps an XML processor and forwards its events to an optional listener.
 */
public class XmlSecurityConfig implements ConnectionListener {

    /**
     * The wrapped processor, created once in the constructor; every accessor below goes through
     * it.
     */
    private XmlProcessor          settings = null;
    /**
     * May be null at any time; each event method checks it before forwarding, and setListener can
     * replace it later.
     */
    private XmlEventHandler         listener = null;


    /**
     * Without a listener, events are dropped until setListener supplies one.
     */
    public XmlSecurityConfig() {
        this(null);
    }


    public XmlSecurityConfig(XmlEventHandler listener) {

        this.listener = listener;
        try {
            // Passing this twice makes the processor report its events back through the forwarding
            // methods below.
            settings = new XmlProcessor(this, this);
            // The flag is true while the defaults are applied and is reset to false after the try,
            // even when one of the setters throws.
            settings.initializing = true;
            // Defaults: no validation, indented output, standalone, namespace aware and an empty
            // element name.
            settings.setValidating(false);
            settings.setIndented(true);
            settings.setStandalone(true);
            settings.setNamespaceAware(true);
            settings.setElementName("");
        } catch (ProviderException e2) {
            // ignored; the defaults applied so far stay in place
        }
        settings.initializing = false;
    }


    /**
     * Takes effect for the next event; a null value silences forwarding.
     */
    public void setListener(XmlEventHandler listener) {
        this.listener = listener;
    }


    public boolean isIndented() {
        return settings.isIndented();
    }


    public void setIndented(boolean enabled) {
        try {
            settings.setIndented(enabled);
        } catch (ProviderException e2) {
            // Wraps the checked exception so this setter can keep a signature without throws; the
            // same pattern repeats in every setter below.
            throw new WrappedProviderException(e2);
        }
    }


    public String getEncoding() {
        return settings.getEncoding();
    }


    public void setEncoding(String encoding) {
        try {
            settings.setEncoding(encoding);
        } catch (ProviderException e2) {
            throw new WrappedProviderException(e2);
        }
    }


    public String getVersion() {
        return settings.getVersion();
    }


    public void setVersion(String version) {
        try {
            settings.setVersion(version);
        } catch (ProviderException e2) {
            throw new WrappedProviderException(e2);
        }
    }


    public boolean isStandalone() {
        return settings.isStandalone();
    }


    public void setStandalone(boolean value) {
        try {
            settings.setStandalone(value);
        } catch (ProviderException e2) {
            throw new WrappedProviderException(e2);
        }
    }


    /**
     * Valid indices for the entry accessors run from 0 to this count minus one.
     */
    public int getEntryCount() {
        return settings.getEntries().size();
    }


    public String getEntryName(int index) {
        // Each entry is cast to XmlNamespace: an entry's name is its prefix and its value is its
        // URI.
        return ((XmlNamespace)settings.getEntries().elementAt(index)).getPrefix();
    }


    /**
     * Changes the entry in place in the processor's own list, so no separate setter call is
     * needed.
     */
    public void setEntryName(int index, String value) {
        try {
            ((XmlNamespace)settings.getEntries().elementAt(index)).setPrefix(value);
        } catch (ProviderException e2) {
            throw new WrappedProviderException(e2);
        }
    }


    public String getEntryValue(int index) {
        return ((XmlNamespace)settings.getEntries().elementAt(index)).getUri();
    }


    public void setEntryValue(int index, String value) {
        try {
            ((XmlNamespace)settings.getEntries().elementAt(index)).setUri(value);
        } catch (ProviderException e2) {
            throw new WrappedProviderException(e2);
        }
    }


    /**
     * Read straight from the processor; this wrapper keeps no depth of its own.
     */
    public int getDepth() {
        return settings.getDepth();
    }


    public boolean isNamespaceAware() {
        return settings.isNamespaceAware();
    }


    public void setNamespaceAware(boolean value) {
        try {
            settings.setNamespaceAware(value);
        } catch (ProviderException e2) {
            throw new WrappedProviderException(e2);
        }
    }


    /**
     * Namespaces are a separate list of NamespaceEntry objects, indexed from 0 to this count minus
     * one.
     */
    public int getNamespaceCount() {
        return settings.getNamespaces().size();
    }


    public String getNamespacePrefix(int index) {
        return ((NamespaceEntry)settings.getNamespaces().elementAt(index)).getPrefix();
    }


    public String getNamespaceUri(int index) {
        return ((NamespaceEntry)settings.getNamespaces().elementAt(index)).getUri();
    }


    /**
     * Value and type come from the same NamespaceEntry as prefix and URI, so one index selects all
     * four.
     */
    public String getNamespaceValue(int index) {
        return ((NamespaceEntry)settings.getNamespaces().elementAt(index)).getValue();
    }


    public String getNamespaceType(int index) {
        return ((NamespaceEntry)settings.getNamespaces().elementAt(index)).getType();
    }


    /**
     * Attributes form a third list, indexed from 0 to this count minus one; each item is cast to
     * XmlAttribute.
     */
    public int getAttributeCount() {
        return settings.getAttributes().size();
    }


    public String getAttributeName(int index) {
        return ((XmlAttribute)settings.getAttributes().elementAt(index)).getName();
    }


    public String getAttributeValue(int index) {
        return ((XmlAttribute)settings.getAttributes().elementAt(index)).getValue();
    }


    public String getAttributeNamespace(int index) {
        return ((XmlAttribute)settings.getAttributes().elementAt(index)).getNamespace();
    }


    public String getAttributeDisplayName(int index) {
        return ((XmlAttribute)settings.getAttributes().elementAt(index)).getDisplayName();
    }


    /**
     * The element getters report whatever element the processor currently holds.
     */
    public String getElementName() {
        return settings.getElementName();
    }


    public String getElementPrefix() {
        return settings.getElementPrefix();
    }


    public String getElementUri() {
        return settings.getElementUri();
    }


    public String getElementText() {
        return settings.getElementText();
    }


    /**
     * Unlike the getters beside it, this call can raise ProviderException, so it is wrapped like
     * the other setters.
     */
    public void setElementName(String value) {
        try {
            settings.setElementName(value);
        } catch (ProviderException e2) {
            throw new WrappedProviderException(e2);
        }
    }


    public String getElementTag() {
        return settings.getElementTag();
    }


    public String getElementLocalName() {
        return settings.getElementLocalName();
    }


    public String getElementPath() {
        return settings.getElementPath();
    }


    /**
     * Lookups can fail inside the processor, so these two are wrapped like the setters.
     */
    public String resolveAlias(String prefix) {
        try {
            return settings.resolveAlias(prefix);
        } catch (ProviderException e2) {
            throw new WrappedProviderException(e2);
        }
    }


    public String resolveKey(String uri) {
        try {
            return settings.resolveKey(uri);
        } catch (ProviderException e2) {
            throw new WrappedProviderException(e2);
        }
    }


    /**
     * Reset is left entirely to the processor; the listener stays set.
     */
    public void reset() {
        try {
            settings.reset();
        } catch (ProviderException e2) {
            throw new WrappedProviderException(e2);
        }
    }


    public boolean hasFeature(String featureName) {
        try {
            return settings.hasFeature(featureName);
        } catch (ProviderException e2) {
            throw new WrappedProviderException(e2);
        }
    }


    public void setSchemaLocation(String value) {
        try {
            settings.setSchemaLocation(value);
        } catch (ProviderException e2) {
            throw new WrappedProviderException(e2);
        }
    }


    public void setDoctype(String value) {
        try {
            settings.setDoctype(value);
        } catch (ProviderException e2) {
            throw new WrappedProviderException(e2);
        }
    }


    public void setSystemId(String value) {
        try {
            settings.setSystemId(value);
        } catch (ProviderException e2) {
            throw new WrappedProviderException(e2);
        }
    }


    /**
     * Flush is passed through, and any ProviderException it raises comes back wrapped.
     */
    public void flush() {
        try {
            settings.flush();
        } catch (ProviderException e2) {
            throw new WrappedProviderException(e2);
        }
    }


    public void setPublicId(String value) {
        try {
            settings.setPublicId(value);
        } catch (ProviderException e2) {
            throw new WrappedProviderException(e2);
        }
    }


    /**
     * Checks for a null processor before closing; a ProviderException from close is wrapped like
     * the others.
     */
    public void close(){
        try{
            if(settings!=null){
                settings.close();
            }
        }catch(ProviderException e2){
            throw new WrappedProviderException(e2);
        }
    }


    /**
     * Forwarded to the listener, if one is set.
     */
    public void onData(byte[] data) {
        // The byte array is passed on as is, with no copy.
        if (listener !=null) {
            listener.onData(data);
        }
    }


    /**
     * Forwarded to the listener, if one is set.
     */
    public void onLine(String data){
        if (listener !=null) {
            listener.onLine(data);
        }
    }


    /**
     * Forwarded to the listener, if one is set.
     */
    public void onAuthRequest(String userName, String password, String certid, boolean items) {
        // All four values reach the listener unchanged, including the password text.
        if (listener !=null) {
            listener.onAuthRequest(userName,password,certid,items);
        }
    }


    /**
     * Forwarded to the listener, if one is set.
     */
    public void onNotice(String message){
        if (listener !=null) {
            listener.onNotice(message);
        }
    }


    /**
     * Forwarded to the listener, if one is set.
     */
    public void onCode(int code, String message){
        // The code and message pass through without being checked or mapped.
        if (listener !=null) {
            listener.onCode(code,message);
        }
    }


    /**
     * Forwarded to the listener, if one is set.
     */
    public void onList(String status, String[] addresses){
        // The address array is handed over as is.
        if (listener !=null) {
            listener.onList(status,addresses);
        }
    }

    /**
     * Forwarded to the listener, if one is set.
     */
    public void onWarning(String message){
        if (listener !=null) {
            listener.onWarning(message);
        }
    }


    /**
     * Forwarded to the listener, if one is set.
     */
    public void onInfo(String message){
        if (listener !=null) {
            listener.onInfo(message);
        }
    }


    /**
     * Forwarded to the listener, if one is set.
     */
    public void onPrompt(String message){
        if (listener !=null) {
            listener.onPrompt(message);
        }
    }


    /**
     * Forwarded to the listener, if one is set.
     */
    public void onPair(String host, String user){
        // Host and user are forwarded in the same order they arrive.
        if (listener !=null) {
            listener.onPair(host,user);
        }
    }


    /**
     * Forwarded to the listener, if one is set.
     */
    public void onTransfer(String doing, String item, String total, boolean current) {
        // The three text values and the flag are passed on unchanged.
        if (listener !=null) {
            listener.onTransfer(doing,item,total,current);
        }
    }


    /**
     * Forwarded to the listener, if one is set.
     */
    public void onUpdate(String percent, String speed) {
        // Percent and speed arrive as strings and are forwarded without parsing.
        if (listener!=null) {
            listener.onUpdate(percent,speed);
        }
    }

}
