/*
 * Plain holder for one answer or reply, with a getter and setter for each field and no logic. The
 * user, addressee, text, time, like count, status and author flags are kept exactly as received.
 * Only is_zan is a boolean; every other flag stays an int.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;

/**
 * One answer or reply under a question, with its author's flags.
 */
public class AskCommentData implements Serializable {

    private int id;
    /**
     * Id of the question this answer belongs to, matching the question's id field.
     */
    private int ask_id;
    private int user_id;
    private String user_name;
    private String user_img;
    /**
     * to_user_id and to_user_name describe one user together, just as user_id and user_name do for
     * the author.
     */
    private int to_user_id;
    private String to_user_name;
    private String content;
    /**
     * Kept as text and not parsed into a date here.
     */
    private String create_time;
    /**
     * A plain int count; nothing in this class changes it when is_zan is set.
     */
    private int top_count;
    private int status;
    /**
     * is_accept and status are ints, so callers compare them with numbers rather than testing them
     * as booleans.
     */
    private int is_accept;
    /**
     * isVip, isAssistant and isCertifiedTeacher are ints, not booleans, and are passed on
     * unchanged.
     */
    private int isVip;
    private int isAssistant;
    private int isCertifiedTeacher;
    /**
     * Set on the client once the user has liked this answer; the server does not send it.
     */
    private boolean is_zan;

    public int getId() {
        return id;
    }

    public int getAsk_id() {
        return ask_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_img() {
        return user_img;
    }

    public int getTo_user_id() {
        return to_user_id;
    }

    public String getTo_user_name() {
        return to_user_name;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getTop_count() {
        return top_count;
    }

    public int getStatus() {
        return status;
    }

    public int getIs_accept() {
        return is_accept;
    }

    public int getIsVip() {
        return isVip;
    }

    public int getIsAssistant() {
        return isAssistant;
    }

    public int getIsCertifiedTeacher() {
        return isCertifiedTeacher;
    }

    /**
     * The bean naming rule for a boolean field called is_zan gives the getter the name isIs_zan.
     */
    public boolean isIs_zan() {
        return is_zan;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAsk_id(int ask_id) {
        this.ask_id = ask_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUser_img(String user_img) {
        this.user_img = user_img;
    }

    public void setTo_user_id(int to_user_id) {
        this.to_user_id = to_user_id;
    }

    public void setTo_user_name(String to_user_name) {
        this.to_user_name = to_user_name;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setTop_count(int top_count) {
        this.top_count = top_count;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setIs_accept(int is_accept) {
        this.is_accept = is_accept;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public void setIsAssistant(int isAssistant) {
        this.isAssistant = isAssistant;
    }

    public void setIsCertifiedTeacher(int isCertifiedTeacher) {
        this.isCertifiedTeacher = isCertifiedTeacher;
    }

    /**
     * Changes only the client-side flag; top_count keeps its value.
     */
    public void setIs_zan(boolean is_zan) {
        this.is_zan = is_zan;
    }
}
