/*
 * No-argument callback; implementers reload whatever they show.
 */
package com.cybevel.cloudinstitute.listener;

/**
 * Called when a view's content must be refreshed, e.g. after a like.
 */
public interface RefreshCallback {
    void onRefresh();
}
