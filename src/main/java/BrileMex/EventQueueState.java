/*
 * Holds static fields only: a current event queue, a pending event and a nesting level.
 */
package BrileMex;

import java.awt.AWTEvent;
import java.awt.EventQueue;

/**
 * State shared by the event queues of the UI.
 */
class EventQueueState {
    static EventQueue currentQueue;
    static AWTEvent pendingEvent;
    static int nestingLevel;
}
