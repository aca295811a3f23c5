/*
 * One method, receiving the MsgPage object itself rather than an id.
 */
package com.cybevel.cloudinstitute.listener;

import com.cybevel.cloudinstitute.data.MsgPage;

/**
 * Called with the reply that was clicked.
 */
public interface MsgPageCallback {
    void onMsgPageLoaded(MsgPage msgPage);
}
