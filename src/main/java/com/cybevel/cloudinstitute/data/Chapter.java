/*
 * Describes one chapter: category, collect count, creation time, description, id, sort, status,
 * two titles and a list of VideoNode entries. Most fields have no access modifier, so classes in
 * this package can read and write them directly without the setters; only nodeList is private.
 * Serializing a Chapter also writes each VideoNode in nodeList.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;
import java.util.List;

public class Chapter extends Base implements Serializable{

	int category_id;
	int countCollect;
	String create_time;
	/**
	 * The field and both of its accessors share this spelling, so a rename must change all three
	 * together.
	 */
	String discription;
	int id;
	int sort;
	int status;
	String title;
	String chapterTitle;
	private List<VideoNode> nodeList;

	public int getCategory_id() {
		return category_id;
	}

	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}

	public int getCountCollect() {
		return countCollect;
	}

	public void setCountCollect(int countCollect) {
		this.countCollect = countCollect;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getDiscription() {
		return discription;
	}

	public void setDiscription(String discription) {
		this.discription = discription;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getChapterTitle() {
		return chapterTitle;
	}

	public void setChapterTitle(String chapterTitle) {
		this.chapterTitle = chapterTitle;
	}

	public List<VideoNode> getNodeList() {
		return nodeList;
	}

	public void setNodeList(List<VideoNode> nodeList) {
		this.nodeList = nodeList;
	}

	@Override
	public String toString() {
		// Prints every field, with String fields in single quotes so that nulls show as 'null'.
		// nodeList is rendered through the list's toString, which calls VideoNode's toString for
		// each element.
		return "Chapter{" +
				"category_id=" + category_id +
				", countCollect=" + countCollect +
				", create_time='" + create_time + '\'' +
				", discription='" + discription + '\'' +
				", id=" + id +
				", sort=" + sort +
				", status=" + status +
				", title='" + title + '\'' +
				", chapterTitle='" + chapterTitle + '\'' +
				", nodeList=" + nodeList +
				'}';
	}
}
