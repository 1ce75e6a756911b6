package BrileMex;

/**
 * One slot of an IndexedSlots container.
 */
public class Slot {
}
