/*
 * Event fixed at construction; getWord returns the word string passed in, which may be null.
 */
package com.cybevel.cloudinstitute.event;

/**
 * EventBus event posted when a lesson is picked in the chapter list: its list position and its
 * video id, which the player reads as the word.
 */
public class ExamEvent {
    private int position;
    private String word;

    public ExamEvent(int position, String word) {
        this.position = position;
        this.word = word;
    }

    public String getWord() {
        return word;
    }
}
