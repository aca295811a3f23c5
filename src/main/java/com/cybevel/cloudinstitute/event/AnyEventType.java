/*
 * Immutable event carrying a single int code, read back with getMsg; subscribers tell events apart
 * by that value.
 */
package com.cybevel.cloudinstitute.event;

/**
 * EventBus event that carries only a message code (5000 from the account screens, 6000 from the
 * exam point details); subscribers reload their lists on it.
 */
public class AnyEventType {
    private int msg;

    public AnyEventType(int msg) {
        this.msg = msg;
    }

    public int getMsg() {
        return msg;
    }
}
