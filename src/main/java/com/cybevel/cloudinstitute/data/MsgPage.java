/*
 * Holds one message record as private fields with getters, setters and a toString for inspection;
 * no method validates or derives any value. Ids such as ask_id, first_id, follow_id, to_user_id
 * and user_id are plain ints, so an unset id reads 0 and cannot be told apart from a real 0. Being
 * Serializable, instances can be written with Java object serialization; every field is a
 * primitive or a String, both of which serialize without extra work.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape; adding, removing
 * or retyping a field changes it, and data serialized before such a change fails to read back.
 */
public class MsgPage implements Serializable {

    private int ask_id;
    private String content;
    /**
     * create_time is kept as a String, so no date parsing or format check happens here.
     */
    private String create_time;
    private int first_id;
    private int follow_id;
    private int id;
    private String img;
    private int status;
    private int to_user_id;
    private String to_user_name;
    private int top_count;
    private int type;
    private int user_id;
    private String user_img;
    private String user_name;
    private int is_accept;

    /**
     * isVip, isAssistant and isCertifiedTeacher are ints rather than booleans; any value is stored
     * as given and an unset one reads 0.
     */
    private int isVip;
    private int isAssistant;
    private int isCertifiedTeacher;

    /**
     * is_Zan is the only boolean field; it defaults to false, and its reader is is_Zan() rather
     * than a get-prefixed method.
     */
    private boolean is_Zan;

    public int getAsk_id() {
        return ask_id;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getFirst_id() {
        return first_id;
    }

    public int getFollow_id() {
        return follow_id;
    }

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public int getStatus() {
        return status;
    }

    public int getTo_user_id() {
        return to_user_id;
    }

    public String getTo_user_name() {
        return to_user_name;
    }

    public int getTop_count() {
        return top_count;
    }

    public int getType() {
        return type;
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

    public int getIs_accept() {
        return is_accept;
    }

    public void setAsk_id(int ask_id) {
        this.ask_id = ask_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setFirst_id(int first_id) {
        this.first_id = first_id;
    }

    public void setFollow_id(int follow_id) {
        this.follow_id = follow_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTo_user_id(int to_user_id) {
        this.to_user_id = to_user_id;
    }

    public void setTo_user_name(String to_user_name) {
        this.to_user_name = to_user_name;
    }

    public void setTop_count(int top_count) {
        this.top_count = top_count;
    }

    public void setType(int type) {
        this.type = type;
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

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public boolean is_Zan() {
        return is_Zan;
    }

    public void setIs_Zan(boolean is_Zan) {
        this.is_Zan = is_Zan;
    }

    public int getIsAssistant() {
        return isAssistant;
    }

    public void setIsAssistant(int isAssistant) {
        this.isAssistant = isAssistant;
    }

    public int getIsCertifiedTeacher() {
        return isCertifiedTeacher;
    }

    public void setIsCertifiedTeacher(int isCertifiedTeacher) {
        this.isCertifiedTeacher = isCertifiedTeacher;
    }

    public void setIs_accept(int is_accept) {
        this.is_accept = is_accept;
    }

    /**
     * Builds one line with every field except is_Zan; Strings are wrapped in single quotes and
     * ints printed bare, and isAssistant comes before isVip, unlike the declaration order. A null
     * content prints as content='null', because string concatenation turns null into that text, so
     * the output cannot tell a null from the literal word.
     */
    @Override
    public String toString() {
        return "MsgPage{" +
                "ask_id=" + ask_id +
                ", content='" + content + '\'' +
                ", create_time='" + create_time + '\'' +
                ", first_id=" + first_id +
                ", follow_id=" + follow_id +
                ", id=" + id +
                ", img='" + img + '\'' +
                ", status=" + status +
                ", to_user_id=" + to_user_id +
                ", to_user_name='" + to_user_name + '\'' +
                ", top_count=" + top_count +
                ", type=" + type +
                ", user_id=" + user_id +
                ", user_img='" + user_img + '\'' +
                ", user_name='" + user_name + '\'' +
                ", is_accept=" + is_accept +
                ", isAssistant=" + isAssistant +
                ", isVip=" + isVip +
                ", isCertifiedTeacher=" + isCertifiedTeacher +
                '}';
    }
}
