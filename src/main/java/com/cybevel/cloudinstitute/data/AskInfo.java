/*
 * Carries one question record as flat fields: ids, text, creation time, author name and image,
 * answer count, reward amount and state, and several int flags. It implements Serializable, and
 * because every field is an int or a String and none is transient, default Java serialization
 * writes all of its state. Getters and setters only copy values in and out and validate nothing,
 * so a field that is never set stays 0 or null, and 0 cannot be told apart from a missing value.
 * toString lists all twenty fields, in a different order from their declarations.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;

public class AskInfo implements Serializable {
    /**提问ID**/
    private int id;
    private String content;
    /**
     * create_time is kept as the raw String, so any parsing or formatting of the time happens
     * outside this class.
     */
    private String create_time;
    /**状态码**/
    private int status;
    private int category_id;
    /**考试类型名称**/
    private String testitemsName;
    /*测试类型ID**/
    private int testitems_id;
    private int user_id;
    /**头像对应服务器地址**/
    private String user_img;
    /**用户名**/
    private String user_name;
    /** 提问回答条数**/
    private int ask_count;
    /**
     * delStatus and editStatus are plain ints with no range check, and this class gives them no
     * meaning of its own; any value a caller sets is kept as is.
     */
    private int delStatus;
    private int editStatus;
    /**
     * question_id is a separate field from id, and nothing here links them, so setting one leaves
     * the other unchanged.
     */
    private int question_id;
    /**
     * isAssistant, isVip and isCertifiedTeacher are stored as ints rather than booleans, so values
     * other than 0 and 1 are kept exactly as received.
     */
    private int isAssistant;
    /**悬赏金额**/
    private int reward_gold;
    /**悬赏状态 0 未采纳 1已采纳**/
    private int reward_status;
    /**是否是黄金vip会员**/
    private int isVip;
    private int isCertifiedTeacher;
    /**
     * testpaperName and testitemsName are free Strings, and nothing in this class ties either one
     * to testitems_id.
     */
    private String testpaperName;

    public int getAsk_count() {
        return ask_count;
    }

    public int getCategory_id() {
        return category_id;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }
    public int getDelStatus() {
        return delStatus;
    }

    public int getEditStatus() {
        return editStatus;
    }

    public int getId() {
        return id;
    }

    public int getIsAssistant() {
        return isAssistant;
    }

    public int getIsCertifiedTeacher() {
        return isCertifiedTeacher;
    }

    public int getIsVip() {
        return isVip;
    }

    public int getQuestion_id() {
        return question_id;
    }

    public int getReward_gold() {
        return reward_gold;
    }

    public int getReward_status() {
        return reward_status;
    }

    public int getStatus() {
        return status;
    }

    public String getTestitemsName() {
        return testitemsName;
    }

    public int getTestitems_id() {
        return testitems_id;
    }

    public String getTestpaperName() {
        return testpaperName;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getUser_img() {
        return user_img;
    }

    public String getUser_name() {
        return user_name;
    }

    /**
     * Setters store the argument as given, so a negative ask_count or reward_gold is accepted
     * without complaint.
     */
    public void setAsk_count(int ask_count) {
        this.ask_count = ask_count;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setDelStatus(int delStatus) {
        this.delStatus = delStatus;
    }

    public void setEditStatus(int editStatus) {
        this.editStatus = editStatus;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsAssistant(int isAssistant) {
        this.isAssistant = isAssistant;
    }

    public void setIsCertifiedTeacher(int isCertifiedTeacher) {
        this.isCertifiedTeacher = isCertifiedTeacher;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public void setQuestion_id(int question_id) {
        this.question_id = question_id;
    }

    public void setReward_gold(int reward_gold) {
        this.reward_gold = reward_gold;
    }

    public void setReward_status(int reward_status) {
        this.reward_status = reward_status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTestitemsName(String testitemsName) {
        this.testitemsName = testitemsName;
    }

    public void setTestitems_id(int testitems_id) {
        this.testitems_id = testitems_id;
    }

    public void setTestpaperName(String testpaperName) {
        this.testpaperName = testpaperName;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setUser_img(String user_img) {
        this.user_img = user_img;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    @Override
    public String toString() {
        // Builds the text by concatenating every field. String fields are wrapped in single quotes
        // and print as 'null' when they are unset. For example, a fresh instance shows
        // content='null' and ask_count=0.
        return "AskInfo{" +
                "ask_count=" + ask_count +
                ", category_id=" + category_id +
                ", content='" + content + '\'' +
                ", create_time='" + create_time + '\'' +
                ", id=" + id +
                ", status=" + status +
                ", testitemsName='" + testitemsName + '\'' +
                ", testitems_id=" + testitems_id +
                ", user_id=" + user_id +
                ", user_img='" + user_img + '\'' +
                ", user_name='" + user_name + '\'' +
                ", delStatus=" + delStatus +
                ", editStatus=" + editStatus +
                ", question_id=" + question_id +
                ", testpaperName='" + testpaperName + '\'' +
                ", isAssistant=" + isAssistant +
                ", reward_gold=" + reward_gold +
                ", reward_status=" + reward_status +
                ", isVip=" + isVip +
                ", isCertifiedTeacher=" + isCertifiedTeacher +
                '}';
    }
}
