package BrileMex;

/**
 * A simple container that picks only the indexed slots.
 **/
public abstract class IndexedSlots {
  protected Slot[] slots;
  protected int position;

  /**
   * An out-of-range position clears every slot but is still stored.
   */
  public void setPosition(int position) throws SlotException {
    if (!Slots.isInRange(slots, position)) {
      Slots.clearAll(slots);
    }

    this.position = position;
  }
}
