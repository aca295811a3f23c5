/*
 * One asked question as plain fields, set and read without checks.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;

/**
 * A question the user asked: ask_count answers, attentionCount followers.
 */
public class UserAskData implements Serializable {

    /**
     * The question's own id; 0 if never set.
     */
    private int id;
    private String content;
    /**
     * Both counts are stored as given; nothing here keeps them in step with the server after a
     * change.
     */
    private int ask_count;
    private int attentionCount;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public int getAsk_count() {
        return ask_count;
    }

    public int getAttentionCount() {
        return attentionCount;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAsk_count(int ask_count) {
        this.ask_count = ask_count;
    }

    public void setAttentionCount(int attentionCount) {
        this.attentionCount = attentionCount;
    }
}
