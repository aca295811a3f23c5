/*
 * Shows an About screen with a fixed version label and closes when the back image is tapped. On
 * resume and pause it forwards lifecycle events to the JPush and Umeng analytics SDKs.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于我们界面
 * 
 */
public class AboutUs extends BaseActivity {
	
	private ImageView backButton;
	
	private TextView versionText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		
		backButton = (ImageView) findViewById(R.id.zhuce1_back);
		versionText = (TextView) findViewById(R.id.tv_qq);
		// The version string is a literal, so it has to be edited by hand for each release.
		versionText.setText("1.0");

		// The activity is the listener itself, so the click arrives in onClick below, which
		// handles only the back view.
		backButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.zhuce1_back:
				finish();
				break;
		}
	}
	

	@Override
	public void onResume() {
		JPushInterface.onResume(mContext);
		super.onResume();
		MobclickAgent.onPageStart("关于我们"); //统计页面
		MobclickAgent.onResume(mContext);		  //统计时长
	}
	
	@Override
	public void onPause() {
		JPushInterface.onPause(mContext);
		super.onPause();
		// Uses the same page name as onPageStart in onResume, so the start and end events pair up.
		MobclickAgent.onPageEnd("关于我们");
		MobclickAgent.onPause(mContext);
	}
}
