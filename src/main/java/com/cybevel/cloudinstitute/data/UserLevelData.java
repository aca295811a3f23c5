/*
 * Level reply held as plain fields, set and read with no checks. The experience values and the
 * percent are stored independently, so nothing here keeps them consistent with each other; they
 * are taken as the reply gives them.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;

/**
 * The user's level (/api/user/level_info): nextSurplusExperience is the experience still needed,
 * currentPercentAndroid the progress in percent.
 */
public class UserLevelData implements Serializable {

    /**
     * Reply status; 0 when unset.
     */
    private int code;
    private int currentLevelId;
    private String currentLevelName;
    private String nextLevelName;
    private int totalExperience;
    private int nextSurplusExperience;
    /**
     * An int, so progress is in whole percent; a bar fed with it moves in steps of one percent.
     */
    private int currentPercentAndroid;
    /**
     * An int flag; left unset it is 0.
     */
    private int isMaxLevel;
    /**
     * Separate from the VIP flag in the user profile; the two are not linked here.
     */
    private int isVip;

    public int getCode() {
        return code;
    }

    public int getCurrentLevelId() {
        return currentLevelId;
    }

    public String getCurrentLevelName() {
        return currentLevelName;
    }

    public String getNextLevelName() {
        return nextLevelName;
    }

    public int getTotalExperience() {
        return totalExperience;
    }

    public int getNextSurplusExperience() {
        return nextSurplusExperience;
    }

    public int getCurrentPercentAndroid() {
        return currentPercentAndroid;
    }

    public int getIsMaxLevel() {
        return isMaxLevel;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCurrentLevelId(int currentLevelId) {
        this.currentLevelId = currentLevelId;
    }

    public void setCurrentLevelName(String currentLevelName) {
        this.currentLevelName = currentLevelName;
    }

    public void setNextLevelName(String nextLevelName) {
        this.nextLevelName = nextLevelName;
    }

    public void setTotalExperience(int totalExperience) {
        this.totalExperience = totalExperience;
    }

    public void setNextSurplusExperience(int nextSurplusExperience) {
        this.nextSurplusExperience = nextSurplusExperience;
    }

    public void setCurrentPercentAndroid(int currentPercentAndroid) {
        this.currentPercentAndroid = currentPercentAndroid;
    }

    public void setIsMaxLevel(int isMaxLevel) {
        this.isMaxLevel = isMaxLevel;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }
}
