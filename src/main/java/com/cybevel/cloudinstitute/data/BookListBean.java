/*
 * Wraps a code, three category ids, category name strings and a BookListData payload as plain
 * fields, with no logic and no Serializable. The ids read 0 and the strings and data read null
 * until set.
 */
package com.cybevel.cloudinstitute.data;

public class BookListBean {
	private int code;
	private int first_category_id;
	private int second_category_id;
	private int third_category_id;
	/**
	 * The getter and setter for this field repeat its spelling exactly, so a rename has to touch
	 * the field and both accessors to keep them matching.
	 */
	private String categothird_category_namery_parentname;
	private String first_category_name;
	private String second_category_name;
	/**
	 * data stays null until setData runs, so anything reading it through getData must handle null.
	 */
	private BookListData data;
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getCategothird_category_namery_parentname() {
		return categothird_category_namery_parentname;
	}
	public void setCategothird_category_namery_parentname(
			String categothird_category_namery_parentname) {
		this.categothird_category_namery_parentname = categothird_category_namery_parentname;
	}
	public int getFirst_category_id() {
		return first_category_id;
	}
	public void setFirst_category_id(int first_category_id) {
		this.first_category_id = first_category_id;
	}
	public int getSecond_category_id() {
		return second_category_id;
	}
	public void setSecond_category_id(int second_category_id) {
		this.second_category_id = second_category_id;
	}
	public int getThird_category_id() {
		return third_category_id;
	}
	public void setThird_category_id(int third_category_id) {
		this.third_category_id = third_category_id;
	}
	public String getFirst_category_name() {
		return first_category_name;
	}
	public void setFirst_category_name(String first_category_name) {
		this.first_category_name = first_category_name;
	}
	public String getSecond_category_name() {
		return second_category_name;
	}
	public void setSecond_category_name(String second_category_name) {
		this.second_category_name = second_category_name;
	}
	public BookListData getData() {
		return data;
	}
	public void setData(BookListData data) {
		this.data = data;
	}

	

}
