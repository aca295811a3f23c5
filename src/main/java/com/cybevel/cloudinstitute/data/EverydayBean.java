/*
 * Declares an empty bean with no fields or methods.
 */
package com.cybevel.cloudinstitute.data;

public class EverydayBean {
}
