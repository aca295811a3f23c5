/*
 * Carries one page of message records together with the paging figures that describe it. It holds
 * a list of MsgData entries plus a page number, a page size, a page count and a total row count.
 * The class only stores what it is given: it checks none of the figures against each other or
 * against the list size, so a bean whose totalRow is 25 may hold any number of entries. MsgData is
 * a non-static inner class, so each entry is tied to an enclosing MsgPageBean instance.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;
import java.util.List;

public class MsgPageBean implements Serializable {
	/**
	 * The field is named list while its accessors are getMsgPage and setMsgPage. Anything that
	 * maps by field name therefore sees "list", and anything that maps by bean accessor sees
	 * "msgPage".
	 */
	private List<MsgData> list;
	private int pageNumber;
	private int pageSize;
	private int totalPage;
	/**
	 * All four counters start at 0 and none is derived here. totalPage is not computed from
	 * totalRow and pageSize, so for 25 rows at 10 per page the value 3 must be set explicitly.
	 */
	private int totalRow;
	
	public List<MsgData> getMsgPage(){
		return list;
	}
	
	public int getPageNumber() {
		return pageNumber;
	}
	
	public int getPageSize() {
		return pageSize;
	}
	
	public int getTotalPage() {
		return totalPage;
	}
	
	public int getTotalRow() {
		return totalRow;
	}
	
	/**
	 * Stores the caller's list reference as it is, so later changes to that list show through
	 * getMsgPage; a null argument leaves the page with no list.
	 */
	public void setMsgPage(List<MsgData> list) {
		this.list = list;
	}
	
	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}
	
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	
	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
	
	public void setTotalRow(int totalRow) {
		this.totalRow = totalRow;
	}

	/**
	 * As a non-static inner class, an instance can only be created against an outer bean, as
	 * outerBean.new MsgData(). Standard Java serialization also writes that hidden outer
	 * reference, which pulls the whole enclosing page along.
	 */
	public class MsgData implements Serializable{
		/**
		 * The fields mix camelCase and underscore names, and renaming any of them changes the key
		 * that a field-based mapper reads. String fields stay null and int fields stay 0 until
		 * they are set.
		 */
		private String askContent;
		private int askId;
		private int askStatus;
		private int child_count;
		private String content;
		/**
		 * create_time and msgCreateTime are kept as raw strings, with no parsing or format check.
		 */
		private String create_time;
		private int first_id;
		private int follow_id;
		private int id;
		private String msgContent;
		private String msgCreateTime;
		private int msgId;
		private int msgStatus;
		private int question_id;
		private String question_title;
		private int question_type;
		private int status;
		private int to_user_id;
		private String to_user_name;
		private int top_count;
		private int user_id;
		private String user_img;
		private String user_name;
		
		public String getAskContent() {
			return askContent;
		}
		
		public int getAskId() {
			return askId;
		}
		
		public int getAskStatus() {
			return askStatus;
		}
		
		public int getChild_count() {
			return child_count;
		}
		
		public String getContent() {
			return content;
		}
		
		public String getCreate_time() {
			return create_time;
		}
		
		public int getFirst_id() {
			return first_id;
		}
		
		public int getFollow_id() {
			return follow_id;
		}
		
		public int getId() {
			return id;
		}
		
		public String getMsgContent() {
			return msgContent;
		}
		
		public String getMsgCreateTime() {
			return msgCreateTime;
		}
		
		public int getMsgId() {
			return msgId;
		}
		
		public int getMsgStatus() {
			return msgStatus;
		}
		
		public int getQuestion_id() {
			return question_id;
		}
		
		public String getQuestion_title() {
			return question_title;
		}
		
		public int getQuestion_type() {
			return question_type;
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
		
		public void setAskContent(String askContent) {
			this.askContent = askContent;
		}
		
		public void setAskId(int askId) {
			this.askId = askId;
		}
		
		public void setAskStatus(int askStatus) {
			this.askStatus = askStatus;
		}
		
		public void setChild_count(int child_count) {
			this.child_count = child_count;
		}
		
		public void setContent(String content) {
			this.content = content;
		}
		
		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}
		
		public void setFirst_id(int first_id) {
			this.first_id = first_id;
		}
		
		public void setFollow_id(int follow_id) {
			this.follow_id = follow_id;
		}
		
		public void setId(int id) {
			this.id = id;
		}
		
		public void setMsgContent(String msgContent) {
			this.msgContent = msgContent;
		}
		
		public void setMsgCreateTime(String msgCreateTime) {
			this.msgCreateTime = msgCreateTime;
		}
		
		public void setMsgId(int msgId) {
			this.msgId = msgId;
		}
		
		public void setMsgStatus(int msgStatus) {
			this.msgStatus = msgStatus;
		}
		
		public void setQuestion_id(int question_id) {
			this.question_id = question_id;
		}
		
		public void setQuestion_title(String question_title) {
			this.question_title = question_title;
		}
		
		public void setQuestion_type(int question_type) {
			this.question_type = question_type;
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
	}
}
