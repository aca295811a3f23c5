/*
 * Holds one page of test items, along with its paging numbers and a package title, as plain fields
 * with getters and setters. No method checks that the page size matches the length of either list,
 * or that the page and row totals agree with each other. Callers read back exactly what was set.
 */
package com.cybevel.cloudinstitute.data;

import java.util.List;

public class PageTestItems {

	private String packageTitle;
	private int pageNumber;
	private int pageSize;
	/**
	 * Kept apart from testitemsList; nothing here ties these ids to the objects in that list or
	 * keeps the two lists the same length.
	 */
	private List<Integer> testitemsIdList;
	private List<TestItemData> testitemsList;
	private int totalPage;
	private int totalRow;

	public String getPackageTitle() {
		return packageTitle;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public int getPageSize() {
		return pageSize;
	}

	public List<Integer> getTestitemsIdList() {
		return testitemsIdList;
	}

	public List<TestItemData> getTestitemsList() {
		return testitemsList;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public int getTotalRow() {
		return totalRow;
	}

	public void setPackageTitle(String packageTitle) {
		this.packageTitle = packageTitle;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setTestitemsIdList(List<Integer> testitemsIdList) {
		this.testitemsIdList = testitemsIdList;
	}

	public void setTestitemsList(List<TestItemData> testitemsList) {
		this.testitemsList = testitemsList;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public void setTotalRow(int totalRow) {
		this.totalRow = totalRow;
	}

}
