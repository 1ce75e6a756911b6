/*
 * An abstract holder of an item list whose subclasses choose the item type by implementing
 * createItem.
 */
package BrileMex;

import java.util.Vector;

/**
 * An ASN.1 core element that holds a list of items (SEQUENCE OF, SET OF), which createItem makes.
 */
abstract class SequenceBase extends StoreBase {
  /** Raw, so subclasses check the item types when they encode. */
  Vector items = new Vector();

  protected abstract StoreBase createItem();
}
