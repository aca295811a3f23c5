/*
 * Reply holder pairing a status code with the user's profile bean; user stays null unless set.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;

/**
 * Reply of /api/user/user_info.
 */
public class UserInfo implements Serializable {

    private int code;
    private UserData user;

    public int getCode() {
        return code;
    }

    public UserData getUser() {
        return user;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setUser(UserData user) {
        this.user = user;
    }
}
