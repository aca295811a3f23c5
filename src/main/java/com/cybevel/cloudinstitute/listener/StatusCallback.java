/*
 * Contract between a single-choice page and its host; both calls carry the same pair of arguments.
 */
package com.cybevel.cloudinstitute.listener;

/**
 * Reports the option picked on a single-choice page to the hosting activity, by question id and
 * option letter; onFailure is used for reading questions.
 */
public interface StatusCallback {
    void onSuccess(int questionId, String option);

    void onFailure(int questionId, String option);
}
