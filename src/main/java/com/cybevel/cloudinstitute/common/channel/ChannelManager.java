/*
 * Lazily creates one shared ChannelManager on the first getInstance call. The method is
 * synchronized, so concurrent first calls still create only one instance. The splash background is
 * simply whatever getStartIcon returns for the given context.
 */
package com.cybevel.cloudinstitute.common.channel;

import android.content.Context;

/**
 * 渠道管理: the one ChannelInfo the app uses. The channel comes from the installed package
 * (ChannelInfo.getChannel), and the splash background is the channel's start icon.
 */
public class ChannelManager extends ChannelInfo {

    private static ChannelManager instance;

    public static synchronized ChannelManager getInstance() {
        if (instance == null) {
            instance = new ChannelManager();
        }
        return instance;
    }

    public int getSplashBackground(Context context) {
        return getStartIcon(context);
    }
}
