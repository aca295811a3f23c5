/*
 * Holds one reading question as a plain Serializable bean: numeric ids and flags, text fields,
 * image fields, the user's answer, and nested Testpaper, ReadTestPaper, TestItems, IntakeShopData
 * and Opts objects. Values are filled through setters and read through getters. Nested objects and
 * lists are stored by reference exactly as passed in. toString lists the stored fields for
 * logging.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Because it implements Serializable, the object can only be written whole if every nested bean
 * type and list element is serializable too; otherwise Java serialization throws
 * NotSerializableException.
 */
public class Reading implements Serializable {

    /**
     * All int fields start at 0 when no value is set, so a status, id or mark of 0 cannot be told
     * apart from a missing value.
     */
    private int status;
    private String standpoint;
    private String answer;
    private int testpaper_pid;
    private int mark;
    private int type;
    private Testpaper testpaper; //测试卷
    private int id;
    private String title;
    private int testpaper_id;
    private TestItems testitems; //对应题目
    private String create_time;
    private String explain;
    /**
     * Stays null until setOpts is called, like every other object and list field here, so callers
     * that iterate it must check for null first.
     */
    private List<Opts> opts;

    private ReadTestPaper readTestpaper;
    private IntakeShopData intakeShop;
    /**
     * Kept separate from answer; the two are set and read independently, and nothing in this class
     * compares them.
     */
    private String myanswer;
    private String pic_title;
    private String pic_explain;
    private String pic_standpoint;

    /**
     * Declared as ArrayList, not List, so setCoverImg only accepts an ArrayList. getCoverImg
     * returns that same instance, so a caller that changes it changes this object's state.
     */
    private ArrayList<String> coverImg;
    /**
     * The getter hands back the stored list itself, so additions or removals made by a caller show
     * up in this object.
     */
    private List<TestItems> testitemsList;

    public String getAnswer() {
        return answer;
    }

    public ArrayList<String> getCoverImg() {
        return coverImg;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getExplain() {
        return pic_explain;
    }

    public int getId() {
        return id;
    }

    public IntakeShopData getIntakeShop() {
        return intakeShop;
    }

    public int getMark() {
        return mark;
    }

    public String getMyanswer() {
        return myanswer;
    }

    public List<Opts> getOpts() {
        return opts;
    }

    public String getPic_explain() {
        return pic_explain;
    }

    public String getPic_standpoint() {
        return pic_standpoint;
    }

    public String getPic_title() {
        return pic_title;
    }

    public ReadTestPaper getReadTestpaper() {
        return readTestpaper;
    }

    public String getStandpoint() {
        return pic_standpoint;
    }

    public int getStatus() {
        return status;
    }

    public TestItems getTestitems() {
        return testitems;
    }

    public List<TestItems> getTestitemsList() {
        return testitemsList;
    }

    public Testpaper getTestpaper() {
        return testpaper;
    }

    public int getTestpaper_id() {
        return testpaper_id;
    }

    public int getTestpaper_pid() {
        return testpaper_pid;
    }

    public String getTitle() {
        return pic_title;
    }

    public int getType() {
        return type;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setCoverImg(ArrayList<String> coverImg) {
        this.coverImg = coverImg;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIntakeShop(IntakeShopData intakeShop) {
        this.intakeShop = intakeShop;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public void setMyanswer(String myanswer) {
        this.myanswer = myanswer;
    }

    public void setOpts(List<Opts> opts) {
        this.opts = opts;
    }

    public void setPic_explain(String pic_explain) {
        this.pic_explain = pic_explain;
    }

    public void setPic_standpoint(String pic_standpoint) {
        this.pic_standpoint = pic_standpoint;
    }

    public void setPic_title(String pic_title) {
        this.pic_title = pic_title;
    }

    public void setReadTestpaper(ReadTestPaper readTestpaper) {
        this.readTestpaper = readTestpaper;
    }

    public void setStandpoint(String standpoint) {
        this.standpoint = standpoint;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTestitems(TestItems testitems) {
        this.testitems = testitems;
    }

    public void setTestitemsList(List<TestItems> testitemsList) {
        this.testitemsList = testitemsList;
    }

    public void setTestpaper(Testpaper testpaper) {
        this.testpaper = testpaper;
    }

    public void setTestpaper_id(int testpaper_id) {
        this.testpaper_id = testpaper_id;
    }

    public void setTestpaper_pid(int testpaper_pid) {
        this.testpaper_pid = testpaper_pid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Built by plain string concatenation: null fields print as null and nested objects print
        // through their own toString. String fields are wrapped in single quotes and numbers are
        // not, e.g. title abc prints as title='abc' and id 5 as id=5.
        return "Reading{" +
                "status=" + status +
                ", standpoint='" + standpoint + '\'' +
                ", answer='" + answer + '\'' +
                ", testpaper_pid=" + testpaper_pid +
                ", mark=" + mark +
                ", type=" + type +
                ", testpaper=" + testpaper +
                ", id=" + id +
                ", title='" + title + '\'' +
                ", testpaper_id=" + testpaper_id +
                ", testitems=" + testitems +
                ", create_time='" + create_time + '\'' +
                ", explain='" + explain + '\'' +
                ", opts=" + opts +
                ", readTestpaper=" + readTestpaper +
                ", intakeShop=" + intakeShop +
                ", myanswer='" + myanswer + '\'' +
                ", pic_title='" + pic_title + '\'' +
                ", pic_explain='" + pic_explain + '\'' +
                ", pic_standpoint='" + pic_standpoint + '\'' +
                ", coverImg=" + coverImg +
                ", testitemsList=" + testitemsList +
                '}';
    }



}
