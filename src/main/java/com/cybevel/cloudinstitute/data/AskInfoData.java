/*
 * Holds the detail of a single question: its text, author, time, full-size and small image paths,
 * answer count, reward fields and follow state. It also holds two independent sets of role flags,
 * one plain (isVip, isCertifiedTeacher, isAssistant) and one with a my prefix. Every field is an
 * int or a String, so default Java serialization writes all of it. Accessors copy values straight
 * in and out with no checks, so unset fields stay 0 or null. toString lists every field except
 * vipIntroducePath.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;

public class AskInfoData implements Serializable {
    /** 内容**/
    private String content;
    /**
     * user_name and user_img are stored exactly as given. An image path that was never set stays
     * null and prints as 'null' in toString.
     */
    private String user_name;
    private String user_img;
    /**提问时间**/
    private String create_time;
    /**问题对应服务器大图地址**/
    private String img;
    /**问题对应服务器小图地址**/
    private String small_img;
    /**
     * testitemsName and testpaperName are plain Strings, and this class never derives them from
     * testitems_id.
     */
    private String testitemsName;
    private String testpaperName;
    /**
     * id is its own field. question_id and questionId further down are two more ids, each kept
     * separately.
     */
    private int id;
    /**是否已经回答 0 待回答 1已回答**/
    private int status;
    private int category_id;
    private int user_id;
    private int testitems_id;
    private int ask_count;
    /**是否已关注 0 未关注 1已关注**/
    private int isAttention;
    /**
     * type is an int with no values defined in this class; whoever sets it decides what it means.
     */
    private int type;
    /**
     * question_id and questionId are two separate fields, each with its own getter and setter
     * pair. Writing one never updates the other, so a reader must use the one the source actually
     * filled, and the other stays 0.
     */
    private int question_id;
    private int questionId;
    /**
     * The my-prefixed flags sit beside the plain isVip, isCertifiedTeacher and isAssistant fields
     * further down. The two sets are independent fields and can hold different values at the same
     * time.
     */
    private int myIsVip;
    private int myIsCertifiedTeacher;
    private int myIsAssistant;
    /**
     * delStatus and editStatus accept any int, and this class attaches no meaning to them.
     */
    private int delStatus;
    private int editStatus;
    /**悬赏金额**/
    private int reward_gold;
    /**悬赏状态 0 未采纳 1已采纳**/
    private int reward_status;
    private int isVip;
    private int isCertifiedTeacher;
    private int isAssistant;
    /**
     * vipIntroducePath is the only field left out of toString, so it never appears in text built
     * from that method.
     */
    private String vipIntroducePath;

    public String getContent() {
        return content;
    }

    public int getAsk_count() {
        return ask_count;
    }

    public int getCategory_id() {
        return category_id;
    }
    public int getDelStatus() {
        return delStatus;
    }

    public int getEditStatus() {
        return editStatus;
    }

    public int getId() {
        return id;
    }

    public int getIsAssistant() {
        return isAssistant;
    }

    public int getIsAttention() {
        return isAttention;
    }

    public String getImg() {
        return img;
    }

    public int getIsCertifiedTeacher() {
        return isCertifiedTeacher;
    }

    public int getIsVip() {
        return isVip;
    }

    public int getMyIsAssistant() {
        return myIsAssistant;
    }

    public int getMyIsCertifiedTeacher() {
        return myIsCertifiedTeacher;
    }

    public int getMyIsVip() {
        return myIsVip;
    }

    /**
     * Reads questionId, while getQuestion_id just below reads question_id, so the two getters can
     * return different numbers.
     */
    public int getQuestionId() {
        return questionId;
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

    public String getCreate_time() {
        return create_time;
    }

    public String getSmall_img() {
        return small_img;
    }

    public String getTestitemsName() {
        return testitemsName;
    }

    public String getTestpaperName() {
        return testpaperName;
    }

    public int getStatus() {
        return status;
    }

    public int getTestitems_id() {
        return testitems_id;
    }

    public int getType() {
        return type;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getVipIntroducePath() {
        return vipIntroducePath;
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

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
    public void setDelStatus(int delStatus) {
        this.delStatus = delStatus;
    }

    public void setEditStatus(int editStatus) {
        this.editStatus = editStatus;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * img and small_img are set independently, so setting one leaves the other null if it was
     * never set.
     */
    public void setImg(String img) {
        this.img = img;
    }

    public void setIsAssistant(int isAssistant) {
        this.isAssistant = isAssistant;
    }

    public void setIsAttention(int isAttention) {
        this.isAttention = isAttention;
    }

    public void setIsCertifiedTeacher(int isCertifiedTeacher) {
        this.isCertifiedTeacher = isCertifiedTeacher;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public void setMyIsAssistant(int myIsAssistant) {
        this.myIsAssistant = myIsAssistant;
    }

    public void setMyIsCertifiedTeacher(int myIsCertifiedTeacher) {
        this.myIsCertifiedTeacher = myIsCertifiedTeacher;
    }

    public void setMyIsVip(int myIsVip) {
        this.myIsVip = myIsVip;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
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

    public void setSmall_img(String small_img) {
        this.small_img = small_img;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public void setType(int type) {
        this.type = type;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setVipIntroducePath(String vipIntroducePath) {
        this.vipIntroducePath = vipIntroducePath;
    }

    public void setUser_img(String user_img) {
        this.user_img = user_img;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    @Override
    public String toString() {
        // Concatenates 28 fields. Strings are quoted with single quotes and show 'null' when
        // unset, and ints print as their number, 0 when unset.
        return "AskInfoData{" +
                "content='" + content + '\'' +
                ", user_name='" + user_name + '\'' +
                ", user_img='" + user_img + '\'' +
                ", create_time='" + create_time + '\'' +
                ", img='" + img + '\'' +
                ", small_img='" + small_img + '\'' +
                ", testitemsName='" + testitemsName + '\'' +
                ", testpaperName='" + testpaperName + '\'' +
                ", id=" + id +
                ", status=" + status +
                ", category_id=" + category_id +
                ", user_id=" + user_id +
                ", testitems_id=" + testitems_id +
                ", ask_count=" + ask_count +
                ", isAttention=" + isAttention +
                ", type=" + type +
                ", question_id=" + question_id +
                ", questionId=" + questionId +
                ", myIsVip=" + myIsVip +
                ", myIsCertifiedTeacher=" + myIsCertifiedTeacher +
                ", myIsAssistant=" + myIsAssistant +
                ", delStatus=" + delStatus +
                ", editStatus=" + editStatus +
                ", reward_gold=" + reward_gold +
                ", reward_status=" + reward_status +
                ", isVip=" + isVip +
                ", isCertifiedTeacher=" + isCertifiedTeacher +
                ", isAssistant=" + isAssistant +
                '}';
    }
}
