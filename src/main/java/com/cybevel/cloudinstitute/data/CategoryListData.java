/*
 * Describes one category node: id, sort order, status, parent id and name, a chapter count, and
 * two nested lists of Chapter and BookPackageList. It extends Base and is Serializable.
 * Serializing it therefore also writes every chapter, each chapter's node list and every
 * BookPackageList element.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryListData extends Base implements Serializable{

	/** 数据模型*/
	
	private int id;
	/**
	 * A separately stored number that nothing here recomputes from chapterList, so the two can
	 * differ.
	 */
	private int countChapter;
	private int sort;
	private int status;
	private int parent_id;
	private String name;
	private String create_time;
	private String parentName;
	/**
	 * Both lists are typed as ArrayList rather than List. The setters accept only an ArrayList, so
	 * a caller holding another List must first copy it into one.
	 */
	private ArrayList<Chapter> chapterList;
	/**
	 * Holds BookPackageList, a different type from the BookPackageBean list that BookData keeps
	 * under the same field name.
	 */
	private ArrayList<BookPackageList> rlBookPackageList;

	public int getId() {
		return id;
	}

	public int getCountChapter() {
		return countChapter;
	}

	public int getSort() {
		return sort;
	}

	public int getStatus() {
		return status;
	}

	public int getParent_id() {
		return parent_id;
	}

	public String getName() {
		return name;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getParentName() {
		return parentName;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setCountChapter(int countChapter) {
		this.countChapter = countChapter;
	}
	public ArrayList<Chapter> getChapterList() {
		return chapterList;
	}

	public ArrayList<BookPackageList> getRlBookPackageList() {
		return rlBookPackageList;
	}

	public void setRlBookPackageList(ArrayList<BookPackageList> rlBookPackageList) {
		this.rlBookPackageList = rlBookPackageList;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setParent_id(int parent_id) {
		this.parent_id = parent_id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public void setChapterList(ArrayList<Chapter> chapterList) {
		this.chapterList = chapterList;
	}

	@Override
	public String toString() {
		return "CategoryListData{" +
				"id=" + id +
				", countChapter=" + countChapter +
				", sort=" + sort +
				", status=" + status +
				", parent_id=" + parent_id +
				", name='" + name + '\'' +
				", create_time='" + create_time + '\'' +
				", parentName='" + parentName + '\'' +
				", chapterList=" + chapterList +
				", rlBookPackageList=" + rlBookPackageList +
				'}';
	}
}
