/*
 * Pairs a user id with a message id plus a click flag; identity is the pair alone, so contains or
 * remove on a collection of these finds an entry by user and message.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;

/**
 * A like given by a user (uid) to an answer or comment (msgId). Likes are kept on the device as a
 * JSON list, and two beans for the same user and message are equal whatever click says.
 */
public class UserLinkBean implements Serializable {

    private int uid;
    private int msgId;
    /**
     * False after construction; changed only through setClick.
     */
    private boolean click;

    public UserLinkBean(int uid, int msgId) {
        this.uid = uid;
        this.msgId = msgId;
    }

    public void setClick(boolean click) {
        this.click = click;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Also rejects null, since null is never an instance.
        if (!(o instanceof UserLinkBean)) {
            return false;
        }
        UserLinkBean other = (UserLinkBean) o;
        return uid == other.uid && msgId == other.msgId;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal beans hash alike; e.g. uid 2, msgId 5 gives
        // 31*2+5 = 67.
        return 31 * uid + msgId;
    }
}
