/*
 * Carries a key id and a type string, both stored as given; toString prints the two values and
 * shows an unset field as "null".
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;

public class PushBean implements Serializable {

	private String key_id;
	private String type;

	public String getKey_id() {
		return key_id;
	}

	public String getType() {
		return type;
	}

	public void setKey_id(String key_id) {
		this.key_id = key_id;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "PushBean [key_id=" + key_id + ", type=" + type + "]";
	}

}
