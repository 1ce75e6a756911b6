package BrileMex;

import java.awt.AWTEvent;
import java.awt.EventQueue;

class ThreadSafeEventQueue extends EventQueue {

    @Override
    protected void dispatchEvent(final AWTEvent event) {
        super.dispatchEvent(event);
    }

    @Override
    public void push(final EventQueue newEventQueue) {
        // Calls the overridden pop first, so the shared current-queue reference is cleared before
        // the new queue is pushed. A queue with nothing pushed below it has nothing to pop.
        try {
            pop();
        } catch (java.util.EmptyStackException e) {
            EventQueueState.currentQueue = null;
        }
        super.push(newEventQueue);
    }

    @Override
    protected void pop() {
        super.pop();
        // Every pop clears the shared reference, including the pop made from push.
        EventQueueState.currentQueue = null;
    }

    @Override
    public AWTEvent getNextEvent() throws InterruptedException {
        // Clear the pending reference when called on the dispatch thread past the first nesting level
        if (EventQueueState.pendingEvent != null && 
        		EventQueueState.nestingLevel > 1 && EventQueue.isDispatchThread()) {
            EventQueueState.pendingEvent = null;
        }
        return super.getNextEvent();
    }
}
