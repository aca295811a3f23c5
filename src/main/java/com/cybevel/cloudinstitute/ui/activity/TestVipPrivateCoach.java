/*
 * Shows two tabs for one test item: VIP coaching answers (VipAnswerFragment) and a discussion list
 * (CommentListFragment2), switched through IndicatorPagerHelper. onCreate must read the intent
 * extras before initViews, because both fragments are built from those values. The right-hand
 * button acts on currentTab. On tab 0 it sends a logged-in VIP user to the VIP question editor and
 * shows a dialog offering the VIP introduction page to anyone else. On tab 1 it opens the message
 * editor for logged-in users. VIP status, readiness and the introduction path are set from outside
 * through public setters.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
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

import cn.jpush.android.api.JPushInterface;

import com.selrovan.fragment.BaseFragment;
import com.selrovan.view.indicator.IndicatorPagerHelper;
import com.selrovan.view.indicator.IndicatorView;
import com.selrovan.view.indicator.slidebar.ColorBar;
import com.selrovan.view.indicator.transition.TabTextStyler;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragmentActivity;
import com.cybevel.cloudinstitute.data.Checkboxte;
import com.cybevel.cloudinstitute.data.CollectQuestion;
import com.cybevel.cloudinstitute.data.Estimate;
import com.cybevel.cloudinstitute.data.InformationData;
import com.cybevel.cloudinstitute.data.InputData;
import com.cybevel.cloudinstitute.data.PushBean;
import com.cybevel.cloudinstitute.data.Radioboxte;
import com.cybevel.cloudinstitute.data.Reading;
import com.cybevel.cloudinstitute.ui.fragment.CommentListFragment2;
import com.cybevel.cloudinstitute.ui.fragment.VipAnswerFragment;
import com.cybevel.cloudinstitute.util.AccountNavigator;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.view.dialog.BuyVipDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TestVipPrivateCoach extends BaseFragmentActivity implements  IndicatorPagerHelper.OnPageChangeListener{
	private String TAG = TestVipPrivateCoach.class.getSimpleName();

	private ViewPager viewPager;
	private IndicatorPagerHelper tabHelper;
	private IndicatorView tabIndicator;
	//activity Context
	private Context context;
	/**
	 * The order matches the order in which initViews adds the fragments: VIP coaching first, then
	 * discussion.
	 */
	private  String []titles = {"VIP私教","讨论"};
	private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
	//fragment标志 0.VipAnswerFragment 1.CommentListFragment
	private LayoutInflater inflater;
	private PrivateCoachTabAdapter adapter;
	/**
	 * Starts from the type extra and is updated in onIndicatorPageChange, so the right-hand button
	 * always acts on the tab being shown.
	 */
	private int currentTab = 0 ;//在哪一个页面点右侧的提问按钮(0:VipAnswerFragment 1:CommentListFragment)
	/**
	 * Stays false until setVip(true) is called, so the ask button shows the buy-VIP dialog by
	 * default.
	 */
	private boolean isVip = false;//是不是VIP
	/**
	 * Written only by setTranslucentStatus.
	 */
	private boolean vipReady = false;//vip说明有没有获得到
	private Reading reading ;
	private InputData inputData ;
	private Estimate estimate ;
	private Radioboxte radioBox ;
	private Checkboxte checkBox ;
	private CollectQuestion collectQuestion;
	private InformationData informationData;
	private PushBean pushBean;
	private BuyVipDialog.Builder buyVipDialog;
	/**
	 * Stays unset until setVipIntroducePath is called; openVipIntroduce opens nothing while
	 * StringUtil2.isEmpty reports it empty.
	 */
	private String vipIntroducePath;
	private String id;
	private int type;
	private String titleName;
	private int index;
	private ImageView backButton ;
	private String testitemsId;

	/**
	 * Must run after onCreate has read id, titleName, index, type and the serializable objects,
	 * because the fragments and the initial tab are built from them.
	 */
	private void initViews() {
		Resources resources = getResources();
		backButton = (ImageView) findViewById(R.id.login1_back);
		backButton.setOnClickListener(this);
		TextView tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setOnClickListener(this);
		tabIndicator = (IndicatorView) findViewById(R.id.fragment_tabmain_indicator);
		viewPager = (ViewPager) findViewById(R.id.vp_content_center);
		int selectColor = ResourceUtil.getColor(R.color.c_exampoint_indicator);
		ColorBar colorBar = new ColorBar(context, selectColor, 5);
		tabIndicator.setScrollBar(colorBar);


		// Adding order fixes page positions: 0 is the VIP answers and 1 is the discussion, which
		// matches titles and the currentTab check in onClick.
		fragments.add(new VipAnswerFragment(id,titleName,index));
		fragments.add(new CommentListFragment2(reading,inputData,estimate,radioBox,checkBox,collectQuestion,informationData,pushBean));

		int unSelectColor = resources.getColor(R.color.c_ask_community_top);
		int selectColor2 = resources.getColor(R.color.c_ask_community_top);
		// The unselected and selected colours come from the same resource and the size is 16 at
		// both ends, so tab text looks the same whether or not it is selected.
		TabTextStyler styler = new TabTextStyler().setColorRange(unSelectColor, selectColor2).setSizeRange(16,16);
		tabIndicator.setOnTransitionListener(styler);

		// With only two pages, a limit of 2 keeps both pages loaded at all times.
		viewPager.setOffscreenPageLimit(2);
		tabHelper = new IndicatorPagerHelper(tabIndicator, viewPager);
		inflater = LayoutInflater.from(context);
		adapter = new PrivateCoachTabAdapter(getSupportFragmentManager());
		tabHelper.setAdapter(adapter);
		// Opens on the tab given by the type extra, which must be 0 or 1. currentTab was already
		// set from type, so the button matches the page shown.
		tabHelper.setCurrentItem(type, true);
		tabHelper.setOnIndicatorPageChangeListener(this);
	}

	private class PrivateCoachTabAdapter extends IndicatorPagerHelper.IndicatorPagerAdapter {

		private BaseFragment cachedFragment;

		public PrivateCoachTabAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments.size();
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
				convertView = inflater.inflate(R.layout.tab_top, parent, false);
			}
			TextView tv = (TextView)convertView;
			tv.setText(titles[position]);
			return convertView;
		}
	}

	/**
	 * Checks the login first and VIP status second. A logged-in VIP user reaches AddAnswerVipAsk
	 * with request code 1, a logged-in non-VIP user gets the buy-VIP dialog, and a logged-out user
	 * gets a toast and the login screen.
	 */
	private void askVipQuestion() {
		if(BaseApplication.getInstance().isLoggedIn()){
			if(isVip){
				Intent intent = new Intent(context, AddAnswerVipAsk.class);
				intent.putExtra("id", String.valueOf(id));
				intent.putExtra("testitems_id", String.valueOf(testitemsId));
				// A type value of 2 marks the question as a VIP question for the editor.
				intent.putExtra("type",2); //vip标识
				LogUtil.logError(TAG, "onClick ---- enterVipAddAsk");
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
			}else{
				showVipDialog();
			}
		}else {
			ToastUtil.showToast(context, R.string.unlogin);
			AccountNavigator.startLoginActivity(context);
		}
	}
	/**
	 * Forwards the five question-data objects from the intent to AddMsgActivity with request code
	 * 0, which keeps it apart from the VIP ask request code 1.
	 */
	private void openAddMessage() {

		if(BaseApplication.getInstance().isLoggedIn()){
			Intent intentAddMsg = new Intent(context, AddMsgActivity.class);
			intentAddMsg.putExtra("Radioboxte", radioBox);
			intentAddMsg.putExtra("checkboxte", checkBox);
			intentAddMsg.putExtra("estimate",estimate);
			intentAddMsg.putExtra("reading",reading);
			intentAddMsg.putExtra("collectQuestion",collectQuestion);
			startActivityForResult(intentAddMsg, 0);
			overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
		}else {
			ToastUtil.showToast(context, R.string.unlogin);
			AccountNavigator.startLoginActivity(context);
		}
	}
	private void showVipDialog() {
		buyVipDialog = new BuyVipDialog.Builder(context);
		buyVipDialog.setTitle("温馨提示");
		buyVipDialog.setMessage("您需要申请成为vip后才可以提问哦");
		// The positive button, labelled cancel, only dismisses the dialog; the negative button,
		// labelled to become VIP, opens the introduction page and then dismisses.
		buyVipDialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		buyVipDialog.setNegativeButton("成为VIP", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				openVipIntroduce();
				dialog.dismiss();
			}
		});
		buyVipDialog.create().show();

	}

	@Override
	public void onIndicatorPageChange(int preItem, int currentItem) {
		tabHelper.setCurrentItem(currentItem, true);
		currentTab = currentItem;
	}

	/**
	 * Despite its name, this method only stores the flag in vipReady and does not change any
	 * window status.
	 */
	public void setTranslucentStatus(boolean vip){
		this.vipReady = vip;
	}

	public void setVipIntroducePath(String vipIntroducePath) {
		this.vipIntroducePath = vipIntroducePath;
	}

	public void setVip(boolean isVip) {
		this.isVip = isVip;
	}

	/**
	 * Returns the VIP flag.
	 */
	public boolean getSimpleActivityName(){
		return isVip;
	}

	//开通vip介绍页面
	public void openVipIntroduce() {
		LogUtil.logWarning(TAG, "onBuyVip--------------vipIntroducePath="+vipIntroducePath);
		if (!StringUtil2.isEmpty(vipIntroducePath)){
			Intent intent = new Intent(context, WebViewAvtivity.class);
			String url = "";

			url = vipIntroducePath + "?uid=" + BaseApplication.getInstance().getUserId();

			String category_id = "&category_id=" + String.valueOf(BaseApplication.getInstance().getCurrentIndex());
			url = url + category_id;

			LogUtil.logInfo(TAG, url);
			intent.putExtra("URL", url);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View view) {
		int id1 = view.getId();
		switch (id1) {
			case R.id.tv_right:
				if(currentTab==0){
					askVipQuestion();
				}else{
					openAddMessage();
				}
				break;
			case R.id.login1_back:
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_private_coach);
		context = this;
		// The extras must be present and contain "id", "type" and "index"; the (int) casts unbox
		// their values, so a missing type or index throws NullPointerException.
		Bundle bundle = getIntent().getExtras();
		id = (String) bundle.get("id");
		type = (int) bundle.get("type");
		currentTab = type;
		titleName = (String) bundle.get("titleName");
		index = (int) bundle.get("index");
		reading = (Reading) getIntent().getSerializableExtra("reading");
		inputData = (InputData) getIntent().getSerializableExtra("inputdata");
		estimate = (Estimate) getIntent().getSerializableExtra("estimate");
		radioBox = (Radioboxte) getIntent().getSerializableExtra("radioboxte");
		checkBox = (Checkboxte)getIntent().getSerializableExtra("checkboxte");
		collectQuestion = (CollectQuestion) getIntent().getSerializableExtra("collectQuestion");
		informationData = (InformationData) getIntent().getSerializableExtra("InformationData");
		pushBean = (PushBean) getIntent().getSerializableExtra("PushBean");
		LogUtil.logWarning(TAG,"titleNmae="+titleName+"id="+id);
		currentTab = type ;
		initViews();
	}
	@Override
	public void onPause() {
		//极光推送页面统计，结束
		JPushInterface.onPause(context);
		super.onPause();
		//友盟计时页面统计
		MobclickAgent.onPageEnd("试题私教页面");
		MobclickAgent.onPause(context);
	}

	@Override
	public void onResume() {
		//极光推送页面统计，开始
		JPushInterface.onResume(context);
		super.onResume();
		//友盟计时页面统计
		MobclickAgent.onPageStart("试题私教页面");
		MobclickAgent.onResume(context);
	}

}
