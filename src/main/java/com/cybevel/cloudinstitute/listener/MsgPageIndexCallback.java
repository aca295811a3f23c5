/*
 * Like the single-reply callback, but it also passes the item's index.
 */
package com.cybevel.cloudinstitute.listener;

import com.cybevel.cloudinstitute.data.MsgPage;

/**
 * Called with the reply that was clicked and its position.
 */
public interface MsgPageIndexCallback {
    void onMsgPageSelected(MsgPage msgPage, int index);
}
