/*
 * Holds one answered test question along with its test paper: the correct answer and the user's
 * answer, explanation and standpoint texts, and image fields for the title, explanation and
 * standpoint. It also keeps a list of cover images, options, related test items and the paper,
 * plus flags for collection, correctness and question type. Most members are plain accessors; two
 * pairs of cover-image accessors share one field, and toString prints every field.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Estimate implements Serializable {
    private String answer;
    private String create_time;
    private String explain;
    /**
     * myanswer and answer are separate strings. This class never compares them, and the
     * right-or-wrong outcome is kept apart in mark.
     */
    private String myanswer;
    private int id;
    private int isCollect;// 0：未收藏，1：已收藏
    private int mark;// 题目对不对
    private String standpoint;
    /**
     * testitems_id and testpaper_id are kept beside the testitems and testpaper objects. No setter
     * updates one from the other, so they can disagree.
     */
    private int testitems_id;
    private int testpaper_id;
    private String title;
    private int type;// 题目种类
    /**
     * Nested objects and lists start null and are stored by reference, so a caller must check them
     * before use.
     */
    private Testpaper testpaper;
    private TestItems testitems;
    /**
     * testitems holds one item while testitemsList holds many. They are set separately and nothing
     * keeps them in step.
     */
    private List<TestItems> testitemsList;
    private List<Opts> opts;
    private int status;
    /**
     * testpaper_pid is a separate int from testpaper_id and is only stored and printed.
     */
    private int testpaper_pid;
    private IntakeShopData intakeShop;
    /**
     * 题目标题图片
     */
    private String pic_title;
    /**
     * 解析图片
     */
    private String pic_explain;

    /**
     * 立场
     */
    private String pic_standpoint;

    /**
     * 试题封面图片
     */
    private ArrayList<String> coverImg;


    public String getAnswer() {
        return answer;
    }

    /**
     * getCoverImg and getCover_img return the same list field, so code reading either name sees
     * one value.
     */
    public ArrayList<String> getCoverImg() {
        return coverImg;
    }

    public ArrayList<String> getCover_img() {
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

    public int getIsCollect() {
        return isCollect;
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

    public int getTestitems_id() {
        return testitems_id;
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

    /**
     * setCover_img writes the same field as setCoverImg, so whichever is called last decides the
     * list both getters return. For example, setCoverImg(a) followed by setCover_img(b) leaves b.
     */
    public void setCover_img(ArrayList<String> coverImg) {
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

    /**
     * Stores any int. The 0 and 1 meanings on the field are not enforced, so a value of 2 is kept
     * as given.
     */
    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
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

    public void setTestitems_id(int testitems_id) {
        this.testitems_id = testitems_id;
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

    /**
     * Builds one line naming all fields and uses the label cover_img for coverImg. Nested
     * testpaper, testitems, opts and intakeShop appear through their own toString, and null fields
     * print as null.
     */
    @Override
    public String toString() {
        return "Estimate{" +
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
