/*
 * Shows a book's packages in a six-column grid through a tree adapter, loaded by POST for the
 * current category and the book id held in the fragment arguments. loadBookData sends the request,
 * and a code 1 response goes to handleBookData. That method uses the book's is_section flag to
 * choose between section items built from the book-package list and flat items built from the
 * package page. Empty data, other codes and network errors show the empty layout instead of the
 * grid. Tapping an item opens its details if it was bought, the purchase screen if not, or login
 * when the user is signed out.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.volley.DefaultRetryPolicy;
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
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.ui.activity.BalanceNewActivity;
import com.cybevel.cloudinstitute.ui.activity.ExamPointDetailsActivity;
import com.cybevel.cloudinstitute.util.AccountNavigator;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.view.treerecyclerview.base.BaseItem;
import com.cybevel.cloudinstitute.view.treerecyclerview.factory.ItemFactory;
import com.cybevel.cloudinstitute.view.treerecyclerview.wapper.BaseRecyclerAdapter;
import com.cybevel.cloudinstitute.view.treerecyclerview.wapper.TreeRecyclerAdapter;
import com.cybevel.cloudinstitute.view.treerecyclerview.wapper.ViewHolder;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图书包列表
 */

public class BookPackageFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickLitener, PullToRefreshBase.OnRefreshListener<RecyclerView> {
  private View rootView;
  private PullToRefreshRecyclerView refreshView;
  private RecyclerView recyclerView;
  private int categoryId;
  private int bookId;
  private int userId;
  /**
   * Never changed in this class because pull-up does nothing, so every response ends the pull-down
   * indicator.
   */
  private int pageNumber = 1;
  private RelativeLayout emptyLayout;
  /**
   * Initialized to true and not reassigned here, so non-success codes and network errors always
   * show the empty layout.
   */
  private boolean showEmptyOnError = true;

  /**
   * onCreateView reads the "id" argument through getArguments(), so instances must be built with
   * this factory.
   */
  public static BookPackageFragment newInstance(int bookId) {
    BookPackageFragment fragment = new BookPackageFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("id", bookId);
    fragment.setArguments(bundle);
    return fragment;
  }

