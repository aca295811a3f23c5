/*
 * Holds a string check and an int id as a Serializable pair with plain accessors; check stays null
 * and id stays 0 until set.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;

public class Mydata implements Serializable {
	private String check;
	
	private int id;

	public String getCheck() {
		return check;
	}

	public void setCheck(String check) {
		this.check = check;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
