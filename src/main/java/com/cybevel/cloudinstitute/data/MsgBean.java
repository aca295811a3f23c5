/*
 * Pairs an int code with one MsgPageBean reference; both are stored and returned unchanged, and
 * msgPage stays null until set.
 */
package com.cybevel.cloudinstitute.data;

public class MsgBean {

    private MsgPageBean msgPage;
    private int code;

    public MsgPageBean getMsgPage() {
        return msgPage;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsgPage(MsgPageBean msgPage) {
        this.msgPage = msgPage;
    }
}
