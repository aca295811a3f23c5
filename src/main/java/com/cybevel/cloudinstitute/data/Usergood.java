package com.cybevel.cloudinstitute.data;

import java.io.Serializable;

/**
 * Whether the user liked a course. No field of it is read yet.
 */
public class Usergood implements Serializable {
}