  private void initViews(View rootView) {
    refreshView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.rv_bookpackage);
    refreshView.setOnRefreshListener(this);
    recyclerView = refreshView.getRefreshableView();
    // Six spans per row.
    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),6));
    recyclerView.setItemAnimator(new DefaultItemAnimator());//设置RecyclerView动画
    emptyLayout = (RelativeLayout) rootView.findViewById(R.id.ll_center_add);
  }

  private void handleBookData(BookPageData bookPageData) {
    // When is_section is 1, items are built from the book-package list as ExamPointTreeParent;
    // otherwise they come from the package page as ExamPointSecondItem.
    if (bookPageData.getBook().getIs_section() == 1) {
      LogUtil.logWarning(TAG, "ExamPointTreeParent");
      if (bookPageData.getBook().getRlBookPackageList() != null && bookPageData.getBook().getRlBookPackageList().size() > 0) {
        emptyLayout.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        List<BaseItem> firstList = ItemFactory.createItemList(bookPageData.getBook().getRlBookPackageList(), ExamPointTreeParent.class);
        // Each load builds a new adapter and sets it on the view, replacing any earlier one rather
        // than appending to it.
        TreeRecyclerAdapter treeAdapter = new TreeRecyclerAdapter();
        treeAdapter.setDatas(firstList);
        treeAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(treeAdapter);
      } else {
        emptyLayout.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.GONE);
      }
    } else {
      if (bookPageData.getBook().getPackagePage() != null && bookPageData.getBook().getPackagePage().getList().size() > 0) {
        emptyLayout.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        LogUtil.logWarning(TAG, "ExamPointTreeParent－－－－－－－－－－》");
        List<BaseItem> firstList = ItemFactory.createItemList(bookPageData.getBook().getPackagePage().getList(), ExamPointSecondItem.class);
        TreeRecyclerAdapter treeAdapter = new TreeRecyclerAdapter();
        treeAdapter.setDatas(firstList);
        treeAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(treeAdapter);
      } else {
        emptyLayout.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Only toggles the empty layout. Unlike handleBookData, it leaves the grid's visibility as it
   * is.
   */
  private void setEmptyVisible(boolean visible) {
    if (visible) {
      emptyLayout.setVisibility(View.VISIBLE);
    } else {
      emptyLayout.setVisibility(View.GONE);
    }
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
    // Pull-down reloads the whole book for the current category with the same page number.
    loadBookData(categoryId);
  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
  }

  /**
   * A negative pid or bookId leaves that parameter out of the request, while 0 is still sent.
   */
  protected void loadBookData(int pid) {
    LogUtil.logWarning(TAG, "getData ---pid=" + pid);
    RequestQueue mQueue = BaseApplication.getRequestQueue();
    Map<String, String> map = new HashMap<String, String>();
    if (pid >= 0) {
      map.put("category_id", String.valueOf(pid));
    }
    if (bookId >= 0) {
      map.put("bookId", String.valueOf(bookId));
    }
    map.put("page", String.valueOf(pageNumber));
    map.put("uid", String.valueOf(userId));
    GsonRequest<BookPageData> request = new GsonRequest<BookPageData>(Request.Method.POST,
        "http://edu.example/api/book/book_item1", BookPageData.class, map, new Response.Listener<BookPageData>() {
      @Override
      public void onResponse(BookPageData bookPageData) {
        if (bookPageData.getCode() == 1) {
          LogUtil.logWarning(TAG, "onResponse--1--OK");
          handleBookData(bookPageData);
          // The indicator to stop is chosen from pageNumber: page 1 ends the pull-down and later
          // pages end the pull-up.
          if (pageNumber == 1) {
            refreshView.onPullDownRefreshComplete();
          } else {
            refreshView.onPullUpRefreshComplete();
          }
        } else if (bookPageData.getCode() == 20002) {
          emptyLayout.setVisibility(View.VISIBLE);
          refreshView.setVisibility(View.GONE);
          refreshView.onPullDownRefreshComplete();
        } else {
          if (showEmptyOnError) {
            setEmptyVisible(true);
          }
          LogUtil.logWarning(TAG, "onResponse----BAD");
          // Any other code ends only the pull-down indicator.
          refreshView.onPullDownRefreshComplete();
        }
      }
    }, new Response.ErrorListener() {

      @Override
      public void onErrorResponse(VolleyError error) {
        LogUtil.logWarning(TAG, "onErrorResponse" + error.toString());
        // A network error ends the matching indicator and then shows the empty layout over
        // whatever grid is already displayed.
        if (pageNumber == 1) {
          refreshView.onPullDownRefreshComplete();
        } else {
          refreshView.onPullUpRefreshComplete();
        }
        if (showEmptyOnError) {
          setEmptyVisible(true);
        }
      }
    });
    // 设置超时时间和最大重试次数
    request.setRetryPolicy(new DefaultRetryPolicy(20000,1,1.0f));
    // With Volley's DefaultRetryPolicy, the multiplier 1.0 adds the full timeout before the retry,
    // so the single retry waits 40 s.
    mQueue.add(request);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_exampoint_tree, null);
    // The user, category and book id must be set before loadBookData, which reads them when
    // building its parameters.
    userId = BaseApplication.getInstance().getUserId();
    categoryId = BaseApplication.getInstance().getCurrentIndex();
    bookId = getArguments().getInt("id");
    LogUtil.logMessage("------->" + userId + "------------>" + categoryId);
    initViews(rootView);
    loadBookData(categoryId);
    return rootView;
  }

  @Override
  public void onItemClick(ViewHolder holder, BaseItem item, int position) {
    // Both item types are expected to carry a PackagePageList as their data.
    PackagePageList packagePageList = (PackagePageList)item.getData();
    if (BaseApplication.getInstance().isLoggedIn()) {
      // A value of 1 opens the details screen with type 1 and the id and title passed as strings.
      // Any other value sends the package to the purchase screen as a serialized extra.
      if (packagePageList.getPackageBuyed() == 1) {
        Intent intent = new Intent(getActivity(), ExamPointDetailsActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("id", String.valueOf(packagePageList.getId()));
        intent.putExtra("titleName", String.valueOf(packagePageList.getTitle()));
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
      } else {
        Intent intent = new Intent(getActivity(), BalanceNewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("PackagePageList", packagePageList);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
      }
    } else {
      ToastUtil.showToast(getActivity(), R.string.unlogin);
      AccountNavigator.startLoginActivity(getActivity());
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Only the category is re-read on resume, not the user id, and the book is reloaded so a
    // category change made elsewhere takes effect.
    categoryId = BaseApplication.getInstance().getCurrentIndex();
    LogUtil.logMessage(categoryId + "----------------->");
    loadBookData(categoryId);
  }
}
