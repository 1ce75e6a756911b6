package BrileMex;

/**
 * An attribute of the current element: local name, value, namespace uri and the name as written.
 */
class XmlAttribute {
    private final String name;
    private final String value;
    private final String namespace;
    private final String displayName;

    XmlAttribute(String name, String value, String namespace, String displayName) {
        this.name = name;
        this.value = value;
        this.namespace = namespace;
        this.displayName = displayName;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getDisplayName() {
        return displayName;
    }
}
