/*
 * Describes one book with its nested package page, a list of related book packages, counts, a
 * rating and shop fields, all as plain state behind getters and setters. It extends Base and
 * implements Serializable. Java serialization of a BookData therefore also writes packagePage and
 * every element of rlBookPackageList, and any of those that is not serializable at runtime makes
 * writeObject throw NotSerializableException. No serialVersionUID is declared, so field changes
 * alter the computed default version.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;
import java.util.List;

public class BookData extends Base implements Serializable {

    private PackagePageBean packagePage;
    private String book_name;
    private int bookTestitemsCount;
    private String cover_img;
    /**
     * The getter hands back this same list reference and the setter stores the caller's list as
     * is, so adding or removing elements through either side changes what this object holds.
     */
    private List<BookPackageBean> rlBookPackageList;
    private int learn_count;
    private int recommend;
    private int is_section;//是否是阶段班 等于1为阶段班
    /**
     * rank_level is an int here, while BookShow stores a value of the same name as a float.
     * Assigning that float to this field needs an explicit cast, which truncates, so 4.5 becomes
     * 4.
     */
    private int rank_level;//评级
    private String shopName;
    private int bookBuyed;
    private int shop_id;
    private String pic_intro;
    private int id;
    private  int integral;

    public PackagePageBean getPackagePage() {
        return packagePage;
    }

    public void setPackagePage(PackagePageBean packagePage) {
        this.packagePage = packagePage;
    }

    public String getBook_name() {
        return book_name;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public int getBookTestitemsCount() {
        return bookTestitemsCount;
    }

    public void setBookTestitemsCount(int bookTestitemsCount) {
        this.bookTestitemsCount = bookTestitemsCount;
    }

    public String getCover_img() {
        return cover_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public List<BookPackageBean> getRlBookPackageList() {
        return rlBookPackageList;
    }

    public void setRlBookPackageList(List<BookPackageBean> rlBookPackageList) {
        this.rlBookPackageList = rlBookPackageList;
    }

    public int getLearn_count() {
        return learn_count;
    }

    public void setLearn_count(int learn_count) {
        this.learn_count = learn_count;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public int getIs_section() {
        return is_section;
    }

    public void setIs_section(int is_section) {
        this.is_section = is_section;
    }

    public int getRank_level() {
        return rank_level;
    }

    public void setRank_level(int rank_level) {
        this.rank_level = rank_level;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public int getBookBuyed() {
        return bookBuyed;
    }

    public void setBookBuyed(int bookBuyed) {
        this.bookBuyed = bookBuyed;
    }

    public int getShop_id() {
        return shop_id;
    }

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }

    public String getPic_intro() {
        return pic_intro;
    }

    public void setPic_intro(String pic_intro) {
        this.pic_intro = pic_intro;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }
}
