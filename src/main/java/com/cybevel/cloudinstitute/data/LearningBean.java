/*
 * Carries a learning-ranking result: current and previous period time strings, the user's own
 * RankingBean entry, the ranked list, rule lines, a share payload, a star-of-study result, a
 * package list and a message object. Gson's SerializedName annotation ties the packageX field to
 * the JSON key package. All four nested static classes implement Serializable, like the outer
 * class. Java serialization of a populated instance therefore also depends on RankingBean being
 * Serializable.
 */
package com.cybevel.cloudinstitute.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LearningBean implements Serializable{

    private int code;
    private String startTime;
    private String endTime;
    private String lastStartTime;
    private String lastEndTime;
    private ShareBean share;
    private StarOfStudyBean starOfStudy;
    /**
     * myLearning and the entries of learningList are RankingBean objects, the same type KnowBean
     * uses for its ranking.
     */
    private RankingBean myLearning;
    private List<RankingBean> learningList;
    /**
     * Holds rule lines as plain strings in the order supplied; null until set.
     */
    private List<String> rule;
    /**
     * package is a reserved word in Java and cannot name a field, so the field is packageX and
     * this annotation makes Gson read and write it under the key package.
     */
    @SerializedName("package")
    private List<PackageBean> packageX;
    private MsgBean msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getLastStartTime() {
        return lastStartTime;
    }

    public void setLastStartTime(String lastStartTime) {
        this.lastStartTime = lastStartTime;
    }

    public String getLastEndTime() {
        return lastEndTime;
    }

    public void setLastEndTime(String lastEndTime) {
        this.lastEndTime = lastEndTime;
    }

    public ShareBean getShare() {
        return share;
    }

    public void setShare(ShareBean share) {
        this.share = share;
    }

    public StarOfStudyBean getStarOfStudy() {
        return starOfStudy;
    }

    public void setStarOfStudy(StarOfStudyBean starOfStudy) {
        this.starOfStudy = starOfStudy;
    }

    public RankingBean getMyLearning() {
        return myLearning;
    }

    public void setMyLearning(RankingBean myLearning) {
        this.myLearning = myLearning;
    }

    public List<RankingBean> getLearningList() {
        return learningList;
    }

    public void setLearningList(List<RankingBean> learningList) {
        this.learningList = learningList;
    }

    public List<String> getRule() {
        return rule;
    }

    public void setRule(List<String> rule) {
        this.rule = rule;
    }

    public List<PackageBean> getPackageX() {
        return packageX;
    }

    public void setPackageX(List<PackageBean> packageX) {
        this.packageX = packageX;
    }

    public MsgBean getMsg() {
        return msg;
    }

    public void setMsg(MsgBean msg) {
        this.msg = msg;
    }

    /**
     * Also used as the share type of KnowBean, so a change to its fields changes both classes.
     */
    public static class ShareBean implements Serializable {

        private String title;
        private String nickname;
        /**
         * These two time strings are separate from the outer lastStartTime and lastEndTime;
         * nothing copies values between them.
         */
        private String lastStartTime;
        private String lastEndTime;
        /**
         * link, iconUrl, sinaIconUrl and image are stored as plain strings, with no URL parsing or
         * validation.
         */
        private String link;
        private String iconUrl;
        private String subtitle;
        private String sinaIconUrl;
        private String image;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getLastStartTime() {
            return lastStartTime;
        }

        public void setLastStartTime(String lastStartTime) {
            this.lastStartTime = lastStartTime;
        }

        public String getLastEndTime() {
            return lastEndTime;
        }

        public void setLastEndTime(String lastEndTime) {
            this.lastEndTime = lastEndTime;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getSinaIconUrl() {
            return sinaIconUrl;
        }

        public void setSinaIconUrl(String sinaIconUrl) {
            this.sinaIconUrl = sinaIconUrl;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        @Override
        public String toString() {
            // Every field is a String, so each is printed in single quotes, and a null prints as
            // null without quotes.
            return "ShareBean{" +
                    "title='" + title + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", lastStartTime='" + lastStartTime + '\'' +
                    ", lastEndTime='" + lastEndTime + '\'' +
                    ", link='" + link + '\'' +
                    ", iconUrl='" + iconUrl + '\'' +
                    ", subtitle='" + subtitle + '\'' +
                    ", sinaIconUrl='" + sinaIconUrl + '\'' +
                    ", image='" + image + '\'' +
                    '}';
        }
    }

    /**
     * isStarOfStudy is an int flag and starOfStudyUser is a separate RankingBean reference; they
     * are set independently, so one can be present without the other.
     */
    public static class StarOfStudyBean implements Serializable {

        private int addExperienceValue;
        private int isStarOfStudy;
        private RankingBean starOfStudyUser;

        public int getAddExperienceValue() {
            return addExperienceValue;
        }

        public void setAddExperienceValue(int addExperienceValue) {
            this.addExperienceValue = addExperienceValue;
        }

        public int getIsStarOfStudy() {
            return isStarOfStudy;
        }

        public void setIsStarOfStudy(int isStarOfStudy) {
            this.isStarOfStudy = isStarOfStudy;
        }

        public RankingBean getStarOfStudyUser() {
            return starOfStudyUser;
        }

        public void setStarOfStudyUser(RankingBean starOfStudyUser) {
            this.starOfStudyUser = starOfStudyUser;
        }

    }

    public static class PackageBean implements Serializable {

        /**
         * A field named get gives the accessor the name getGet; get and receive are independent
         * ints with no checks between them.
         */
        private int get;
        private int receive;

        public int getGet() {
            return get;
        }

        public void setGet(int get) {
            this.get = get;
        }

        public int getReceive() {
            return receive;
        }

        public void setReceive(int receive) {
            this.receive = receive;
        }
    }
    /**
     * Declares no fields, so reading a msg object with Gson skips its keys and yields either null
     * or an empty instance.
     */
    public static class MsgBean implements Serializable {
    }
}
