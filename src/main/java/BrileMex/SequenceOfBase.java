/*
 * Like SequenceBase, except that subclasses must also implement encode, writing their items to a
 * StatementWriter. newComponent supplies the item writers.
 */
package BrileMex;

import java.util.Vector;

/**
 * An ASN.1 core element in the StatementWriter form that holds a list of items, which newComponent makes.
 */
abstract class SequenceOfBase extends StoreBase {
  /** Raw, so subclasses check the item types when they encode. */
  Vector items = new Vector();

  public abstract void encode(StatementWriter writer) throws SqlException;

  protected abstract BaseParamWriter newComponent();
}
