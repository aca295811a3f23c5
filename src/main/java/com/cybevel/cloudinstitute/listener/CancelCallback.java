/*
 * One argument-free method, so the caller learns only that it fired.
 */
package com.cybevel.cloudinstitute.listener;

/**
 * Called when the reply button of an empty layout is pressed.
 */
public interface CancelCallback {
    void onCancel();
}
