/*
 * Single callback a question pager fires on each page change, passing only plain ints.
 */
package com.cybevel.cloudinstitute.listener;

/**
 * Called when the page of a question pager changes, with the new page index, a count (or the
 * previous index) and the page's question id.
 */
public interface ValuesCallback {
    void onValuesChanged(int position, int count, int questionId);
}
