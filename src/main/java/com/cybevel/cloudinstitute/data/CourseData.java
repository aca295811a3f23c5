/*
 * Bundles what a course page needs: the Course, its type, the current chapter, the user, like and
 * collect state, a message page, payment status and the video playback fields. Every nested object
 * is created when CourseData is built, so getters return non-null until a setter is passed null.
 * CourseType is an inner class whose instances are tied to an enclosing CourseData.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;

/**
 * 课程信息的实体类
 * 
 */
public class CourseData implements Serializable {
	private UserMessagePage userMessagePage = new UserMessagePage();
	private String polyv_vid; //视频id
	private String polyv_sign; //秘钥
	private long polyv_ts; //时间戳毫秒
	private boolean nowLiving; //是否正直播
	/**
	 * A String, not an int, so the codes from its note are compared as text, e.g.
	 * "1".equals(showVideo) for phone; == against a literal compares references, not contents.
	 */
	private String showVideo; //是否播放视频4 == pc, 1 == 手机, 2 == 网站

	// 课程信息实体
	private Course course = new Course();
	private Usergood usergood = new Usergood();
	private Usercollect usercollect = new Usercollect();
	// 用户信息实体
	private UserInfo user = new UserInfo();
	/**
	 * Per its note 1 means paid; it starts at 0, so a freshly built CourseData reads as not paid
	 * until setPayStatus runs.
	 */
	private int payStatus; //支付状态 1为已支付
	// 课程分类实体
	private CourseType coursetype = new CourseType();
	private Curchapter curchapter = new Curchapter();

	/**
	 * Non-static and Serializable: each instance holds a hidden reference to its enclosing
	 * CourseData, so serializing a CourseType also writes that whole CourseData, and a new one is
	 * made with data.new CourseType().
	 */
	public class CourseType implements Serializable{

		private String about;
		private String create_time;
		private String e_name;
		private String icon;
		private int id;
		private String name;
		private String page_description;
		private String page_keywords;
		private String page_title;
		private int parentid;

		public String getAbout() {
			return about;
		}

		public String getCreate_time() {
			return create_time;
		}

		public String getE_name() {
			return e_name;
		}

		public String getIcon() {
			return icon;
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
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

		public int getParentid() {
			return parentid;
		}

		public void setAbout(String about) {
			this.about = about;
		}

		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}

		public void setE_name(String e_name) {
			this.e_name = e_name;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setName(String name) {
			this.name = name;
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

		public void setParentid(int parentid) {
			this.parentid = parentid;
		}

	}

	public Course getCourse() {
		return course;
	}

	public CourseType getCoursetype() {
		return coursetype;
	}

	public Curchapter getCurchapter() {
		return curchapter;
	}

	public int getPayStatus() {
		return payStatus;
	}

	public String getPolyv_sign() {
		return polyv_sign;
	}

	public long getPolyv_ts() {
		return polyv_ts;
	}

	public String getPolyv_vid() {
		return polyv_vid;
	}

	public String getShowVideo() {
		return showVideo;
	}

	public UserInfo getUser() {
		return user;
	}

	public UserMessagePage getUserMessagePage() {
		return userMessagePage;
	}

	public Usercollect getUsercollect() {
		return usercollect;
	}

	public Usergood getUsergood() {
		return usergood;
	}

	public boolean isNowLiving() {
		return nowLiving;
	}

	public void setCourse(Course course) {
		this.course = course;
	}

	/**
	 * Accepts a CourseType built from any CourseData instance; this setter does not change the
	 * hidden outer reference inside it.
	 */
	public void setCoursetype(CourseType coursetype) {
		this.coursetype = coursetype;
	}

	public void setCurchapter(Curchapter curchapter) {
		this.curchapter = curchapter;
	}

	public void setNowLiving(boolean nowLiving) {
		this.nowLiving = nowLiving;
	}

	public void setPayStatus(int payStatus) {
		this.payStatus = payStatus;
	}

	public void setPolyv_sign(String polyv_sign) {
		this.polyv_sign = polyv_sign;
	}

	public void setPolyv_ts(long polyv_ts) {
		this.polyv_ts = polyv_ts;
	}

	public void setPolyv_vid(String polyv_vid) {
		this.polyv_vid = polyv_vid;
	}

	public void setShowVideo(String showVideo) {
		this.showVideo = showVideo;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public void setUserMessagePage(UserMessagePage userMessagePage) {
		this.userMessagePage = userMessagePage;
	}

	public void setUsercollect(Usercollect usercollect) {
		this.usercollect = usercollect;
	}

	public void setUsergood(Usergood usergood) {
		this.usergood = usergood;
	}
}
