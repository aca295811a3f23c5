/*
 * Holds the numbers of one check-in result as plain ints, with no logic and no Serializable. These
 * are a code, the integral, gold and experience amounts added, the consecutive-day count, an
 * upgrade flag, the current level and the threshold for the next level.
 */
package com.cybevel.cloudinstitute.data;

public class CheckInData {
    /**
     * 加积分 addIntegralValue
     * 连续签到天数 checkInCount
     * 是否升级 isUpgrade
     * 新知识等级 currentLevel
     * 达到下一等级积分 upgradeGoldValue
     */

    private int addIntegralValue;
    private int checkInCount;
    /**
     * code is not covered by the note above. Like every field here it reads 0 when never set, so a
     * missing value and an explicit zero look the same.
     */
    private int code;
    private int isUpgrade;
    private int currentLevel;
    private int upgradeGoldValue;

    /**
     * These two sit outside the documented list and are independent of addIntegralValue; nothing
     * here adds the amounts together.
     */
    private int addGoldValue;
    private int addExperienceValue;

    public int getAddIntegralValue() {
        return addIntegralValue;
    }

    public void setAddIntegralValue(int addIntegralValue) {
        this.addIntegralValue = addIntegralValue;
    }

    public int getCheckInCount() {
        return checkInCount;
    }

    public void setCheckInCount(int checkInCount) {
        this.checkInCount = checkInCount;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getIsUpgrade() {
        return isUpgrade;
    }

    public void setIsUpgrade(int isUpgrade) {
        this.isUpgrade = isUpgrade;
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    public void setCurrentLevel(int currentLevel) {
        this.currentLevel = currentLevel;
    }

    public int getUpgradeGoldValue() {
        return upgradeGoldValue;
    }

    public void setUpgradeGoldValue(int upgradeGoldValue) {
        this.upgradeGoldValue = upgradeGoldValue;
    }

    public int getAddGoldValue() {
        return addGoldValue;
    }

    public void setAddGoldValue(int addGoldValue) {
        this.addGoldValue = addGoldValue;
    }

    public int getAddExperienceValue() {
        return addExperienceValue;
    }

    public void setAddExperienceValue(int addExperienceValue) {
        this.addExperienceValue = addExperienceValue;
    }
}
