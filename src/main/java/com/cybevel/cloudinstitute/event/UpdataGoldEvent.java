/*
 * Immutable event with one int state, set at construction and read with getState.
 */
package com.cybevel.cloudinstitute.event;

/**
 * EventBus event asking the account tab to refresh the gold count; 7005 is the refresh state.
 */
public class UpdataGoldEvent {
    private int state;

    public UpdataGoldEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
