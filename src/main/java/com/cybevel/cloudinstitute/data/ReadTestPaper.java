/*
 * Holds a paper id with a name and a pic_name. getName returns pic_name, so a value set through
 * setName is stored in name and appears only in toString.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;

public class ReadTestPaper implements Serializable {

	private int id;
	private String name;
	private String pic_name;

	public int getId() {
		return id;
	}

	public String getName() {
		return pic_name;
	}

	public String getPic_name() {
		return pic_name;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPic_name(String pic_name) {
		this.pic_name = pic_name;
	}

	@Override
	public String toString() {
		return "ReadTestPaper{" +
				"id=" + id +
				", name='" + name + '\'' +
				", pic_name='" + pic_name + '\'' +
				'}';
	}
}
