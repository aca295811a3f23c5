/*
 * Wraps one ReplyMessageBean; data starts as a new instance, so getData returns non-null unless
 * setData(null) is called.
 */
package com.cybevel.cloudinstitute.data;

/**
 * 回复消息数据
 */

public class ReplyMessageData {

    private ReplyMessageBean data = new ReplyMessageBean();

    public ReplyMessageBean getData() {
        return data;
    }

    public void setData(ReplyMessageBean data) {
        this.data = data;
    }
}
