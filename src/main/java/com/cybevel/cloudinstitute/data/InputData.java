/*
 * Describes one test item for a user. It holds the standard answer, myanswer, the title, explain
 * and standpoint texts with their pic_ variants, a list of Opts, the owning Testpaper and
 * TestItems records, and ids linking it to a test paper and its parent. State lives in private
 * fields reached through getters and setters that return and store references without copying.
 * Lists passed to setOpts, setTestitemsList or setCoverImg therefore stay shared with the caller.
 * The class is Serializable, so every non-null nested object and list element must also be
 * Serializable for writeObject to succeed.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InputData implements Serializable {

    private String answer;
    private String create_time;
    private String explain;
    private String myanswer;
    private int id;
    /**
     * An int here, unlike the boolean collect flag of ExamPointPageBean, so it keeps whatever
     * number is supplied rather than true or false.
     */
    private int isCollect;
    private int mark;
    private String standpoint;
    /**
     * testitems_id, testpaper_id and testpaper_pid are independent ints; nothing checks them
     * against the ids inside the testpaper or testitems objects.
     */
    private int testitems_id;
    private int testpaper_id;
    private String title;
    private int type;
    private Testpaper testpaper;
    /**
     * testitems holds a single record and testitemsList holds many; each is set separately, and
     * nothing keeps them consistent with each other.
     */
    private TestItems testitems;
    private List<TestItems> testitemsList;
    /**
     * Null until set, since object fields default to null, so code that iterates the options must
     * check for null first.
     */
    private List<Opts> opts;
    private int status;
    private int testpaper_pid;
    private IntakeShopData intakeShop;
    private String pic_title;
    private String pic_explain;
    private String pic_standpoint;
    /**
     * Declared as ArrayList rather than List, so setCoverImg accepts only an ArrayList or a
     * subclass of it.
     */
    private ArrayList<String> coverImg;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getExplain() {
        return pic_explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getMyanswer() {
        return myanswer;
    }

    public void setMyanswer(String myanswer) {
        this.myanswer = myanswer;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public String getStandpoint() {
        return pic_standpoint;
    }

    public void setStandpoint(String standpoint) {
        this.standpoint = standpoint;
    }

    public int getTestitems_id() {
        return testitems_id;
    }

    public void setTestitems_id(int testitems_id) {
        this.testitems_id = testitems_id;
    }

    public int getTestpaper_id() {
        return testpaper_id;
    }

    public void setTestpaper_id(int testpaper_id) {
        this.testpaper_id = testpaper_id;
    }

    public String getTitle() {
        return pic_title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Testpaper getTestpaper() {
        return testpaper;
    }

    public void setTestpaper(Testpaper testpaper) {
        this.testpaper = testpaper;
    }

    public TestItems getTestitems() {
        return testitems;
    }

    public void setTestitems(TestItems testitems) {
        this.testitems = testitems;
    }

    public List<TestItems> getTestitemsList() {
        return testitemsList;
    }

    public void setTestitemsList(List<TestItems> testitemsList) {
        this.testitemsList = testitemsList;
    }

    public List<Opts> getOpts() {
        return opts;
    }

    public void setOpts(List<Opts> opts) {
        this.opts = opts;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTestpaper_pid() {
        return testpaper_pid;
    }

    public void setTestpaper_pid(int testpaper_pid) {
        this.testpaper_pid = testpaper_pid;
    }

    public IntakeShopData getIntakeShop() {
        return intakeShop;
    }

    public void setIntakeShop(IntakeShopData intakeShop) {
        this.intakeShop = intakeShop;
    }

    public String getPic_title() {
        return pic_title;
    }

    public void setPic_title(String pic_title) {
        this.pic_title = pic_title;
    }

    public String getPic_explain() {
        return pic_explain;
    }

    public void setPic_explain(String pic_explain) {
        this.pic_explain = pic_explain;
    }

    public String getPic_standpoint() {
        return pic_standpoint;
    }

    public void setPic_standpoint(String pic_standpoint) {
        this.pic_standpoint = pic_standpoint;
    }

    public ArrayList<String> getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(ArrayList<String> coverImg) {
        this.coverImg = coverImg;
    }

    @Override
    public String toString() {
        // Prints the plain answer, explain, standpoint and title fields alongside their pic_
        // variants, and expands testpaper, testitems, both lists and intakeShop through their own
        // toString.
        return "InputData{" +
                "answer='" + answer + '\'' +
                ", create_time='" + create_time + '\'' +
                ", explain='" + explain + '\'' +
                ", myanswer='" + myanswer + '\'' +
                ", id=" + id +
                ", isCollect=" + isCollect +
                ", mark=" + mark +
                ", standpoint='" + standpoint + '\'' +
                ", testitems_id=" + testitems_id +
                ", testpaper_id=" + testpaper_id +
                ", title='" + title + '\'' +
                ", type=" + type +
                ", testpaper=" + testpaper +
                ", testitems=" + testitems +
                ", testitemsList=" + testitemsList +
                ", opts=" + opts +
                ", status=" + status +
                ", testpaper_pid=" + testpaper_pid +
                ", intakeShop=" + intakeShop +
                ", pic_title='" + pic_title + '\'' +
                ", pic_explain='" + pic_explain + '\'' +
                ", pic_standpoint='" + pic_standpoint + '\'' +
                ", cover_img=" + coverImg +
                '}';
    }

}
