package com.cybevel.cloudinstitute.data;

import java.io.Serializable;

/**
 * Notice attached to a server reply. No field of it is read yet.
 */
public class Notice implements Serializable {
}
