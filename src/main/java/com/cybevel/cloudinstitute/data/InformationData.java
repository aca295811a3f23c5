/*
 * Describes one item passed from a sender to a receiver, with both user ids, names and image
 * strings, a title, content, a creation time string, status, type and key_id values, and three int
 * flags. The flags are private, while the fields from id onward are public. The public fields can
 * therefore be changed directly or through their setters, and both routes behave the same because
 * the setters only assign. The class is Serializable, and every field is a primitive or a String.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;

public class InformationData implements Serializable {

    /**
     * isAssistant, isVip and isCertifiedTeacher are stored as ints, not booleans, so any number
     * supplied is kept; callers decide what counts as set.
     */
    private int isAssistant;
    private int isVip;
    private int isCertifiedTeacher;
    /**
     * Public, like every field below it, so code elsewhere may assign it without the setter; no
     * accessor validates or transforms it.
     */
    public int id;
    public int to_user_id;
    public int from_user_id;
    /**
     * status, type and key_id are raw ints with no range check here; their meaning depends
     * entirely on the code that sets and reads them.
     */
    public int status;
    public int type;
    public int key_id;
    public String content;
    public String title;
    public String from_user_name;
    /**
     * Kept as a String, so no date parsing or validation happens here and any format supplied is
     * stored unchanged.
     */
    public String create_time;
    public String from_user_img;
    public String to_user_name;
    public String to_user_img;

    public int getIsAssistant() {
        return isAssistant;
    }

    public void setIsAssistant(int isAssistant) {
        this.isAssistant = isAssistant;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public int getIsCertifiedTeacher() {
        return isCertifiedTeacher;
    }

    public void setIsCertifiedTeacher(int isCertifiedTeacher) {
        this.isCertifiedTeacher = isCertifiedTeacher;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTo_user_id() {
        return to_user_id;
    }

    public void setTo_user_id(int to_user_id) {
        this.to_user_id = to_user_id;
    }

    public int getFrom_user_id() {
        return from_user_id;
    }

    public void setFrom_user_id(int from_user_id) {
        this.from_user_id = from_user_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getKey_id() {
        return key_id;
    }

    public void setKey_id(int key_id) {
        this.key_id = key_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFrom_user_name() {
        return from_user_name;
    }

    public void setFrom_user_name(String from_user_name) {
        this.from_user_name = from_user_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getFrom_user_img() {
        return from_user_img;
    }

    public void setFrom_user_img(String from_user_img) {
        this.from_user_img = from_user_img;
    }

    public String getTo_user_name() {
        return to_user_name;
    }

    public void setTo_user_name(String to_user_name) {
        this.to_user_name = to_user_name;
    }

    public String getTo_user_img() {
        return to_user_img;
    }

    public void setTo_user_img(String to_user_img) {
        this.to_user_img = to_user_img;
    }

    @Override
    public String toString() {
        // The text starts at isVip, and isAssistant does not appear in it; string fields are
        // wrapped in single quotes, and nulls print as null.
        return "InformationData{" +
                "isVip=" + isVip +
                ", isCertifiedTeacher=" + isCertifiedTeacher +
                ", id=" + id +
                ", to_user_id=" + to_user_id +
                ", from_user_id=" + from_user_id +
                ", status=" + status +
                ", type=" + type +
                ", key_id=" + key_id +
                ", content='" + content + '\'' +
                ", title='" + title + '\'' +
                ", from_user_name='" + from_user_name + '\'' +
                ", create_time='" + create_time + '\'' +
                ", from_user_img='" + from_user_img + '\'' +
                ", to_user_name='" + to_user_name + '\'' +
                ", to_user_img='" + to_user_img + '\'' +
                '}';
    }

}
