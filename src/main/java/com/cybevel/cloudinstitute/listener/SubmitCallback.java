/*
 * No-argument hook; the host alone decides what pressing the button does.
 */
package com.cybevel.cloudinstitute.listener;

/**
 * Called when the view-analysis button of an empty layout is pressed.
 */
public interface SubmitCallback {
    void onSubmit();
}
