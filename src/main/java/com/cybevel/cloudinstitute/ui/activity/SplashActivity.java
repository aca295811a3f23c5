/*
 * Shows a full-screen splash whose background comes from the channel manager, fades it from half
 * to full opacity over 600 ms, then waits a further 2000 ms before opening the next screen. The
 * animation listener picks the destination and sends a message code to the handler, which finishes
 * the splash and starts the chosen activity. A first install goes to the guide (1001). Otherwise,
 * if the category cache is empty or no category has been chosen, it goes to category selection
 * (1002), and if neither, to the main screen (1000). Pause and resume report page timing to JPush
 * and Umeng.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.common.channel.ChannelManager;
import com.cybevel.cloudinstitute.model.CategoryModel;

import com.cybevel.cloudinstitute.util.AppManager;
import com.cybevel.cloudinstitute.util.ConfigSpUtil;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.PreferenceUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 启动页
 *
 */
public class SplashActivity extends Activity {
	public SharedPreferences prefs;//偏好设置
	/**
	 * Filled in playSplashAnimation before the animation ends; when the preference is missing it
	 * reads true, so a fresh install is routed to the guide.
	 */
	boolean firstInstall = false;//第一次安装
	private Context context;

	private View splashView;
	private String TAG = "SplashActivity";

	private LinearLayout splashLayout;

	//根据消息跳转到对应页面
	private Handler handler = new Handler() {
		// Finishes the splash first, then starts the screen named by the code that the animation
		// listener sent; any code other than 1000, 1001 or 1002 only finishes the activity.
		@Override
		public void handleMessage(Message msg) {
			finish();
			switch (msg.what) {
				case 1000:
					goHome();
					break;
				case 1001:
					goGuide();
					break;
				case 1002:
					goCategory();
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Relies on onCreate having set splashView and context, because the animation runs on
	 * splashView and the end callback reads the category settings through context.
	 */
	private void playSplashAnimation() {
		splashLayout = (LinearLayout) findViewById(R.id.linear_splash);
		ChannelManager manager = ChannelManager.getInstance();
		int resId = manager.getSplashBackground(this);
		splashLayout.setBackgroundResource(resId);
		firstInstall = PreferenceUtil.getBoolean2(this, "first_install", "first_install", true);

		AlphaAnimation aa = new AlphaAnimation(0.5f, 1.0f);
		aa.setDuration(600);
		splashView.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Example: firstInstall is false, CATEGORY_SELECTED is true and the category cache
				// has entries, so 1000 is sent and the main screen opens about 2.6 s after launch
				// (600 ms fade plus 2000 ms delay).
				if (firstInstall) {
					//第一次安装进入引导页
					handler.sendEmptyMessageDelayed(1001, 2000);
				} else {
					boolean isCategorySelected = ConfigSpUtil.getBooleanOrDefault(context, "CATEGORY_SELECTED", false);
					boolean isCategoryEmpty = CategoryModel.noCache(context);
					// Either condition alone is enough to send the user to category selection;
					// both must pass to reach the main screen.
					if (isCategoryEmpty || !isCategorySelected) {
						//首页的缓存分类为空或未选择分类时进入分类界面
						handler.sendEmptyMessageDelayed(1002, 2000);
					} else {
						handler.sendEmptyMessageDelayed(1000, 2000);
					}
				}
			}
		});
	}

	/**
	 * 进入首页
	 */
	private void goHome() {
		LogUtil.logWarning(TAG, "goHome");
		Intent it = new Intent(SplashActivity.this, MainActivity.class);
		startActivity(it);
		finish();
	}

	/**
	 * 进入引导也界面
	 */
	private void goGuide() {
		LogUtil.logWarning(TAG, "goGuide");
		Intent it = new Intent(SplashActivity.this, GuideActivity.class);
		startActivity(it);
		finish();
	}

	/**
	 * 进入首页分类界面
	 */
	private void goCategory() {
		startActivity(new Intent(SplashActivity.this, CategoryActivity.class));
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		// When AppManager still holds a MainActivity that is not finishing, the splash calls
		// finish on itself, yet onCreate goes on to inflate the layout and start the animation.
		Activity mainActivity = AppManager.findActivity(MainActivity.class);
		if (mainActivity != null) {
			if (!mainActivity.isFinishing()) {
				finish();
			}
		}

		// Set before playSplashAnimation and the lifecycle callbacks, which all pass this context
		// to the preference, cache and analytics calls.
		context = this;
		splashView = View.inflate(this, R.layout.splash, null);
		setContentView(splashView);

		prefs = getSharedPreferences("zscsc", Context.MODE_PRIVATE);
		playSplashAnimation();

	}

	@Override
	public void onPause() {
		//极光推送页面统计，结束
		JPushInterface.onPause(context);
		super.onPause();
		//友盟计时页面统计
		MobclickAgent.onPageEnd("启动页面");
		MobclickAgent.onPause(context);
	}

	@Override
	public void onResume() {
		//极光推送页面统计，开始
		JPushInterface.onResume(context);
		super.onResume();
		//友盟计时页面统计
		MobclickAgent.onPageStart("启动页面");
		MobclickAgent.onResume(context);
	}
}
