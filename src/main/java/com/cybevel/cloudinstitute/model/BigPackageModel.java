/*
 * Three POST calls share one parameter map that holds only the uid. app_open and is_get do nothing
 * when no user is logged in, and is_get also skips its request once the claimed flag is set. Only
 * is_get acts on its answer: a claimed package sets the flag, while an unclaimed one opens the
 * dialog. getting forwards its answer to the caller's callback unchanged.
 */
package com.cybevel.cloudinstitute.model;

import android.app.Activity;
import android.content.Context;

import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.Base;
import com.cybevel.cloudinstitute.data.BigPackageIsGetBean;
import com.cybevel.cloudinstitute.data.BigPackageIsGettingBean;
import com.cybevel.cloudinstitute.util.ConfigSpUtil;
import com.cybevel.cloudinstitute.util.http.HttpUtil;
import com.cybevel.cloudinstitute.view.dialog.BigPackageDialog;

import java.util.HashMap;

/**
 * The daily big package of a logged-in user: reports that the app was opened, offers the package
 * in a BigPackageDialog while today's one is not claimed, and claims it. "BIG_IS_GET" remembers a
 * claim so the backend is not asked again until the next login.
 */
public class BigPackageModel {

    private static final String APP_OPEN_URL = "http://api.example/api/bigPackage/app_open";
    private static final String IS_GET_URL = "http://api.example/api/bigPackage/is_get";
    private static final String GETTING_URL = "http://api.example/api/bigPackage/getting";
    private static final String KEY_IS_GET = "BIG_IS_GET";

    private final Context context;

    public BigPackageModel(Context context) {
        this.context = context;
    }

    /**
     * Fire-and-forget: the answer and any error are ignored.
     */
    public void app_open() {
        if (!BaseApplication.getInstance().isLoggedIn()) {
            return;
        }
        HttpUtil.post(APP_OPEN_URL, userParams(), new HttpUtil.CallBack<Base>() {
            @Override
            public void onResponse(Base base) {
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    public void is_get() {
        // Stops before any request when logged out or when a claim was already recorded.
        if (!BaseApplication.getInstance().isLoggedIn() || ConfigSpUtil.getBoolean3(context, KEY_IS_GET)) {
            return;
        }
        HttpUtil.post(IS_GET_URL, userParams(), new HttpUtil.CallBack<BigPackageIsGetBean>() {
            @Override
            public void onResponse(BigPackageIsGetBean bean) {
                if (bean == null || bean.getCode() != 1) {
                    return;
                }
                // isGet 1 means today's package is claimed; any other value counts as unclaimed
                // and offers the dialog.
                if (bean.getIsGet() == 1) {
                    ConfigSpUtil.putBoolean2(context, KEY_IS_GET, true);
                } else if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
                    new BigPackageDialog(context).show();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * Unlike the other two calls this one checks no login and leaves both the answer and errors to
     * the caller.
     */
    public void getting(HttpUtil.CallBack<BigPackageIsGettingBean> callBack) {
        HttpUtil.post(GETTING_URL, userParams(), callBack);
    }

    private HashMap<String, String> userParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(BaseApplication.getInstance().getUserId()));
        return params;
    }
}
