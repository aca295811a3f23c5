/*
 * Static helpers that open the login or register screen by starting an explicit Intent from the
 * given Context.
 */
package com.cybevel.cloudinstitute.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cybevel.cloudinstitute.ui.activity.LoginActivity;
import com.cybevel.cloudinstitute.ui.activity.RegisterActivity;

public class AccountNavigator {
	public static void startLoginActivity(Context context) {
		// No FLAG_ACTIVITY_NEW_TASK is added, so the context should be an Activity; starting from
		// an application context can throw.
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}

	public static void buildUserBundle(Context context, int userId, String userName) {
		if (userId != 0 || userName != null) {
			Bundle bundle = new Bundle();
			bundle.putInt("his_id", userId);
			bundle.putString("his_name", userName);
		}
	}

	public static void startRegisterActivity(Context context) {
		Intent intent = new Intent(context, RegisterActivity.class);
		context.startActivity(intent);
	}
}
