/*
 * Holds the figures returned for one order: its orderNo, a code, the experience, gold and integral
 * added, the current level, an isUpgrade value and an upgradeGoldValue. It has no logic; every int
 * starts at 0 and orderNo starts at null until the setters run.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;

public class OrderBean implements Serializable {
	private int addExperienceValue;
	private int addGoldValue;
	private int addIntegralValue;
	private int code;
	private int currentLevel;
	/**
	 * isUpgrade is an int, not a boolean, and nothing here limits it to 0 or 1, so code that reads
	 * it must compare it to the value it expects.
	 */
	private int isUpgrade;
	private String orderNo;
	private int upgradeGoldValue;
	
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

	public int getIsUpgrade() {
		return isUpgrade;
	}

	public String getOrderNo() {
		return orderNo;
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

	public void setIsUpgrade(int isUpgrade) {
		this.isUpgrade = isUpgrade;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setUpgradeGoldValue(int upgradeGoldValue) {
		this.upgradeGoldValue = upgradeGoldValue;
	}
}
