// Replacement for the view-pager indicator library's IndicatorViewPager (no registry serves it).
package com.selrovan.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.selrovan.view.indicator.adapter.IndicatorPagerAdapter;

/**
 * Joins a tab row and a ViewPager: a tapped tab turns the pager, and the pager's scrolling and
 * page changes move the tab selection and scroll bar.
 */
public class IndicatorViewPager {
    protected final Indicator indicator;
    protected final ViewPager viewPager;
    private IndicatorPagerAdapter adapter;
    private OnIndicatorPageChangeListener onIndicatorPageChangeListener;
    private int currentItem;

    public IndicatorViewPager(Indicator indicator, ViewPager viewPager) {
        this.indicator = indicator;
        this.viewPager = viewPager;
        indicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                IndicatorViewPager.this.viewPager.setCurrentItem(select, true);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                IndicatorViewPager.this.indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                int preItem = currentItem;
                currentItem = position;
                IndicatorViewPager.this.indicator.setCurrentItem(position, true);
                if (onIndicatorPageChangeListener != null) {
                    onIndicatorPageChangeListener.onIndicatorPageChange(preItem, position);
                }
            }

            // Scroll-state changes are dropped here, while the library's IndicatorViewPager passes
            // them on to the tab row.
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void setAdapter(IndicatorPagerAdapter adapter) {
        this.adapter = adapter;
        viewPager.setAdapter(adapter.getPagerAdapter());
        indicator.setAdapter(adapter.getIndicatorAdapter());
        currentItem = viewPager.getCurrentItem();
        indicator.setCurrentItem(currentItem, false);
    }

    public void setCurrentItem(int item, boolean anim) {
        viewPager.setCurrentItem(item, anim);
        indicator.setCurrentItem(item, anim);
    }

    public int getCurrentItem() {
        return indicator.getCurrentItem();
    }

    public int getTabCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    public void setOnIndicatorPageChangeListener(OnIndicatorPageChangeListener listener) {
        this.onIndicatorPageChangeListener = listener;
    }

    public interface OnIndicatorPageChangeListener {
        void onIndicatorPageChange(int preItem, int currentItem);
    }

    /**
     * Pages are fragments: getFragmentForPage gives the page and getViewForTab its tab.
     */
    public abstract static class IndicatorFragmentPagerAdapter extends IndicatorPagerAdapter {

        public IndicatorFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public abstract Fragment getFragmentForPage(int position);

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        @Override
        public Fragment getItem(int position) {
            return getFragmentForPage(position);
        }

        @Override
        public View getTabView(int position, View convertView, ViewGroup container) {
            return getViewForTab(position, convertView, container);
        }
    }
}
