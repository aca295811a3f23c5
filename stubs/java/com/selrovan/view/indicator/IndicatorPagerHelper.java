// Replacement for the view-pager indicator library's pager helper (no registry serves it).
package com.selrovan.view.indicator;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

/**
 * The IndicatorViewPager under the name the tab screens use.
 */
public class IndicatorPagerHelper extends IndicatorViewPager {

    public IndicatorPagerHelper(Indicator indicator, ViewPager viewPager) {
        super(indicator, viewPager);
    }

    public interface OnPageChangeListener extends OnIndicatorPageChangeListener {
    }

    public abstract static class IndicatorPagerAdapter extends IndicatorFragmentPagerAdapter {

        public IndicatorPagerAdapter(FragmentManager fm) {
            super(fm);
        }
    }
}
