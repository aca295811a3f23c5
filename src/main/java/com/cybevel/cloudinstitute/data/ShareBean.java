/*
 * Holds the text and links for a share: an id, a target URL, a link title, a title and subtitle,
 * two icon URLs and an int code. It can be created empty and filled through setters, or filled at
 * once by the seven-string constructor. ShareBitmapBean extends it to add an image. It is
 * Serializable, and all its fields are String or int.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;

/**
 * 分享信息
 */

public class ShareBean implements Serializable {

    private String shareId;
    private String shareUrl;
    private int code;
    private String linkShowTitle;
    private String showSubtitle;
    private String showTitle;
    private String iconUrl;
    private String sinaIconUrl;

    /**
     * The no-argument form leaves every field null or 0. ShareBitmapBean's constructor relies on
     * it through its implicit super() call.
     */
    public ShareBean() {
    }

    /**
     * Sets every field except code, which stays 0. All seven parameters are Strings, so the
     * compiler cannot catch arguments passed in the wrong order.
     */
    public ShareBean(String shareId, String shareUrl, String linkShowTitle, String showSubtitle, String showTitle, String iconUrl, String sinaIconUrl) {
        this.shareId = shareId;
        this.shareUrl = shareUrl;
        this.linkShowTitle = linkShowTitle;
        this.showSubtitle = showSubtitle;
        this.showTitle = showTitle;
        this.iconUrl = iconUrl;
        this.sinaIconUrl = sinaIconUrl;
    }

    public int getCode() {
        return code;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLinkShowTitle() {
        return linkShowTitle;
    }

    public String getShareId() {
        return shareId;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShowSubtitle() {
        return showSubtitle;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public String getSinaIconUrl() {
        return sinaIconUrl;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setLinkShowTitle(String linkShowTitle) {
        this.linkShowTitle = linkShowTitle;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setShowSubtitle(String showSubtitle) {
        this.showSubtitle = showSubtitle;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }

    public void setSinaIconUrl(String sinaIconUrl) {
        this.sinaIconUrl = sinaIconUrl;
    }

    @Override
    public String toString() {
        // Prints every field except sinaIconUrl, with string values in single quotes.
        return "ShareBean{" +
                "shareId='" + shareId + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", code=" + code +
                ", linkShowTitle='" + linkShowTitle + '\'' +
                ", showSubtitle='" + showSubtitle + '\'' +
                ", showTitle='" + showTitle + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                '}';
    }


}
