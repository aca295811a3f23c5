/*
 * Plain mutable bean with two string fields and no checks; both are null until set.
 */
package com.cybevel.cloudinstitute.model;

/**
 * A video of a chapter: its title and video id.
 */
public class Lesson {
    private String title;
    private String video;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }
}
