/*
 * Immutable event holding one int state, set at construction and read with getState.
 */
package com.cybevel.cloudinstitute.event;

/**
 * EventBus event with a state code, e.g. 9001 when registration has finished.
 */
public class ChangedStateEvent {
    private int state;

    public ChangedStateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
