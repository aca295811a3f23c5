package com.cybevel.cloudinstitute.data;

import java.io.Serializable;

/**
 * Whether the user collected a course. No field of it is read yet.
 */
public class Usercollect implements Serializable {
}
