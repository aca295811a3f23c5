/*
 * One method, receiving the item index as a plain int.
 */
package com.cybevel.cloudinstitute.listener;

/**
 * Called by the web page when a purchase is started, with the item index.
 */
public interface IndexCallback {
    void onIndexChanged(int index);
}
