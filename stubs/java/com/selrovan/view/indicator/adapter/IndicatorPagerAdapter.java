// Replacement for the view-pager indicator library's pager adapter (no registry serves it).
package com.selrovan.view.indicator.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.selrovan.view.indicator.Indicator;

/**
 * One source for both halves of a tabbed pager: each position gives a fragment page and a tab
 * view. IndicatorViewPager hands getPagerAdapter() to the ViewPager and getIndicatorAdapter() to
 * the tab row.
 */
public abstract class IndicatorPagerAdapter {
    private final FragmentPagerAdapter pagerAdapter;
    private final Indicator.IndicatorAdapter indicatorAdapter;

    public IndicatorPagerAdapter(FragmentManager fm) {
        pagerAdapter = new FragmentPagerAdapter(fm) {
            @Override
            public int getCount() {
                return IndicatorPagerAdapter.this.getCount();
            }

            @Override
            public Fragment getItem(int position) {
                return IndicatorPagerAdapter.this.getItem(position);
            }

            @Override
            public int getItemPosition(Object object) {
                return IndicatorPagerAdapter.this.getItemPosition(object);
            }
        };
        indicatorAdapter = new Indicator.IndicatorAdapter() {
            @Override
            public int getCount() {
                return IndicatorPagerAdapter.this.getCount();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return getTabView(position, convertView, parent);
            }
        };
    }

    public abstract int getCount();

    public abstract Fragment getItem(int position);

    public abstract View getTabView(int position, View convertView, ViewGroup container);

    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_UNCHANGED;
    }

    public PagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    public Indicator.IndicatorAdapter getIndicatorAdapter() {
        return indicatorAdapter;
    }
}
