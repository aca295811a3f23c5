/*
 * Holds either a chapter or a lesson, depending on the constructor used; the other reference stays
 * null.
 */
package com.cybevel.cloudinstitute.model;

import com.cybevel.cloudinstitute.data.Chapter;

/**
 * A row of the chapter list: a chapter header (type 0) or one of its lessons (type 1).
 */
public class Item {
    /**
     * Public and final, so it can be read directly as well as through getType.
     */
    public final int type;
    private Chapter chapter;
    private Lesson lesson;

    public Item(Chapter chapter, int type) {
        this.chapter = chapter;
        this.type = type;
    }

    public Item(Lesson lesson, int type) {
        this.lesson = lesson;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public Chapter getChapter() {
        return chapter;
    }

    public Lesson getLesson() {
        return lesson;
    }
}
