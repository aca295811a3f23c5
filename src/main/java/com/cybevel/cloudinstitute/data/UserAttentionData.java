/*
 * One followed question, with the same count fields as an asked question.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;

/**
 * A question the user follows; ask_id is the question's id.
 */
public class UserAttentionData implements Serializable {

    /**
     * Unlike UserAskData, whose key field is id, the question's id comes here as ask_id, so code
     * that handles both must read different getters.
     */
    private int ask_id;
    private String content;
    private int ask_count;
    private int attentionCount;

    public int getAsk_id() {
        return ask_id;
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

    public void setAsk_id(int ask_id) {
        this.ask_id = ask_id;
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
