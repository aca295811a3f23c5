/*
 * One video as a title and a path string; both are null until set and stored exactly as given,
 * with no checks on the path.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;

/**
 * One video of a chapter.
 */
public class VideoNode implements Serializable {

    private String nodeTitle;
    private String videoPath;

    public String getNodeTitle() {
        return nodeTitle;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setNodeTitle(String nodeTitle) {
        this.nodeTitle = nodeTitle;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
