/*
 * Shows either the user's wrong-answer book or their saved questions as a category tree in a
 * RecyclerView, chosen by the "exam_type" intent extra (0 or 1). onCreate reads the type,
 * initViews binds the views, and loadData either shows the empty panel or calls requestErrorList.
 * That request's callbacks switch the layouts through showEmptyState and pass a non-empty category
 * list to showCategoryTree, whose click handler opens a per-chapter screen. While the activity is
 * alive it listens on EventBus and requests the list again on every CollectEvent.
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
import com.cybevel.cloudinstitute.data.ExamModel.ExamTreeItemParent;
import com.cybevel.cloudinstitute.data.PageChapterBean;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.event.CollectEvent;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.AccountNavigator;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.view.empty.JeaEmptyLayout;
import com.cybevel.cloudinstitute.view.treerecyclerview.base.BaseItem;
import com.cybevel.cloudinstitute.view.treerecyclerview.factory.ItemFactory;
import com.cybevel.cloudinstitute.view.treerecyclerview.wapper.BaseRecyclerAdapter;
import com.cybevel.cloudinstitute.view.treerecyclerview.wapper.TreeRecyclerAdapter;
import com.cybevel.cloudinstitute.view.treerecyclerview.wapper.ViewHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 复习考题列表展示(错题本,收藏考题)
 */
public class ErrorExamActivity extends BaseActivity {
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
    //错题/收藏列表
    private RecyclerView recyclerView;
    //空布局
    private JeaEmptyLayout emptyLayout;
    //无数据时显示的布局
    private RelativeLayout centerLayout;
    //考题类型 0-错题本 1-收藏考题
    private int examType;

    /**
     * Must run after setContentView and after examType is read, because the title and empty-state
     * text are picked from it. The empty layout starts in its loading state until a reply arrives.
     */
    private void initViews() {
        centerLayout = (RelativeLayout) findViewById(R.id.ll_center_add);
        centerLayout.setOnClickListener(this);
        emptyLayout = (JeaEmptyLayout) findViewById(R.id.error_layout);
        emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
        emptyLayout.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.zhuce1_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        emptyTextView = (TextView) findViewById(R.id.tv_empty);

        // Any examType other than 0 or 1 leaves the title and empty text as the layout defines
        // them.
        switch (examType) {
            case 0:
                titleView.setText("错题本");
                emptyTextView.setText("您的错题本为空");
                break;
            case 1:
                titleView.setText("收藏考题");
                emptyTextView.setText("您没有收藏过考题");
                break;
            default:
                break;
        }

        recyclerView = (RecyclerView) findViewById(R.id.rl_errorexam);
        // Six spans per row; how many spans each tree item takes is left to the items and adapter.
        recyclerView.setLayoutManager(new GridLayoutManager(this,6));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        rightButton = (TextView) findViewById(R.id.iv_singup);
        rightButton.setOnClickListener(this);
        // The right-hand title button is hidden on this screen, although it is still given this
        // activity as its click listener.
        rightButton.setVisibility(View.GONE);
    }

