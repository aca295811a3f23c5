/*
 * Supplies a fixed list of fragments as the pages of an indicator-backed pager, plus one tab view
 * per page showing titles[position]. The page count comes from fragments, so titles must hold at
 * least as many entries.
 */
package com.cybevel.cloudinstitute.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrovan.view.indicator.adapter.IndicatorPagerAdapter;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseFragment;

import java.util.List;

public class InfoPagerAdapter extends IndicatorPagerAdapter {
    public Context context;
    public String[] titles;
    private List<BaseFragment> fragments;
    private BaseFragment cachedFragment;
    public FragmentManager fragmentManager;

    public InfoPagerAdapter(FragmentManager fm, Context context, String[] titles, List<BaseFragment> fragments) {
        super(fm);
        this.fragmentManager = fm;
        this.context = context;
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as stale, so notifyDataSetChanged makes the pager rebuild
        // all pages instead of keeping existing ones.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        // Only the fragment for the first position requested is stored; every call returns the
        // fragment straight from the list.
        if (null == cachedFragment) {
            cachedFragment = fragments.get(position);
        }

        return fragments.get(position);
    }

    @Override
    public View getTabView(int position, View convertView, ViewGroup container) {
        // 重用view
        if (convertView == null) {
            // Inflated against the container without attaching it, so the layout's own params
            // apply; a recycled tab view only has its text replaced.
            convertView = LayoutInflater.from(context).inflate(R.layout.information_tab_top, container, false);
        }
        // 当前item进行内容设置
        TextView textView = (TextView) convertView.findViewById(R.id.tab_text);
        textView.setText(titles[position]);
        return convertView;
    }
}
