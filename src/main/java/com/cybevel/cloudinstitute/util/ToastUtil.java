/*
 * Shows toasts in several styles. showToast keeps one shared Toast whose text it updates, while
 * the other methods build a new Toast on each call. showSignToast draws a success or fail icon and
 * up to three reward lines, and showRewardToast feeds it from a Base's gold, experience and points
 * values.
 */
package com.cybevel.cloudinstitute.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.Base;

public class ToastUtil {
	private static String lastMessage = "";
	/**
	 * The first call's context is kept for all later calls; reusing this Toast means a new message
	 * replaces the one on screen instead of queuing behind it.
	 */
	private static Toast toast;

	public static void showToast(Context app, int resId) {
		showToast(app, app.getText(resId).toString());
	}

	public static void showToast(Context app, String message) {
		if (toast == null) {
			toast = Toast.makeText(app, message, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			try {
				toast.setText(message);
				toast.setGravity(Gravity.CENTER, 0, 0);
			} catch (Exception e) {
			}
		}
		toast.show();
	}

	public static void showRewardToast(Context context, String title, Base base) {
		// The ints are turned into strings, so a value of 0 hides its line in showSignToast. The
		// icon is always the success one.
		int gold = base.getAddGoldValue();
		int experience = base.getAddExperienceValue();
		int integration = base.getAddIntegralValue();
		showSignToast(context, true, title, gold + "", experience + "", integration + "");
	}

	public static void showSignToast(Context context, boolean type, String msg, String gold, String experience, String integation) {
		LinearLayout mLayout;
		// Each call inflates a fresh layout and creates a new Toast, so repeated calls queue up.
		mLayout = (LinearLayout) LinearLayout.inflate(BaseApplication.getAppContext(), R.layout.toast_sign, null);
		final ImageView mIPostImageView = (ImageView) mLayout.findViewById(R.id.iv_toast);
		if (type) {
			mIPostImageView.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.tip_icon_success));
		} else {
			mIPostImageView.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.tip_icon_fail));
		}
		final TextView mIPostTextView = (TextView) mLayout.findViewById(R.id.tv_toast);
		mIPostTextView.setText(msg);
		final TextView tv_coins = (TextView) mLayout.findViewById(R.id.tv_coins);
		// A line shows only when its string passes StringUtil2.isEmpty and is not exactly "0". For
		// example, gold "5" gives "+5学金币", while " 0" with spaces is not equal to "0" and gives
		// "+0学金币".
		if (!StringUtil2.isEmpty(gold) && !gold.equals("0")) {
			tv_coins.setVisibility(View.VISIBLE);
			tv_coins.setText("+" + gold.trim() + "学金币");
		} else {
			tv_coins.setVisibility(View.GONE);
		}
		final TextView tv_experience = (TextView) mLayout.findViewById(R.id.tv_experience);
		if (!StringUtil2.isEmpty(experience) && !experience.equals("0")) {
			tv_experience.setVisibility(View.VISIBLE);
			tv_experience.setText("+" + experience.trim() + "经验值");
		} else {
			tv_experience.setVisibility(View.GONE);
		}
		final TextView tv_integration = (TextView) mLayout.findViewById(R.id.tv_integration);
		if (!StringUtil2.isEmpty(integation) && !integation.equals("0")) {
			tv_integration.setVisibility(View.VISIBLE);
			tv_integration.setText("+" + integation.trim() + "积分");
		} else {
			tv_integration.setVisibility(View.GONE);
		}
		Toast mToast = new Toast(BaseApplication.getAppContext());
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.setView(mLayout);
		mToast.show();
	}

	public static void showBlueToast(String msg) {
		LinearLayout mLayout = (LinearLayout) LinearLayout.inflate(BaseApplication.getAppContext(),
				R.layout.toast_blue, null);
		final TextView mIPostTextView = (TextView) mLayout.findViewById(R.id.tv_toast);
		mIPostTextView.setText(msg);
		Toast mToast = new Toast(BaseApplication.getAppContext());
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.setView(mLayout);
		mToast.show();
	}

	/**
	 * Default position, with a new toast on each call.
	 */
	public static void showShortToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
