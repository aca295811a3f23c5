package com.selrovan.view.indicator.slidebar;

import android.content.Context;
import android.view.View;

/**
 * 封装mIndicator条颜色实现类
 */
public class ColorScrollBar implements ScrollBar {
    /**
     * The view is as basic view in scrollbar.
     */
    protected View view;
    /**
     * The gravity is as basic gravity in scrollbar.
     */
    protected Gravity gravity;
    /**
     * The color is as basic color in scrollbar.
     */
    protected int color;
    /**
     * The height fixed is as basic height in scrollbar.
     */
    protected int fixedHeight;
    /**
     * The width fixed is as basic width in scrollbar.
     */
    protected int fixedWidth;

    /**
     * Init a ColorScrollBar using color,and setting gravity as bottom.
     *
     * @param color The color of view background
     * @param width The width fixed
     */
    public ColorScrollBar(Context context, int color, int width) {
        this(context, color, width, Gravity.BOTTOM);
    }

    /**
     * Init a ColorScrollBar using color,and setting gravity and fixedWidth.
     *
     * @param color  The color of view background
     * @param width  The width fixed
     * @param gravity The gravity of scrollbar
     */
    public ColorScrollBar(Context context, int color, int width, Gravity gravity) {
        this.view = new View(context);
        this.color = color;
        view.setBackgroundColor(color);
        this.fixedWidth = width;
        this.gravity = gravity;
    }

    @Override
    public int getHeight(int itemHeight) {
        // A fixed size of 0 means none was given, so the item's own height is used; fixedHeight is
        // never set here and so always falls back.
        return fixedHeight != 0 ? fixedHeight : itemHeight;
    }

    @Override
    public int getWidth(int itemWidth) {
        // A width of 0 passed to the constructor makes the bar as wide as the tab item.
        return fixedWidth != 0 ? fixedWidth : itemWidth;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public Gravity getGravity() {
        return this.gravity;
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPx) {
    }
}
