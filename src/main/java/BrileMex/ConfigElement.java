/*
 * Turns a DOM element tree into a tree of script elements. The constructor numbers each element,
 * records its path, copies the non-namespace attributes, asks ScriptRegistry for the element's
 * action and then recurses into the child elements. Because the action is created before the
 * children, a child's constructor can already reach its parent's action through getParent. Lookups
 * by attribute or tag name ignore case and return the first match.
 */
package BrileMex;

import java.util.Vector;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * An element of a script, with its attributes, its children and the action that runs it.
 */
public class ConfigElement {
  /**
   * Shared by all elements across threads; only read and written under the class lock below, so
   * ids stay unique and increasing.
   */
  private static int lastId = 0;

  /**
   * The tag name, e.g. rsb:set.
   */
  public String name;
  public Vector<ConfigAttribute> attributes = new Vector<ConfigAttribute>();
  /**
   * Where the element stands: the script and the path of the element in it.
   */
  public String position;
  public int id;
  public Action action;
  private ConfigElement parent;
  private final Vector<ConfigElement> children = new Vector<ConfigElement>();

  /**
   * Builds the element tree of a DOM element; every rsb: element gets the action of its tag,
   * made before its children so that they can see it.
   */
  public ConfigElement(Element element, ConfigElement parent, String script) throws ConfigException {
    synchronized (ConfigElement.class) {
      id = ++lastId;
    }
    this.name = element.getTagName();
    this.parent = parent;
    // The root gets the script plus its name, and each child gets its parent's position plus "/"
    // and its own name: script x.rsb with root rsb:script and child rsb:set gives "x.rsb:
    // rsb:script/rsb:set".
    this.position = (parent == null ? script + ": " : parent.position + "/") + name;
    NamedNodeMap attrs = element.getAttributes();
    for (int i = 0; i < attrs.getLength(); i++) {
      // Namespace declarations (xmlns and xmlns:prefix) are not kept as attributes.
      if (!attrs.item(i).getNodeName().startsWith("xmlns")) {
        attributes.add(new ConfigAttribute(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue()));
      }
    }
    action = ScriptRegistry.createAction(this);
    for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element) {
        children.add(new ConfigElement((Element) n, this, script));
      }
    }
  }

  public ConfigElement getParent() {
    return parent;
  }

  public Vector<ConfigElement> getChildren() {
    return children;
  }

  /**
   * Chains the next element to this one: it then runs only through this element's action (as the
   * next rule of an rsb:match), no longer on its own.
   */
  public void attachNext(ConfigElement next) {
    // Only the parent's child list changes; next keeps its parent field, so getParent still works
    // while getChildren and getChild of the parent no longer see it.
    if (next.parent != null) {
      next.parent.children.remove(next);
    }
  }

  /**
   * The value of the attribute (name in any case), or null.
   */
  public String getAttribute(String name) {
    // With duplicate names, the first attribute in document order wins.
    for (ConfigAttribute a : attributes) {
      if (a.getName().equalsIgnoreCase(name)) {
        return a.getValue();
      }
    }
    return null;
  }

  /**
   * The child element of the tag, or null.
   */
  public ConfigElement getChild(String tag) {
    for (ConfigElement c : children) {
      if (c.name.equalsIgnoreCase(tag)) {
        return c;
      }
    }
    return null;
  }
}
