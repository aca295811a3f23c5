/*
 * Describes one comment on a question as sent by the server: who wrote it, whom it replies to, its
 * text, like count, status, and the writer's vip, assistant and certified-teacher flags. Replies
 * link to others by ids: to_user_id and to_user_name name the person answered, first_id the parent
 * comment. Every field is a plain value with a getter and setter and no checks.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;

public class CommentData implements Serializable {

	private int id;					//本条评论ID
	private int to_user_id;			//回复消息的对象ID
	private String content;			//本条消息的评论内容
	private String user_name;		//当前评论用户用户名
	private int status;				//消息状态信息
	private String user_img;		//用户评论消息的头像地址
	/**
	 * Plain int that starts at 0; nothing in this class changes it apart from setTop_count.
	 */
	private int top_count;			//本条评论的点赞数
	private String create_time;		//评论创建时间
	private int user_id;			//用户ID
	private int follow_id;
	private int question_id;		//评论问题ID
	private String to_user_name;	//回复用户名
	/**
	 * Held as a String while id is an int, so matching a reply to its parent needs a conversion: a
	 * parent with id 12 matches when String.valueOf(12).equals(first_id), that is when first_id is
	 * "12".
	 */
	private String first_id;		//本条评论的父级评论ID
	/**
	 * The three flags are ints with no range check; isAssistant and isCertifiedTeacher carry notes
	 * saying each marks whether the writer has that role.
	 */
	private int isVip;
    private int isAssistant; //是否为助教
	private int isCertifiedTeacher;//是否加v


	public String getContent() {
		return content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getFirst_id() {
		return first_id;
	}

	public int getFollow_id() {
		return follow_id;
	}

	public int getId() {
		return id;
	}

    public int getIsAssistant() {
        return isAssistant;
    }

    public int getIsCertifiedTeacher() {
		return isCertifiedTeacher;
	}

	public int getIsVip() {
		return isVip;
	}

	public int getQuestion_id() {
		return question_id;
	}

	public int getStatus() {
		return status;
	}

	public int getTo_user_id() {
		return to_user_id;
	}

	public String getTo_user_name() {
		return to_user_name;
	}

	public int getTop_count() {
		return top_count;
	}

	public int getUser_id() {
		return user_id;
	}

	public String getUser_img() {
		return user_img;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setFirst_id(String first_id) {
		this.first_id = first_id;
	}

	public void setFollow_id(int follow_id) {
		this.follow_id = follow_id;
	}

	public void setId(int id) {
		this.id = id;
	}

    public void setIsAssistant(int isAssistant) {
        this.isAssistant = isAssistant;
    }

    public void setIsCertifiedTeacher(int isCertifiedTeacher) {
		this.isCertifiedTeacher = isCertifiedTeacher;
	}

	public void setIsVip(int isVip) {
		this.isVip = isVip;
	}

	public void setQuestion_id(int question_id) {
		this.question_id = question_id;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTo_user_id(int to_user_id) {
		this.to_user_id = to_user_id;
	}

	public void setTo_user_name(String to_user_name) {
		this.to_user_name = to_user_name;
	}

	public void setTop_count(int top_count) {
		this.top_count = top_count;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public void setUser_img(String user_img) {
		this.user_img = user_img;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	
	/**
	 * Debug text of the fields in declaration order up to isVip; string fields are wrapped in
	 * single quotes, so a null content shows as content='null'.
	 */
	@Override
	public String toString() {
		return "CommentData{" +
				"id=" + id +
				", to_user_id=" + to_user_id +
				", content='" + content + '\'' +
				", user_name='" + user_name + '\'' +
				", status=" + status +
				", user_img='" + user_img + '\'' +
				", top_count=" + top_count +
				", create_time='" + create_time + '\'' +
				", user_id=" + user_id +
				", follow_id=" + follow_id +
				", question_id=" + question_id +
				", to_user_name='" + to_user_name + '\'' +
				", first_id='" + first_id + '\'' +
				", isVip=" + isVip +
				'}';
	}
}
