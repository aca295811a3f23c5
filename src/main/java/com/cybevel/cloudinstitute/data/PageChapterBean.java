/*
 * Combines a PageChapter with an ArrayList of CategoryListData on top of Base, and stores both as
 * given.
 */
package com.cybevel.cloudinstitute.data;

import java.util.ArrayList;

public class PageChapterBean extends Base {
	private PageChapter pageChapter;
	/**
	 * The type is ArrayList rather than List, so setCategoryList accepts only ArrayList instances.
	 */
	private ArrayList<CategoryListData> categoryList;

	
	public ArrayList<CategoryListData> getCategoryList() {
		return categoryList;
	}

	public PageChapter getPageChapter() {
		return pageChapter;
	}

	public void setCategoryList(ArrayList<CategoryListData> categoryList) {
		this.categoryList = categoryList;
	}

	public void setPageChapter(PageChapter pageChapter) {
		this.pageChapter = pageChapter;
	}

	@Override
	public String toString() {
		// Each part prints through its own toString, so the output depends on PageChapter and
		// CategoryListData.
		return "PageChapterBean [pageChapter=" + pageChapter
				+ ", categoryList=" + categoryList + "]";
	}
	
}
