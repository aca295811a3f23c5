/*
 * Shows a short, centered toast with the toast_blue layout, inflated with the application context,
 * and msg as its text.
 */
package com.cybevel.cloudinstitute.util;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;

public class ToastHelper {
	public static void showBlueToast(String msg) {
		// Inflated with a null parent, so the layout's root layout params from XML are not
		// applied.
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
}
