/*
 * Holds one test entry with its id, name, integral, purchase marker, shop id and shop name. It
 * also holds four counts: errorCount, notCount, person_count and total_num. Values are stored as
 * given.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;

public class PageTest implements Serializable {

	/**
	 * The counts are not tied together, and nothing keeps errorCount plus notCount within
	 * total_num.
	 */
	private int errorCount;
	private int id;
	private int integral;
	/**
	 * isBuy is an int rather than a boolean, and any value is accepted.
	 */
	private int isBuy;
	private String name;
	private int notCount;
	private int person_count;
	/**
	 * shopId and shopName are set independently, so one can be filled while the other stays 0 or
	 * null.
	 */
	private int shopId;
	private String shopName;
	private int total_num;

	public int getErrorCount() {
		return errorCount;
	}

	public int getId() {
		return id;
	}

	public int getIntegral() {
		return integral;
	}

	public int getIsBuy() {
		return isBuy;
	}

	public String getName() {
		return name;
	}

	public int getNotCount() {
		return notCount;
	}

	public int getPerson_count() {
		return person_count;
	}

	public int getShopId() {
		return shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public int getTotal_num() {
		return total_num;
	}

	public void setErrorCount(int errorCount) {
		this.errorCount = errorCount;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public void setIsBuy(int isBuy) {
		this.isBuy = isBuy;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNotCount(int notCount) {
		this.notCount = notCount;
	}

	public void setPerson_count(int person_count) {
		this.person_count = person_count;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public void setTotal_num(int total_num) {
		this.total_num = total_num;
	}

}
