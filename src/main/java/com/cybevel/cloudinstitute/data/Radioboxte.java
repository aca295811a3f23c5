/*
 * Holds one single-choice question with its options, answers, ids, collection flag, linked paper
 * and items, shop data and pictures. As in the other question classes, getTitle, getExplain and
 * getStandpoint return the pic_ fields, so values set through setTitle, setExplain and
 * setStandpoint appear only in toString. Unlike in Question and QuestionData, mark here is a
 * String.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Radioboxte implements Serializable {
	private String answer;
	private String create_time;
	private String explain;
	private int id;
	/**
	 * Kept as a String, so it must be parsed before any arithmetic, and any text, including null,
	 * is accepted.
	 */
	private String mark;
	private String standpoint;
	private int testitems_id;
	private int testpaper_id;
	private String title;
	private int type;

	/**
	 * A nested object set as a whole; it stays null until setIntakeShop runs, and toString then
	 * prints "intakeShop=null".
	 */
	private IntakeShopData intakeShop;
	private int category_id;
	private int chapter_id;
	/**
	 * An int flag with no range check; whatever value is set is stored and printed.
	 */
	private int isCollect;
	private int testpaper_pid;
	/**
	 * testpaper, testitems and testitemsList are independent references; setting one does not
	 * update another.
	 */
	private Testpaper testpaper;
	private TestItems testitems;
	private List<TestItems> testitemsList;
	private List<Opts> opts;
	private int status;
	/**
	 * Stored beside answer; nothing here compares the two or sets a correctness flag.
	 */
	private String myanswer;
	private String pic_title;
	private String pic_explain;
	private String pic_standpoint;
	/**
	 * Typed as ArrayList, so callers must pass that concrete type to setCoverImg.
	 */
	private ArrayList<String> coverImg;//题目相关图片URL集合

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
	 * Returns pic_explain, the value from setPic_explain; a value from setExplain is kept in
	 * explain and not returned.
	 */
	public String getExplain() {
		return pic_explain;
	}

	public int getId() {
		return id;
	}

	public IntakeShopData getIntakeShop() {
		return intakeShop;
	}

	public int getIsCollect() {
		return isCollect;
	}

	public String getMark() {
		return mark;
	}

	public String getMyanswer() {
		return myanswer;
	}

	public List<Opts> getOpts() {
		return opts;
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

	/**
	 * Returns pic_standpoint rather than standpoint.
	 */
	public String getStandpoint() {
		return pic_standpoint;
	}

	public int getStatus() {
		return status;
	}

	public TestItems getTestitems() {
		return testitems;
	}

	public List<TestItems> getTestitemsList() {
		return testitemsList;
	}

	public int getTestitems_id() {
		return testitems_id;
	}

	public Testpaper getTestpaper() {
		return testpaper;
	}

	public int getTestpaper_id() {
		return testpaper_id;
	}

	public int getTestpaper_pid() {
		return testpaper_pid;
	}

	/**
	 * Returns pic_title, so getTitle and getPic_title always give the same value.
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

	/**
	 * Writes explain, a field no getter reads; the value shows up only in toString.
	 */
	public void setExplain(String explain) {
		this.explain = explain;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIntakeShop(IntakeShopData intakeShop) {
		this.intakeShop = intakeShop;
	}

	public void setIsCollect(int isCollect) {
		this.isCollect = isCollect;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public void setMyanswer(String myanswer) {
		this.myanswer = myanswer;
	}

	public void setOpts(List<Opts> opts) {
		this.opts = opts;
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

	public void setStandpoint(String standpoint) {
		this.standpoint = standpoint;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTestitems(TestItems testitems) {
		this.testitems = testitems;
	}

	public void setTestitemsList(List<TestItems> testitemsList) {
		this.testitemsList = testitemsList;
	}

	public void setTestitems_id(int testitems_id) {
		this.testitems_id = testitems_id;
	}

	public void setTestpaper(Testpaper testpaper) {
		this.testpaper = testpaper;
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
		// Prints coverImg under the label cover_img and lists myanswer first. List and object
		// fields print through their own toString, so the output grows with the options and items.
		return "Radioboxte{" +
				"myanswer='" + myanswer + '\'' +
				", answer='" + answer + '\'' +
				", category_id=" + category_id +
				", chapter_id=" + chapter_id +
				", create_time='" + create_time + '\'' +
				", explain='" + explain + '\'' +
				", id=" + id +
				", isCollect=" + isCollect +
				", mark='" + mark + '\'' +
				", standpoint='" + standpoint + '\'' +
				", testitems_id=" + testitems_id +
				", testpaper_id=" + testpaper_id +
				", title='" + title + '\'' +
				", type=" + type +
				", testpaper=" + testpaper +
				", testitems=" + testitems +
				", testitemsList=" + testitemsList +
				", opts=" + opts +
				", status=" + status +
				", testpaper_pid=" + testpaper_pid +
				", intakeShop=" + intakeShop +
				", pic_title='" + pic_title + '\'' +
				", pic_explain='" + pic_explain + '\'' +
				", pic_standpoint='" + pic_standpoint + '\'' +
				", cover_img=" + coverImg +
				'}';
	}
}
