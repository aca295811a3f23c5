/*
 * Records one answered question within a test paper: its text, the correct answer, the user's
 * answer, scoring flags and ids. Fields are stored and returned unchanged. Nothing here compares
 * myanswer with answer or derives is_right from them, so the caller must set those values.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;

public class Question implements Serializable {
	private String answer;
	private String create_time;
	private String explain;
	/**
	 * id and question_id are separate fields with no link enforced here; either can be set without
	 * the other.
	 */
	private int id;
	/**
	 * is_do and is_right are ints, not booleans; no code here limits them to 0 or 1, so any value
	 * set is kept and printed.
	 */
	private int is_do;
	private int is_right;
	private int mark;
	private String myanswer;
	private int question_id;
	private String standpoint;
	private int status;
	private int testpaper_id;
	private String title;
	private int type;

	public String getAnswer() {
		return answer;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getExplain() {
		return explain;
	}

	public int getId() {
		return id;
	}

	public int getIs_do() {
		return is_do;
	}

	public int getIs_right() {
		return is_right;
	}

	public int getMark() {
		return mark;
	}

	public String getMyanswer() {
		return myanswer;
	}

	public int getQuestion_id() {
		return question_id;
	}

	public String getStandpoint() {
		return standpoint;
	}

	public int getStatus() {
		return status;
	}

	public int getTestpaper_id() {
		return testpaper_id;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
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

	public void setIs_do(int is_do) {
		this.is_do = is_do;
	}

	public void setIs_right(int is_right) {
		this.is_right = is_right;
	}

	public void setMark(int mark) {
		this.mark = mark;
	}

	public void setMyanswer(String myanswer) {
		this.myanswer = myanswer;
	}

	public void setQuestion_id(int question_id) {
		this.question_id = question_id;
	}

	public void setStandpoint(String standpoint) {
		this.standpoint = standpoint;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTestpaper_id(int testpaper_id) {
		this.testpaper_id = testpaper_id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// Lists fields in a different order from their declarations, starting with is_right and
		// question_id, and prints unset strings as "null".
		return "Question [is_right=" + is_right + ", question_id="
				+ question_id + ", id=" + id + ", is_do=" + is_do + ", answer="
				+ answer + ", create_time=" + create_time + ", explain="
				+ explain + ", myanswer=" + myanswer + ", standpoint="
				+ standpoint + ", title=" + title + ", mark=" + mark
				+ ", status=" + status + ", testpaper_id=" + testpaper_id
				+ ", type=" + type + "]";
	}

}
