package com.cybevel.cloudinstitute.data;

import java.io.Serializable;

/**
 * Reply message data. No field of it is read yet.
 */
public class ReplyMessageBean implements Serializable {
}
