/*
 * Shows one question image full screen in a zoomable view and closes when the back button or the
 * image itself is tapped. The image comes from an absolute URL extra, a server-relative path
 * extra, or both. Umeng page timing brackets each visible period.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseActivity;
import com.cybevel.cloudinstitute.util.ImageLoaderHelper;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.view.ZoomImageView;
import com.umeng.analytics.MobclickAgent;

public class AskImageActivity extends BaseActivity{

	/**
	 * 放大缩小图片控件
	 */
	private ZoomImageView zoomImageView;
	
	/**
	 * 图片地址
	 */
	private String imgPath;
	private String imgUrl;
	/**
	 * 标题栏返回按钮
	 */
	private ImageView imageView;
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		// Both the back arrow and the zoom image finish the activity, so a tap anywhere on the
		// picture dismisses it.
		switch(v.getId()){
		case R.id.zhuce1_back:
			finish();
			break;
		case R.id.ask_img:
			finish();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_layout);
		
		imageView = (ImageView) findViewById(R.id.zhuce1_back);
		imageView.setOnClickListener(this);
		
		zoomImageView = (ZoomImageView) findViewById(R.id.ask_img);
		zoomImageView.setOnClickListener(this);
		
		imgPath = getIntent().getStringExtra("img");
		imgUrl = getIntent().getStringExtra("imgURL");
		
		if(!StringUtil2.isEmpty(imgUrl)){
			ImageLoaderHelper.getInstance().displayImage(imgUrl, zoomImageView);
		}
		// The path extra is relative, so it is joined to the server host. When both extras are
		// present, both loads target the same view, and this one is requested second.
		if(!StringUtil2.isEmpty(imgPath)){
		ImageLoaderHelper.getInstance().displayImage(
			"http://server.example" + imgPath, zoomImageView);
		}
	
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("问答图片页");
		MobclickAgent.onPause(mContext);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("问答图片页");
		MobclickAgent.onResume(mContext);
	}

}
