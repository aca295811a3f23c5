package com.cybevel.cloudinstitute.data;

import java.io.Serializable;

/**
 * The user's messages on a course. No field of it is read yet.
 */
public class UserMessagePage implements Serializable {
}
