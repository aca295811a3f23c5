/*
 * Shows the signed-in user's favorited knowledge points as an expandable list of category groups
 * with chapter children. initData reads the user id: a positive id sends a POST with page and uid,
 * and the parsed PageChapterBean feeds showCategoryList. A zero or negative id, a failed request
 * or an empty result switch to the no-favorites layout through showEmpty. showCategoryList
 * reorders groups by the categoryId read in onCreate before it builds the adapter, and the click
 * and expand listeners then rely on that adapter.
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
import com.cybevel.cloudinstitute.adapter.KnowledgePointAdapter;
import com.cybevel.cloudinstitute.base.BaseActivity;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.CategoryListData;
import com.cybevel.cloudinstitute.data.Chapter;
import com.cybevel.cloudinstitute.data.PageChapterBean;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.util.AccountNavigator;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.view.CustomListView;
import com.cybevel.cloudinstitute.view.empty.JeaEmptyLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class FavoritePoActivity extends BaseActivity implements ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnGroupExpandListener {

    private ImageView backView;//后退按钮
    private TextView titleView;//标题文字
    private TextView rightView;//标题右侧文字
    private TextView emptyTextView;//空布局文字

    private CustomListView listView;//自定义可折叠listview
    private JeaEmptyLayout emptyLayout;//空布局
    private int uid;//当前用户Uid
    /**
     * Sent as the page parameter of each request; every path that sets it sets it to 1.
     */
    private int page;//当前页数

    private RelativeLayout noFavoriteLayout;//无收藏布局
    private KnowledgePointAdapter adapter;//listview自定义适配器

    /**
     * Read once in onCreate, before initView and initData, so it is set before any response is
     * shown.
     */
    private int categoryId;//当前分类id，对应的分组排到最前

    private void initView() {
        listView = (CustomListView) findViewById(R.id.lv_errorexam);
        listView.setOnChildClickListener(this);
        listView.setOnGroupClickListener(this);
        listView.setOnGroupExpandListener(this);
        noFavoriteLayout = (RelativeLayout) findViewById(R.id.ll_center_add);
        noFavoriteLayout.setOnClickListener(this);
        emptyLayout = (JeaEmptyLayout) findViewById(R.id.error_layout);
        emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
        emptyLayout.setOnClickListener(this);
        backView = (ImageView) findViewById(R.id.zhuce1_back);
        backView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        rightView = (TextView) findViewById(R.id.iv_singup);
        rightView.setOnClickListener(this);
        titleView.setText("收藏考点");
        emptyTextView = (TextView) findViewById(R.id.tv_empty);
        emptyTextView.setText("咦,你还没有收藏过考点呢");
        rightView.setVisibility(View.GONE);
    }

    /**
     * True shows only the no-favorites layout. False shows the list together with emptyLayout,
     * whose error type then decides whether it shows loading, an error or nothing.
     */
    private void showEmpty(boolean flag) {
        if (flag) {//无数据
            noFavoriteLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        } else {//有数据
            noFavoriteLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        page = 1;
        uid = BaseApplication.getInstance().getUserId();
        // A uid of 0 or below sends no request and goes straight to the no-favorites layout.
        if (uid > 0) {
            showEmpty(false);
            requestFavorites();
        } else {
            showEmpty(true);
        }
    }

    private void requestFavorites() {
        RequestQueue queue = BaseApplication.getRequestQueue();
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("uid", String.valueOf(uid));
        // The form map carries page and uid, for example page=1 and uid=42, as strings.
        GsonRequest<PageChapterBean> r = new GsonRequest<>(Request.Method.POST, "http://api.example/api/testitems/user_collect",
                PageChapterBean.class, map,
                new Response.Listener<PageChapterBean>() {
                    @Override
                    public void onResponse(PageChapterBean response) {
                        emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
                        // Success needs code 1 and at least one category. A code of 1 with a null
                        // or empty list is handled the same way as any other code.
                        if (response.getCode() == 1 && response.getCategoryList() != null
                                && response.getCategoryList().size() > 0) {
                            showEmpty(false);
                            showCategoryList(response.getCategoryList());
                        } else {
                            LogUtil.logWarning(TAG, "onResponse----BAD");
                            showEmpty(true);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //1 网络链接错误
                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
                ToastUtil.showToast(mContext, "获取信息失败,请检查网络!");
                // emptyLayout was just set to NETWORK_ERROR, but showEmpty(true) hides it, so the
                // user sees the toast and the no-favorites layout.
                showEmpty(true);
            }
        });
        // Add the request to the RequestQueue.
        r.setRetryPolicy(new HttpRetryPolicy());
        // Added only after the retry policy is set, so the queue dispatches the request with
        // HttpRetryPolicy.
        queue.add(r);
    }

    protected void showCategoryList(ArrayList<CategoryListData> list) {
        emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
        // Scans each group's chapters for the current categoryId. On a match, the group at index i
        // is removed and reinserted at index 0, so the adapter sees that group first.
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.get(i).getChapterList().size(); j++) {
                if (categoryId == list.get(i).getChapterList().get(j).getCategory_id()) {
                    CategoryListData temp = list.get(i);
                    list.remove(i);
                    list.add(0, temp);
                }
            }
        }
        adapter = new KnowledgePointAdapter(this, list);
        listView.setAdapter(adapter);
        // The adapter is set before this call, so onGroupExpand can read its group count. Opening
        // group 0 also collapses the other groups through that listener.
        listView.expandGroup(0);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Opening details needs a login. Without one, a toast is shown and the login screen opens
        // instead.
        if (BaseApplication.getInstance().isLoggedIn()) {
            Intent intentTwo = new Intent(mContext, FavoriteExamPoDetails.class);
            // Both extras are passed as strings; String.valueOf turns a null title into "null".
            intentTwo.putExtra("id", String.valueOf(adapter.getChapter(groupPosition, childPosition).getId()));
            intentTwo.putExtra("titleName", String.valueOf(adapter.getChapter(groupPosition, childPosition).getTitle()));
            startActivity(intentTwo);
            FavoritePoActivity.this.overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
        } else {
            ToastUtil.showToast(this, R.string.unlogin);
            AccountNavigator.startLoginActivity(this);
        }
        // Returning true marks the child click as handled.
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the back button is handled here. Other registered views get only what super.onClick
        // does.
        switch (v.getId()) {
            case R.id.zhuce1_back:
                FavoritePoActivity.this.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_list_layout);
        categoryId = BaseApplication.getInstance().getCategoryId();
        initView();
        initData();
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (listView.isGroupExpanded(groupPosition)) {
            listView.collapseGroupWithAnimation(groupPosition);
        } else {
            listView.expandGroupWithAnimation(groupPosition);
        }
        // Returning true stops the default expand or collapse, so only the animated one runs.
        return true;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        //手风琴效果
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // Accordion rule: with three groups and group 1 expanding, groups 0 and 2 are
            // collapsed with animation.
            if (i != groupPosition) {
                listView.collapseGroupWithAnimation(i);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reloads page 1 without checking uid, so the list refreshes each time the
        // activity comes back to the foreground.
        page = 1;
        requestFavorites();
    }
}
