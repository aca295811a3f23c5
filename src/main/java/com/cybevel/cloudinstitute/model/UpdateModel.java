/*
 * Runs a two-step update check. get posts the version request and compares the answer's
 * versionCode with the installed one, keeping the answer in updateBean only when it is newer.
 * start then shows UpdatePopWindow for that kept answer. start depends on get having completed,
 * since only get's callbacks set updateBean and every call of get replaces it.
 */
package com.cybevel.cloudinstitute.model;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.Gravity;

import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.data.UpdateBean;
import com.cybevel.cloudinstitute.util.http.HttpUtil;
import com.cybevel.cloudinstitute.view.UpdatePopWindow;

import java.util.HashMap;

/**
 * Checks the backend for a newer version of the app and offers it in the update popup.
 */
public class UpdateModel {

    private static final String URL = "http://api.studyapp.example/api/version/update";

    private final Activity activity;
    private UpdateBean updateBean;

    public UpdateModel(Activity activity) {
        this.activity = activity;
    }

    /**
     * Asks for the latest version; success is true only when it is newer than the installed one.
     */
    public void get(final OnUpdateListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "0");
        HttpUtil.post(URL, params, new HttpUtil.CallBack<UpdateBean>() {
            @Override
            public void onResponse(UpdateBean bean) {
                boolean newer = false;
                // Only code 1 is compared: installed 12 against answered 13 gives newer, while 13
                // against 13 does not. If the own package cannot be looked up, newer stays false.
                if (bean != null && bean.getCode() == 1) {
                    try {
                        int installed = activity.getPackageManager()
                                .getPackageInfo(activity.getPackageName(), 0).versionCode;
                        newer = installed < bean.getVersionCode();
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                updateBean = newer ? bean : null;
                // The listener gets the answer even when it is not newer, with success false.
                listener.update(bean, newer);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                updateBean = null;
                listener.update(null, false);
            }
        });
    }

    /**
     * Shows the update popup for the version found by get(); does nothing without one.
     */
    public void start() {
        // A finishing activity is skipped, so no popup is attached to a window that is going away.
        if (updateBean == null || activity.isFinishing()) {
            return;
        }
        new UpdatePopWindow(activity, updateBean)
                .showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public interface OnUpdateListener {
        void update(UpdateBean updateBean, boolean success);
    }
}