    /**
     * true shows only the "nothing here" panel; false hides the panel and shows both the list and
     * the status layout, whose current error type decides what that layout draws.
     */
    private void showEmptyState(boolean isEmpty) {
        if (isEmpty) {
            centerLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            centerLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Always starts from the first page; nothing in this class advances page.
        page = 1;
        userId = BaseApplication.getInstance().getUserId();
        // A user id of zero or less counts as signed out, so no request is made and the empty
        // panel shows at once.
        if (userId > 0) {
            showEmptyState(false);
            requestErrorList();
        } else {
            showEmptyState(true);
        }
    }
    /**
     * 请求错题/收藏列表
     */
    private void requestErrorList() {
        // Sends page, uid and type as POST form parameters; GsonRequest parses the reply into a
        // PageChapterBean, and both callbacks update views.
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("uid", String.valueOf(userId));
        params.put("type", String.valueOf(examType));
        String url = "http://api.example/api/testpaper/question/user_collect1";

        GsonRequest<PageChapterBean> gsonRequest = new GsonRequest<PageChapterBean>(Request.Method.POST, url,
                PageChapterBean.class, params, new Response.Listener<PageChapterBean>() {
            @Override
            public void onResponse(PageChapterBean bean) {
                // The loading state is hidden before the result is inspected, so every reply, good
                // or bad, ends it.
                emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
                // Only code 1 with at least one category counts as data; for example, code 1 with
                // an empty list, or code 0, both fall through to the empty panel.
                if (bean.getCode() == 1 && bean.getCategoryList() != null && bean.getCategoryList().size() > 0) {
                    showEmptyState(false);
                    showCategoryTree(bean.getCategoryList());
                } else {
                    LogUtil.logInfo(TAG, "onResponse----BAD");
                    showEmptyState(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the error state is set and a toast shown, then
                // showEmptyState(true) hides that layout again, leaving the empty panel visible.
                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
                ToastUtil.showToast(mContext, "获取信息失败,请检查网络!");
                showEmptyState(true);
            }
        });
        // Timeouts and retries follow the app's HttpRetryPolicy instead of the request's default.
        gsonRequest.setRetryPolicy(new HttpRetryPolicy());
        requestQueue.add(gsonRequest);
    }

    /**
     * Builds a new adapter on every call, so a repeated request replaces the whole tree instead of
     * adding to it. ItemFactory wraps each CategoryListData in an ExamTreeItemParent root item.
     */
    protected void showCategoryTree(ArrayList<CategoryListData> categories) {
        emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
        List<com.cybevel.cloudinstitute.view.treerecyclerview.base.BaseItem> items = ItemFactory.createItemList(categories, ExamTreeItemParent.class);
        TreeRecyclerAdapter adapter = new TreeRecyclerAdapter();
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(ViewHolder viewHolder, BaseItem item, int position) {
                // Login is checked again at click time; a signed-out user gets a toast and is sent
                // to the login screen instead of the chapter.
                if (BaseApplication.getInstance().isLoggedIn()) {
                    // The clicked item's data is cast to Chapter, so every clickable tree item is
                    // expected to carry a Chapter.
                    Chapter chapter = (Chapter) item.getData();
                    // Both branches pass the chapter id, the exam type and the chapter title as
                    // strings; only the target activity differs.
                    switch (examType) {
                        case 0://错题
                            Intent intent = new Intent(mContext, ErroeTextActivity.class);
                            intent.putExtra("chapterId", String.valueOf(chapter.getId()));
                            intent.putExtra("type", String.valueOf(examType));
                            intent.putExtra("titleName", String.valueOf(chapter.getTitle()));
                            startActivity(intent);
                            overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
                            break;
                        case 1://收藏考题
                            Intent intentJump = new Intent(mContext, FavoriteExActivity.class);
                            intentJump.putExtra("chapterId", String.valueOf(chapter.getId()));
                            intentJump.putExtra("type", String.valueOf(examType));
                            intentJump.putExtra("titleName", String.valueOf(chapter.getTitle()));
                            startActivity(intentJump);
                            overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
                            break;
                        default:
                            break;
                    }
                } else {
                    ToastUtil.showToast(ErrorExamActivity.this, R.string.unlogin);
                    AccountNavigator.startLoginActivity(ErrorExamActivity.this);
                }
            }
        });
        adapter.setDatas(items);
        recyclerView.setAdapter(adapter);
    }
    @Override
    public void onClick(View v) {
        // The base class sees every click first; only the back button is handled here.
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

        // Read before initViews and loadData, which both depend on it; a missing extra gives 0,
        // the wrong-answer book.
        examType = getIntent().getIntExtra("exam_type",0);

        setContentView(R.layout.activity_error_list_layout);
        initViews();
        loadData();

        // Paired with unregister in onDestroy so that events stop reaching the activity once it is
        // destroyed.
        EventBus.getDefault().register(this);//注册事件接受者
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//解注册事件接受者
    }

    /**
     * EventBus delivers to this method on the main thread because of its name, so it may update
     * views through requestErrorList. The request reuses the page and userId last set by loadData.
     */
    public void onEventMainThread(CollectEvent event) {
        if (event != null) {
            requestErrorList();
        }
    }
}
