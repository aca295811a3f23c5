/*
 * Carries a ranking result for a current period and the previous one, given as start and end time
 * strings. It also holds the user's own RankingBean entry, the ranked list, rule lines, a share
 * payload, a star-of-know result and a message object. It follows LearningBean's layout without
 * the package list and reuses LearningBean.ShareBean for sharing. Unlike LearningBean it does not
 * implement Serializable. All fields are plain references with direct getters and setters.
 */
package com.cybevel.cloudinstitute.data;

import java.util.List;

public class KnowBean {

    private int code;
    /**
     * The four time fields are Strings with no parsing, so nothing here checks that start precedes
     * end or that the previous period comes first.
     */
    private String endTime;
    private String lastEndTime;
    private String lastStartTime;
    private RankingBean myKnow;
    /**
     * Typed as LearningBean's nested ShareBean, so any field change there affects both this class
     * and LearningBean.
     */
    private LearningBean.ShareBean share;
    private StarOfKnowBean starOfKnow;
    private String startTime;
    /**
     * Null until set; the list order is whatever was supplied, because nothing here sorts it or
     * checks it against myKnow.
     */
    private List<RankingBean> knowList;
    private List<String> rule;
    private MsgBean msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getLastEndTime() {
        return lastEndTime;
    }

    public void setLastEndTime(String lastEndTime) {
        this.lastEndTime = lastEndTime;
    }

    public String getLastStartTime() {
        return lastStartTime;
    }

    public void setLastStartTime(String lastStartTime) {
        this.lastStartTime = lastStartTime;
    }

    public RankingBean getMyKnow() {
        return myKnow;
    }

    public void setMyKnow(RankingBean myKnow) {
        this.myKnow = myKnow;
    }

    public LearningBean.ShareBean getShare() {
        return share;
    }

    public void setShare(LearningBean.ShareBean share) {
        this.share = share;
    }

    public StarOfKnowBean getStarOfKnow() {
        return starOfKnow;
    }

    public void setStarOfKnow(StarOfKnowBean starOfKnow) {
        this.starOfKnow = starOfKnow;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public List<RankingBean> getKnowList() {
        return knowList;
    }

    public void setKnowList(List<RankingBean> knowList) {
        this.knowList = knowList;
    }

    public List<String> getRule() {
        return rule;
    }

    public void setRule(List<String> rule) {
        this.rule = rule;
    }

    public MsgBean getMsg() {
        return msg;
    }

    public void setMsg(MsgBean msg) {
        this.msg = msg;
    }

    /**
     * isStarOfKnow is an int flag and starOfKnowUser is a separate reference; both are set
     * independently, so the user may be null whatever the flag holds.
     */
    public static class StarOfKnowBean {

        private int addExperienceValue;
        private int isStarOfKnow;
        private RankingBean starOfKnowUser;

        public int getAddExperienceValue() {
            return addExperienceValue;
        }

        public void setAddExperienceValue(int addExperienceValue) {
            this.addExperienceValue = addExperienceValue;
        }

        public int getIsStarOfKnow() {
            return isStarOfKnow;
        }

        public void setIsStarOfKnow(int isStarOfKnow) {
            this.isStarOfKnow = isStarOfKnow;
        }

        public RankingBean getStarOfKnowUser() {
            return starOfKnowUser;
        }

        public void setStarOfKnowUser(RankingBean starOfKnowUser) {
            this.starOfKnowUser = starOfKnowUser;
        }
    }
}
