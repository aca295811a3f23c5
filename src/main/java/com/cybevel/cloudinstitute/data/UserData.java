/*
 * Profile bean filled from the user info reply and read through getters; setters store values with
 * no checks. Flags and sex are ints rather than booleans, and birthday and levels are kept as
 * strings, so any parsing is left to whoever reads them.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;

/**
 * The user as /api/user/user_info sends it. sex: 0 female, 1 male; the flags are 1 for yes.
 */
public class UserData implements Serializable {

    private int id;
    private String nick_name;
    private String avatar;
    private String mobile;
    /**
     * Kept as the string the reply sends; no date parsing happens here.
     */
    private String birthday;
    /**
     * An int left unset stays 0, so a missing sex cannot be told apart from the value 0; the same
     * holds for every flag, which then reads as no.
     */
    private int sex;
    /**
     * Gold count as an int; the class does no arithmetic on it.
     */
    private int userGold;
    private int isVip;
    private int isCertifiedTeacher;
    private int isAssistant;
    private String levels;
    private int rewardsStatus;
    /**
     * Not transient, so it is written out with the rest of the object whenever the bean is
     * serialized.
     */
    private String weibo_token;

    public int getId() {
        return id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getSex() {
        return sex;
    }

    public int getUserGold() {
        return userGold;
    }

    public int getIsVip() {
        return isVip;
    }

    public int getIsCertifiedTeacher() {
        return isCertifiedTeacher;
    }

    public int getIsAssistant() {
        return isAssistant;
    }

    public String getLevels() {
        return levels;
    }

    public int getRewardsStatus() {
        return rewardsStatus;
    }

    public String getWeibo_token() {
        return weibo_token;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setUserGold(int userGold) {
        this.userGold = userGold;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public void setIsCertifiedTeacher(int isCertifiedTeacher) {
        this.isCertifiedTeacher = isCertifiedTeacher;
    }

    public void setIsAssistant(int isAssistant) {
        this.isAssistant = isAssistant;
    }

    public void setLevels(String levels) {
        this.levels = levels;
    }

    public void setRewardsStatus(int rewardsStatus) {
        this.rewardsStatus = rewardsStatus;
    }

    public void setWeibo_token(String weibo_token) {
        this.weibo_token = weibo_token;
    }
}
