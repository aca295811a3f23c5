/*
 * One method, taking the platform as a string and a ShareBean describing the content.
 */
package com.cybevel.cloudinstitute.listener;

import com.cybevel.cloudinstitute.data.ShareBean;

/**
 * Called by the web page when it asks to share, with the target platform and what to share.
 */
public interface ShareCallback {
    void onShare(String platform, ShareBean shareBean);
}
