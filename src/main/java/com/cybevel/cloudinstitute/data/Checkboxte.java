/*
 * Carries one exam question between server data and the screens: question text, options, the
 * standard and user answers, explanation, exam point, picture variants, and links to its paper,
 * item set and shop item. Setters store what they are given and getters hand back the stored
 * references, so lists such as opts and coverImg are shared with the caller, not copied. The type
 * field decides which kind of question it is, using the codes listed beside it.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable with no serialVersionUID, so the JVM derives one from the class shape; adding,
 * removing or retyping a field changes it, and copies written before the change no longer read
 * back. Nested objects such as Testpaper, TestItems, IntakeShopData and Opts must be serializable
 * themselves, or writing a non-null one fails at run time.
 */
public class Checkboxte implements Serializable {
    private String myanswer;                           //用户答案
    private String answer;                              //标准答案
    private int category_id;
    private int chapter_id;
    private String create_time;                         //创建时间
    private String explain;                             //题目解析
    private String standpoint;                          //题目考点
    private int id;
    /**
     * Only 1 and 0 are described, but any int is accepted, so a check like isCollect == 1 treats
     * every other value as not collected.
     */
    private int isCollect;                              // 1  已经收藏   0：未收藏  由服务器返回
    private String mark;                                //题目标签
    private int status;
    private int testitems_id;                           //试题套题id
    private int testpaper_id;                           //试卷分类id  从表和主表共用id
    private String title;                               //标题
    /**
     * Stored as a raw int with no range check; a value outside 1 to 8 is kept as is and matches
     * none of the listed kinds.
     */
    private int type;                                   //类别：1 单选；2 多选；3 不定项；4 判断；5 填空题；6 简答题；7 配伍；8点评
    private Testpaper testpaper;                        //试卷对象
    private TestItems testitems;                        //试题对象
    private IntakeShopData intakeShop;                  //商品对象
    private List<Opts> opts;                            //问题和答案
    /**
     * Per its note this list serves matching questions (type 7); it stays null until
     * setTestitemsList is called, since no default list is created.
     */
    private List<TestItems> testitemsList;              //配伍问题显示列表对象
    private int testpaper_pid;
    private String pic_title;                           //考试题目
    private String pic_explain;                         //题目解析
    private String pic_standpoint;                      //考试考点
    /**
     * Declared as ArrayList rather than List, so the getter and setter take and return that
     * concrete type; null until set.
     */
    private ArrayList<String> coverImg;                  //试题中的组图


    public String getAnswer() {
        return answer;
    }

    public int getCategory_id() {
        return category_id;
    }

    public int getChapter_id() {
        return chapter_id;
    }

    /**
     * Returns the stored list itself, so adding to the result changes this object's images.
     */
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

    public int getIsCollect() {
        return isCollect;
    }

    public String getMark() {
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
    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public void setChapter_id(int chapter_id) {
        this.chapter_id = chapter_id;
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

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public void setMark(String mark) {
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
     * Builds one line of debug text from the fields; nested objects and lists print through their
     * own toString and null fields print as null. Example: with only id 5 and type 2 set, the text
     * begins Checkboxte{myanswer='null', answer='null', category_id=0.
     */
    @Override
    public String toString() {
        return "Checkboxte{" +
                "myanswer='" + myanswer + '\'' +
                ", answer='" + answer + '\'' +
                ", category_id=" + category_id +
                ", chapter_id=" + chapter_id +
                ", create_time='" + create_time + '\'' +
                ", explain='" + explain + '\'' +
                ", standpoint='" + standpoint + '\'' +
                ", id=" + id +
                ", isCollect=" + isCollect +
                ", mark='" + mark + '\'' +
                ", status=" + status +
                ", testitems_id=" + testitems_id +
                ", testpaper_id=" + testpaper_id +
                ", title='" + title + '\'' +
                ", type=" + type +
                ", testpaper=" + testpaper +
                ", testitems=" + testitems +
                ", opts=" + opts +
                ", testpaper_pid=" + testpaper_pid +
                ", intakeShop=" + intakeShop +
                ", pic_title='" + pic_title + '\'' +
                ", pic_explain='" + pic_explain + '\'' +
                ", pic_standpoint='" + pic_standpoint + '\'' +
                ", testitemsList=" + testitemsList +
                '}';
    }
}
