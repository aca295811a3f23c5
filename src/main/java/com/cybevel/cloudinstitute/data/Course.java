/*
 * Holds one course as the server describes it: title texts, prices, cover images, video address,
 * page metadata, type and status codes, and the chapter outline. The outline starts as an empty
 * list, so it is non-null unless setChapterList(null) is called, while every String field starts
 * null and every number at 0. Getters and setters move values in and out without checks or copies,
 * and toString dumps the whole state for logging.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Course implements Serializable {

	private String about; // 课程详细简介
	private int autherized;
	private int browse; // 浏览量
	//课程大纲数据
	private List<Chapter> chapterList = new ArrayList<Chapter>();

	private int class_type;
	private int course_type; // 课程类别
	private String create_time; // 课程创建时间
	private int id; // 课程id
	private String intro; // 课程简介
	/**
	 * The note gives 1 for live and 0 for recorded; the int accepts other values too, which match
	 * neither meaning.
	 */
	private int is_live; // 是否显示播放λ课程：1直播，０是录播
	private int is_vip; // 是否会员课程 1：会员课程；0，普通课程
	private String page_description;
	private String page_keywords;
	private String page_title;
    /**
     * Both prices are float, which keeps about seven significant digits; 19.9 is stored as the
     * nearest float, about 19.899999, so exact equality tests between prices can fail.
     */
    private float preferential_price; // 课程折后价格
	private float price; // 课程原价
	private int recommended;
	private String small_cover_image; // 课程封面小图
	private int status;
	private String subtitle; // 课程标题副标题
	private int teacher_id;
	private String title; // 课程标题
	private String update_time; // 课程更新时间
	private String video; // 课程视频地址
	private String video_cover_image; // 课程视频封面图片

	/**
	 * No-argument constructor; it leaves every field at its default except chapterList, which the
	 * field initializer has already set to an empty list.
	 */
	public Course() {
	}

	public String getAbout() {
		return about;
	}

	public int getAutherized() {
		return autherized;
	}

	public int getBrowse() {
		return browse;
	}

	/**
	 * Returns the live list, so adding chapters through it changes this course.
	 */
	public List<Chapter> getChapterList() {
		return chapterList;
	}

	public int getClass_type() {
		return class_type;
	}

	public int getCourse_type() {
		return course_type;
	}

	public String getCreate_time() {
		return create_time;
	}

	public int getId() {
		return id;
	}

	public String getIntro() {
		return intro;
	}

	public int getIs_live() {
		return is_live;
	}

	public int getIs_vip() {
		return is_vip;
	}

	public String getPage_description() {
		return page_description;
	}

	public String getPage_keywords() {
		return page_keywords;
	}

	public String getPage_title() {
		return page_title;
	}

	public float getPreferential_price() {
		return preferential_price;
	}

	public float getPrice() {
		return price;
	}

	public int getRecommended() {
		return recommended;
	}

	public String getSmall_cover_image() {
		return small_cover_image;
	}

	public int getStatus() {
		return status;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public int getTeacher_id() {
		return teacher_id;
	}

	public String getTitle() {
		return title;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public String getVideo() {
		return video;
	}

	public String getVideo_cover_image() {
		return video_cover_image;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	public void setAutherized(int autherized) {
		this.autherized = autherized;
	}

	public void setBrowse(int browse) {
		this.browse = browse;
	}

	public void setChapterList(List<Chapter> chapterList) {
		this.chapterList = chapterList;
	}

	public void setClass_type(int class_type) {
		this.class_type = class_type;
	}

	public void setCourse_type(int course_type) {
		this.course_type = course_type;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setIs_live(int is_live) {
		this.is_live = is_live;
	}

	public void setIs_vip(int is_vip) {
		this.is_vip = is_vip;
	}

	public void setPage_description(String page_description) {
		this.page_description = page_description;
	}

	public void setPage_keywords(String page_keywords) {
		this.page_keywords = page_keywords;
	}

	public void setPage_title(String page_title) {
		this.page_title = page_title;
	}

	public void setPreferential_price(float preferential_price) {
		this.preferential_price = preferential_price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public void setRecommended(int recommended) {
		this.recommended = recommended;
	}

	public void setSmall_cover_image(String small_cover_image) {
		this.small_cover_image = small_cover_image;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setTeacher_id(int teacher_id) {
		this.teacher_id = teacher_id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public void setVideo_cover_image(String video_cover_image) {
		this.video_cover_image = video_cover_image;
	}

	/**
	 * Prints every field in square-bracket form, e.g. Course [about=null, autherized=0, ...];
	 * chapterList prints as [] when empty, and each chapter through its own toString.
	 */
	@Override
	public String toString() {
		return "Course [about=" + about + ", autherized=" + autherized
				+ ", browse=" + browse + ", chapterList=" + chapterList
				+ ", class_type=" + class_type + ", course_type=" + course_type
				+ ", create_time=" + create_time + ", id=" + id + ", intro="
				+ intro + ", is_live=" + is_live + ", is_vip=" + is_vip
				+ ", page_description=" + page_description + ", page_keywords="
				+ page_keywords + ", page_title=" + page_title
				+ ", preferential_price=" + preferential_price + ", price="
				+ price + ", recommended=" + recommended
				+ ", small_cover_image=" + small_cover_image + ", status="
				+ status + ", subtitle=" + subtitle + ", teacher_id="
				+ teacher_id + ", title=" + title + ", update_time="
				+ update_time + ", video=" + video + ", video_cover_image="
				+ video_cover_image + "]";
	}

	

}
