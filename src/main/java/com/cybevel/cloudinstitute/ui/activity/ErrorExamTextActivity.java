/*
 * Shows only the wrong-answer book, as an expandable list of categories and their chapters.
 * onCreate binds the views and calls loadData, which either shows the empty panel for a signed-out
 * user or calls requestCollectList. onResume calls requestCollectList again whenever the screen
 * comes back, so the list is reloaded after the user returns from a chapter. A non-empty reply
 * builds a CategoryExpandableAdapter in showCategories. Group clicks toggle a group with
 * animation, each expansion collapses the other groups, and a child click opens that chapter's
 * questions.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.adapter.CategoryExpandableAdapter;
import com.cybevel.cloudinstitute.base.BaseActivity;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.CategoryListData;
import com.cybevel.cloudinstitute.data.PageChapterBean;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.AccountNavigator;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.view.CustomListView;
import com.cybevel.cloudinstitute.view.empty.JeaEmptyLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 错题本展示
 */
public class ErrorExamTextActivity extends BaseActivity
        implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupExpandListener {
    //错题本分组
    private CustomListView listView;
    //后退按钮
    private ImageView backButton;
    //标题
    private TextView titleView;
    //右侧按钮
    private TextView rightButton;
    //空布局提示信息
    private TextView emptyTextView;
    //现在页面
    private int page;
    //用户Id
    private int userId;
    //适配器
    private CategoryExpandableAdapter adapter;
    //空布局
    private JeaEmptyLayout emptyLayout;
    //无数据时显示的布局
    private RelativeLayout centerLayout;

    /**
     * This activity is the list's listener for child clicks, group clicks and group expansion, and
     * it is set up before any data arrives.
     */
    private void initViews() {
        listView = (CustomListView) findViewById(R.id.lv_errorexam);
        listView.setOnChildClickListener(this);
        listView.setOnGroupClickListener(this);
        listView.setOnGroupExpandListener(this);
        centerLayout = (RelativeLayout) findViewById(R.id.ll_center_add);
        centerLayout.setOnClickListener(this);
        emptyLayout = (JeaEmptyLayout) findViewById(R.id.error_layout);
        emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
        emptyLayout.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.zhuce1_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        rightButton = (TextView) findViewById(R.id.iv_singup);
        rightButton.setOnClickListener(this);
        titleView.setText("错题本");
        emptyTextView = (TextView) findViewById(R.id.tv_empty);
        emptyTextView.setText("您的错题本为空");
        rightButton.setVisibility(View.GONE);
    }

    /**
     * true shows only the empty panel; false hides the panel and shows both the list and the
     * status layout.
     */
    private void showEmptyState(boolean isEmpty) {
        if (isEmpty) {
            centerLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            centerLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }
    private void loadData() {
        // Always starts from the first page; nothing in this class advances it.
        page = 1;
        userId = BaseApplication.getInstance().getUserId();
        // A user id of zero or less counts as signed out: no request is made and the empty panel
        // shows.
        if (userId > 0) {
            showEmptyState(false);
            requestCollectList();
        } else {
            showEmptyState(true);
        }
    }
    /**
     * 请求错题本列表
     */
    private void requestCollectList() {
        // Sends page, uid and a fixed type, so this screen only ever asks for the wrong-answer
        // book.
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("uid", String.valueOf(userId));
        //收藏的类型  0-错题本 1-收藏考题
        params.put("type", String.valueOf(0));
        String url = "http://api.example/api/testpaper/question/user_collect";
        GsonRequest<PageChapterBean> gsonRequest = new GsonRequest<PageChapterBean>(Request.Method.POST, url,
                PageChapterBean.class, params, new Response.Listener<PageChapterBean>() {

            @Override
            public void onResponse(PageChapterBean bean) {
                emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
                // Data counts only with code 1 and at least one category; code 1 with an empty
                // list is shown as empty, like any other code.
                if (bean.getCode() == 1 && bean.getCategoryList() != null && bean.getCategoryList().size() > 0) {
                    showEmptyState(false);
                    showCategories(bean.getCategoryList());
                } else {
                    LogUtil.logInfo(TAG, "onResponse----BAD");
                    showEmptyState(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failure sets the error state and shows a toast, then the empty panel replaces
                // both the list and the status layout.
                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
                ToastUtil.showToast(mContext, "获取信息失败,请检查网络!");
                showEmptyState(true);
            }
        });
        gsonRequest.setRetryPolicy(new HttpRetryPolicy());
        requestQueue.add(gsonRequest);
    }

    /**
     * Replaces the adapter on each reply. expandGroup(0) relies on the caller passing a non-empty
     * list, which onResponse guarantees. Expanding that group also triggers onGroupExpand.
     */
    protected void showCategories(ArrayList<CategoryListData> categories) {
        emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
        adapter = new CategoryExpandableAdapter(this, categories);
        listView.setAdapter(adapter);
        listView.expandGroup(0);
    }
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Login is checked again at click time; a signed-out user is toasted and sent to login.
        if (BaseApplication.getInstance().isLoggedIn()) {
            Intent intent = new Intent(mContext, ErroeTextActivity.class);
            // The chapter at these group and child positions supplies both the id and the title;
            // the type extra is always "0".
            intent.putExtra("chapterId", String.valueOf(adapter.getChapter(groupPosition, childPosition).getId()));
            intent.putExtra("type", String.valueOf(0));
            intent.putExtra("titleName", String.valueOf(adapter.getChapter(groupPosition, childPosition).getTitle()));
            startActivity(intent);
            overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
        } else {
            ToastUtil.showToast(this, R.string.unlogin);
            AccountNavigator.startLoginActivity(this);
        }
        // Returning true tells the list that the child click has been handled.
        return true;
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.zhuce1_back:
                finish();
                break;
            default:
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_list_layout);
        initViews();
        loadData();
    }
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true below consumes the click, so the list's own toggle does not also run; the
        // animated expand or collapse is done here instead.
        if (listView.isGroupExpanded(groupPosition)) {
            listView.collapseGroupWithAnimation(groupPosition);
        } else{
            listView.expandGroupWithAnimation(groupPosition);
        }
        return true;
    }
    @Override
    public void onGroupExpand(int groupPosition) {
        // Collapses every group except the one just expanded; for example, with three groups,
        // expanding group 1 collapses groups 0 and 2.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (i != groupPosition) {
                listView.collapseGroupWithAnimation(i);
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first launch the list is requested both
        // by loadData and here. This call reuses the userId captured by loadData without checking
        // it again.
        page = 1;
        requestCollectList();
    }
}
