/*
 * Pairs a code with a list of CategoryChildList entries. It is Serializable, so those entries are
 * written with it. toString prints both fields and uses the list's own toString for the entries.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;
import java.util.List;

public class CategoryData implements Serializable{
	/** 分类数据*/
	private List<CategoryChildList> categoryList;
	private int code;
	public List<CategoryChildList> getCategoryList() {
		return categoryList;
	}
	public int getCode() {
		return code;
	}
	public void setCategoryList(List<CategoryChildList> categoryList) {
		this.categoryList = categoryList;
	}
	public void setCode(int code) {
		this.code = code;
	}
	@Override
	public String toString() {
		return "CategoryData [categoryList=" + categoryList + ", code=" + code
				+ "]";
	}
	
	

}
