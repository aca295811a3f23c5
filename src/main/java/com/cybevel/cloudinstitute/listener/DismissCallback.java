/*
 * No-argument callback; nothing about the layout is passed along.
 */
package com.cybevel.cloudinstitute.listener;

/**
 * Called when the buy-VIP button of an empty layout is pressed.
 */
public interface DismissCallback {
    void onDismiss();
}
