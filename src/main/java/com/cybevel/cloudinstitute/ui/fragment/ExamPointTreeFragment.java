/*
 * Lists exam-point packages for the current category in a 6-span grid inside a pull-to-refresh
 * view, fetched with a Volley POST whose parameters come from the page, loginUid and categoryId
 * fields. A load starts from onCreateView, every onResume, a pull-down, an ExamPointEven carrying
 * a new category, and the "UPDATA_EXAMPOINT_INDEX" broadcast. A response with code 1 becomes a
 * TreeRecyclerAdapter of section-parent or flat items, depending on the book's section flag.
 * Tapping a package opens its details if bought, the purchase screen if not, or login when signed
 * out. The broadcast receiver lives from onCreate to onDestroy, while EventBus registration
 * follows the view.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.cybevel.cloudinstitute.data.BookPageData;
import com.cybevel.cloudinstitute.data.ExamPointModel.ExamPointSecondItem;
import com.cybevel.cloudinstitute.data.ExamPointModel.ExamPointTreeParent;
import com.cybevel.cloudinstitute.data.PackagePageList;
import com.cybevel.cloudinstitute.event.ExamPointEven;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.ui.activity.BalanceNewActivity;
import com.cybevel.cloudinstitute.ui.activity.ExamPointDetailsActivity;
import com.cybevel.cloudinstitute.util.AccountNavigator;
import com.cybevel.cloudinstitute.util.ConfigSpUtil;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.PreferenceUtil;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.view.treerecyclerview.base.BaseItem;
import com.cybevel.cloudinstitute.view.treerecyclerview.factory.ItemFactory;
import com.cybevel.cloudinstitute.view.treerecyclerview.wapper.BaseRecyclerAdapter;
import com.cybevel.cloudinstitute.view.treerecyclerview.wapper.TreeRecyclerAdapter;
import com.cybevel.cloudinstitute.view.treerecyclerview.wapper.ViewHolder;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import de.greenrobot.event.EventBus;

public class ExamPointTreeFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickLitener, PullToRefreshBase.OnRefreshListener<RecyclerView> {
    private PullToRefreshRecyclerView refreshLayout;
    private RecyclerView recyclerView;
    private View rootView;
    private RelativeLayout emptyView;

    /**
     * Sent as the page parameter and read in onResponse to choose which refresh indicator to
     * close; the update broadcast resets it to 1.
     */
    private int page = 1;
    /**
     * Refreshed from BaseApplication in onCreateView and by the update broadcast; categoryId also
     * changes on each ExamPointEven and is the value a pull-down reloads.
     */
    private int loginUid;
    private int categoryId;

    /**
     * Read only when a response carries neither code 1 nor 20002: while true, that response shows
     * the empty view.
     */
    private boolean firstLoad = true;


    private void initViews(View view) {
        refreshLayout = (PullToRefreshRecyclerView) view.findViewById(R.id.rv_bookpackage);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = refreshLayout.getRefreshableView();
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 6));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        emptyView = (RelativeLayout) view.findViewById(R.id.ll_center_add);
    }


    /**
     * An is_section value of 1 builds expandable ExamPointTreeParent items from the book's package
     * list; any other value builds flat ExamPointSecondItem items from the paged package list.
     * Each successful load replaces the adapter, so the grid holds only the latest response.
     */
    private void showBookPackages(BookPageData bookPageData) {
        emptyView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);

        if (bookPageData.getBook().getIs_section() == 1) {
            LogUtil.logWarning(TAG,"ExamPointTreeParent");
            // An absent or empty list skips adapter creation, so the grid keeps showing whatever
            // the previous load put there.
            if (bookPageData.getBook().getRlBookPackageList() != null && bookPageData.getBook().getRlBookPackageList().size() > 0) {
                List list = bookPageData.getBook().getRlBookPackageList();
                List<BaseItem> tree_parent_list = ItemFactory
                        .createItemList(list, ExamPointTreeParent.class);
                TreeRecyclerAdapter adapter = new TreeRecyclerAdapter();
                adapter.setDatas(tree_parent_list);
                adapter.setOnItemClickListener(this);
                recyclerView.setAdapter(adapter);
            }
        } else {
            if (bookPageData.getBook().getPackagePage() != null && bookPageData.getBook().getPackagePage().getList().size() > 0) {
                LogUtil.logWarning(TAG,"ExamPointTreeParent－－－－－－－－－》");
                List ll = bookPageData.getBook().getPackagePage().getList();
                List<BaseItem> examPointSecondItems = ItemFactory
                        .createItemList(ll, ExamPointSecondItem.class);
                TreeRecyclerAdapter adapter = new TreeRecyclerAdapter();
                adapter.setDatas(examPointSecondItems);
                adapter.setOnItemClickListener(this);
                recyclerView.setAdapter(adapter);
            }
        }
    }

    private void setEmptyVisible(boolean is_Empty) {
        LogUtil.logMessage("----------is_Empty--------->  " + is_Empty);
        if (is_Empty) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * A negative pid leaves categoryId out of the request. Example: pid 3 with page 1 and uid 42
     * posts categoryId=3, page=1, uid=42, while pid -1 posts only page=1 and uid=42. The request
     * is queued asynchronously and the callbacks below run later.
     */
    protected void loadData(final int pid) {

        LogUtil.logWarning(TAG, "getData ---pid=" + pid);
        LogUtil.logWarning(TAG, "getData ---loginUid=" + loginUid);
        RequestQueue mQueue = BaseApplication.getRequestQueue();

        HashMap<String, String> map = new HashMap<>();
        if (pid >= 0) {
            map.put("categoryId", String.valueOf(pid));
        }
        map.put("page", String.valueOf(page));
        map.put("uid", String.valueOf(loginUid));

        GsonRequest<BookPageData> request = new GsonRequest<>(Request.Method.POST,
                "https://books.example/api/book/book_package1",
                BookPageData.class, map, new Response.Listener<BookPageData>() {
            @Override
            public void onResponse(BookPageData bookPageData) {
                // Code 1 renders the packages, code 20002 swaps the grid for the empty view, and
                // any other code closes the pull-down indicator. Because page is 1 unless changed
                // elsewhere, the pull-down indicator is the one closed here.
                if (bookPageData.getCode() == 1) {
                    LogUtil.logWarning(TAG, "onResponse--1--" + "OK");
                    showBookPackages(bookPageData);
                    if (page == 1) {
                        refreshLayout.onPullDownRefreshComplete();
                    } else {
                        refreshLayout.onPullUpRefreshComplete();
                    }
                } else if (bookPageData.getCode() == 20002) {
                    emptyView.setVisibility(View.VISIBLE);
                    LogUtil.logMessage("----------getData--------->  ");
                    refreshLayout.setVisibility(View.GONE);
                    refreshLayout.onPullDownRefreshComplete();
                } else {
                    if (firstLoad) {
                        setEmptyVisible(true);
                    }
                    LogUtil.logWarning(TAG, "onResponse----" + "BAD");
                    refreshLayout.onPullDownRefreshComplete();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failures are logged and the pull-down refresh indicator is reset.
                LogUtil.logWarning(TAG, "onErrorResponse" + volleyError.toString());
                refreshLayout.onPullDownRefreshComplete();
            }
        });
        // Timeouts and retries follow HttpRetryPolicy rather than Volley's default policy.
        request.setRetryPolicy(new HttpRetryPolicy());
        mQueue.add(request);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> pullToRefreshBase) {
        // Reloads with the last category received, not the one BaseApplication currently holds.
        loadData(categoryId);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> pullToRefreshBase) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The receiver is registered on the activity here and unregistered in onDestroy, so it
        // keeps listening while the view is destroyed and recreated.
        super.onCreate(savedInstanceState);
        //注册广播
        IntentFilter updateIntentFilter = new IntentFilter("UPDATA_EXAMPOINT_INDEX");
        getActivity().registerReceiver(updateReceiver, updateIntentFilter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so category events only trigger loads while
        // the view and its widgets exist.
        EventBus.getDefault().register(this);
        rootView = inflater.inflate(R.layout.fragment_exampoint_tree, null);

        // The user id and category are read before initViews and loadData, because the first
        // request sends both.
        loginUid = BaseApplication.getInstance().getUserId();
        categoryId = BaseApplication.getInstance().getCurrentIndex();
        LogUtil.logMessage("------->" + loginUid + "------------>" + categoryId);
        initViews(rootView);
        loadData(categoryId);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        getActivity().unregisterReceiver(updateReceiver);
    }

    /**
     * Stores the category first so later pull-downs request the same one. The introduction
     * fragment receives the same event type and uses its introduction text instead.
     */
    public void onEventMainThread(ExamPointEven even) {
        categoryId = even.getCategory_id();
        loadData(categoryId);
    }

    @Override
    public void onItemClick(ViewHolder holder, BaseItem item, int position) {
        // Every clickable item must wrap a PackagePageList, or this cast throws.
        PackagePageList model = (PackagePageList) item.getData();
        // 需要判断是否登录
        if (BaseApplication.getInstance().isLoggedIn()) {
            // A packageBuyed value of 1 opens the details screen with type 1 and the id and title
            // as strings; any other value goes to the purchase screen.
            if (model.getPackageBuyed() == 1) {
                //跳转到考点详情
                Intent intent = new Intent(getActivity(), ExamPointDetailsActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("id", String.valueOf(model.getId()));
                intent.putExtra("titleName", String.valueOf(model.getTitle()));
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
            } else {
                // 友盟统计
                HashMap<String, String> tjMap = new HashMap<>();
                tjMap.put("category", ConfigSpUtil.getString3(getActivity(), "seletecd_category"));
                tjMap.put("packageName", model.getTitle());
                MobclickAgent.onEvent(getActivity(), "action_unclock_exampoint", tjMap);
                // Stores a purchase label under recharge_amount before BalanceNewActivity starts,
                // and the package itself travels as a Serializable extra.
                PreferenceUtil.putString(getActivity(), "recharge_amount", "recharge_amount", "考点购买");
                Intent intent = new Intent(getActivity(), BalanceNewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("PackagePageList", model);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
            }
        } else {
            // Signed-out users get a toast and the login screen, whether or not the package is
            // bought.
            ToastUtil.showToast(getActivity(), R.string.unlogin);
            AccountNavigator.startLoginActivity(getActivity());
        }
    }

    //接收广播
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("UPDATA_EXAMPOINT_INDEX")) {
                //接收到更新考点的通知，重新加载当前分类的数据
                LogUtil.logWarning(TAG, "INTENT_ACTION_UPDATA_EXAMPOINT_INDEX");
                // The user and category are re-read and page and firstLoad reset before reloading,
                // so the request reflects the account and category current at broadcast time.
                loginUid = BaseApplication.getInstance().getUserId();
                categoryId = BaseApplication.getInstance().getCurrentIndex();
                page = 1;
                firstLoad = true;
                ExamPointTreeFragment.this.loadData(BaseApplication.getInstance().getCurrentIndex());
            }
        }
    };

    @Override
    public void onResume() {
        // onResume also follows onCreateView, so a newly shown fragment sends two requests for the
        // same category.
        super.onResume();
        LogUtil.logMessage("------onResume-------->" + BaseApplication.getInstance().getCurrentIndex());
        //onResume时重新加载当前分类的数据
        ExamPointTreeFragment.this.loadData(BaseApplication.getInstance().getCurrentIndex());
    }
}
