/*
 * One no-argument method; any state it needs must live in the implementer.
 */
package com.cybevel.cloudinstitute.listener;

/**
 * Called when the follow button of an empty layout is pressed.
 */
public interface ClickCallback {
    void onClick();
}
