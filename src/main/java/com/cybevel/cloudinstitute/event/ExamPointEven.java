/*
 * Mutable event with no constructor arguments: the poster sets height, introduction and category
 * through setters before posting, and subscribers read them back. Fields not set stay 0 or null.
 */
package com.cybevel.cloudinstitute.event;

/**
 * EventBus event that hands the exam point pages their header height, the book introduction
 * (HTML) and the selected category.
 */
public class ExamPointEven {
    private int height;
    /**
     * Carried as a raw string; nothing here escapes or checks it.
     */
    private String introduction;
    private int category_id;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }
}
