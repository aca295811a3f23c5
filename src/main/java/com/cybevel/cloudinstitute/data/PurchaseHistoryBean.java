/*
 * Groups a numeric code, an order page and a user's gold count for a purchase history; each field
 * is stored and returned unchanged by its accessor pair.
 */
package com.cybevel.cloudinstitute.data;

public class PurchaseHistoryBean {
	private int code;
	private OrderPage orderPage;
	private int userGold;

	public int getCode() {
		return code;
	}

	public OrderPage getOrderPage() {
		return orderPage;
	}

	public int getUserGold() {
		return userGold;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setOrderPage(OrderPage orderPage) {
		this.orderPage = orderPage;
	}

	public void setUserGold(int userGold) {
		this.userGold = userGold;
	}

}
