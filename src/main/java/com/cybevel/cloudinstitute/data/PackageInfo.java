/*
 * Holds the stored attributes of one package. These are ids for the package itself, its category
 * and a user, strings for the title, cover image and video cover image, and int fields for
 * integral, recommend, sort, status and weight. Every value is kept as given: create_time stays an
 * unparsed string and no field is range-checked.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;

public class PackageInfo implements Serializable {
	private int category_id;
	private String cover_img;
	private String create_time;
	private int id;
	private int integral;
	private int recommend;
	/**
	 * sort and weight are plain ints that read 0 if never set, and nothing here orders packages by
	 * them.
	 */
	private int sort;
	private int status;
	private String title;
	private int user_id;
	/**
	 * cover_img and video_cover_image are separate fields with no fallback between them; an unset
	 * one returns null.
	 */
	private String video_cover_image;
	private int weight;
	
	public int getCategory_id() {
		return category_id;
	}
	
	public String getCover_img() {
		return cover_img;
	}
	
	public String getCreate_time() {
		return create_time;
	}
	
	public int getId() {
		return id;
	}
	
	public int getIntegral() {
		return integral;
	}
	
	public int getRecommend() {
		return recommend;
	}
	
	public int getSort() {
		return sort;
	}
	
	public int getStatus() {
		return status;
	}
	
	public String getTitle() {
		return title;
	}
	
	public int getUser_id() {
		return user_id;
	}
	
	public String getVideo_cover_image() {
		return video_cover_image;
	}
	
	public int getWeight() {
		return weight;
	}
	
	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}
	
	public void setCover_img(String cover_img) {
		this.cover_img = cover_img;
	}
	
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public void setIntegral(int integral) {
		this.integral = integral;
	}
	
	public void setRecommend(int recommend) {
		this.recommend = recommend;
	}
	
	public void setSort(int sort) {
		this.sort = sort;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	
	public void setVideo_cover_image(String video_cover_image) {
		this.video_cover_image = video_cover_image;
	}
	
	public void setWeight(int weight) {
		this.weight = weight;
	}
}
