/*
 * Gathers separate question lists by kind, plus a numeric code, for answer review. Each getter
 * returns the stored list reference itself, so a change a caller makes to a returned list shows up
 * in this object.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;
import java.util.List;

/*
 *
 * 答案解析
 */
public class QListBean implements Serializable {

	/**
	 * Any of these lists stays null until its setter runs; the getters then return null rather
	 * than an empty list.
	 */
	private List<Checkboxte> checkboxList; //多选题
	private List<Estimate> estimateList; //判断题
	private List<Radioboxte> radioList; //单选题
	private int code;
	private List<Reading> readingList; //阅读理解

	private List<InputData> inputList; //输入题

	public List<Checkboxte> getCheckboxList() {
		return checkboxList;
	}

	public int getCode() {
		return code;
	}

	public List<Estimate> getEstimateList() {
		return estimateList;
	}

	public List<InputData> getInputList() {
		return inputList;
	}

	public List<Radioboxte> getRadioList() {
		return radioList;
	}

	public List<Reading> getReadingList() {
		return readingList;
	}

	public void setCheckboxList(List<Checkboxte> checkboxList) {
		this.checkboxList = checkboxList;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setEstimateList(List<Estimate> estimateList) {
		this.estimateList = estimateList;
	}

	public void setInputList(List<InputData> inputList) {
		this.inputList = inputList;
	}

	public void setRadioList(List<Radioboxte> radioList) {
		this.radioList = radioList;
	}

	public void setReadingList(List<Reading> readingList) {
		this.readingList = readingList;
	}

	/**
	 * Each list prints through its elements' own toString, so the output grows with the number of
	 * questions held.
	 */
	@Override
	public String toString() {
		return "QListBean{" +
				"checkboxList=" + checkboxList +
				", estimateList=" + estimateList +
				", radioList=" + radioList +
				", code=" + code +
				", inputList=" + inputList +
				", readingList=" + readingList +
				'}';
	}
}
