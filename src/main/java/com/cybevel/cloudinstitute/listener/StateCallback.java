/*
 * Two methods with the same arguments, a question id and a string value, split by which case
 * applies.
 */
package com.cybevel.cloudinstitute.listener;

/**
 * Reports the answer of a true/false (estimate) page to the hosting activity, by question id and
 * "1" or "0"; onHide is used for reading questions.
 */
public interface StateCallback {
    void onShow(int questionId, String value);

    void onHide(int questionId, String value);
}
