/*
 * Reads the distribution channel name and supplies the startup icon drawable.
 */
package com.cybevel.cloudinstitute.common.channel;

import android.content.Context;

import com.cybevel.cloudinstitute.R;
import com.meituan.android.walle.WalleChannelReader;

/**
 * 渠道信息封装类
 */

public abstract class ChannelInfo {
    //获取渠道名
    public String getChannel(Context context) {
        // 获取当前渠道名称
       String channel = WalleChannelReader.get(context.getApplicationContext(), "channel_beta");
        return channel;
    }

    public int getStartIcon(Context context) {
        getChannel(context);
        // Returns the same start_ drawable for every channel.
        return R.drawable.start_;
    }
}
