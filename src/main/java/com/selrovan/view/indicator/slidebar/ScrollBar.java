package com.selrovan.view.indicator.slidebar;

import android.view.View;

/**
 * A ScrollBar should implement the methods about that.
 */
public interface ScrollBar {
    /**
     * You should implement the method for returning the data about the height.
     *
     * @param itemHeight The height to use when the scrollbar has no height of its own.
     * @return The height of the scrollbar.
     */
    public int getHeight(int itemHeight);

    /**
     * You should implement the method for returning the data about the width.
     *
     * @param itemWidth The width to use when the scrollbar has no width of its own.
     * @return The width of the scrollbar.
     */
    public int getWidth(int itemWidth);

    /**
     * Returns the view that paints the ScrollBar.
     *
     * @return The view to paint the ScrollBar
     */
    public View getView();

    /**
     * The gravity of scrollbar.
     *
     * @return The gravity of scrollbar.
     */
    public Gravity getGravity();

    /**
     * Called with the scroll position and offset of the pager.
     */
    void onPageScrolled(int position, float offset, int offsetPx);

    /**
     * The gravity of ScrollBar(The position relation with view-pager).
     */
    public enum Gravity {
        /**
         * Show at the top of ViewPager
         */
        TOP,
        /**
         * Show at the top of ViewPager, and float render
         */
        TOP_FLOAT,
        /**
         * Show at the bottom of ViewPager
         */
        BOTTOM,
        /**
         * Show at the bottom of ViewPager, and float render
         */
        BOTTOM_FLOAT,
        /**
         * Show on the conter of ViewPager
         */
        CENTENT,
        /**
         * Show on the conter of ViewPager, and as a background
         */
        CENTENT_BACKGROUND
    }
}
