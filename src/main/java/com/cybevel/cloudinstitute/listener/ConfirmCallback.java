/*
 * No-argument callback; the implementer decides what a press does.
 */
package com.cybevel.cloudinstitute.listener;

/**
 * Called when the edit button of an empty layout is pressed.
 */
public interface ConfirmCallback {
    void onConfirm();
}
