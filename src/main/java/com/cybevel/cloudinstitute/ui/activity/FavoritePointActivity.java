/*
 * Shows the signed-in user's favourite exam points as an expandable tree in a grid, loading page 1
 * from the server with a POST. onCreate reads the current category id, builds the views, then
 * calls loadData. loadData sets the page and userId fields that requestFavorites reads, so it must
 * run before any request. A successful reply goes to showCategories. It moves the category
 * matching the current category id to the front, wraps the categories as tree items and installs
 * an adapter whose item clicks open FavoriteExamPoDetails for the chosen chapter.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseActivity;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.CategoryListData;
import com.cybevel.cloudinstitute.data.Chapter;
import com.cybevel.cloudinstitute.data.FavoritePointModel.ExamTreeItemParent;
import com.cybevel.cloudinstitute.data.PageChapterBean;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.util.AccountNavigator;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.view.empty.JeaEmptyLayout;
import com.cybevel.cloudinstitute.view.treerecyclerview.base.BaseItem;
import com.cybevel.cloudinstitute.view.treerecyclerview.factory.ItemFactory;
import com.cybevel.cloudinstitute.view.treerecyclerview.wapper.BaseRecyclerAdapter;
import com.cybevel.cloudinstitute.view.treerecyclerview.wapper.TreeRecyclerAdapter;
import com.cybevel.cloudinstitute.view.treerecyclerview.wapper.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoritePointActivity extends BaseActivity {

    /**
     * Set by loadData from the application; a value above 0 counts as signed in and is sent as
     * "uid".
     */
    private int userId;
    /**
     * Read once in onCreate and compared in showCategories against each chapter's or book
     * package's category_id.
     */
    private int categoryId;

    /**
     * Sent as "page"; loadData resets it to 1 and the shown code never changes it elsewhere.
     */
    private int page;

    private TextView titleView;
    private ImageView backButton;
    private TextView emptyView;

    private RecyclerView recyclerView;
    private JeaEmptyLayout errorLayout;
    private RelativeLayout addLayout;
    private TextView addButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_list_layout);
        // Must be read before loadData, because the reply handler reorders categories by this
        // value.
        categoryId = BaseApplication.getInstance().getCategoryId();
        initViews();
        loadData();

    }

    private void initViews() {
        addLayout = (RelativeLayout) findViewById(R.id.ll_center_add);
        addLayout.setOnClickListener(this);
        errorLayout = (JeaEmptyLayout) findViewById(R.id.error_layout);
        // Starts in the loading state, so the indicator shows while the first request is in
        // flight.
        errorLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
        errorLayout.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.zhuce1_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("收藏考点");
        recyclerView = (RecyclerView) findViewById(R.id.rl_errorexam);
        // Six-span grid for the tree items.
        recyclerView.setLayoutManager(new GridLayoutManager(FavoritePointActivity.this, 6));// 用来设置RecyclerView
        recyclerView.setItemAnimator(new DefaultItemAnimator());// 设置RecyclerView的Item动画
        addButton = (TextView) findViewById(R.id.iv_singup);
        addButton.setOnClickListener(this);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        emptyView.setText("您没有收藏过考点");
        addButton.setVisibility(View.GONE);
    }

    /**
     * @param state true:表示空 false:表示非空
     */
    private void setEmptyState(boolean state) {
        // True shows the empty layout and hides both list and errorLayout. False shows the list
        // and errorLayout together, leaving errorLayout's error type (loading, hidden or error) to
        // decide what it displays.
        if (state) {
            addLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
        } else {
            addLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    private void loadData() {
        page = 1;
        userId = BaseApplication.getInstance().getUserId();
        // A user id of 0 or less sends no request and shows the empty layout at once.
        if (userId > 0) {
            setEmptyState(false);
            requestFavorites();
        } else {
            setEmptyState(true);
        }
    }

    /**
     * 请求收藏考点的列表数据
     */
    private void requestFavorites() {
        String url = "http://api.example/api/testitems/user_collect1";// 要发送请求的URL
        RequestQueue queue = BaseApplication.getRequestQueue();
        // Posted with the request: the page number and the user id, both as decimal strings.
        final Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("uid", String.valueOf(userId));
        GsonRequest<PageChapterBean> gsonRequest = new GsonRequest<>(Request.Method.POST, url,
                PageChapterBean.class, params,
                new Response.Listener<PageChapterBean>() {
                    @Override
                    public void onResponse(PageChapterBean response) {
                        // The loading indicator is hidden for every server reply, including a
                        // failure code.
                        errorLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
                        // Success needs code 1 and a non-empty category list; any other reply,
                        // such as code 1 with an empty list, ends in the empty state.
                        if (response.getCode() == 1 && response.getCategoryList() != null
                                && response.getCategoryList().size() > 0) {
                            setEmptyState(false);
                            showCategories(response.getCategoryList());
                        } else {
                            LogUtil.logWarning(TAG, "onResponse----BAD");
                            setEmptyState(true);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // setEmptyState(true) runs after this and hides errorLayout, so the user sees the
                // empty layout and the toast.
                errorLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
                ToastUtil.showToast(mContext, "获取信息失败,请检查网络!");
                setEmptyState(true);
            }
        });
        // Timeouts and retries for this request come from HttpRetryPolicy.
        gsonRequest.setRetryPolicy(new HttpRetryPolicy());
        queue.add(gsonRequest);
    }

    /**
     * Reorders categoryList in place, builds parent tree items from it and attaches a new
     * TreeRecyclerAdapter, replacing any earlier adapter.
     */
    protected void showCategories(ArrayList<CategoryListData> categoryList) {
        errorLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
        //前置指定categoryid的科目
        for (int k = 0; k < categoryList.size(); k++) {
            if (categoryList.get(k).getChapterList() != null && categoryList.get(k).getChapterList().size() > 0) {
                for (int i = 0; i < categoryList.get(k).getChapterList().size(); i++) {
                    if (categoryId == categoryList.get(k).getChapterList().get(i).getCategory_id()) {
                        CategoryListData data = categoryList.get(k);
                        categoryList.remove(k);
                        categoryList.add(0, data);
                        // Stops after the first matching chapter so the category is moved only
                        // once in this pass.
                        break;
                    }
                }
            } else if (categoryList.get(k).getRlBookPackageList() != null && categoryList.get(k).getRlBookPackageList().size() > 0) {
                for (int i = 0; i < categoryList.get(k).getRlBookPackageList().size(); i++) {
                    if (categoryId == categoryList.get(k).getRlBookPackageList().get(i).getCategory_id()) {
                        CategoryListData data = categoryList.get(k);
                        categoryList.remove(k);
                        categoryList.add(0, data);
                        break;
                    }
                }
            }

        }
        errorLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
        // The parent items follow the reordered list, so a moved category appears first.
        final List<BaseItem> parentItems = ItemFactory.createItemList(
                categoryList, ExamTreeItemParent.class);
        final TreeRecyclerAdapter adapter = new TreeRecyclerAdapter<>();
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(ViewHolder viewHolder, BaseItem item, int position) {
                if (BaseApplication.getInstance().isLoggedIn()) {
                    // Assumes the clicked item carries a Chapter as its data.
                    Chapter chapter = (Chapter) item.getData();
                    LogUtil.logMessage(chapter.toString());
                    Intent intent = new Intent(mContext,
                            FavoriteExamPoDetails.class);
                    // Both extras are sent as strings; a null title becomes the text "null"
                    // through String.valueOf.
                    intent.putExtra("id", String.valueOf(chapter.getId()));
                    intent.putExtra("titleName", String.valueOf(chapter
                            .getTitle()));
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_trans, R.anim.out_trans);

                } else {
                    // When signed out, nothing opens; the user gets a toast and is sent to the
                    // login screen.
                    ToastUtil.showToast(FavoritePointActivity.this, R.string.unlogin);
                    AccountNavigator.startLoginActivity(FavoritePointActivity.this);
                    return;
                }
            }
        });
        // Data is set before the adapter is attached, so the first layout pass already has the
        // items.
        adapter.setDatas(parentItems);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; only the back button is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.zhuce1_back:// 点击返回
                finish();
                break;

            default:
                break;
        }
    }
}
