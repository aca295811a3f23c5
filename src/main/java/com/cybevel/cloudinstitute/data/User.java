/*
 * Keeps one user's profile and account data: names, contact details, role ids, flags for teacher,
 * assistant and VIP status, a gold count and a remember-me switch. The class is aliased for
 * XStream, so an instance maps to a user element. It extends Entity and overrides getId and setId
 * to use its own id field. Every other member is a plain field with accessors and no checks, so
 * the int flags hold whatever values were stored.
 */
package com.cybevel.cloudinstitute.data;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 保存用户信息的基类
 * 
 */
@XStreamAlias("user")
public class User extends Entity {
	/**
	 * The alias equals the field name, so the XStream element name stays nick_name.
	 */
	@XStreamAlias("nick_name")
	private String nick_name;
	private String real_name;  //这个当成昵称用
	private String location;
	private String birthday;
	private String about;
	private int sex;
	private String title; //职务职称
	private String password;
	private String email;
	private String mobile;
	/**
	 * Declared here rather than taken from the base class; getId and setId below override Entity's
	 * accessors and use only this field.
	 */
	private int id;
	private String account;
	private String avatar; //头像
	private String levels; //等级
	private int rewardsStatus; //打赏提问功能开通状态
	private String salt;
	private String create_time;
	private String ip;
	/**
	 * Two separate int role ids, with no link between them enforced here.
	 */
	private int role_id;
	private int b_role_id;
	private String type;
	private String node;
	private int status;
	/**
	 * An int count with no lower bound checked, so a negative value is kept as given.
	 */
	private int userGold;
	private int isCertifiedTeacher ; //是否是认证老师 1：是  0：不是 不是认证老师就当作助教
	private int isAssistant; //是否是助教  1：是 0是审核通过助教， 2：不是
	private int isVip;

	/**
	 * The accessors are isRememberMe and setRememberMe, following the boolean getter naming rather
	 * than a get prefix.
	 */
	private boolean isRememberMe; //是否记住
	
	public String getAbout() {
		return about;
	}
	public String getAccount() {
		return account;
	}
	public String getAvatar() {
		return avatar;
	}
	public int getB_role_id() {
		return b_role_id;
	}
	public String getBirthday() {
		return birthday;
	}
	public String getCreate_time() {
		return create_time;
	}
	public String getEmail() {
		return email;
	}
	/**
	 * Overrides Entity's getter, so a caller holding an Entity reference gets this class's id
	 * field.
	 */
	@Override
	public int getId() {
		return id;
	}
	public String getIp() {
		return ip;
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
	public String getLevels() {
		return levels;
	}
	public String getLocation() {
		return location;
	}
	public String getMobile() {
		return mobile;
	}
	public String getNick_name() {
		return nick_name;
	}
	public String getNode() {
		return node;
	}
	public String getPassword() {
		return password;
	}
	public String getReal_name() {
		return real_name;
	}
	public int getRewardsStatus() {
		return rewardsStatus;
	}
	public int getRole_id() {
		return role_id;
	}
	public String getSalt() {
		return salt;
	}
	public int getSex() {
		return sex;
	}
	public int getStatus() {
		return status;
	}
	public String getTitle() {
		return title;
	}
	public String getType() {
		return type;
	}
	public int getUserGold() {
		return userGold;
	}
	public boolean isRememberMe() {
		return isRememberMe;
	}
	public void setAbout(String about) {
		this.about = about;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setB_role_id(int b_role_id) {
		this.b_role_id = b_role_id;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	@Override
	public void setId(int id) {
		this.id = id;
	}
	public void setIp(String ip) {
		this.ip = ip;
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
	public void setLevels(String levels) {
		this.levels = levels;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public void setNode(String node) {
		this.node = node;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}
	public void setRememberMe(boolean isRememberMe) {
		this.isRememberMe = isRememberMe;
	}
	public void setRewardsStatus(int rewardsStatus) {
		this.rewardsStatus = rewardsStatus;
	}
	public void setRole_id(int role_id) {
		this.role_id = role_id;
	}
	public void setSalt(String salt) {
		this.salt = salt;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUserGold(int userGold) {
		this.userGold = userGold;
	}	
}
