/*
 * No-argument callback; the implementer supplies the whole reaction.
 */
package com.cybevel.cloudinstitute.listener;

/**
 * Called when the answer button of an empty layout is pressed.
 */
public interface LoadMoreCallback {
    void onLoadMore();
}
