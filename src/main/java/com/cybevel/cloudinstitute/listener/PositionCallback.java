/*
 * One method, taking the chosen position as an int.
 */
package com.cybevel.cloudinstitute.listener;

/**
 * Called with the position picked in a list or menu.
 */
public interface PositionCallback {
    void onPositionSelected(int position);
}
