/*
 * Holds one question entry with its text, time, author, answer count, reward amount and state,
 * role flags, and a nested BestAskMsg. Its fields match AskInfo's, minus delStatus and editStatus,
 * plus bestAskMsg and a second test-item id field, testitemsId, that sits beside testitems_id.
 * Accessors copy values straight through with no checks, so unset ints read 0 and unset references
 * read null. It does not implement Serializable. toString prints all twenty fields.
 */
package com.cybevel.cloudinstitute.data;

public class AskPage {
    /** 提问id**/
    private int id;
    /**
     * category_id is a plain int, and this class does not check it against anything.
     */
    private int category_id;
    /**测试类型id**/
    private int testitemsId;
    /**问题id**/
    private int question_id;
    private int user_id;
    /**头像url**/
    private String user_img;
    /**用户名**/
    private String user_name;
    /**
     * testitems_id is a second field next to testitemsId. Each has its own getter and setter, so a
     * value written to one is not seen through the other.
     */
    private int testitems_id;
    /**
     * In AskInfo, fields with these same names hold the reward amount and a 0/1 accepted state.
     * Here they are plain ints that accept any value.
     */
    private int reward_gold;
    private int reward_status;
    /**回答条数**/
    private int ask_count;
    /**回答内容**/
    private BestAskMsg bestAskMsg;
    /**提问内容**/
    private String content;
    /**提问时间**/
    private String create_time;
    /**回答状态**/
    private int status;
    /**测试类型名称**/
    private String testitemsName;
    /**
     * testpaperName is a plain String, left null until it is set.
     */
    private String testpaperName;
    /**
     * These role flags are ints, so any value a caller stores is kept as it is.
     */
    private int isVip;
    private int isCertifiedTeacher;
    private int isAssistant;

    public int getAsk_count() {
        return ask_count;
    }

    /**
     * Returns the stored reference, or null when none was set, because no default BestAskMsg is
     * ever created.
     */
    public BestAskMsg getBestAskMsg() {
        return bestAskMsg;
    }

    public int getCategory_id() {
        return category_id;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getId() {
        return id;
    }

    public int getIsAssistant() {
        return isAssistant;
    }

    public int getIsCertifiedTeacher() {
        return isCertifiedTeacher;
    }

    public int getIsVip() {
        return isVip;
    }

    public int getQuestion_id() {
        return question_id;
    }


    public int getReward_gold() {
        return reward_gold;
    }

    public int getReward_status() {
        return reward_status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Reads testitemsId, while getTestitems_id below reads testitems_id, so the two can differ.
     */
    public int getTestitemsId() {
        return testitemsId;
    }

    public int getTestitems_id() {
        return testitems_id;
    }

    public String getTestitemsName() {
        return testitemsName;
    }

    public String getTestpaperName() {
        return testpaperName;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getUser_img() {
        return user_img;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setAsk_count(int ask_count) {
        this.ask_count = ask_count;
    }

    public void setBestAskMsg(BestAskMsg bestAskMsg) {
        this.bestAskMsg = bestAskMsg;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsAssistant(int isAssistant) {
        this.isAssistant = isAssistant;
    }

    public void setIsCertifiedTeacher(int isCertifiedTeacher) {
        this.isCertifiedTeacher = isCertifiedTeacher;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public void setQuestion_id(int question_id) {
        this.question_id = question_id;
    }

    public void setReward_gold(int reward_gold) {
        this.reward_gold = reward_gold;
    }

    public void setReward_status(int reward_status) {
        this.reward_status = reward_status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTestitemsId(int testitemsId) {
        this.testitemsId = testitemsId;
    }

    public void setTestitemsName(String testitemsName) {
        this.testitemsName = testitemsName;
    }

    public void setTestitems_id(int testitems_id) {
        this.testitems_id = testitems_id;
    }

    public void setTestpaperName(String testpaperName) {
        this.testpaperName = testpaperName;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setUser_img(String user_img) {
        this.user_img = user_img;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    @Override
    public String toString() {
        // Prints bestAskMsg through BestAskMsg's own toString, or as null when it is unset. String
        // fields are single-quoted.
        return "AskPage{" +
                "ask_count=" + ask_count +
                ", category_id=" + category_id +
                ", content='" + content + '\'' +
                ", create_time='" + create_time + '\'' +
                ", id=" + id +
                ", status=" + status +
                ", testitemsId=" + testitemsId +
                ", testitemsName='" + testitemsName + '\'' +
                ", testitems_id=" + testitems_id +
                ", question_id=" + question_id +
                ", user_id=" + user_id +
                ", user_img='" + user_img + '\'' +
                ", user_name='" + user_name + '\'' +
                ", bestAskMsg=" + bestAskMsg +
                ", testpaperName='" + testpaperName + '\'' +
                ", reward_gold=" + reward_gold +
                ", reward_status=" + reward_status +
                ", isVip=" + isVip +
                ", isCertifiedTeacher=" + isCertifiedTeacher +
                ", isAssistant=" + isAssistant +
                '}';
    }
}
