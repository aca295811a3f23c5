/*
 * Holds one page of a course listing: the Course records plus four paging counters, which are the
 * page's number and size and the totals of pages and rows. Every member is a plain getter or
 * setter with no checks, so nothing ties the counters to the list length or to each other. A
 * caller fills the object and reads the values back exactly as stored. Course is a non-static
 * inner class, so each record belongs to an enclosing CourseListData instance.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseListData implements Serializable{
    /**
     * Starts as an empty ArrayList, so getCourseList returns an empty list, not null, until
     * setCourseList replaces it. The getter hands out the live list, so adding to it changes this
     * object.
     */
    private List<Course> courseList = new ArrayList<CourseListData.Course>();

    /**
     * The paging counters are stored exactly as set and none is derived here. For 45 rows at a
     * page size of 10, the caller must itself set totalPage to 5.
     */
    private int pageNumber;
    private int pageSize;
    private int totalPage;
    private int totalRow;


    public List<Course> getCourseList() {
        return courseList;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotalRow() {
        return totalRow;
    }

    /**
     * Stores the given list reference without copying it and accepts null, after which
     * getCourseList returns null.
     */
    public void setCourseList(List<Course> courseList) {
        this.courseList = courseList;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setTotalRow(int totalRow) {
        this.totalRow = totalRow;
    }

    /**
     * Because Course is a non-static inner class, a Course can only be created through an existing
     * CourseListData, as in listData.new Course(). It keeps a hidden reference to that instance,
     * so serializing a Course also writes the enclosing object and its whole list.
     */
    public class Course implements Serializable{
        /**
         * The text fields stay null until set, and the numeric fields default to 0 when no setter
         * is called.
         */
        private String about;
        private int autherized;
        private int browse;
        private int class_type;
        private int course_type;
        /**
         * Times are kept as raw strings and are never parsed or compared here.
         */
        private String create_time;
        private int id;
        private String intro;
        /**
         * is_live and is_vip are int fields, not booleans, so any integer is accepted.
         */
        private int is_live;
        private int is_vip;
        private String page_description;
        private String page_keywords;
        /**
         * Both prices are float, so a value such as 19.9 is held only approximately. No rule here
         * makes preferential_price lower than price.
         */
        private float preferential_price;
        private float price;
        private int recommended;
        private String small_cover_image;
        private int status;
        private String subtitle;
        private int teacher_id;
        private String title;
        private String update_time;
        private String video;
        private String video_cover_image;

        public String getAbout() {
            return about;
        }

        public int getAutherized() {
            return autherized;
        }

        public int getBrowse() {
            return browse;
        }

        public int getClass_type() {
            return class_type;
        }

        public int getCourse_type() {
            return course_type;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getId() {
            return id;
        }

        public String getIntro() {
            return intro;
        }

        public int getIs_live() {
            return is_live;
        }

        public int getIs_vip() {
            return is_vip;
        }

        public String getPage_description() {
            return page_description;
        }

        public String getPage_keywords() {
            return page_keywords;
        }

        public float getPreferential_price() {
            return preferential_price;
        }

        public float getPrice() {
            return price;
        }

        public int getRecommended() {
            return recommended;
        }

        public String getSmall_cover_image() {
            return small_cover_image;
        }

        public int getStatus() {
            return status;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public int getTeacher_id() {
            return teacher_id;
        }

        public String getTitle() {
            return title;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public String getVideo() {
            return video;
        }

        public String getVideo_cover_image() {
            return video_cover_image;
        }

        public void setAbout(String about) {
            this.about = about;
        }

        public void setAutherized(int autherized) {
            this.autherized = autherized;
        }

        public void setBrowse(int browse) {
            this.browse = browse;
        }

        public void setClass_type(int class_type) {
            this.class_type = class_type;
        }

        public void setCourse_type(int course_type) {
            this.course_type = course_type;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public void setIs_live(int is_live) {
            this.is_live = is_live;
        }

        public void setIs_vip(int is_vip) {
            this.is_vip = is_vip;
        }

        public void setPage_description(String page_description) {
            this.page_description = page_description;
        }

        public void setPage_keywords(String page_keywords) {
            this.page_keywords = page_keywords;
        }

        public void setPreferential_price(float preferential_price) {
            this.preferential_price = preferential_price;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public void setRecommended(int recommended) {
            this.recommended = recommended;
        }

        public void setSmall_cover_image(String small_cover_image) {
            this.small_cover_image = small_cover_image;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setTeacher_id(int teacher_id) {
            this.teacher_id = teacher_id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public void setVideo_cover_image(String video_cover_image) {
            this.video_cover_image = video_cover_image;
        }
    }
}
