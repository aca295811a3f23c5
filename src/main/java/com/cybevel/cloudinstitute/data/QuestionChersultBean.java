/*
 * Wraps one detailed question, with its options, picture text fields, linked test paper and test
 * items, on top of a Base superclass. The outer class only holds the nested QuestionBean.
 * QuestionBean keeps both plain and pic_ versions of the title, explanation and standpoint. Its
 * getTitle, getExplain and getStandpoint return the pic_ versions, so no getter returns the values
 * given to setTitle, setExplain and setStandpoint; only toString prints them.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuestionChersultBean extends Base implements Serializable {

	/**
	 * Null until setQuestion is called; toString then prints "question=null".
	 */
	private QuestionBean question;

	public QuestionBean getQuestion() {
		return question;
	}

	public void setQuestion(QuestionBean question) {
		this.question = question;
	}

	@Override
	public String toString() {
		return "QuestionChersultBean{question=" + question + '}';
	}
	/**
	 * Static nested, so an instance needs no outer QuestionChersultBean and holds no reference to
	 * one.
	 */
	public static class QuestionBean {

		/**
		 * Each pic_ field has its own setter, and the plain getters for title, explain and
		 * standpoint read these fields. A caller who fills only the plain setters therefore gets
		 * null back from those getters.
		 */
		private String pic_standpoint;
		private String pic_explain;
		private ReadTestPaper readTestpaper;
		private int mark;
		private int id;
		private int isCollect;
		private int is_right;
		private String create_time;
		private int testpaper_id;
		private String answer;
		private int status;
		private String explain;
		private String standpoint;
		private TestItems testitems;
		private Testpaper testpaper;
		private String question_keys;
		private String title;
		private int type;
		private String myanswer;

		/**
		 * Kept beside testpaper_id as a separate int; nothing here relates the two.
		 */
		private int testpaper_pid;
		private List<Opts> opts;
		/**
		 * A list of test items held alongside the single testitems field; the two are set
		 * independently, and no code keeps one inside the other.
		 */
		private List<TestItems> testitemsList;
		/**
		 * Declared as ArrayList rather than List, so the setter accepts only an ArrayList and
		 * callers get that concrete type back.
		 */
		private ArrayList<String> coverImg;
		private String pic_title;

		public String getPic_standpoint() {
			return pic_standpoint;
		}

		public String getPic_explain() {
			return pic_explain;
		}

		public ReadTestPaper getReadTestpaper() {
			return readTestpaper;
		}

		public int getMark() {
			return mark;
		}

		public int getId() {
			return id;
		}

		public int getIsCollect() {
			return isCollect;
		}

		public int getIs_right() {
			return is_right;
		}

		public String getCreate_time() {
			return create_time;
		}

		public int getTestpaper_id() {
			return testpaper_id;
		}

		public String getAnswer() {
			return answer;
		}

		public int getStatus() {
			return status;
		}

		/**
		 * Returns pic_explain, the value from setPic_explain, not the one from setExplain.
		 */
		public String getExplain() {
			return pic_explain;
		}

		public TestItems getTestitems() {
			return testitems;
		}

		public Testpaper getTestpaper() {
			return testpaper;
		}

		public String getQuestion_keys() {
			return question_keys;
		}

		/**
		 * Same value as getPic_title; setTitle does not affect it.
		 */
		public String getTitle() {
			return pic_title;
		}

		public String getPic_title() {
			return pic_title;
		}

		public int getType() {
			return type;
		}

		public String getMyanswer() {
			return myanswer;
		}

		public List<Opts> getOpts() {
			return opts;
		}

		public List<TestItems> getTestitemsList() {
			return testitemsList;
		}

		public ArrayList<String> getCoverImg() {
			return coverImg;
		}

		/**
		 * Returns pic_standpoint; a value passed to setStandpoint is stored in standpoint and is
		 * not seen here.
		 */
		public String getStandpoint() {
			return pic_standpoint;
		}

		public void setStandpoint(String standpoint) {
			this.standpoint = standpoint;
		}

		public void setPic_standpoint(String pic_standpoint) {
			this.pic_standpoint = pic_standpoint;
		}

		public void setReadTestpaper(ReadTestPaper readTestpaper) {
			this.readTestpaper = readTestpaper;
		}

		public void setMark(int mark) {
			this.mark = mark;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setIsCollect(int isCollect) {
			this.isCollect = isCollect;
		}

		public void setIs_right(int is_right) {
			this.is_right = is_right;
		}

		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}

		public void setTestpaper_id(int testpaper_id) {
			this.testpaper_id = testpaper_id;
		}

		public void setExplain(String explain) {
			this.explain = explain;
		}

		public void setPic_explain(String pic_explain) {
			this.pic_explain = pic_explain;
		}

		public void setAnswer(String answer) {
			this.answer = answer;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public void setTestitems(TestItems testitems) {
			this.testitems = testitems;
		}

		public void setTestpaper(Testpaper testpaper) {
			this.testpaper = testpaper;
		}

		public void setQuestion_keys(String question_keys) {
			this.question_keys = question_keys;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setPic_title(String pic_title) {
			this.pic_title = pic_title;
		}

		public void setType(int type) {
			this.type = type;
		}

		public void setMyanswer(String myanswer) {
			this.myanswer = myanswer;
		}
		public void setOpts(List<Opts> opts) {
			this.opts = opts;
		}

		public void setTestitemsList(List<TestItems> testitemsList) {
			this.testitemsList = testitemsList;
		}

		public void setCoverImg(ArrayList<String> coverImg) {
			this.coverImg = coverImg;
		}
		public int getTestpaper_pid() {
			return testpaper_pid;
		}

		public void setTestpaper_pid(int testpaper_pid) {
			this.testpaper_pid = testpaper_pid;
		}
		@Override
		public String toString() {
			// Prints both the plain and pic_ versions of title, explain and standpoint, making it
			// the one place in this class where the setTitle, setExplain and setStandpoint values
			// appear.
			return "QuestionBean{" +
					"question_keys='" + question_keys + '\'' +
					", status=" + status +
					", standpoint='" + standpoint + '\'' +
					", answer='" + answer + '\'' +
					", testpaper_pid=" + testpaper_pid +
					", mark=" + mark +
					", isCollect=" + isCollect +
					", type=" + type +
					", myanswer='" + myanswer + '\'' +
					", testpaper=" + testpaper +
					", id=" + id +
					", title='" + title + '\'' +
					", testpaper_id=" + testpaper_id +
					", readTestpaper=" + readTestpaper +
					", testitems=" + testitems +
					", create_time='" + create_time + '\'' +
					", is_right=" + is_right +
					", explain='" + explain + '\'' +
					", opts=" + opts +
					", testitemsList=" + testitemsList +
					", coverImg=" + coverImg +
					", pic_title='" + pic_title + '\'' +
					", pic_explain='" + pic_explain + '\'' +
					", pic_standpoint='" + pic_standpoint + '\'' +
					'}';
		}
	}
}
