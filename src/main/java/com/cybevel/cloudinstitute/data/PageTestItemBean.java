/*
 * Pairs an int code with a PageTestItems page and stores both without checks; pageTestitems stays
 * null until set.
 */
package com.cybevel.cloudinstitute.data;

public class PageTestItemBean {

	 private int code;
	 
	 private PageTestItems pageTestitems;

	public int getCode() {
		return code;
	}

	public PageTestItems getPageTestitems() {
		return pageTestitems;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setPageTestitems(PageTestItems pageTestitems) {
		this.pageTestitems = pageTestitems;
	}
	 
}
