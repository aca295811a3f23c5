/*
 * Holds the summary fields of one book (counts, rating, cover, name, intro, recommendation reason
 * and shop id) as plain state with getters and setters. None of the setters check their input, and
 * there is no other logic.
 */
package com.cybevel.cloudinstitute.data;

public class BookListDetails {
	private int id;
	private int learn_count;
	private int recommend;
	/**
	 * Kept as an int, unlike the float rank_level in BookShow, so copying a value from there needs
	 * a cast that drops the fraction, turning 3.7 into 3.
	 */
	private int rank_level;
	private String cover_img;
	private String book_name;
	private String intro;
	private String recommend_reason;
	private int shop_id;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getLearn_count() {
		return learn_count;
	}
	public void setLearn_count(int learn_count) {
		this.learn_count = learn_count;
	}
	public int getRecommend() {
		return recommend;
	}
	public void setRecommend(int recommend) {
		this.recommend = recommend;
	}
	public int getRank_level() {
		return rank_level;
	}
	public void setRank_level(int rank_level) {
		this.rank_level = rank_level;
	}
	public String getCover_img() {
		return cover_img;
	}
	public void setCover_img(String cover_img) {
		this.cover_img = cover_img;
	}
	public String getBook_name() {
		return book_name;
	}
	public void setBook_name(String book_name) {
		this.book_name = book_name;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getRecommend_reason() {
		return recommend_reason;
	}
	public void setRecommend_reason(String recommend_reason) {
		this.recommend_reason = recommend_reason;
	}
	public int getShop_id() {
		return shop_id;
	}
	public void setShop_id(int shop_id) {
		this.shop_id = shop_id;
	}

}
