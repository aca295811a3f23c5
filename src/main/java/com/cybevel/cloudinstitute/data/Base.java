/*
 * Holds common reply fields: a status code, experience, integral and gold increments, the current
 * level, an upgrade flag and its gold reward, an int data value and a Notice. It implements
 * Serializable and marks notice with XStream's alias annotation, so an XML element named notice
 * maps onto that field. notice is declared protected at the bottom of the class, so subclasses and
 * classes in the same package can reach it directly as well as through getNotice and setNotice.
 * Every int defaults to 0 when it is not filled.
 */
package com.cybevel.cloudinstitute.data;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

public class Base implements Serializable {
    /**
     * 后台返回数据类
     * code 状态码
     * addExperienceValue 经验值
     * addIntegralValue 积分
     * addGoldValue 学豆
     * currentLevel 当前等级
     * isUpgrade 等级变换
     * upgradeGoldValue 升级奖励的学豆数量
     * data 扭蛋机数据
     */
    private int code;
    private int addExperienceValue;
    private int addIntegralValue;
    private int addGoldValue;
    private int currentLevel;
    /**
     * isUpgrade is an int, not a boolean, and upgradeGoldValue is stored separately; nothing here
     * ties the reward to isUpgrade being non-zero.
     */
    private int isUpgrade;
    private int upgradeGoldValue;
    private int data; //扭蛋机数据
    public int getAddExperienceValue() {
        return addExperienceValue;
    }
    public int getAddGoldValue() {
        return addGoldValue;
    }
    public int getAddIntegralValue() {
        return addIntegralValue;
    }
    public int getCode() {
        return code;
    }
    public int getCurrentLevel() {
        return currentLevel;
    }
    public int getData() {
        return data;
    }
    public int getIsUpgrade() {
        return isUpgrade;
    }
    /**
     * Returns the field declared at the end of the class, which is null until setNotice runs or a
     * deserializer fills it.
     */
    public Notice getNotice() {
        return notice;
    }
    public int getUpgradeGoldValue() {
        return upgradeGoldValue;
    }
    public void setAddExperienceValue(int addExperienceValue) {
        this.addExperienceValue = addExperienceValue;
    }
    public void setAddGoldValue(int addGoldValue) {
        this.addGoldValue = addGoldValue;
    }
    public void setAddIntegralValue(int addIntegralValue) {
        this.addIntegralValue = addIntegralValue;
    }
    public void setCode(int code) {
        this.code = code;
    }
    public void setCurrentLevel(int currentLevel) {
        this.currentLevel = currentLevel;
    }
    public void setData(int data) {
        this.data = data;
    }
    public void setIsUpgrade(int isUpgrade) {
        this.isUpgrade = isUpgrade;
    }
    public void setNotice(Notice notice) {
        this.notice = notice;
    }
    public void setUpgradeGoldValue(int upgradeGoldValue) {
        this.upgradeGoldValue = upgradeGoldValue;
    }

    @Override
    public String toString() {
        // Prints notice first, through Notice's own toString, even though the field is declared
        // last; an unset notice prints as null.
        return "Base{" +
                "notice=" + notice +
                ", code=" + code +
                ", addExperienceValue=" + addExperienceValue +
                ", addIntegralValue=" + addIntegralValue +
                ", addGoldValue=" + addGoldValue +
                ", currentLevel=" + currentLevel +
                ", isUpgrade=" + isUpgrade +
                ", upgradeGoldValue=" + upgradeGoldValue +
                ", data=" + data +
                '}';
    }

    @XStreamAlias("notice")
	protected Notice notice;
}
