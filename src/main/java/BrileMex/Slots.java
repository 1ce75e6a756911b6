/*
 * Static helpers over an array of slots that treat a null array as empty.
 */
package BrileMex;

import java.util.Arrays;

/**
 * Helpers over an array of slots; a null array has no slots.
 */
public class Slots {
  public static boolean isInRange(Slot[] slots, int position) {
    // A valid position lies between 0 and length - 1; for length 3, positions 0 to 2 pass and 3
    // fails.
    return slots != null && position >= 0 && position < slots.length;
  }

  /**
   * Empties every slot of the array.
   */
  public static void clearAll(Slot[] slots) {
    if (slots != null) {
      Arrays.fill(slots, null);
    }
  }
}
