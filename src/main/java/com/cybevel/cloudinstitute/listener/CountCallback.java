/*
 * One method, taking the poll id as an int.
 */
package com.cybevel.cloudinstitute.listener;

/**
 * Called by the web page when the user votes, with the poll id.
 */
public interface CountCallback {
    void onCountChanged(int pollId);
}
