/*
 * Shows the signed-in user's favorited exam questions, grouped by category in an expandable list.
 * onCreate reads the current category index, wires the views and calls loadData, which requests
 * the favorites only when a user id is present. requestCollects posts page, uid and type to the
 * server through the shared Volley queue; a non-empty result goes to showCategories, which moves
 * the matching category group to the top and builds the adapter, and any other result shows the
 * empty panel. Clicking a chapter opens FavoriteExActivity for it, and expanding one group
 * collapses all the others.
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
import com.cybevel.cloudinstitute.adapter.QuestionCategoryAdapter;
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

public class FavoriteExamActivity extends BaseActivity implements
        ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnGroupExpandListener {

    private CustomListView listView;
    private QuestionCategoryAdapter adapter;

    private JeaEmptyLayout emptyLayout;

    private ImageView backButton;
    private TextView titleView;
    private TextView signUpView;

    private TextView emptyView;

    /**
     * Sent as the page parameter; the shown code only ever sets it to 1.
     */
    private int page;
    /**
     * Read from the application in loadData; a value of 0 or less is treated as not signed in.
     */
    private int uid;
    private RelativeLayout addLayout;
    /**
     * Current category index from the application, compared with each chapter's category_id to
     * decide which group goes first.
     */
    private int categoryId;

    private void initViews() {
        listView = (CustomListView) findViewById(R.id.lv_errorexam);
        listView.setOnChildClickListener(this);
        listView.setOnGroupClickListener(this);
        listView.setOnGroupExpandListener(this);
        addLayout =  (RelativeLayout)findViewById(R.id.ll_center_add);
        addLayout.setOnClickListener(this);
        emptyLayout = (JeaEmptyLayout) findViewById(R.id.error_layout);
        emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
        emptyLayout.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.zhuce1_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        signUpView = (TextView) findViewById(R.id.iv_singup);
        signUpView.setOnClickListener(this);
        titleView.setText("收藏考题");
        signUpView.setVisibility(View.GONE);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        emptyView.setText("咦,你还没有收藏过考题呢");
    }

    /**
     * true shows addLayout and hides both the list and the loading/error layout; false does the
     * reverse.
     */
    private void showEmpty(boolean isHide) {
        if (isHide) {
            addLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            addLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Without a user id no request is made and the empty panel is shown straight away.
     */
    private void loadData() {
        page = 1;
        uid = BaseApplication.getInstance().getUserId();
        if (uid > 0) {
            showEmpty(false);
            requestCollects();
        }else{
            showEmpty(true);
        }
    }

    private void requestCollects() {
        RequestQueue mRequestQueue = BaseApplication.getRequestQueue();
        // type is always 1 here, the same value onChildClick passes on as the type extra.
        HashMap map = new HashMap<String, String>();
        map.put("page", String.valueOf(page));
        map.put("uid", String.valueOf(uid));
        map.put("type", String.valueOf(1));
        GsonRequest<PageChapterBean> mJsonRequest = new GsonRequest<PageChapterBean>(
                Request.Method.POST, "http://quizhub.example/api/testpaper/question/user_collect",
                PageChapterBean.class, map,
                new Response.Listener<PageChapterBean>() {
                    @Override
                    public void onResponse(PageChapterBean response) {
                        emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
                        // Success needs code 1 and at least one category, which is what lets
                        // showCategories expand group 0.
                        if (response.getCode() == 1 && response.getCategoryList() != null && response.getCategoryList().size() > 0) {
                            showEmpty(false);
                            showCategories(response.getCategoryList());
                        } else {
                            LogUtil.logWarning(TAG, "onResponse----BAD");
                            showEmpty(true);
                        }
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
                ToastUtil.showToast(mContext, "获取信息失败,请检查网络!");
                showEmpty(true);
            }
        });
        // Attaches the app's retry policy before the request is queued.
        mJsonRequest.setRetryPolicy(new HttpRetryPolicy());
        mRequestQueue.add(mJsonRequest);
    }

    /**
     * The caller guarantees a non-empty list.
     */
    protected void showCategories(ArrayList<CategoryListData> list) {
        emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
        // Any group that contains a chapter from the current category is moved to the front.
        // Example: groups A, B, C with a match in C; at i = 2, C is removed and reinserted at 0,
        // giving C, A, B.
        for(int i = 0;i < list.size();i++){
            for(int k = 0; k < list.get(i).getChapterList().size();k++) {
                if (categoryId == list.get(i).getChapterList().get(k).getCategory_id()) {
                    CategoryListData temp = null;
                    temp = list.get(i);
                    list.remove(i);
                    list.add(0,temp);
                }
            }
        }
        // The adapter must be assigned before expandGroup, because expanding fires onGroupExpand,
        // which reads adapter.
        adapter = new QuestionCategoryAdapter(this, list);
        listView.setAdapter(adapter);
        // Opens the first group, which after the reordering is the current category's group when
        // one matched.
        listView.expandGroup(0);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        // Being logged in is checked again at click time; if not logged in, the user is sent to
        // the login screen instead.
        if (BaseApplication.getInstance().isLoggedIn()) {
            Intent intent=new Intent(mContext,FavoriteExActivity.class);
            // Chapter id and title are passed as strings, and type is 1 to match the request.
            intent.putExtra("chapterId",String.valueOf(adapter.getChapter(groupPosition, childPosition).getId()));
            intent.putExtra("type",String.valueOf(1));
            intent.putExtra("titleName",String.valueOf(adapter.getChapter(groupPosition, childPosition).getTitle()));
            startActivity(intent);
            overridePendingTransition(R.anim.in_trans,R.anim.out_trans);
        }else{
            ToastUtil.showToast(this, R.string.unlogin);
            AccountNavigator.startLoginActivity(this);
        }
        // Returning true marks the click as consumed.
        return true;
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; only the back button is handled here, and it
        // closes the screen.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.zhuce1_back:
                FavoriteExamActivity.this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_list_layout);
        // Must be read before loadData, since showCategories uses it to order the groups.
        categoryId = BaseApplication.getInstance().getCurrentIndex();
        initViews();
        loadData();
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {
        // Toggles the group using the animated expand and collapse calls.
        if (listView.isGroupExpanded(groupPosition)) {
            listView.collapseGroupWithAnimation(groupPosition);
        } else {
            listView.expandGroupWithAnimation(groupPosition);
        }
        // Returning true stops ExpandableListView from also doing its own expand or collapse.
        return true;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Keeps only one group open: every group except the one just expanded is collapsed.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (i != groupPosition) {
                listView.collapseGroupWithAnimation(i);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches again each time the screen returns to the foreground, for example after
        // FavoriteExActivity closes. It also runs right after onCreate, and it does not check uid.
        page = 1;
        requestCollects();
    }
}
