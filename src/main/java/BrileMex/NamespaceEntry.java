/*
 * Holds one in-scope namespace as four immutable strings, set once by the package-private
 * constructor, so only code in this package creates entries; each getter returns its field
 * unchanged, null included.
 */
package BrileMex;

/**
 * A namespace in scope of the current element: its prefix ("" for the default namespace), uri,
 * declaration text (xmlns:p="uri") and type: "declared" on the element itself or "inherited".
 */
class NamespaceEntry {
    private final String prefix;
    private final String uri;
    private final String value;
    private final String type;

    NamespaceEntry(String prefix, String uri, String value, String type) {
        this.prefix = prefix;
        this.uri = uri;
        this.value = value;
        this.type = type;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getUri() {
        return uri;
    }

    public String getValue() {
        return value;
    }

    public String getType() {
        return type;
    }
}
