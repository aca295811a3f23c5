/*
 * Pairs an int code with a HomeResult result and stores both without checks; result stays null
 * until set.
 */
package com.cybevel.cloudinstitute.data;

public class PackageBean {

	private int code;
	
	private HomeResult result;

	public int getCode() {
		return code;
	}

	public HomeResult getResult() {
		return result;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setResult(HomeResult result) {
		this.result = result;
	}
}
