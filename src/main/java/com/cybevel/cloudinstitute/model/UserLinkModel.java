/*
 * Keeps the likes in one static list shared by the whole process. Every method locks the class, so
 * adds and checks from different threads do not interleave.
 */
package com.cybevel.cloudinstitute.model;

import com.cybevel.cloudinstitute.data.UserLinkBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The likes given on this device, kept in memory. The application loads them from the
 * "USER_LINK_STRING" preference at start; the screens add a like and save the list back.
 */
public class UserLinkModel {

    private static final ArrayList<UserLinkBean> mUsers = new ArrayList<UserLinkBean>();

    /**
     * Adds the stored likes; null (nothing stored yet) adds nothing.
     */
    public static synchronized void addUserLinks(List<UserLinkBean> userLinks) {
        if (userLinks == null) {
            return;
        }
        for (UserLinkBean bean : userLinks) {
            addUserLinkBean(bean);
        }
    }

    /**
     * Adds a like unless the same user already liked the same message.
     */
    public static synchronized void addUserLinkBean(UserLinkBean bean) {
        // Duplicates are found with the beans' equals, so a list loaded twice gains no repeats;
        // null is never added.
        if (bean != null && !mUsers.contains(bean)) {
            mUsers.add(bean);
        }
    }

    public static synchronized boolean isContain(UserLinkBean bean) {
        return mUsers.contains(bean);
    }

    public static synchronized ArrayList<UserLinkBean> getmUsers() {
        // Returns the list itself, not a copy, so changes a caller makes go straight into the
        // shared likes, outside the lock.
        return mUsers;
    }
}
