/*
 * Describes one book package: title, sort order, shop, status, owning book, category, description,
 * creation time and a list of PackagePageList entries. It extends Base but does not declare
 * Serializable itself, and BookData keeps a list of these and serializes them along with itself.
 * Apart from the plain accessors, the only method is toString.
 */
package com.cybevel.cloudinstitute.data;

import java.util.List;

public class BookPackageBean extends Base {

    private String title;
    private int sort;
    private int shop_id;
    private int status;
    private int id;
    private int book_id;

    private String description;
    private int category_id;
    private String create_time;

    /**
     * The setter stores the given list reference and the getter returns it unchanged, so the list
     * is shared with whoever supplied or read it.
     */
    private List<PackagePageList>packageList;

    public int getBook_id() {
        return book_id;
    }

    public void setBook_id(int book_id) {
        this.book_id = book_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public List<PackagePageList> getPackageList() {
        return packageList;
    }

    public void setPackageList(List<PackagePageList> packageList) {
        this.packageList = packageList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getShop_id() {
        return shop_id;
    }

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Prints id first and the other fields in an order that differs from their declarations.
        // String fields are wrapped in single quotes, so a null title prints as 'null'.
        // packageList is rendered through the list's own toString, which for the standard list
        // classes calls each element's toString.
        return "BookPackageBean{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", sort=" + sort +
                ", shop_id=" + shop_id +
                ", status=" + status +
                ", description='" + description + '\'' +
                ", book_id=" + book_id +
                ", create_time='" + create_time + '\'' +
                ", category_id=" + category_id +
                ", packageList=" + packageList +
                '}';
    }
}
