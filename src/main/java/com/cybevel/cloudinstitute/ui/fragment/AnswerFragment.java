/*
 * Shows a screen with two tappable rows, one opening TabAnswerFragmentActivity and the other
 * VipPrivateZone. It reloads the current user's data from the server whenever the view is created
 * or the fragment resumes. requestUserInfo posts the request through the shared Volley queue. A
 * reply with code 1 goes to onUserInfoLoaded, which sets the application-wide debug mode flag from
 * the user's isVip value. The context field is captured in onCreate and is needed by every click.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.data.UserData;
import com.cybevel.cloudinstitute.data.UserInfo;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.ui.activity.TabAnswerFragmentActivity;
import com.cybevel.cloudinstitute.ui.activity.VipPrivateZone;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 答题
 */

public class AnswerFragment extends BaseFragment {
    public static String logTag = AnswerFragment.class.getSimpleName();

    private View rootView;

    private Context context;

    /**
     * 获取用户信息
     */
    protected void requestUserInfo() {
        // Builds a POST form with uid, categoryId (the application's current index) and a fixed
        // taskRewards value of 1; GsonRequest parses the reply into UserInfo.
        RequestQueue queue = BaseApplication.getRequestQueue();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(BaseApplication.getInstance().getUserId()));
        params.put("categoryId", String.valueOf(BaseApplication.getInstance().getCurrentIndex()));
        params.put("taskRewards",String.valueOf(1));
        GsonRequest<UserInfo> request = new GsonRequest<>(Request.Method.POST, "http://app.example/api/user/user_info", UserInfo.class, params, new Response.Listener<UserInfo>() {

            @Override
            public void onResponse(UserInfo result) {
                // The wait dialog is hidden on both the success and the error path, so a reply of
                // either kind clears it.
                hideWaitDialog();
                // Only code 1 counts as success; any other code is just logged, and the earlier
                // debug mode stays as it was.
                if (result.getCode() == 1) {
                    LogUtil.logWarning(TAG, "getUserInfo---onResponse----OK");
                    onUserInfoLoaded(result);

                } else {
                    LogUtil.logWarning(TAG, "getUserInfo----onResponse---BAD");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideWaitDialog();
                // A network or parse failure is logged and shown as a toast; the debug mode flag
                // is not touched.
                LogUtil.logWarning(TAG, "onErrorResponse" + error.toString());
                ToastUtil.showToast(getActivity(), "获取信息失败,请检查网络!");
            }
        });
        request.setRetryPolicy(new HttpRetryPolicy());//Volley重试策略
        queue.add(request);
    }

    protected void onUserInfoLoaded(UserInfo result) {
        UserData user = result.getUser();
        if (null != user) {
            // isVip equal to 1 turns debug mode on and any other value turns it off; a null user
            // leaves the flag unchanged.
            BaseApplication.getInstance().setDebugMode(user.getIsVip()==1);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_answer:
                startActivity(new Intent(context, TabAnswerFragmentActivity.class));
                break;
            case R.id.rl_my_vip:
                startActivity(new Intent(context, VipPrivateZone.class));
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before any view or click exists, so onClick always finds context set when
        // it builds its intents.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout parameters on the root of fragment_new_answer_layout
        // are not applied.
        rootView = inflater.inflate(R.layout.fragment_new_answer_layout, null);
        RelativeLayout rl_answer = (RelativeLayout) rootView.findViewById(R.id.rl_answer);
        rl_answer.setOnClickListener(this);
        RelativeLayout rl_my_vip = (RelativeLayout) rootView.findViewById(R.id.rl_my_vip);
        rl_my_vip.setOnClickListener(this);
        // Both onCreateView and onResume call requestUserInfo, so the first display sends two
        // requests; each reply simply re-applies the same flag.
        requestUserInfo();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPageEnd pairs with onPageStart in onResume under the same page name, so the analytics
        // library can time each visit.
        MobclickAgent.onPageEnd("发现");
    }

    @Override
    public void onResume() {
        requestUserInfo();
        super.onResume();
        MobclickAgent.onPageStart("发现");
    }
}
