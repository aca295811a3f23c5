/*
 * Pairs an int code with a PageTestpaper page and stores both without checks; pageTestpaper stays
 * null until set.
 */
package com.cybevel.cloudinstitute.data;

public class PageTestBean {
	private int code;
	private PageTestpaper pageTestpaper;
	
	public int getCode() {
		return code;
	}
	
	public PageTestpaper getPageTestpaper() {
		return pageTestpaper;
	}
	
	public void setCode(int code) {
		this.code = code;
	}
	
	public void setPageTestpaper(PageTestpaper pageTestpaper) {
		this.pageTestpaper = pageTestpaper;
	}
}
