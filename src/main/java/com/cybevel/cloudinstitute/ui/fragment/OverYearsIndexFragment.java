/*
 * Supplies a paged list of past exam papers to the pull-to-refresh base class. It builds the
 * request URL and parameters, parses each JSON reply with Gson into a PageTestBean, and reports
 * whether the page carried data and whether it was the last. The category is read from the
 * application on every request. An EventBus refresh event scrolls the list to the top and reloads
 * it. Tapping a row opens either the reading screen or the results screen, and users who are not
 * signed in are sent to login instead.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.adapter.TestPaperAdapter;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.PullToRefreshFragment;
import com.cybevel.cloudinstitute.data.PageTest;
import com.cybevel.cloudinstitute.data.PageTestBean;
import com.cybevel.cloudinstitute.event.ExamOverYearsRefreshEvent;
import com.cybevel.cloudinstitute.ui.activity.OverYearsResultsActivity;
import com.cybevel.cloudinstitute.ui.activity.ReadingQuestions;
import com.cybevel.cloudinstitute.util.AccountNavigator;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import de.greenrobot.event.EventBus;

public class OverYearsIndexFragment extends PullToRefreshFragment {

    /**
     * Category last read from the application; both the broadcast receiver and getParams overwrite
     * it.
     */
    private int categoryId;

    @Override
    public Object parse(String jsonString) {
        return parseBean(jsonString);
    }

    public List<PageTest> getPageTests(PageTestBean bean) {
        return bean.getPageTestpaper().getList();
    }

    @Override
    public List parseList(Object bean) {
        return getPageTests((PageTestBean) bean);
    }

    public PageTestBean parseBean(String jsonString) {
        Gson gson = new Gson();
        PageTestBean bean = gson.fromJson(jsonString, PageTestBean.class);
        return bean;
    }

    /**
     * The result is ordered as {hasData, isLastPaper}. A null bean gives {false, false}, and a
     * bean with code 1 but no page object gives {true, true}.
     */
    public boolean[] checkStatus(PageTestBean bean) {
        boolean hasData = bean != null && bean.getCode() == 1;
        boolean isLastPaper = bean != null && bean.getPageTestpaper() == null;
        boolean[] isStatus = {hasData, isLastPaper};
        return isStatus;
    }

    @Override
    public boolean[] checkResponse(Object bean) {
        return checkStatus((PageTestBean) bean);
    }

    @Override
    public String getUrl() {
        return "http://exam-api.example/api/testpaper/testpaper_index";
    }

    /**
     * The application is queried afresh on every request, so a category change shows up in the
     * next load without any broadcast.
     */
    @Override
    public HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        categoryId = BaseApplication.getInstance().getCurrentIndex();
        // A negative index leaves out category_id entirely. For example, index 3 with user 42
        // sends category_id=3 and uid=42, while index -1 sends only uid=42.
        if (categoryId >= 0) {
            params.put("category_id", String.valueOf(categoryId));
        }
        int userId = BaseApplication.getInstance().getUserId();
        params.put("uid",String.valueOf(userId));
        return params;
    }

    @Override
    protected int getLayoutId() {
        return super.getLayoutId();
    }

    @Override
    public String getEmptyText() {
        return "真题内容为空";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(updateReceiver);
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus 2 delivers this on the main thread, which is why the list can be touched directly.
     * The isAdded check skips the reload once the fragment has been detached.
     */
    public void onEventMainThread(ExamOverYearsRefreshEvent event) {
        if (isAdded()) {
            MobclickAgent.onPageStart("历年真题");
            getListView().setSelection(0);
            autoRefresh();
        }
    }

    /**
     * Registered in onViewCreated and unregistered in onDestroy, always together with the EventBus
     * registration.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("UPDATA_OVERYEARS_INDEX")) {
                categoryId = BaseApplication.getInstance().getCurrentIndex();
            }
        }
    };

    /**
     * Only signed-in users can open a paper. The position is checked against the current data
     * list, because the list can be replaced by a refresh between the tap and this call.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (BaseApplication.getInstance().isLoggedIn()) {
            List<PageTest> pageTests = getDataList();
            if (pageTests == null || pageTests.size() <= position) {
                return;
            }
            PageTest pageTest = pageTests.get(position);
            if (pageTest == null) {
                return;
            }
            int testPaperId = pageTest.getId();
            // A negative getNotCount opens the reading screen with the custom slide animation. Any
            // other value, including zero, opens the results screen for the same paper id.
            if (pageTest.getNotCount() < 0) {
                Intent intent = new Intent(getActivity(), ReadingQuestions.class);
                intent.putExtra("testpaperId", String.valueOf(testPaperId));
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
            } else {
                Intent intent = new Intent(getActivity(), OverYearsResultsActivity.class);
                intent.putExtra("testpaperId", String.valueOf(testPaperId));
                getActivity().startActivity(intent);
            }
        } else {
            ToastUtil.showToast(getActivity(), R.string.unlogin);
            AccountNavigator.startLoginActivity(getActivity());
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("历年真题");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        categoryId = BaseApplication.getInstance().getCurrentIndex();
        // The isRegistered check keeps a recreated view from registering this fragment or the
        // receiver a second time. onDestroy undoes both.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("UPDATA_OVERYEARS_INDEX");
            getActivity().registerReceiver(updateReceiver, filter);
        }
        setAdapter(new TestPaperAdapter(getActivity(), getDataList(),1));
    }
}
