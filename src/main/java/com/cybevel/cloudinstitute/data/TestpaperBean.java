/*
 * Groups one test paper's header data with its questions, split by type into five lists: single
 * choice, multiple choice, reading, true/false and fill-in. Nothing here ties the list sizes to
 * the counts held in TestpaperData, so a caller cannot assume they agree. Each list is null until
 * it is set.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;
import java.util.List;

public class TestpaperBean implements Serializable{
    /** 试卷信息 */
    private TestpaperData testpaper;
    /** 单选列表 */
    private List<Radioboxte> radioList;
    /** 多选列表 */
    private List<Checkboxte> checkboxList;
    /** 阅读理解列表 */
    private List<Reading> readingList;
    /** 判断列表 */
    private List<Estimate> estimateList;
    /** 填空列表 */
    private List<InputData> inputList;

    /**
     * A plain int kept beside the paper data, with ordinary accessors.
     */
    private int code;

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

    public TestpaperData getTestpaper() {
        return testpaper;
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

    public void setTestpaper(TestpaperData testpaper) {
        this.testpaper = testpaper;
    }
}
