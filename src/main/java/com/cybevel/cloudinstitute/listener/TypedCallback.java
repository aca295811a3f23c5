package com.cybevel.cloudinstitute.listener;

/**
 * Marks a screen that hosts a list of items of type T; the list adapters take their host as
 * this type.
 */
public interface TypedCallback<T> {
}
