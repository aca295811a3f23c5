/*
 * Holds a single detail entry, made of an id, a detail_type code and a detail_name, despite the
 * plural class name; OrderPageBean keeps a List of these.
 */
package com.cybevel.cloudinstitute.data;

public class OrderDetailList {
	private String detail_name;
	private int detail_type;
	private int id;
	
	public String getDetail_name() {
		return detail_name;
	}
	
	public int getDetail_type() {
		return detail_type;
	}
	
	public int getId() {
		return id;
	}
	
	public void setDetail_name(String detail_name) {
		this.detail_name = detail_name;
	}
	
	public void setDetail_type(int detail_type) {
		this.detail_type = detail_type;
	}
	
	public void setId(int id) {
		this.id = id;
	}
}
