/*
 * Holds a status code, a begin-time string, a page of asks as an AskPageData, three int flags with
 * a my prefix, and a VIP introduction path. Each field is written and read only through its own
 * setter and getter, with no checks or derived values. A field that is never set keeps Java's
 * default: 0 for the ints, null for the Strings and askPage.
 */
package com.cybevel.cloudinstitute.data;

public class AskIndexData {

    private int code;
    private String beginTime;
    private AskPageData askPage;
    private int myIsVip;
    private int myIsCertifiedTeacher;
    private int myIsAssistant;
    private String vipIntroducePath;

    public AskPageData getAskPage() {
        return askPage;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public int getCode() {
        return code;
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

    public String getVipIntroducePath() {
        return vipIntroducePath;
    }

    public void setAskPage(AskPageData askPage) {
        this.askPage = askPage;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setCode(int code) {
        this.code = code;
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

    public void setVipIntroducePath(String vipIntroducePath) {
        this.vipIntroducePath = vipIntroducePath;
    }

    @Override
    public String toString() {
        // Prints only code, beginTime and askPage (through AskPageData's own toString), so the
        // three my flags and vipIntroducePath never show up in this output.
        return "AskIndexData [code=" + code + ", beginTime=" + beginTime + ", askPage=" + askPage + "]";
    }
}
