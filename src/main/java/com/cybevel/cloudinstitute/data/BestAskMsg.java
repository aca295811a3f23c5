/*
 * Carries one message record as plain fields with getters, setters and a debug string, and has no
 * logic or validation of its own. It implements Serializable without declaring serialVersionUID,
 * so Java computes a default serial version from the class shape. Adding, removing or retyping a
 * field changes that version, and objects written before the change can then no longer be read
 * back. Int fields start at 0 and String fields at null until a setter runs.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;

public class BestAskMsg implements Serializable {
	private int ask_id;
	private int status;
	private int first_id;
	private int type;
	private int id;
	private int to_user_id;
	private int top_count;
	private int user_id;
	private int follow_id;
	private String img;
	private String to_user_name;
	private String content;
	private String user_name;
	private String user_img;
	private String create_time;
	/**
	 * Like the other int fields, isVip and isCertifiedTeacher read 0 when never set, and no range
	 * is enforced on them.
	 */
	private int isVip;
	private int isCertifiedTeacher;
	public int getAsk_id() {
		return ask_id;
	}
	public int getStatus() {
		return status;
	}
	public int getFirst_id() {
		return first_id;
	}
	public int getType() {
		return type;
	}
	public int getId() {
		return id;
	}
	public int getTo_user_id() {
		return to_user_id;
	}
	public int getTop_count() {
		return top_count;
	}
	public int getUser_id() {
		return user_id;
	}
	public int getFollow_id() {
		return follow_id;
	}
	public String getImg() {
		return img;
	}
	public String getTo_user_name() {
		return to_user_name;
	}
	public String getContent() {
		return content;
	}
	public String getUser_name() {
		return user_name;
	}
	public String getUser_img() {
		return user_img;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setAsk_id(int ask_id) {
		this.ask_id = ask_id;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setFirst_id(int first_id) {
		this.first_id = first_id;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setTo_user_id(int to_user_id) {
		this.to_user_id = to_user_id;
	}
	public void setTop_count(int top_count) {
		this.top_count = top_count;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public void setFollow_id(int follow_id) {
		this.follow_id = follow_id;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public void setTo_user_name(String to_user_name) {
		this.to_user_name = to_user_name;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public void setUser_img(String user_img) {
		this.user_img = user_img;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public int getIsVip() {
		return isVip;
	}
	public void setIsVip(int isVip) {
		this.isVip = isVip;
	}
	public int getIsCertifiedTeacher() {
		return isCertifiedTeacher;
	}
	public void setIsCertifiedTeacher(int isCertifiedTeacher) {
		this.isCertifiedTeacher = isCertifiedTeacher;
	}
	@Override
	public String toString() {
		// Lists the first fifteen fields in declaration order; isVip and isCertifiedTeacher are
		// left out, so two objects that differ only in those print the same. A null String field
		// appears as the word null, because string concatenation converts it that way.
		return "BestAskMsg [ask_id=" + ask_id + ", status=" + status
				+ ", first_id=" + first_id + ", type=" + type + ", id=" + id
				+ ", to_user_id=" + to_user_id + ", top_count=" + top_count
				+ ", user_id=" + user_id + ", follow_id=" + follow_id
				+ ", img=" + img + ", to_user_name=" + to_user_name
				+ ", content=" + content + ", user_name=" + user_name
				+ ", user_img=" + user_img + ", create_time=" + create_time
				+ "]";
	}
	
	
}
