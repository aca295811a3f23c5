/*
 * Carries the ask data for one test item: counts, a start time, the item's id and name, two page
 * objects and a set of int flags about role and VIP status. All members are plain fields with
 * getters and setters, and no value is derived or validated. The flags hold whatever ints were
 * stored, and the object references stay null until set.
 */
package com.cybevel.cloudinstitute.data;

public class TestitemsAskBean {

    private int askTotalCount;
    private String beginTime;
    private int code;
    /**
     * Stored as an int, not a boolean, like every role flag in this class. It is separate from
     * myIsVip, so setting one never changes the other.
     */
    private int isVip;
    private int testitemsId;
    private String testitemsName;
    private QuestionAskPage questionAskPage;
    /**
     * A second page object, of a different type from questionAskPage. The two are held and set
     * independently of each other.
     */
    private TestitemsAskAskPage testitemsAskPage;
    private int isCertifiedTeacher; //是否是认证老师
    private int ismyIsCertifiedTeacher; // 是自己是否是认证老师
    private int isAssistant;//是否是助教
    /**
     * A plain string with no format check, null until set.
     */
    private String vipIntroducePath;
    private int  myIsVip; //是否是vip
    /**
     * Kept apart from isAssistant, as myIsVip is from isVip and ismyIsCertifiedTeacher is from
     * isCertifiedTeacher. Each pair needs both setters called if both values must change.
     */
    private int  myIsAssistant; //是否是助教

    public int getAskTotalCount() {
        return askTotalCount;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public int getCode() {
        return code;
    }

    public int getIsVip() {
        return isVip;
    }

    public int getTestitemsId() {
        return testitemsId;
    }

    public String getTestitemsName() {
        return testitemsName;
    }

    public QuestionAskPage getQuestionAskPage() {
        return questionAskPage;
    }

    public void setAskTotalCount(int askTotalCount) {
        this.askTotalCount = askTotalCount;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public void setTestitemsId(int testitemsId) {
        this.testitemsId = testitemsId;
    }

    public void setTestitemsName(String testitemsName) {
        this.testitemsName = testitemsName;
    }

    public void setQuestionAskPage(QuestionAskPage questionAskPage) {
        this.questionAskPage = questionAskPage;
    }

    public int getIsCertifiedTeacher() {
        return isCertifiedTeacher;
    }

    public void setIsCertifiedTeacher(int isCertifiedTeacher) {
        this.isCertifiedTeacher = isCertifiedTeacher;
    }

    public int getIsAssistant() {
        return isAssistant;
    }

    public void setIsAssistant(int isAssistant) {
        this.isAssistant = isAssistant;
    }

    public TestitemsAskAskPage getTestitemsAskPage() {
        return testitemsAskPage;
    }

    public void setTestitemsAskPage(TestitemsAskAskPage testitemsAskPage) {
        this.testitemsAskPage = testitemsAskPage;
    }

    public int getIsmyIsCertifiedTeacher() {
        return ismyIsCertifiedTeacher;
    }

    public void setIsmyIsCertifiedTeacher(int ismyIsCertifiedTeacher) {
        this.ismyIsCertifiedTeacher = ismyIsCertifiedTeacher;
    }

    public String getVipIntroducePath() {
        return vipIntroducePath;
    }

    public void setVipIntroducePath(String vipIntroducePath) {
        this.vipIntroducePath = vipIntroducePath;
    }

    public int getMyIsVip() {
        return myIsVip;
    }

    public void setMyIsVip(int myIsVip) {
        this.myIsVip = myIsVip;
    }

    public int getMyIsAssistant() {
        return myIsAssistant;
    }

    public void setMyIsAssistant(int myIsAssistant) {
        this.myIsAssistant = myIsAssistant;
    }
}
