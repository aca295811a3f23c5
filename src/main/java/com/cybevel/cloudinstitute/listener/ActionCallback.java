/*
 * Four methods in two add and cancel pairs, each given the same question id and option string, so
 * an implementer can undo what the matching call did.
 */
package com.cybevel.cloudinstitute.listener;

/**
 * Reports the options picked on a multiple-choice page to the hosting activity, by question id
 * and option letters. The "like" pair is used for reading questions (review mode).
 */
public interface ActionCallback {
    void onCollect(int questionId, String options);

    void onCancelCollect(int questionId, String options);

    void onLike(int questionId, String options);

    void onCancelLike(int questionId, String options);
}
