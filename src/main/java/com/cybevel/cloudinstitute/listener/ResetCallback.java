/*
 * One no-argument method, OnRest, called on each press.
 */
package com.cybevel.cloudinstitute.listener;

/**
 * Called when the retry button of an empty layout is pressed.
 */
public interface ResetCallback {
    void OnRest();
}
