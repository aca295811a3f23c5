/*
 * Pairs an int code with a PageCollectTestitemBean and holds both as given; the bean stays null
 * until set.
 */
package com.cybevel.cloudinstitute.data;

public class PageCollectData {

	private int code;

	private PageCollectTestitemBean pageCollectTestitems;

	public int getCode() {
		return code;
	}

	public PageCollectTestitemBean getPageCollectTestitems() {
		return pageCollectTestitems;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setPageCollectTestitems(
			PageCollectTestitemBean pageCollectTestitems) {
		this.pageCollectTestitems = pageCollectTestitems;
	}
	
}
