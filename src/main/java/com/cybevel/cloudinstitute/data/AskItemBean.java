/*
 * Bundles the data for one question view: the question as an AskInfo, an accepted reply as
 * AskCommentData, a page of messages as AskMsgPage, a message total, plus ids, names, a begin
 * time, a status code and int role flags. The nested objects are held by reference: setters store
 * the reference they are given and getters return that same object, so a change made through
 * either side is visible to both. Unlike AskInfo and AskInfoData, it does not implement
 * Serializable. toString prints all twenty fields, showing the nested objects through their own
 * toString.
 */
package com.cybevel.cloudinstitute.data;

public class AskItemBean {
    private String beginTime;
    /**
     * askInfo has its own testitems_id, testitemsName, testpaperName and question_id, which can
     * differ from the same-named fields in this class, because nothing here keeps them in step.
     */
    private AskInfo askInfo;
    /**
     * Stays null until setAcceptMsg is called, so code that reads it must allow for null.
     */
    private AskCommentData acceptMsg;
    private AskMsgPage askMsgPage;
    private int isVip;
    private int testitemsId;
    private int isAttention;
    private int code;
    /**
     * msgTotalCount is a separate int from anything inside askMsgPage, and this class never
     * derives one from the other.
     */
    private int msgTotalCount;
    private String testitemsName;
    private String testpaperName;
    /**
     * questionId and question_id on the next lines are two separate fields with separate
     * accessors; writing one leaves the other at 0 or at its earlier value.
     */
    private int questionId;
    private String vipIntroducePath;
    private int question_id;    //问题id
    private int isCertifiedTeacher;
    private int myIsVip;
    private int myIsCertifiedTeacher;
    private int myIsAssistant;
    /**
     * ismyIsCertifiedTeacher and myIsCertifiedTeacher are separate fields, so setting one has no
     * effect on what the other's getter returns.
     */
    private int ismyIsCertifiedTeacher;
    private int isAssistant;

    public AskCommentData getAcceptMsg() {
        return acceptMsg;
    }

    public AskInfo getAskInfo() {
        return askInfo;
    }

    public AskMsgPage getAskMsgPage() {
        return askMsgPage;
    }

    public int getIsAttention() {
        return isAttention;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public int getCode() {
        return code;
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

    public int getIsmyIsCertifiedTeacher() {
        return ismyIsCertifiedTeacher;
    }

    public int getMsgTotalCount() {
        return msgTotalCount;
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

    public int getQuestionId() {
        return questionId;
    }

    public int getQuestion_id() {
        return question_id;
    }

    public int getTestitemsId() {
        return testitemsId;
    }

    public String getTestitemsName() {
        return testitemsName;
    }

    public String getTestpaperName() {
        return testpaperName;
    }

    public String getVipIntroducePath() {
        return vipIntroducePath;
    }

    public void setAcceptMsg(AskCommentData acceptMsg) {
        this.acceptMsg = acceptMsg;
    }

    public void setAskInfo(AskInfo askInfo) {
        this.askInfo = askInfo;
    }

    public void setAskMsgPage(AskMsgPage askMsgPage) {
        this.askMsgPage = askMsgPage;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setCode(int code) {
        this.code = code;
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

    public void setIsmyIsCertifiedTeacher(int ismyIsCertifiedTeacher) {
        this.ismyIsCertifiedTeacher = ismyIsCertifiedTeacher;
    }

    public void setMsgTotalCount(int msgTotalCount) {
        this.msgTotalCount = msgTotalCount;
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

    public void setTestitemsId(int testitemsId) {
        this.testitemsId = testitemsId;
    }

    public void setTestitemsName(String testitemsName) {
        this.testitemsName = testitemsName;
    }

    public void setTestpaperName(String testpaperName) {
        this.testpaperName = testpaperName;
    }

    public void setVipIntroducePath(String vipIntroducePath) {
        this.vipIntroducePath = vipIntroducePath;
    }

    @Override
    public String toString() {
        // Nested objects print through their own toString, and print as null when they are unset.
        // String fields are single-quoted.
        return "AskItemBean{" +
                "beginTime='" + beginTime + '\'' +
                ", askInfo=" + askInfo +
                ", isAttention=" + isAttention +
                ", code=" + code +
                ", msgTotalCount=" + msgTotalCount +
                ", testitemsId=" + testitemsId +
                ", acceptMsg=" + acceptMsg +
                ", testitemsName='" + testitemsName + '\'' +
                ", testpaperName='" + testpaperName + '\'' +
                ", questionId=" + questionId +
                ", question_id=" + question_id +
                ", myIsCertifiedTeacher=" + myIsCertifiedTeacher +
                ", askMsgPage=" + askMsgPage +
                ", myIsVip=" + myIsVip +
                ", ismyIsCertifiedTeacher=" + ismyIsCertifiedTeacher +
                ", vipIntroducePath='" + vipIntroducePath + '\'' +
                ", isVip=" + isVip +
                ", isCertifiedTeacher=" + isCertifiedTeacher +
                ", isAssistant=" + isAssistant +
                ", myIsAssistant=" + myIsAssistant +
                '}';
    }
}
