/*
 * Reply holder with a status code and one course page; the page stays null unless set, and code is
 * 0 when unset.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;

/**
 * Reply of /api/video/course_list.
 */
public class VideoIndexData implements Serializable {

    private int code;
    private CoursePage coursePage;

    public int getCode() {
        return code;
    }

    public CoursePage getCoursePage() {
        return coursePage;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCoursePage(CoursePage coursePage) {
        this.coursePage = coursePage;
    }
}
