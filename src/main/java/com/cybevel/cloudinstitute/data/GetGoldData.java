/*
 * Carries the outcome of a reward step: the experience, gold and integral amounts added, a status
 * code, the current level, an upgrade indicator and an upgrade gold value, each as a plain int
 * with a getter and setter. It does not implement Serializable and has no toString, so printing it
 * shows only the default class name and hash.
 */
package com.cybevel.cloudinstitute.data;

public class GetGoldData {

    private int addExperienceValue;
    private int addGoldValue;
    private int addIntegralValue;
    private int code;
    private int currentLevel;
    /**
     * An int rather than a boolean, so whatever number is supplied is kept unchanged; callers
     * decide which values count as an upgrade.
     */
    private int isUpgrade;
    private int upgradeGoldValue;

    public int getAddExperienceValue() {
        return addExperienceValue;
    }

    public void setAddExperienceValue(int addExperienceValue) {
        this.addExperienceValue = addExperienceValue;
    }

    public int getAddGoldValue() {
        return addGoldValue;
    }

    public void setAddGoldValue(int addGoldValue) {
        this.addGoldValue = addGoldValue;
    }

    public int getAddIntegralValue() {
        return addIntegralValue;
    }

    public void setAddIntegralValue(int addIntegralValue) {
        this.addIntegralValue = addIntegralValue;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    public void setCurrentLevel(int currentLevel) {
        this.currentLevel = currentLevel;
    }

    public int getIsUpgrade() {
        return isUpgrade;
    }

    public void setIsUpgrade(int isUpgrade) {
        this.isUpgrade = isUpgrade;
    }

    public int getUpgradeGoldValue() {
        return upgradeGoldValue;
    }

    public void setUpgradeGoldValue(int upgradeGoldValue) {
        this.upgradeGoldValue = upgradeGoldValue;
    }
}
