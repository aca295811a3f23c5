/*
 * Holds one practice question with its options, answers, chapter and category ids, reading titles,
 * shop info and picture fields. Values pass through unchanged except in three getters: getTitle,
 * getExplain and getStandpoint return pic_title, pic_explain and pic_standpoint. Meanwhile
 * setTitle, setExplain and setStandpoint write separate fields that only toString reads.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuestionData implements Serializable {
	/**
	 * getOptList returns this same list reference, so adding to its result changes this object's
	 * options.
	 */
	private List<Opts> optList;
	private String answer;
	/**
	 * Spelled myAnswer with a capital A, unlike myanswer in the other question classes, so its
	 * accessors are getMyAnswer and setMyAnswer.
	 */
	private String myAnswer;
	private int category_id;
	private int chapter_id;
	private String create_time;
	private String explain;
	private int id;
	private int mark;
	private String standpoint;
	private int status;
	private int testitems_id;
	/**
	 * testpaper_id and testpaper_pid are both plain ints with no link enforced here.
	 */
	private int testpaper_id;
	private String title;
	private int type;
	/**
	 * An int rather than a boolean; no code here limits its values, and no method in this class
	 * reads it except its getter and toString.
	 */
	private int isReadType;
	private int testpaper_pid;
	/**
	 * readTitle and readPicTitle are separate fields with their own accessors; unlike the question
	 * title, getReadTitle returns readTitle itself, not the pic_ version.
	 */
	private String readTitle;
	/**
	 * shopId and shopName are set independently; nothing here keeps them consistent.
	 */
	private int shopId;
	private String shopName;
	/**
	 * Typed as ArrayList, so setCoverImg rejects other List implementations at compile time.
	 */
	private ArrayList<String> coverImg;
	private String pic_title;
	private String pic_explain;
	private String pic_standpoint;
	private String readPicTitle;

	public String getAnswer() {
		return answer;
	}

	public int getCategory_id() {
		return category_id;
	}

	public int getChapter_id() {
		return chapter_id;
	}

	public ArrayList<String> getCoverImg() {
		return coverImg;
	}

	public String getCreate_time() {
		return create_time;
	}

	/**
	 * Reads pic_explain, so it matches getPic_explain; a value from setExplain never comes back
	 * here.
	 */
	public String getExplain() {
		return pic_explain;
	}

	public int getId() {
		return id;
	}

	public int getIsReadType() {
		return isReadType;
	}

	public int getMark() {
		return mark;
	}

	public String getMyAnswer() {
		return myAnswer;
	}

	public List<Opts> getOptList() {
		return optList;
	}

	public String getPic_explain() {
		return pic_explain;
	}

	public String getPic_standpoint() {
		return pic_standpoint;
	}

	public String getPic_title() {
		return pic_title;
	}

	public String getReadPicTitle() {
		return readPicTitle;
	}

	public String getReadTitle() {
		return readTitle;
	}

	public int getShopId() {
		return shopId;
	}

	public String getShopName() {
		return shopName;
	}

	/**
	 * Follows the same pattern as getExplain: it returns pic_standpoint, not standpoint.
	 */
	public String getStandpoint() {
		return pic_standpoint;
	}

	public int getStatus() {
		return status;
	}

	public int getTestitems_id() {
		return testitems_id;
	}

	public int getTestpaper_id() {
		return testpaper_id;
	}

	public int getTestpaper_pid() {
		return testpaper_pid;
	}

	/**
	 * Returns pic_title; setTitle writes title, which only toString prints.
	 */
	public String getTitle() {
		return pic_title;
	}

	public int getType() {
		return type;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}

	public void setChapter_id(int chapter_id) {
		this.chapter_id = chapter_id;
	}

	public void setCoverImg(ArrayList<String> coverImg) {
		this.coverImg = coverImg;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIsReadType(int isReadType) {
		this.isReadType = isReadType;
	}

	public void setMark(int mark) {
		this.mark = mark;
	}

	public void setMyAnswer(String myAnswer) {
		this.myAnswer = myAnswer;
	}

	public void setOptList(List<Opts> optList) {
		this.optList = optList;
	}

	public void setPic_explain(String pic_explain) {
		this.pic_explain = pic_explain;
	}

	public void setPic_standpoint(String pic_standpoint) {
		this.pic_standpoint = pic_standpoint;
	}

	public void setPic_title(String pic_title) {
		this.pic_title = pic_title;
	}

	public void setReadPicTitle(String readPicTitle) {
		this.readPicTitle = readPicTitle;
	}

	public void setReadTitle(String readTitle) {
		this.readTitle = readTitle;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public void setStandpoint(String standpoint) {
		this.standpoint = standpoint;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTestitems_id(int testitems_id) {
		this.testitems_id = testitems_id;
	}

	public void setTestpaper_id(int testpaper_id) {
		this.testpaper_id = testpaper_id;
	}

	public void setTestpaper_pid(int testpaper_pid) {
		this.testpaper_pid = testpaper_pid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// Prints every field, including the plain title, explain and standpoint values that no
		// getter returns; the option list prints through its elements' toString.
		return "QuestionData{" +
				"optList=" + optList +
				", answer='" + answer + '\'' +
				", myAnswer='" + myAnswer + '\'' +
				", category_id\uff0d=" + category_id +
				", chapter_id=" + chapter_id +
				", create_time='" + create_time + '\'' +
				", explain='" + explain + '\'' +
				", id=" + id +
				", mark=" + mark +
				", standpoint='" + standpoint + '\'' +
				", status=" + status +
				", testitems_id=" + testitems_id +
				", testpaper_id=" + testpaper_id +
				", title='" + title + '\'' +
				", type=" + type +
				", isReadType=" + isReadType +
				", testpaper_pid=" + testpaper_pid +
				", readTitle='" + readTitle + '\'' +
				", shopId=" + shopId +
				", shopName='" + shopName + '\'' +
				", coverImg=" + coverImg +
				", pic_title='" + pic_title + '\'' +
				", pic_explain='" + pic_explain + '\'' +
				", pic_standpoint='" + pic_standpoint + '\'' +
				'}';
	}

}
