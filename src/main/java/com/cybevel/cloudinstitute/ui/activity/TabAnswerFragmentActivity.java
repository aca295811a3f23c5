/*
 * Hosts a question-and-answer community screen with four tabs, each an AnswerFragment3 built with
 * its tab index 0 to 3, shown in a ViewPager that IndicatorPagerHelper links to an IndicatorView.
 * The adapter reads the shared fragments list and the titles array by the same position, so the
 * two must stay in the same order and length. Each tab change sends two Umeng events named after
 * that tab. The right-hand button checks the login state and then opens the question editor, or
 * shows a toast and the login screen. Each resume re-reads the user id and sends the
 * ERROETEXT_CHANGED broadcast.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovan.view.indicator.IndicatorPagerHelper;
import com.selrovan.view.indicator.IndicatorView;
import com.selrovan.view.indicator.slidebar.ColorBar;
import com.selrovan.view.indicator.transition.TabTextStyler;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.base.BaseFragmentActivity;
import com.cybevel.cloudinstitute.ui.fragment.AnswerFragment3;
import com.cybevel.cloudinstitute.util.AccountNavigator;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class TabAnswerFragmentActivity extends BaseFragmentActivity implements View.OnClickListener, IndicatorPagerHelper.OnPageChangeListener {

	public static String TAG = TabAnswerFragmentActivity.class.getSimpleName();

	private ViewPager viewPager;
	private IndicatorPagerHelper tabHelper;
	private IndicatorView tabIndicator;
	private Context context;
	/**
	 * Read by position in getViewForTab, so entry n labels the fragment built with index n in
	 * onCreate.
	 */
	private  String []titles = {"知识答疑","考试咨询","兴趣爱好","乱七八槽"};
	/**
	 * Filled once in onCreate; getCount returns its size, so the pager has four pages.
	 */
	private ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
	private LayoutInflater inflater;
	private AnswerTabAdapter adapter;
	private int tabCount;
	private int userId;
	private TextView signUpView;
	/**
	 * Each known position sends a tab-specific event carrying an "answer" label, plus the shared
	 * action_toggle_tag_answerCommunity event carrying the tag name. A position outside 0 to 3
	 * sends no events.
	 */
	@Override
	public void onIndicatorPageChange(int preItem, int currentItem) {
		//"0.知识答疑   1.考试咨询   2.兴趣爱好   3.乱七八糟"
		LogUtil.logWarning(TAG, "onIndicatorPageChange------currentItem="+currentItem);
		switch (currentItem){
			case 0:
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("answer", "知识答疑");
				MobclickAgent.onEvent(context, "event_selected_qanda", map);
				HashMap<String, String> mapq = new HashMap<String, String>();
				mapq.put("问答标签", "知识答疑");
				MobclickAgent.onEvent(context, "action_toggle_tag_answerCommunity", mapq);
				break;
			case 1:
				HashMap<String, String> map1 = new HashMap<String, String>();
				map1.put("answer", "考试咨询");
				MobclickAgent.onEvent(context, "event_selected_exam_consult", map1);
				HashMap<String, String> mapq1 = new HashMap<String, String>();
				mapq1.put("问答标签", "考试咨询");
				MobclickAgent.onEvent(context, "action_toggle_tag_answerCommunity", mapq1);
				break;
			case 2:
				HashMap<String, String> map2 = new HashMap<String, String>();
				map2.put("answer", "兴趣爱好");
				MobclickAgent.onEvent(context, "event_selected_interest_hoddy", map2);
				HashMap<String, String> mapq2 = new HashMap<String, String>();
				mapq2.put("问答标签", "兴趣爱好");
				MobclickAgent.onEvent(context, "action_toggle_tag_answerCommunity", mapq2);
				break;
			case 3:
				HashMap<String, String> map3 = new HashMap<String, String>();
				map3.put("answer", "乱七八糟");
				MobclickAgent.onEvent(context, "event_selected_other", map3);
				HashMap<String, String> mapq3 = new HashMap<String, String>();
				mapq3.put("问答标签", "乱七八糟");
				MobclickAgent.onEvent(context, "action_toggle_tag_answerCommunity", mapq3);
				break;
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
			case R.id.zhuce2_back:
				finish();
				break;
			case R.id.tv_right:
				getSimpleActivityName();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_answer_layout);
		TextView tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setOnClickListener(this);
		ImageView backButton = (ImageView) findViewById(R.id.zhuce2_back);
		backButton.setOnClickListener(this);

		Resources resources = getResources();
		signUpView = (TextView) findViewById(R.id.iv_singup);
		tabIndicator = (IndicatorView) findViewById(R.id.fragment_tabmain_indicator);
		viewPager = (ViewPager) findViewById(R.id.vp_content_center);
		int selectColor = ResourceUtil.getColor(R.color.tab_main_text_orange);
		ColorBar colorBar = new ColorBar(context, selectColor, 5);
		tabIndicator.setScrollBar(colorBar);


		// The first constructor argument is the tab index and matches the order of titles.
		fragments.add(new AnswerFragment3(0,context));
		fragments.add(new AnswerFragment3(1,context));
		fragments.add(new AnswerFragment3(2,context));
		fragments.add(new AnswerFragment3(3,context));

		float normalSize = 16;
		float selectSize = normalSize*1.2f;
		int unSelectColor = resources.getColor(R.color.tab_main_text1);
		int selectColor2 = resources.getColor(R.color.tab_top_text_1);
		// Both ends of the size range are normalSize (16), so tab text changes only colour between
		// unselected and selected; selectSize (16 × 1.2 = 19.2) is not passed to the styler.
		TabTextStyler styler = new TabTextStyler().setColorRange(unSelectColor, selectColor2).setSizeRange(normalSize, normalSize);
		tabIndicator.setOnTransitionListener(styler);

		// With four pages, a limit of 3 keeps every other page loaded from any position; for
		// example, from page 0, pages 1 to 3 stay alive.
		viewPager.setOffscreenPageLimit(3);
		tabHelper = new IndicatorPagerHelper(tabIndicator, viewPager);
		tabHelper.setOnIndicatorPageChangeListener(this);
		inflater = LayoutInflater.from(context);
		adapter = new AnswerTabAdapter(getSupportFragmentManager());
		tabHelper.setAdapter(adapter);
		// Read only after setAdapter, so the helper reports the count from the adapter's four
		// fragments.
		tabCount = tabHelper.getTabCount();


		// Sends the first tab's selection event once on creation, before any page change.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("answer", "知识问答");
		MobclickAgent.onEvent(context, "event_selected_qanda", map);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Refreshed on every resume so the value follows a login that happened on another screen.
		userId = BaseApplication.getInstance().getUserId();

		// Sent on every resume, including the first one right after onCreate.
		sendBroadcast(new Intent("ERROETEXT_CHANGED"));

	}

	/**
	 * Despite its name, this method runs the ask flow: it logs two Umeng ask events, then opens
	 * AddQuestionActivity when the user id is positive. For a zero or negative id it shows the
	 * unlogin toast and starts the login screen.
	 */
	private void getSimpleActivityName(){
		//umeng统计
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("click-ask", "点击提问按钮");
		MobclickAgent.onEvent(this,"event_selected_ask_button", map);
		MobclickAgent.onEvent(this,"action_putQuestions_answerCommunity", "点击提问按钮");

		if (BaseApplication.getInstance().getUserId() > 0){
			Intent intent = new Intent(TabAnswerFragmentActivity.this, AddQuestionActivity.class);
			startActivity(intent);
		}else{
			ToastUtil.showToast(TabAnswerFragmentActivity.this,R.string.unlogin);
			AccountNavigator.startLoginActivity(TabAnswerFragmentActivity.this);
		}
	}

	/**
	 * Serves pages and tab views from the outer fragments and titles fields by position; it holds
	 * no page data of its own.
	 */
	private class AnswerTabAdapter extends  IndicatorPagerHelper.IndicatorPagerAdapter{
		private BaseFragment cachedFragment;

		public AnswerTabAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			if(cachedFragment == null){
				cachedFragment = fragments.get(position);
			}
			return fragments.get(position);
		}

		@Override
		public View getViewForTab(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = inflater.inflate(R.layout.information_tab_top, parent, false);
			}
			TextView tv = (TextView)convertView.findViewById(R.id.tab_text);
			tv.setText(titles[position]);
			return convertView;
		}
	}


}
