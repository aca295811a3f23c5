/*
 * Shows two pages for one target, a VIP answers page and an ordinary answers page, in a ViewPager
 * tied to a tab indicator. onCreate reads the "id", "titleName" and "index" extras, and initView
 * passes them to both fragments. The right text button acts on the tab in view, which
 * onIndicatorPageChange tracks. On the first tab it opens the VIP ask screen when isVip is set and
 * the page at webUrl otherwise. On the second tab it opens the ordinary ask screen, and both ask
 * screens send a logged-out user to login instead.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.Context;
import android.content.Intent;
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
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragmentActivity;
import com.cybevel.cloudinstitute.ui.fragment.ExamAnswerFragment;
import com.cybevel.cloudinstitute.ui.fragment.ExamVipAnswerFragment;
import com.cybevel.cloudinstitute.util.AccountNavigator;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class VipPrivateCoach extends BaseFragmentActivity implements IndicatorViewPager.OnIndicatorPageChangeListener {

	private String tag = VipPrivateCoach.class.getSimpleName();
	private String[] tabTitles = new String[] { "VIP私教", "问答" };
	private List<com.selrovan.fragment.BaseFragment> fragments = new ArrayList<>();
	private CoachTabAdapter pagerAdapter;
	private IndicatorViewPager tabHelper;
	private Indicator indicatorView;
	private ViewPager viewPager;
	private Context context;
	private boolean isVip = false, isCertified = false;
	private String targetId, titleName, webUrl;
	/**
	 * tabIndex comes from the "index" extra and is passed to both fragments. currentTab follows
	 * the tab in view, so onClick acts for that tab.
	 */
	private int tabIndex, currentTab = 0;
	private LayoutInflater inflater;
	private ImageView backButton;

	private void initView() {

		Resources resources = getResources();

		backButton = (ImageView) findViewById(R.id.login1_back);
		backButton.setOnClickListener(this);

		TextView rightView = (TextView) findViewById(R.id.tv_right);
		rightView.setOnClickListener(this);
		indicatorView = (Indicator) findViewById(R.id.fragment_tabmain_indicator);
		viewPager = (ViewPager) findViewById(R.id.vp_content_center);
		int indicatorColor = ResourceUtil.getColor(R.color.c_exampoint_indicator);
		indicatorView.setScrollBar(new com.selrovan.view.indicator.slidebar.ColorBar(context, indicatorColor, 5));

		// 初始化Fragment列表并添加到Fragment列表中
		fragments.add(new ExamVipAnswerFragment(targetId, titleName, tabIndex));
		// List order fixes tab order: index 0 is the VIP page and index 1 the ordinary page,
		// matching tabTitles and the currentTab check in onClick.
		fragments.add(new ExamAnswerFragment(targetId, titleName, tabIndex));

		int mainTextColor = resources.getColor(R.color.c_ask_community_top);// 点击文字颜色
		float minTextScale = 16;// 点击文字大小
		int selectColorTextColor = resources.getColor(R.color.c_ask_community_top);

		// Normal and selected colours come from the same resource and both sizes are 16, so
		// switching tabs does not change how the tab text looks.
		indicatorView.setOnTransitionListener(new com.selrovan.view.indicator.transition.OnTransitionTextListener()
				.setColor(mainTextColor, selectColorTextColor).setSize(minTextScale, minTextScale));
		// With two pages, a limit of 2 keeps both fragments alive while swiping between them.
		viewPager.setOffscreenPageLimit(2);

		// 整合IndicatorView和ViewPager到Helper中
		tabHelper = new IndicatorViewPager(indicatorView, viewPager);
		inflater = LayoutInflater.from(context);
		pagerAdapter = new CoachTabAdapter(getSupportFragmentManager());
		tabHelper.setAdapter(pagerAdapter);
		tabHelper.setOnIndicatorPageChangeListener(this);
	}

	/**
	 * Request code 1 and the "type" extra of 1 set this launch apart from openAddAsk, which uses
	 * request code 0 and sends no type.
	 */
	private void openVipAddAsk() {
		if (BaseApplication.getInstance().isLoggedIn()) {
			Intent intent = new Intent(context, AddAnswerVipAsk.class);
			intent.putExtra("id", String.valueOf(targetId));
			intent.putExtra("type", 1);
			LogUtil.logError(tag, "onClick ---- enterVipAddAsk");
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
		} else {
			// Without a login the user gets a toast and the login screen instead of the ask
			// screen.
			ToastUtil.showToast(context, R.string.unlogin);
			AccountNavigator.startLoginActivity(context);
		}
	}

	private void openAddAsk() {
		if (BaseApplication.getInstance().isLoggedIn()) {
			Intent intent = new Intent(context, AddAnswerAsk.class);
			intent.putExtra("id", String.valueOf(targetId));
			LogUtil.logError(tag, "onClick ---- enterAddAsk");
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
		} else {
			ToastUtil.showToast(context, R.string.unlogin);
			AccountNavigator.startLoginActivity(context);
		}

	}

	@Override
	public void onIndicatorPageChange(int preItem, int currentItem) {
		// Moves the pager to the chosen tab, then records it so that onClick acts for that tab.
		tabHelper.setCurrentItem(currentItem, true);
		currentTab = currentItem;
	}

	/**
	 * Opens webUrl in the web view activity with the user id and current category appended as
	 * query parameters. For user 42 in category 3 the URL ends in "?uid=42&category_id=3". Does
	 * nothing while webUrl is empty.
	 */
	public void getSimpleActivityName() {
		if (!StringUtil2.isEmpty(webUrl)) {
			Intent intent = new Intent(context, WebViewAvtivity.class);
			String url = webUrl + "?uid=" + BaseApplication.getInstance().getUserId() + "&category_id="
					+ BaseApplication.getInstance().getCurrentIndex();
			LogUtil.logInfo(tag, url);
			intent.putExtra("URL", url);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			if (currentTab == 0) {
				if (isVip) {
					openVipAddAsk();
				} else {
					getSimpleActivityName();
				}
			} else {
				openAddAsk();
			}
			break;
		case R.id.login1_back:
			finish();
			break;
		}
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_private_coach);
		context = this;
		// Precondition: the launching intent carries "id" and "titleName" as Strings and "index"
		// as an Integer, since the casts and the unboxing of "index" fail otherwise.
		Bundle bundle = getIntent().getExtras();
		targetId = (String) bundle.get("id");
		titleName = (String) bundle.get("titleName");
		tabIndex = (Integer) bundle.get("index");
		if (titleName == null || targetId == null) {
			finish();
		}
		initView();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the onResume call so the analytics library can time the session on this
		// screen.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Feeds the two fragments and their tab labels to the indicator-pager helper. The page count
	 * follows the fragments list.
	 */
	private class CoachTabAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

		private com.selrovan.fragment.BaseFragment fragment;

		public CoachTabAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			if (fragment == null) {
				fragment = fragments.get(position);
			}
			// The page returned is the list entry at position, so each page keeps the fragment
			// built in initView.
			return fragments.get(position);
		}

		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.tab_top, container, false);
			}

			// The cast needs tab_top's root view to be a TextView. Its label comes from tabTitles
			// at the same position.
			TextView tab = (TextView) convertView;
			tab.setText(tabTitles[position]);
			return convertView;
		}
	}
}
