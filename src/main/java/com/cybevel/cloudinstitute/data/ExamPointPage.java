/*
 * Holds one exam-point record with the same fields as ExamPointData, but this class is
 * Serializable and overrides toString. The members are plain accessors with no checks, so every
 * value is stored and returned exactly as given. The two classes share no type, so converting
 * between them means copying each field by hand.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;

public class ExamPointPage implements Serializable {
	/**
	 * All fields are primitives or Strings, so default serialization can write the whole object
	 * without reaching into other classes.
	 */
	private int category_id;
	private int chapter_id;
	private String content;
	private String create_time;
	private int difficulty;
	private int id;
	private int integral;
	private int is_elite;
	private String name;
	/**
	 * pagination and rate are stored as given; nothing here computes or bounds them.
	 */
	private int pagination;
	private int rate;
	private int status;
	private String update_time;
	private int update_user_id;

	public int getCategory_id() {
		return category_id;
	}

	public int getChapter_id() {
		return chapter_id;
	}

	public String getContent() {
		return content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public int getDifficulty() {
		return difficulty;
	}

	public int getId() {
		return id;
	}

	public int getIntegral() {
		return integral;
	}

	public int getIs_elite() {
		return is_elite;
	}

	public String getName() {
		return name;
	}

	public int getPagination() {
		return pagination;
	}

	public int getRate() {
		return rate;
	}

	public int getStatus() {
		return status;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public int getUpdate_user_id() {
		return update_user_id;
	}

	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}

	public void setChapter_id(int chapter_id) {
		this.chapter_id = chapter_id;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setDifficulty(int difficulty) {
		this.difficulty = difficulty;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public void setIs_elite(int is_elite) {
		this.is_elite = is_elite;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPagination(int pagination) {
		this.pagination = pagination;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public void setUpdate_user_id(int update_user_id) {
		this.update_user_id = update_user_id;
	}

	/**
	 * Builds a bracketed list of all fourteen fields in declaration order. Strings are not quoted,
	 * so a null name prints as name=null, the same text as a name holding the word null.
	 */
	@Override
	public String toString() {
		return "ExamPointPage [category_id=" + category_id + ", chapter_id="
				+ chapter_id + ", content=" + content + ", create_time="
				+ create_time + ", difficulty=" + difficulty + ", id=" + id
				+ ", integral=" + integral + ", is_elite=" + is_elite
				+ ", name=" + name + ", pagination=" + pagination + ", rate="
				+ rate + ", status=" + status + ", update_time=" + update_time
				+ ", update_user_id=" + update_user_id + "]";
	}

}
