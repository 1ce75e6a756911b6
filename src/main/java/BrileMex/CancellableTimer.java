/*
 * Subclass of java.util.Timer whose cancelTimer method simply calls cancel on itself.
 */
package BrileMex;

import java.util.Timer;

class CancellableTimer extends Timer {
    public void cancelTimer() {
        this.cancel();
    }
}
