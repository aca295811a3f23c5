/*
 * Hosts two swipeable tabs, the user's answers and the break discussions, by binding an Indicator
 * tab strip to a ViewPager through IndicatorViewPager. The fragments list and the tabTitles array
 * run in parallel: position n takes its page from fragments and its label from tabTitles. getCount
 * follows the size of the fragments list.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovan.view.indicator.Indicator;
import com.selrovan.view.indicator.IndicatorViewPager;
import com.selrovan.view.indicator.slidebar.ColorBar;
import com.selrovan.view.indicator.transition.OnTransitionTextListener;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.base.BaseFragmentActivity;
import com.cybevel.cloudinstitute.ui.fragment.CommentListFragment;
import com.cybevel.cloudinstitute.ui.fragment.MyAnswerFragment;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserAnswerActivity extends BaseFragmentActivity implements View.OnClickListener{

	public String tag = "UserAnswerActivity";
	/**
	 * The order must match the fragments added in initViews, since the tab at each position reads
	 * its title from here.
	 */
	private String[] tabTitles = {"回答", "课间讨论"};

	private ImageView backButton;

	private Indicator indicator;
	private ViewPager viewPager;

	private IndicatorViewPager indicatorAdapter;

	private LayoutInflater inflater;

	/**
	 * Filled once in initViews; the pager adapter fetches each page from it by position.
	 */
	private List<BaseFragment> fragments = new ArrayList<>();
	private HashMap<String, String> params = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_answer);

		initViews();

	}

	private void initViews() {
		Resources resources = getResources();

		backButton = (ImageView)findViewById(R.id.login1_back);
		backButton.setOnClickListener(this);

		indicator = (Indicator) findViewById(R.id.fragment_tabmain_indicator);
		viewPager = (ViewPager) findViewById(R.id.vp_content_center);

		int color = ResourceUtil.getColor(R.color.tab_main_text_orange);
        indicator.setScrollBar(new ColorBar(activity, color, 5));

		//用户回答
		fragments.add(new MyAnswerFragment());
		//课间讨论
		fragments.add(new CommentListFragment());

		int normalColor = resources.getColor(R.color.tab_main_text1);
		int selectedColor = resources.getColor(R.color.tab_top_text_1);

		indicator.setOnTransitionListener(new OnTransitionTextListener()
                .setColor(normalColor, selectedColor)
                .setSize(16.0F, 16.0F));

		// With only two pages, a limit of 2 keeps both fragments alive during swipes instead of
		// recreating them.
		viewPager.setOffscreenPageLimit(2);
		indicatorAdapter = new IndicatorViewPager(indicator, viewPager);

		// getViewForTab inflates tab views with this inflater, so it is set before the adapter is
		// attached.
		inflater = LayoutInflater.from(activity);

		indicatorAdapter.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));


	}

	private class TabPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter{

		private BaseFragment cachedFragment;
		
		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
			
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			if (cachedFragment == null) {
				cachedFragment = fragments.get(position);
			}
			return (Fragment) fragments.get(position);
		}

		@Override
		public View getViewForTab(int position, View convertView, ViewGroup parent) {
			TextView textView;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.tab_top, parent, false);
			}
			textView = (TextView) convertView;
			textView.setText(tabTitles[position]);
			
			return convertView;
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.login1_back:
				finish();
				break;

		}
	}


}
