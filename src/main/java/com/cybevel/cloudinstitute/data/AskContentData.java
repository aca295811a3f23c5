/*
 * Plain holder for one question row: author, text, an optional thumbnail in small_img, answer
 * count, best answer, the names of the related exam point and paper, reward fields and author
 * flags. It has no logic. Because it travels in an Intent, everything it holds must be
 * serializable.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;

/**
 * One question in the question lists, with its best answer. Passed to the question screen in an
 * Intent, so it is Serializable.
 */
public class AskContentData implements Serializable {

    private int id;
    private String user_name;
    private String user_img;
    /**
     * May be null or empty when the question has no picture; no default is supplied here.
     */
    private String small_img;
    private String content;
    /**
     * Kept as text and not parsed into a date here.
     */
    private String create_time;
    private int ask_count;
    /**
     * Java serialization walks the whole object graph, so BestAskMsg must itself be Serializable
     * or passing this object in an Intent fails.
     */
    private BestAskMsg bestAskMsg;
    private String testitemsName;
    private String testpaperName;
    /**
     * reward_status and reward_gold are separate ints; nothing here ties a gold amount to a
     * status.
     */
    private int reward_status;
    private int reward_gold;
    /**
     * Author flags are kept as ints, as in AskCommentData.
     */
    private int isVip;
    private int isAssistant;
    private int isCertifiedTeacher;

    public int getId() {
        return id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_img() {
        return user_img;
    }

    public String getSmall_img() {
        return small_img;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getAsk_count() {
        return ask_count;
    }

    public BestAskMsg getBestAskMsg() {
        return bestAskMsg;
    }

    public String getTestitemsName() {
        return testitemsName;
    }

    public String getTestpaperName() {
        return testpaperName;
    }

    public int getReward_status() {
        return reward_status;
    }

    public int getReward_gold() {
        return reward_gold;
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

    public void setId(int id) {
        this.id = id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUser_img(String user_img) {
        this.user_img = user_img;
    }

    public void setSmall_img(String small_img) {
        this.small_img = small_img;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setAsk_count(int ask_count) {
        this.ask_count = ask_count;
    }

    public void setBestAskMsg(BestAskMsg bestAskMsg) {
        this.bestAskMsg = bestAskMsg;
    }

    public void setTestitemsName(String testitemsName) {
        this.testitemsName = testitemsName;
    }

    public void setTestpaperName(String testpaperName) {
        this.testpaperName = testpaperName;
    }

    public void setReward_status(int reward_status) {
        this.reward_status = reward_status;
    }

    public void setReward_gold(int reward_gold) {
        this.reward_gold = reward_gold;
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
}
