/*
 * Holds the advertisement reply: a status code and a list of images, each pairing an image path
 * with the url a tap opens.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;
import java.util.List;

/**
 * Home screen advertisement images (/api/advertisement/ad_img).
 */
public class AdvertisementBean implements Serializable {

    /**
     * Status code of the reply, kept as it arrives; nothing here checks it.
     */
    private int code;
    /**
     * Stays null if the reply carries no list, so callers check for null before iterating.
     */
    private List<ImageBean> adImgList;

    public int getCode() {
        return code;
    }

    public List<ImageBean> getAdImgList() {
        return adImgList;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setAdImgList(List<ImageBean> adImgList) {
        this.adImgList = adImgList;
    }

    /**
     * One advertisement: path is the image path on the image host, url the page a tap opens.
     */
    public static class ImageBean implements Serializable {

        private String path;
        private String url;

        public String getPath() {
            return path;
        }

        public String getUrl() {
            return url;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
