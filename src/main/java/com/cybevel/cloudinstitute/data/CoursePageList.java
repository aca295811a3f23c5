/*
 * Holds one course entry as a flat set of fields: its own id, the course's id, title, subtitle and
 * image, category, shop and user ids, an integral count, a buy status and two timestamps. All
 * members are plain accessors with no validation or derived values. The class is Serializable and
 * has only primitive and String fields.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;

public class CoursePageList implements Serializable{
    private int id;
    /**
     * course_id is kept apart from id, so the entry's own id and the course it points to are
     * separate values that callers must not mix up.
     */
    private int course_id;
    private String courseTitle;
    private String courseSubtitle;
    private String courseImage;
    private int category_id;
    private int shop_id;
    private int user_id;
    private int integral;
    /**
     * buyStatus and integral are bare ints with no range check, and both default to 0 until set.
     */
    private int buyStatus;
    private String create_time;
    private String update_time;

    public int getId() {
        return id;
    }

    public int getCourse_id() {
        return course_id;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public String getCourseSubtitle() {
        return courseSubtitle;
    }

    public String getCourseImage() {
        return courseImage;
    }

    public int getCategory_id() {
        return category_id;
    }

    public int getShop_id() {
        return shop_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public int getIntegral() {
        return integral;
    }

    public int getBuyStatus() {
        return buyStatus;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public void setCourseSubtitle(String courseSubtitle) {
        this.courseSubtitle = courseSubtitle;
    }

    public void setCourseImage(String courseImage) {
        this.courseImage = courseImage;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public void setBuyStatus(int buyStatus) {
        this.buyStatus = buyStatus;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }


}
