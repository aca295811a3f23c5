/*
 * Holds one answer card cell: the question id and the answer given.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;

/**
 * One cell of an answer card: the question id and the answer given.
 */
public class CardData implements Serializable {

    private int id;
    /**
     * Answer kept as text; it stays null until it is set.
     */
    private String answer;

    public int getId() {
        return id;
    }

    public String getAnswer() {
        return answer;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
