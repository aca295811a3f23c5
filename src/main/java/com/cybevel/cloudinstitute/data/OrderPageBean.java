/*
 * Describes one order as a flat set of fields plus a nested List of OrderDetailList entries. The
 * fields cover title, type, price, integral, pay time, and package and test paper ids. Values are
 * stored without any computation or checks.
 */
package com.cybevel.cloudinstitute.data;

import java.util.List;

public class OrderPageBean {
	private String detail_name;
	private int detail_type;
	/**
	 * Unlike the other ids, this one is a float, which holds whole numbers exactly only up to
	 * 16,777,216; 16,777,217 stored here reads back as 16,777,216.
	 */
	private float id;
	private int integral;
	private List<OrderDetailList> orderDetailList;
	private String orderTitle;
	private int orderType;
	private int package_id;
	private String pay_time;
	/**
	 * A float cannot hold most decimal amounts exactly, so a price of 0.1 is stored as the nearest
	 * binary value and sums of prices can drift.
	 */
	private float price;
	private int testpaper_id;
	
	public String getDetail_name() {
		return detail_name;
	}
	
	public int getDetail_type() {
		return detail_type;
	}
	
	public float getId() {
		return id;
	}
	
	public int getIntegral() {
		return integral;
	}
	
	public List<OrderDetailList> getOrderDetailList() {
		return orderDetailList;
	}
	
	public String getOrderTitle() {
		return orderTitle;
	}
	
	public int getOrderType() {
		return orderType;
	}
	
	public int getPackage_id() {
		return package_id;
	}
	
	public String getPay_time() {
		return pay_time;
	}
	
	public float getPrice() {
		return price;
	}
	
	public int getTestpaper_id() {
		return testpaper_id;
	}
	
	public void setDetail_name(String detail_name) {
		this.detail_name = detail_name;
	}
	
	public void setDetail_type(int detail_type) {
		this.detail_type = detail_type;
	}
	
	public void setId(float id) {
		this.id = id;
	}
	
	public void setIntegral(int integral) {
		this.integral = integral;
	}
	
	/**
	 * Keeps the caller's list reference rather than a copy, so changes made on either side are
	 * shared.
	 */
	public void setOrderDetailList(List<OrderDetailList> orderDetailList) {
		this.orderDetailList = orderDetailList;
	}
	
	public void setOrderTitle(String orderTitle) {
		this.orderTitle = orderTitle;
	}
	
	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}
	
	public void setPackage_id(int package_id) {
		this.package_id = package_id;
	}
	
	public void setPay_time(String pay_time) {
		this.pay_time = pay_time;
	}
	
	public void setPrice(float price) {
		this.price = price;
	}
	
	public void setTestpaper_id(int testpaper_id) {
		this.testpaper_id = testpaper_id;
	}
}
