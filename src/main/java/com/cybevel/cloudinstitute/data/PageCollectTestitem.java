/*
 * Holds one record that names a test item through testitems_id and testitemsName. It also carries
 * its own id, category, chapter and user ids, a type, a rate, a graspStatus and a create_time
 * string. It is a plain holder with no logic, and unlike several neighbouring beans it does not
 * implement Serializable.
 */
package com.cybevel.cloudinstitute.data;

public class PageCollectTestitem {
    
    private int category_id;

    private int chapter_id;

    /**
     * create_time is kept as a raw string and never parsed here.
     */
    private String create_time;

    /**
     * graspStatus, rate and type are bare ints with no range check, and each reads 0 until set.
     */
    private int graspStatus;

    private int id;

    private int rate;

    private String testitemsName;

    private int testitems_id;

    private int type;

    private int user_id;

	public int getCategory_id() {
		return category_id;
	}

	public int getChapter_id() {
		return chapter_id;
	}

	public String getCreate_time() {
		return create_time;
	}

	public int getGraspStatus() {
		return graspStatus;
	}

	public int getId() {
		return id;
	}

	public int getRate() {
		return rate;
	}

	public String getTestitemsName() {
		return testitemsName;
	}

	public int getTestitems_id() {
		return testitems_id;
	}

	public int getType() {
		return type;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}

	public void setChapter_id(int chapter_id) {
		this.chapter_id = chapter_id;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setGraspStatus(int graspStatus) {
		this.graspStatus = graspStatus;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public void setTestitemsName(String testitemsName) {
		this.testitemsName = testitemsName;
	}

	public void setTestitems_id(int testitems_id) {
		this.testitems_id = testitems_id;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

}
