/*
 * Shows the home list of packages for the current category, paging through one endpoint via the
 * PullToRefreshFragment base class, which sends getUrl and getParams and then passes each response
 * through parse, checkResponse and parseList. A header inflated once above the list holds learning
 * progress, a shortcut grid and an ad carousel. Each header section is filled by its own request
 * fired from onRefresh. The categoryId field remembers the category last loaded, so
 * reloadIfCategoryChanged can clear stale rows before a refresh. The subject selector callback and
 * the "UPDATA_INDEX_PACKAGES" broadcast both go through it, while test results are fetched on
 * every resume and only cached to file.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.adapter.HomeAdapter;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.PullToRefreshFragment;
import com.cybevel.cloudinstitute.data.AdvertisementBean;
import com.cybevel.cloudinstitute.data.LearningProgress;
import com.cybevel.cloudinstitute.data.PackageBean;
import com.cybevel.cloudinstitute.data.PackageData;
import com.cybevel.cloudinstitute.data.SignMallBean;
import com.cybevel.cloudinstitute.data.TestResultBean;
import com.cybevel.cloudinstitute.listener.ToggleCallback;
import com.cybevel.cloudinstitute.model.AdvertHolder;
import com.cybevel.cloudinstitute.model.HomeItem;
import com.cybevel.cloudinstitute.model.ItemType;
import com.cybevel.cloudinstitute.model.SignMallHolder;
import com.cybevel.cloudinstitute.ui.activity.MainActivity;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.PreferenceUtil;
import com.cybevel.cloudinstitute.util.ConfigSpUtil;
import com.cybevel.cloudinstitute.util.cache.FileCache;
import com.cybevel.cloudinstitute.util.http.HttpParamsMap;
import com.cybevel.cloudinstitute.util.http.HttpUtil;
import com.cybevel.cloudinstitute.view.MyGridView;
import com.cybevel.cloudinstitute.view.empty.JeaEmptyLayout;
import com.jallanor.circlelibrary.ImageCycleView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页
 * 
 */
public class HomeFragment extends PullToRefreshFragment {

	public static String TAG10 = HomeFragment.class.getSimpleName();
	private ImageCycleView adView;

	/** 用户Id. */
	private int userId, categoryId;

	/**
	 * Header counters written by showLearningProgress; they exist only after initHeaderViews has
	 * run from onViewCreated.
	 */
	private TextView learningView, todayView, yesterdayView;

	/** 快捷导航菜单标题列表 */
	private MyGridView shortcutGrid;

	/**
	 * Assigned in onViewCreated; header code and every request callback use it, so none of them
	 * may run before the view is created.
	 */
	private Context context;

