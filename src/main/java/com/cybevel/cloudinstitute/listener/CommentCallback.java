/*
 * Hands a single comment object to the implementer on each call.
 */
package com.cybevel.cloudinstitute.listener;

import com.cybevel.cloudinstitute.data.CommentData;

/**
 * Called with a comment of the list.
 */
public interface CommentCallback {
    void onCommentLoaded(CommentData comment);
}
