/*
 * Holds one option: its own id, the question_id it belongs to, the opt text, a title and a
 * pic_title, plus a readable toString.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;

public class Opts implements Serializable {
	private int id;
	private String opt;
	private int question_id;
	private String title;
	private String pic_title;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getOpt() {
		return opt;
	}
	public void setOpt(String opt) {
		this.opt = opt;
	}
	public int getQuestion_id() {
		return question_id;
	}
	public void setQuestion_id(int question_id) {
		this.question_id = question_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPic_title() {
		return pic_title;
	}
	public void setPic_title(String pic_title) {
		this.pic_title = pic_title;
	}
	
	@Override
	public String toString() {
		// Strings are wrapped in single quotes and ints are not, so an option with id 3 and a null
		// title prints as Opts{id=3, ..., title='null', ...}. Quotes inside values are not
		// escaped.
		return "Opts{" +
				"id=" + id +
				", opt='" + opt + '\'' +
				", question_id=" + question_id +
				", title='" + title + '\'' +
				", pic_title='" + pic_title + '\'' +
				'}';
	}
}