	private MainActivity mainActivity;
	/**
	 * Set by checkResponse on every page response, true only when the server answered code 20002,
	 * and returned as is by hasMoreData.
	 */
	boolean noMoreData;
	/**
	 * Registered in onViewCreated and unregistered in onDestroy. On the update action it rereads
	 * the user id, which may differ from the one cached at view creation, resets the list if the
	 * category moved, then reloads.
	 */
	private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (arg1.getAction().equals("UPDATA_INDEX_PACKAGES")) {
				userId = BaseApplication.getInstance().getUserId();
				reloadIfCategoryChanged();
				refresh(false);
			}
		}
	};

	/**
	 * Writes "done/total" into the first counter and today's and yesterday's counts into the
	 * others, e.g. mySum 12 and sum 80 give "12/80". Null resets them to "0/0", "0" and "0";
	 * callers pass null for non-success replies and category changes.
	 */
	private void showLearningProgress(LearningProgress learningProgress) {
		if (learningProgress != null) {
			learningView.setText(String
					.valueOf(learningProgress.getMySum())
					+ "/"
					+ String.valueOf(learningProgress.getSum()));
			todayView.setText(String.valueOf(learningProgress.getTodaySum()));
			yesterdayView.setText(String.valueOf(learningProgress
					.getYesterdaySum()));
		} else {
			learningView.setText("0/0");
			todayView.setText("0");
			yesterdayView.setText("0");
		}
	}

	/**
	 * The base class hands the raw body here; the PackageBean returned is later passed back as an
	 * Object to checkResponse and parseList.
	 */
	@Override
	public Object parse(String response) {
		return parsePackageBean(response);
	}

	/**
	 * The cast holds because parse always returns a PackageBean.
	 */
	@Override
	public List<HomeItem> parseList(Object response) {
		return toHomeItems((PackageBean) response);
	}

	/**
	 * Broadcasts three update actions to whatever receivers listen for them; its only caller is
	 * reloadIfCategoryChanged, so they fire only when the category changes.
	 */
	private void updateRefreshTime() {
		Intent mIntent = new Intent("UPDATA_OVERYEARS_INDEX");
		context.sendBroadcast(mIntent);
		Intent mIntent11 = new Intent("UPDATA_EXAMPOINT_INDEX");
		context.sendBroadcast(mIntent11);
		Intent mIntent22 = new Intent("UPDATA_ANSWER");
		context.sendBroadcast(mIntent22);
	}

	/**
	 * Inflates the header once and adds it to the list; onViewCreated calls this before
	 * setAdapter, the order older ListView versions require for headers. Grid and carousel start
	 * GONE and are shown only by loadShortMenu or loadAdvertisements after a non-empty reply.
	 */
	private void initHeaderViews() {
		View inflate = LayoutInflater.from(context).inflate(
				R.layout.activity_learning_progress, null);
		learningView = (TextView) inflate.findViewById(R.id.tv_learning);
		todayView = (TextView) inflate.findViewById(R.id.tv_frovate);
		yesterdayView = (TextView) inflate.findViewById(R.id.tv_erroe);
		adView = (ImageCycleView) inflate.findViewById(R.id.v_home_ad);
		shortcutGrid = (MyGridView) inflate.findViewById(R.id.tab_gv);
		shortcutGrid.setVisibility(View.GONE);
		adView.setVisibility(View.GONE);
		getListView().addHeaderView(inflate);
	}

	/**
	 * The shortcutGrid null check skips the reset until the header exists. The field is always
	 * updated afterwards, so a repeat call with the same category does nothing. Example:
	 * categoryId 3 and current index 5 show the loading state, clear rows, zero counters and
	 * broadcast updates; categoryId then becomes 5.
	 */
	private void reloadIfCategoryChanged() {
		if (categoryId != BaseApplication.getInstance().getCurrentIndex()
				&& shortcutGrid != null) {
			setErrorType(JeaEmptyLayout.NETWORK_LOADING);
			clearData();
			showLearningProgress(null);
			updateRefreshTime();
		}
		categoryId = BaseApplication.getInstance().getCurrentIndex();
	}

	@Override
	public String getUrl() {
		return "http://api.example/api/package/index_packages";
	}

	/**
	 * Besides the base refresh, re-requests the three header sections. Each updates its own views
	 * in its callback, so they may finish in any order.
	 */
	@Override
	public void onRefresh() {
		super.onRefresh();
		loadLearningProgress();
		loadShortMenu();
		loadAdvertisements();
	}

	/**
	 * category_id is omitted when the current index is negative. setPageSize keeps the base
	 * class's page size equal to the pageSize sent, both 10.
	 */
	@Override
	public HashMap<String, String> getParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		// This local shadows the field and reads the application's index directly, so a page
		// request targets the current category even before reloadIfCategoryChanged has run.
		int categoryId = BaseApplication.getInstance().getCurrentIndex();
		if (categoryId >= 0) {
			params.put("category_id", String.valueOf(categoryId));
		}

		params.put("uid", String.valueOf(BaseApplication.getInstance()
				.getUserId()));
		params.put("pageSize", String.valueOf(10));
		setPageSize(10);
		return params;
	}
	
	/**
	 * Sends type 1 with user and category. The grid is filled through a SignMallHolder fed a
	 * SIGN_MALL HomeItem and shown only for code 1 with a non-empty list. Any other reply, or an
	 * error, hides it.
	 */
	private void loadShortMenu() {
		HttpParamsMap params = new HttpParamsMap();
		params.put("type", String.valueOf(1));
		params.put("uid", String.valueOf(BaseApplication.getInstance()
				.getUserId()));
		params.put("categoryId",
				String.valueOf(BaseApplication.getInstance().getCurrentIndex()));
		HttpUtil.BaseObjpost("http://api.example/api/shortmenu/list", params, new HttpUtil.CallBack<SignMallBean>() {
			@Override
			public void onResponse(SignMallBean signMallBean) {
				if (signMallBean.getCode() == 1
						&& signMallBean.getList() != null
						&& signMallBean.getList().size() > 0) {
					HomeItem homeItem = new HomeItem();
					homeItem.setSignMallBean(signMallBean);
					homeItem.setItemType(ItemType.SIGN_MALL);
					SignMallHolder signMallHolder = new SignMallHolder(shortcutGrid, context, mainActivity);
					signMallHolder.refreshUI(homeItem);
					shortcutGrid.setVisibility(View.VISIBLE);
				} else {
					shortcutGrid.setVisibility(View.GONE);
				}
			}

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				shortcutGrid.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 获取学习进度
	 */
	private void loadLearningProgress() {
		// The guard tests the categoryId field, while the value sent is the application's current
		// index. uid comes from the userId field cached in onViewCreated or the receiver, not from
		// a fresh read. Code 1 shows the counters; any other reply zeroes them.
		HashMap<String, String> params = new HashMap<String, String>();
		if (categoryId >= 0) {
			params.put("category_id", String.valueOf(BaseApplication
					.getInstance().getCurrentIndex()));
		}

		params.put("uid", String.valueOf(userId));

		HttpUtil.BaseObjpost("http://api.example/api/user/learning/progress135", params,
				new HttpUtil.CallBack<LearningProgress>() {
					@Override
					public void onResponse(LearningProgress learningProgress) {
						if (learningProgress != null
								&& learningProgress.getCode() == 1) {
							showLearningProgress(learningProgress);
						} else {
							showLearningProgress(null);
						}
					}

					// On network error the counters keep whatever they already showed.
					@Override
					public void onErrorResponse(VolleyError volleyError) {
					}
				});
	}

	/**
	 * 加载首页广告
	 *
	 */
	private void loadAdvertisements() {
		// Code 1 with a non-empty list shows the carousel, and code 1 with an empty list hides it.
		// An error hides it too, but any other code leaves its visibility unchanged.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", String.valueOf(1));
		params.put("uid", String.valueOf(userId));
		params.put("categoryId",
				String.valueOf(BaseApplication.getInstance().getCurrentIndex()));
		HttpUtil.BaseObjpost("http://api.example/api/advertisement/ad_img", params,
				new HttpUtil.CallBack<AdvertisementBean>() {
					@Override
					public void onResponse(AdvertisementBean adResponse) {
						if (adResponse.getCode() == 1
								&& adResponse.getAdImgList() != null) {
							if (adResponse.getAdImgList().size() > 0) {
								HomeItem homeItem = new HomeItem();
								homeItem.setAdvertisementBean(adResponse);
								homeItem.setItemType(ItemType.AD);
								AdvertHolder advertHolder = new AdvertHolder(adView, context, mainActivity);
								advertHolder.refreshUI(homeItem);
								adView.setVisibility(View.VISIBLE);
							} else {
								adView.setVisibility(View.GONE);
							}
						}
					}

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						adView.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * 加载考试结果
	 */
	private void loadTestResults() {
		// Always overwrites the file entry "TestResultBean": with the bean on code 1, otherwise
		// with null, so a non-success reply clears the old result. A network error keeps the old
		// entry and shows a toast.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("category_id",
				String.valueOf(BaseApplication.getInstance().getCurrentIndex()));
		params.put("uid", String.valueOf(BaseApplication.getInstance()
				.getUserId()));
		String url = "http://api.example/api/user/learning/result_list";
		HttpUtil.BaseObjpost(url, params, new HttpUtil.CallBack<TestResultBean>() {
			@Override
			public void onResponse(TestResultBean testResultBean) {
				if (testResultBean.getCode() == 1) {
					FileCache.save(context, testResultBean, "TestResultBean");
				} else {
					FileCache.save(context, null, "TestResultBean");
				}
			}

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ToastUtil.showToast(context, "获取信息失败,请检查网络!");
			}
		});
	}

	/**
	 * Installs the activity's category callback. onSuccess and onToggle(false) both reset for the
	 * new category and reload the first page; onFailure is ignored.
	 */
	private void setupSubjectSelector() {
		mainActivity.setCategoryListener(new ToggleCallback() {
			@Override
			public void onSuccess(int subjectId, String subject) {
				HashMap<String, String> map = new HashMap<String, String>();
				HashMap<String, String> map2 = new HashMap<String, String>();
				HashMap<String, String> map3 = new HashMap<String, String>();
				String name = PreferenceUtil.getStringOrDefault(context,
						"categoryChildList_name", "categoryChildList_name", "");
				String age = PreferenceUtil.getStringOrDefault(context,
						"childList_name", "childList_name", "");
				map.put("category1", "" + name);
				map.put("category2", "" + age);
				map.put("category3", "" + subject);
				// Example: stored names "A" and "B" with subject "Math" give "A---B---Math", saved
				// under "seletecd_category" in both preference stores.
				String title = name + "---" + age + "---" + subject;
				map2.put("type", title);
				map3.put("category1", "" + name);
				map3.put("category2", "" + age);
				map3.put("category3", "" + subject);
				ConfigSpUtil.putString2(context, "seletecd_category", title);
				PreferenceUtil.putString(context, "seletecd_category", title,
						"");
				map2.put("pId", String.valueOf(subjectId));
				MobclickAgent.onEvent(getActivity(), "event_selected_subjects",
						map);
				MobclickAgent.onEvent(getActivity(), "event_selected_subject1",
						map2);
				MobclickAgent.onEvent(getActivity(), "action_selected_subjectx",
						map3);
				// The registration event is logged only when the application reports isNotified.
				if (BaseApplication.getInstance().isNotified()) {
					MobclickAgent.onEvent(getActivity(),
							"event_register_sucess", map);
				}

				// Resetting first keeps pages for the new category from being appended to rows of
				// the old one.
				reloadIfCategoryChanged();
				refresh(false);
			}

			@Override
			public void onFailure(int userId, String message) {
			}

			@Override
			public void onToggle(boolean check) {
				if (!check) {
					reloadIfCategoryChanged();
					refresh(false);
				}
			}
		});
	}

	/**
	 * Returns {hasData, noMoreData}. Since && binds tighter than ||, hasData means "code 1 with a
	 * result" or "code 20002". Examples: code 1 with a result gives {true,false}; 20002 gives
	 * {true,true}; a null bean becomes code -1 and gives {false,false}.
	 */
	public boolean[] checkResponse(PackageBean packageBean) {
		int code = -1;
		boolean hasData = false;
		boolean noMoreData = false;
		if (packageBean != null) {
			code = packageBean.getCode();
		}

		// getResult is reached only when code is 1, which implies the bean is non-null.
		hasData = code == 1
				&& packageBean.getResult() != null
				|| code == 20002;

		if (code == 20002) {
			noMoreData = true;
		}
		this.noMoreData = noMoreData;
		return new boolean[] { hasData, noMoreData };
	}

	@Override
	public boolean[] checkResponse(Object response) {
		return checkResponse((PackageBean) response);
	}

	/**
	 * Reads getResult without a check, so it relies on being called only for replies that carry a
	 * result. Each package becomes one MENU item in server order; a null or empty package list
	 * yields an empty list.
	 */
	public List<HomeItem> toHomeItems(PackageBean packageBean) {
		List<PackageData> packageList = packageBean.getResult()
				.getPackageList();
		List<HomeItem> homeItemList = new ArrayList<HomeItem>();
		if (packageList != null && packageList.size() > 0) {
			for (int i = 0; i < packageList.size(); i++) {
				HomeItem item = new HomeItem();
				PackageData packageData = packageList.get(i);
				item.setItemType(ItemType.MENU);
				item.setPackageData(packageData);
				homeItemList.add(item);
			}
		}

		return homeItemList;
	}

	/**
	 * Gson returns null for an empty body, which checkResponse then treats as code -1.
	 */
	public PackageBean parsePackageBean(String response) {
		Gson gson = new Gson();
		return gson.fromJson(response, PackageBean.class);
	}

	/**
	 * True only after the last page response carried code 20002.
	 */
	@Override
	public boolean hasMoreData() {
		return noMoreData;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(updateReceiver);
	}

	/**
	 * Page tracking is paired: onResume starts "首页" and this ends it.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("首页");
	}

	/**
	 * Test results are refetched on every resume, not only on first display.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("首页");
		loadTestResults();
	}

	/**
	 * Order matters: the receiver is registered, context and activity cached, and the user id
	 * read. Then the header is added before the adapter, and the category callback is installed
	 * before the first requests.
	 */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		IntentFilter filter = new IntentFilter(
				"UPDATA_INDEX_PACKAGES");
		getActivity().registerReceiver(updateReceiver, filter);
		this.context = getActivity();
		this.mainActivity = (MainActivity) getActivity();
		userId = BaseApplication.getInstance().getUserId();
		initHeaderViews();
		HomeAdapter adapter = new HomeAdapter(context, mainActivity, getDataList());
		setAdapter(adapter);
		setupSubjectSelector();
		// initView has already asked for the first page; a second request would list it twice
		onRefresh();
	}
}
