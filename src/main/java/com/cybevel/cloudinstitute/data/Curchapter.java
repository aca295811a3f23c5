/*
 * Holds a single chapter record: ids and a course id, a code, titles, a sort key, status and login
 * flag, creation and expiry dates kept as strings, a live path and a list of sub-paths. The
 * members are plain getters and setters with no checks, so callers read back exactly what was
 * stored.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Curchapter implements Serializable {
    private int code;
    private int course_id;
    private String create_date;
    private String exp_date;
    private int id;
    private int isLogin;
    private String live_path;
    /**
     * sort is only stored here; nothing in this class orders chapters by it.
     */
    private int sort;
    private int status;
    private String sub_title;
    private String title;
    /**
     * Starts empty, so getSubPathArr returns null only if setSubPathArr was passed null. The
     * setter keeps the caller's list itself, so later changes to that list show through this
     * object.
     */
    private List<String> subPathArr = new ArrayList<>();

    public int getCode() {
        return code;
    }

    public int getCourse_id() {
        return course_id;
    }

    public String getCreate_date() {
        return create_date;
    }

    public String getExp_date() {
        return exp_date;
    }

    public int getId() {
        return id;
    }

    public int getIsLogin() {
        return isLogin;
    }

    public String getLive_path() {
        return live_path;
    }

    public int getSort() {
        return sort;
    }

    public int getStatus() {
        return status;
    }

    public List<String> getSubPathArr() {
        return subPathArr;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getTitle() {
        return title;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public void setExp_date(String exp_date) {
        this.exp_date = exp_date;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsLogin(int isLogin) {
        this.isLogin = isLogin;
    }

    public void setLive_path(String live_path) {
        this.live_path = live_path;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubPathArr(List<String> subPathArr) {
        this.subPathArr = subPathArr;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
