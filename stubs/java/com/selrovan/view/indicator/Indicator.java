// Replacement for the view-pager indicator library's Indicator (no registry serves it): the
// contract between a row of tabs and IndicatorViewPager.
package com.selrovan.view.indicator;

import android.view.View;
import android.view.ViewGroup;

import com.selrovan.view.indicator.slidebar.ScrollBar;

/**
 * A row of tabs, one per adapter item, with one of them selected.
 */
public interface Indicator {

    void setAdapter(IndicatorAdapter adapter);

    void setOnItemSelectListener(OnItemSelectedListener listener);

    void setCurrentItem(int item, boolean anim);

    int getCurrentItem();

    void setScrollBar(ScrollBar scrollBar);

    void setOnTransitionListener(OnTransitionListener listener);

    /**
     * Follows the pager while it scrolls: position is the page on the left, offset the part of
     * the way to the next page.
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /**
     * Gives the tab count and builds each tab view.
     */
    abstract class IndicatorAdapter {
        public abstract int getCount();

        public abstract View getView(int position, View convertView, ViewGroup parent);
    }

    interface OnItemSelectedListener {
        /**
         * Called when the user taps a tab.
         */
        void onItemSelected(View selectItemView, int select, int preSelect);
    }

    interface OnTransitionListener {
        /**
         * Styles one tab for its selection percent, 0 for unselected and 1 for fully selected.
         */
        void updateTab(View tabView, int position, float selectPercent);
    }
}
