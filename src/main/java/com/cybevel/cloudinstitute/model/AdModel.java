/*
 * Fetches the advertisement images for the current user and category with one POST and, on a good
 * answer, opens a dialog for the first image. Failed requests and empty answers are dropped
 * silently, so nothing is shown in those cases.
 */
package com.cybevel.cloudinstitute.model;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.AdvertisementBean;
import com.cybevel.cloudinstitute.util.http.HttpUtil;
import com.cybevel.cloudinstitute.view.dialog.AdDialog;

import java.util.HashMap;

/**
 * Loads the pop-up advertisement of the main screen (type 2 of the advertisement images; the
 * home banner is type 1) and shows the first one in an AdDialog.
 */
public class AdModel {

    private static final String URL = "http://api.example/api/advertisement/ad_img";

    private final Activity activity;

    public AdModel(Activity activity) {
        this.activity = activity;
    }

    public void get() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "2");
        params.put("uid", String.valueOf(BaseApplication.getInstance().getUserId()));
        // The app's current index is sent as the category id, so the request follows the category
        // chosen on the main screen.
        params.put("categoryId", String.valueOf(BaseApplication.getInstance().getCurrentIndex()));
        HttpUtil.post(URL, params, new HttpUtil.CallBack<AdvertisementBean>() {
            @Override
            public void onResponse(AdvertisementBean bean) {
                // The dialog opens only for code 1 with at least one image, and only while the
                // activity is not finishing, since the answer can arrive after it started closing
                // and showing a dialog there would fail.
                if (bean != null && bean.getCode() == 1 && bean.getAdImgList() != null
                        && !bean.getAdImgList().isEmpty() && !activity.isFinishing()) {
                    new AdDialog(activity, bean.getAdImgList().get(0)).show();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }
}
