/*
 * Shows the detail of one exam point inside ExamPointActivity. It loads the point from the server,
 * shows its HTML content in a WebView, and fills in ratings, a mastery percentage, a tip message
 * and a question count. Loading is lazy: setUserVisibleHint and onCreateView set userVisible and
 * dataReady, and refreshData posts fetchTask on a handler only when both are true; fetchTask then
 * calls loadData. The current point id is always read from the activity's id list at its current
 * index. Its collected flag lives in the activity's shared map, so the popup menu and the save and
 * cancel requests all see the same state. A popup menu toggles collection and starts sharing
 * through ShareModel, the action rows open practice, Q&A, learning and feedback screens, and a
 * broadcast receiver triggers a reload.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.data.ExamPointPage;
import com.cybevel.cloudinstitute.data.ExamPointPageBean;
import com.cybevel.cloudinstitute.data.ShareBean;
import com.cybevel.cloudinstitute.listener.ResetCallback;
import com.cybevel.cloudinstitute.model.ShareModel;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.network.JsonApi;
import com.cybevel.cloudinstitute.ui.activity.ExVipPrivateCoach;
import com.cybevel.cloudinstitute.ui.activity.ExamPointActivity;
import com.cybevel.cloudinstitute.ui.activity.ExamPointFeedBackActivity;
import com.cybevel.cloudinstitute.ui.activity.ExamPonitLearing;
import com.cybevel.cloudinstitute.util.AccountNavigator;
import com.cybevel.cloudinstitute.util.JavaScriptinterface;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.PreferenceUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.util.http.HttpUtil;
import com.cybevel.cloudinstitute.view.MyWebview;
import com.cybevel.cloudinstitute.view.empty.JeaEmptyLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 考点详情页面
 */
public class ExamPointFragment2 extends BaseFragment {
    /**
     * Log tag for this fragment; the collect callbacks add their own labels after it.
     */
    public static String TAG11 = ExamPointFragment2.class.getSimpleName();

    private PopupWindow popupWindow;
    private TextView tipText1;
    private TextView tipText2;
    private TextView tipText3;
    private TextView tipText4;
    private TextView tipText5;
    private TextView tipText11;
    private TextView masteryText;
    private TextView learningText;
    private TextView answerText;
    private CheckBox frovateCheckBox;
    private RelativeLayout learningLayout;
    private RelativeLayout answerLayout;
    private RelativeLayout frovateLayout;
    private RelativeLayout feedbackLayout;
    /**
     * Host activity, assigned in onCreateView. Almost every method reads point ids, the current
     * index and collect states from it, so it must be set before initViews or loadData run.
     */
    private ExamPointActivity activity;
    private ImageView moreButton;
    /**
     * Point id taken from the activity when the view is created and again before each collect
     * request; it is the id those requests send.
     */
    private int testItemId;

    private RatingBar rateBar;
    private RatingBar difficultyBar;

    private Context context;

    private View rootView;
    /**
     * userVisible mirrors setUserVisibleHint. dataReady becomes true once views exist or an update
     * broadcast arrives. fetchScheduled records that a fetch was posted, and refreshData passes
     * force, so it never blocks a refresh.
     */
    protected boolean userVisible;
    protected boolean dataReady; // 组件初始化，准备完毕
    protected boolean fetchScheduled;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment;
     * tryFetch posts fetchTask to it with a 200 ms delay.
     */
    private Handler handler = new Handler() {
        @Override
        public String getMessageName(Message message) {
            return super.getMessageName(message);
        }
    };
    private Runnable fetchTask = new Runnable() {
        @Override
        public void run() {
            fetchData();
        }
    };

    /**
     * Last successful response. It is stored even when the page was not visible and so was not
     * shown.
     */
    private ExamPointPageBean pageBean;

    @SuppressLint({"NewApi", "CustomListFragment"})
    public ExamPointFragment2(Integer requestId) {
        this.requestId = requestId;
        Bundle args = new Bundle();
        args.putInt("requestId", requestId);
        setArguments(args);
    }

    /**
     * The framework needs this constructor to re-create the fragment; requestId then comes only
     * from the arguments read in onCreate.
     */
    public ExamPointFragment2() {

    }


    private JsonApi postHelper;
    private HashMap<String, String> params;
    private boolean isCollected = false;
    /**
     * These three values are the zhangwo codes handled in showPageData and also indexes into
     * masteryIcons, so the icon array must stay in the order failing, basic, mastered.
     */
    private final int stateFailing = 0; // 未掌握
    private final int stateBasic = 1; //基本掌握
    private final int stateMastered = 2; // 已掌握
    private int[] masteryIcons = new int[]{R.drawable.failing_to_master, R.drawable.basic_grasp, R.drawable.have_mastered};
    private TextView titleView;
    private ImageView rateIcon;
    private ImageView collectIcon;
    private MyWebview webView;
    private JeaEmptyLayout emptyLayout;
    private ProgressBar progressBar;
    private int selectedIndex = -1;
    /**
     * Appended as-is to the files directory's absolute path to form the WebView database and
     * app-cache path.
     */
    private String cacheDirName = "app_cache_dirname";
    private int userId;
    private int pointId;
    private String titleName;

    private String chapterTitle;
    private TextView frovateText;
    private int requestId;

    /**
     * 分享
     */
    private ShareModel shareModel;
    private ShareBean shareBean;

    /**
     * Sets up the WebView and looks up every view of the page. It needs activity to be assigned
     * already, because it reads the files directory and the window manager from it.
     */
    private void initViews(View root) {
        webView = (MyWebview) root.findViewById(R.id.webview);
        webView.setBackgroundColor(0); // 设置背景色
        WebSettings mWebSettings =  webView.getSettings();
        mWebSettings.setLayoutAlgorithm( WebSettings.LayoutAlgorithm. SINGLE_COLUMN);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setRenderPriority(WebSettings.RenderPriority. HIGH);
        mWebSettings.setBlockNetworkImage(false);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        // The same path serves as both database path and app-cache path. With
        // LOAD_CACHE_ELSE_NETWORK, cached content is used when present, even if it is stale.
        String cacheDirPath  = activity.getFilesDir().getAbsolutePath() + cacheDirName;
        mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setDomStorageEnabled( true);
        webView.getSettings().setDatabaseEnabled( true);
        webView.getSettings().setDatabasePath(cacheDirPath);
        webView.getSettings().setAppCachePath(cacheDirPath);
        webView.getSettings().setAppCacheEnabled( true);
        webView.getSettings().setAllowFileAccess( true);
        webView.setDrawingCacheEnabled( false);
        webView.getSettings().setUseWideViewPort( true);//将图片调整到适合webview的大小
        webView.getSettings().setLoadWithOverviewMode( true);// 缩放至屏幕的大小
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // 添加js监听 这样html就能调用客户端
        webView.addJavascriptInterface(new JavaScriptinterface(getActivity()), "android");
        webView.getSettings().setDefaultTextEncodingName("UTF-8");

        // Software layer rendering is applied on API 11 and above.
        if (Build.VERSION.SDK_INT >= 11) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, compatibility mode lets a page load some insecure
            // sub-resources instead of blocking all of them.
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Standard density buckets map to zoom levels: 240 (hdpi), 320 (xhdpi) and 213 (tv) get
        // FAR, 120 (ldpi) gets CLOSE, and 160 and any other density get MEDIUM.
        int mDensity = metrics.densityDpi;
        if (mDensity == 240) {
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == 160) {
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == 120) {
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == DisplayMetrics.DENSITY_TV) {
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        titleView = (TextView) root.findViewById(R.id.tv_menu1);
        rateBar = (RatingBar) root.findViewById(R.id.rgb_menu1);
        difficultyBar = (RatingBar) root.findViewById(R.id.rgb_menu2);
        rateIcon = (ImageView) root.findViewById(R.id.iv_rate);

        tipText1 = (TextView) root.findViewById(R.id.tv_comint1);
        tipText11 = (TextView) root.findViewById(R.id.tv_comint11);
        tipText2 = (TextView) root.findViewById(R.id.tv_comint2);
        tipText3 = (TextView) root.findViewById(R.id.tv_comint3);
        tipText4 = (TextView) root.findViewById(R.id.tv_comint4);
        tipText5 = (TextView) root.findViewById(R.id.tv_comint5);
        masteryText = (TextView) root.findViewById(R.id.tv_zhangwolv);
        TextView masteryDescText = (TextView) root.findViewById(R.id.tv_zhangwo);

        answerLayout = (RelativeLayout) root.findViewById(R.id.rl_answer);
        feedbackLayout = (RelativeLayout) root.findViewById(R.id.rl_error_point_feedback);
        feedbackLayout.setOnClickListener(this);
        answerLayout.setOnClickListener(this);

        learningLayout = (RelativeLayout) root.findViewById(R.id.rl_learning);
        learningLayout.setOnClickListener(this);

        frovateLayout = (RelativeLayout) root.findViewById(R.id.rl_frovate);
        frovateLayout.setOnClickListener(this);

        learningText = (TextView) root.findViewById(R.id.tv_learning);
        answerText = (TextView) root.findViewById(R.id.tv_answer);

        frovateText = (TextView) root.findViewById(R.id.tv_frovate);
        frovateCheckBox = (CheckBox) root.findViewById(R.id.ch_frovate);

        // The overlay starts in the loading state; loadData and showPageData later switch it to
        // no-data, network error or hidden.
        emptyLayout = (JeaEmptyLayout) root.findViewById(R.id.error_layout);
        emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
        emptyLayout.setOnClickListener(this);
        progressBar = (ProgressBar) root.findViewById(R.id.pg_cunstomelist);
        // Retry calls loadData directly, bypassing tryFetch and its visibility flags; the response
        // is still drawn only if the fragment is visible.
        emptyLayout.setOnRestListener(new ResetCallback() {
            @Override
            public void OnRest() {
                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
                loadData(requestId);
            }
        });

    }

    /**
     * Builds a new popup menu on each call and anchors it under the activity's index button. Its
     * collect row shows the state stored in the activity's map, not the isCollected field.
     */
    private void showPopupWindow(Boolean b) {

        View vv = rootView;
        View root = View.inflate(context, R.layout.layout_customlist, null);
        RelativeLayout collectLayout = (RelativeLayout) root.findViewById(R.id.llayout01);

        RelativeLayout lLayout02 = (RelativeLayout) root.findViewById(R.id.llayout02);
        RelativeLayout lLayout03 = (RelativeLayout) root.findViewById(R.id.llayout03);

        lLayout02.setVisibility(View.GONE);
        lLayout03.setVisibility(View.VISIBLE);
        collectIcon = (ImageView) collectLayout.findViewById(R.id.imageView1);
        collectText = (TextView) collectLayout.findViewById(R.id.textView1);
        // The index expression keeps the lookup from going negative: index 0 gives 0-1 = -1 < 0,
        // so 0 is used; index 3 gives 3. A missing entry (null) is shown as not collected.
        Boolean booleans = activity.getCollectStates().get(activity.getPointIds().get(activity.getCurrentIndex() - 1 < 0 ? 0 : activity.getCurrentIndex()));
        if (booleans != null && booleans) {
            collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.already_collected));
            collectText.setText("已收藏");
            LogUtil.logWarning(TAG, "showPoupowWindow--已收藏--boolean1=" + booleans);
        } else {
            collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.collection));
            collectText.setText("收藏");
            LogUtil.logWarning(TAG, "showPoupowWindow--收藏--boolean1=" + booleans);
        }
        collectLayout.setOnClickListener(this);

        lLayout02.setOnClickListener(this);
        lLayout03.setOnClickListener(this);

        // 建立PopupWidow物件
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWidow的背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setTouchable(true);
        int[] location = new int[2];

        moreButton.getLocationInWindow(location); //获取在当前窗口内的绝对坐标

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // The window alpha attribute is changed directly here, and setBackgroundAlpha(0.7f) runs
        // once the menu is shown.
        activity.getWindow().getAttributes().alpha = 0.6f; //设置屏幕透明度
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // 設定PopupWindow可以獲得焦點
        popupWindow.setFocusable(true);
        // Full opacity is restored whenever the menu closes, whether by outside touch, the close
        // row or a collect or share action.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                activity.setBackgroundAlpha(1f);
            }
        });
        // 如果popupWindow已經在顯示就關閉
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // 顯示popupWidow的位置
            popupWindow.showAsDropDown(moreButton,
                    moreButton.getLayoutParams().width / 2, 18);
            // Dims the screen behind the menu; the dismiss listener above undoes this.
            activity.setBackgroundAlpha(0.7f);
        }


    }

    /**
     * Assigned in showPopupWindow and updated by the save and cancel callbacks. Those requests
     * start only from the popup's collect row, so the popup has always been built by then.
     */
    private TextView collectText;

    /**
     * Sends the remove-collection request for the current point. Local state changes only after
     * the server confirms.
     */
    protected void cancelCollect() {
        postHelper = new JsonApi();
        params = new HashMap<>();
        testItemId = activity.getPointIds().get(activity.getCurrentIndex() - 1 < 0 ? 0 : activity.getCurrentIndex());
        params.put("testitemsId", String.valueOf(testItemId));
        params.put("uid", String.valueOf(userId));

        postHelper.sendPost("http://app.example/api/testitems/delete_collect", params);
        postHelper.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.logWarning(TAG11 + "CheckListExamFragment___delcollect___+onErrorResponse", error.toString());
                ToastUtil.showToast(getActivity(), "取消失败,请检查网络");
            }

            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.logWarning(TAG11 + "CheckListExamFragment___delcollect___+onResponse", response.toString());
                // Only code 1 flips the field, the shared map and the icon to not collected. Any
                // other code leaves them as they were, and the popup is closed either way.
                switch (response.optInt("code")) {
                    case 1:
                        isCollected = false;
                        activity.getCollectStates().put(activity.getPointIds().get(activity.getCurrentIndex() - 1 < 0 ? 0 : activity.getCurrentIndex()), false);
                        collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.collection));
                        collectText.setText("收藏");
                        break;
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
    }


    /**
     * Requests the point detail and, on success, records its collect state and shows it. The id
     * sent comes from the activity's current index; requestId only decides whether an id is sent
     * at all. For example, -1 sends none.
     */
    public void loadData(final int requestId) {
        userId = BaseApplication.getInstance().getUserId();
        LogUtil.logWarning(TAG11, "getData ---id=" + requestId);
        RequestQueue queue = BaseApplication.getRequestQueue();
        Map<String, String> params = new HashMap<>();
        if (requestId >= 0) {
            params.put("id", String.valueOf(activity.getPointIds().get(activity.getCurrentIndex() - 1 < 0 ? 0 : activity.getCurrentIndex())));
        }
        // Guests (userId 0 or less) are sent as uid 0.
        if (userId > 0) {
            params.put("uid", String.valueOf(userId));
        } else {
            params.put("uid", String.valueOf(0));
        }

        GsonRequest<ExamPointPageBean> request = new GsonRequest<>(
                Request.Method.POST, "http://app.example/api/testitems", ExamPointPageBean.class, params, new Response.Listener<ExamPointPageBean>() {
            @Override
            public void onResponse(ExamPointPageBean response) {
                // Success needs both code 1 and a non-null data object. Anything else shows the
                // no-data state.
                if (response.getCode() == 1
                        && response.getData() != null) {
                    LogUtil.logWarning(TAG11, "onResponse----OK");
                    isCollected = response.isCollect();
                    // Writes the server's flag into the activity's shared map, so a popup opened
                    // later shows the right collect label.
                    activity.getCollectStates().put(activity.getPointIds().get(activity.getCurrentIndex() - 1 < 0 ? 0 : activity.getCurrentIndex()), response.isCollect());
                    LogUtil.logWarning(TAG11, "getData --------onResponse----OK &isCollect=" + isCollected);
                    pageBean = response;
                    try {
                        // The page is drawn only while the fragment is visible. Any exception
                        // thrown during drawing is caught and dropped, which leaves the overlay in
                        // its previous state.
                        if (isVisible()) {
                            showPageData(response);
                        }
                    } catch (Exception ex) {

                    }
                } else {
                    LogUtil.logWarning(TAG, "onResponse----BAD");
                    emptyLayout.setErrorType(JeaEmptyLayout.NODATA);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.logWarning(TAG11, "onErrorResponse" + error.toString());
                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
                ToastUtil.showToast(context, "获取信息失败,请检查网络!");
            }
        });
        // Custom retry policy for this request; the queue runs it asynchronously and calls back on
        // Volley's delivery thread.
        request.setRetryPolicy(new HttpRetryPolicy());
        queue.add(request);
    }

    // 展示考点详情数据
    protected void showPageData(ExamPointPageBean response) {
        // Fills every widget from the response and hides the loading overlay at the end. It needs
        // initViews to have run, because all target views are used here.
        ExamPointPage pointPage = response.getData();
        int questionSize = response.getSum();
        // With no questions, the learning row is greyed out and made not clickable. Nothing here
        // makes it clickable again.
        if (response.getQuestionSize() <= 0) {
            learningLayout.setClickable(false);
            learningLayout.setBackgroundColor(ResourceUtil.getColor(R.color.c_back_grayl8));
            learningText.setClickable(false);
            learningText.setBackgroundColor(ResourceUtil.getColor(R.color.c_back_grayl8));
            learningText.setTextColor(ResourceUtil.getColor(R.color.c_text_grayf8));
        }
        pointId = pointPage.getId();
        titleName = pointPage.getName();
        chapterTitle = response.getChapterTitle();

        titleView.setText(pointPage.getName());
        LogUtil.logError(TAG11 + "-----getContent", pointPage.getContent());
        // onDestroyView sets webView to null, so it is looked up again from rootView before use.
        if(webView == null){
            webView = (MyWebview) rootView.findViewById(R.id.webview);
        }
        if(pointPage != null){
            String s = pointPage.getContent();
            if(!StringUtil2.isEmpty(s) && webView != null){
                // The HTML is loaded with a null base URL and only when it is not empty, so an
                // empty body leaves the previous content in place.
                webView.loadDataWithBaseURL(null, s, "text/html", "utf-8", null);
            }
        }

        // UNSPECIFIED specs let the WebView measure at its full content size before it is redrawn.
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        webView.measure(width, height);
        webView.invalidate();

        rateBar.setRating(pointPage.getRate());
        difficultyBar.setRating(pointPage.getDifficulty());

        // The count is capped for display: 150 shows "问答(99)" and 42 shows "问答(42)".
        if (response.getAskCount() >= 99) {
            answerText.setText("问答(99)");
        } else {
            answerText.setText("问答(" + response.getAskCount() + ")");
        }
        // right_rate is a fraction. For 0.75, the label is built from "75.0" through formatDecimal
        // plus '%', and the progress bar gets (int)(0.75*100) = 75.
        float value = response.getRight_rate();
        masteryText.setText(StringUtil2.formatDecimal(String.valueOf((value * 100))) + '%');
        progressBar.setProgress((int) (response.getRight_rate() * 100));
        // Codes 0, 1 and 2 choose the matching icon; any other code keeps the icon already shown.
        switch (response.getZhangwo()) {
            case stateFailing:
                rateIcon.setBackgroundDrawable(ResourceUtil.getDrawable(masteryIcons[stateFailing]));
                break;
            case stateBasic:
                rateIcon.setBackgroundDrawable(ResourceUtil.getDrawable(masteryIcons[stateBasic]));
                break;
            case stateMastered:
                rateIcon.setBackgroundDrawable(ResourceUtil.getDrawable(masteryIcons[stateMastered]));
                break;
        }

        // Tip bands by rate: 0 or less asks the user to practise, below 0.6 and below 0.9 show the
        // done and wrong counts, and 0.9 or more shows praise. For example, 0.75 falls in the
        // second counted band.
        if (value == 0 || value <= 0.0 ){
            tipText1.setText("考点掌握了吗？");
            tipText11.setVisibility(View.GONE);
            tipText2.setVisibility(View.GONE);
            tipText3.setVisibility(View.GONE);
            tipText4.setVisibility(View.GONE);
            tipText5.setText("点击“考点练习”，做题检验一下吧~”");
        }else if (0 < value && value < 0.6) {
            tipText1.setText("好可惜！ 您做【 ");
            tipText11.setVisibility(View.VISIBLE);
            tipText11.setText(String.valueOf(response.getSum()));
            tipText2.setVisibility(View.VISIBLE);
            tipText3.setVisibility(View.VISIBLE);
            tipText3.setText(String.valueOf(response.getError()));
            tipText4.setVisibility(View.VISIBLE);
            tipText5.setText("再不努力就老了，多做练习巩固一下吧！");
        } else if (0.6 <= value && value < 0.9) {
            tipText1.setText("进步看得见！ 您做【 ");
            tipText11.setVisibility(View.VISIBLE);
            tipText11.setText(String.valueOf(response.getSum()));
            tipText2.setVisibility(View.VISIBLE);
            tipText3.setVisibility(View.VISIBLE);
            tipText3.setText(String.valueOf(response.getError()));
            tipText4.setVisibility(View.VISIBLE);
            tipText5.setText("离胜利已经不远了，就两道题的事~");
        } else if (value >= 0.9) {
            tipText1.setText("官方发来贺电 ");
            tipText11.setVisibility(View.GONE);
            tipText2.setVisibility(View.GONE);
            tipText3.setVisibility(View.GONE);
            tipText4.setVisibility(View.GONE);
            tipText5.setText("做题百发百中，你是怎么做到的~");
        }
        // Hidden last, so the overlay covers the page until every field has been set.
        emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
    }

    // 懒加载
    public boolean tryFetch(boolean force) {
        // Posts fetchTask after 200 ms only when the fragment is visible to the user and its views
        // are ready. Without force, it also requires that nothing has been posted yet. It returns
        // whether the post happened.
        boolean handlerSuccess = true;
        if (userVisible && dataReady && (!fetchScheduled || force)) {
            handler.postDelayed(fetchTask, 200);
            fetchScheduled = true;
        } else {
            handlerSuccess = false;
        }
        return handlerSuccess;
    }

    // 刷新
    private boolean refreshData() {
        // Always forces, so the only checks left are userVisible and dataReady.
        return tryFetch(true);
    }


    // 刷新
    private void fetchData() {
        // 在这里进行逻辑处理，获取资源
        LogUtil.logWarning("CustomListFragment", "fetchData---testitems_rId=" + this.requestId);
        // Uses the stored requestId, which comes from the constructor or the arguments.
        loadData(this.requestId);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results to ShareModel; shareModel exists only after onViewCreated.
        shareModel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Handles clicks for the page rows and for the popup rows, since both register this
        // fragment as their listener.
        switch (v.getId()) {

            case R.id.tv_index:
                showPopupWindow(isCollected);

                break;
            case R.id.rl_error_point_feedback:
                Intent intentExam = new Intent(getActivity(), ExamPointFeedBackActivity.class);
                // Feedback receives the fragment's requestId, not the id derived from the
                // activity's current index.
                intentExam.putExtra("testitemsId", requestId);
                getActivity().startActivity(intentExam);
                break;
            case R.id.rl_learning:
                enterLearning();
                break;
            case R.id.rl_frovate:
                enterVipCoachPractice();
                break;
            case R.id.rl_answer:
                enterVipCoachAnswer();
                break;
            case R.id.llayout01:
                // Guests are sent to login. For logged-in users, the shared collect state for the
                // current point decides between cancel and save.
                if (BaseApplication.getInstance().isLoggedIn()) {
                    Boolean booleans = activity.getCollectStates().get(activity.getPointIds().get(activity.getCurrentIndex() - 1 < 0 ? 0 : activity.getCurrentIndex()));
                    if (booleans != null && booleans) {
                        cancelCollect();
                    } else {
                        saveCollect();
                    }
                } else {
                    ToastUtil.showToast(getActivity(), R.string.unlogin);
                    AccountNavigator.startLoginActivity(getActivity());
                }

                break;
            case R.id.llayout02:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.llayout03:
                showShareDialog();
                break;
            default:
                break;
        }

    }

    /**
     * Closes the menu, asks the server for share data for the current point, and shows the share
     * panel anchored on the activity's list layout.
     */
    private void showShareDialog() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        Map<String, String> params = new HashMap<>();
        params.put("type", "0");
        // type 0 with keyId set to the current point id from the activity's list.
        params.put("keyId", String.valueOf(activity.getPointIds().get(activity.getCurrentIndex() - 1 < 0 ? 0 : activity.getCurrentIndex())));
        final View anchor = activity.findViewById(R.id.rl_customlist);
        shareModel.requestShareData(params, new HttpUtil.CallBack<ShareBean>() {
            @Override
            public void onResponse(ShareBean shareBean) {
                // The panel opens only for code 1. Other codes and network errors do nothing
                // visible.
                if (shareBean.getCode() == 1) {
                    ExamPointFragment2.this.shareBean = shareBean;
                    shareModel.resetShareBean(ExamPointFragment2.this.shareBean);
                    shareModel.show(anchor);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }


    /**
     * Opens the coach screen in practice mode (type 0) with the point id and name from the last
     * response.
     */
    private void enterVipCoachPractice() {
        Intent intent = new Intent(getActivity(),
                ExVipPrivateCoach.class);

        intent.putExtra("id", String.valueOf(pointId));
        intent.putExtra("type", 0);
        intent.putExtra("titleName", titleName);
        intent.putExtra("index", activity.getIndex());
        LogUtil.logError(TAG, "onClick ---- enterExamVip");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_trans,
                R.anim.out_trans);
    }

    /**
     * Same as practice, but with type 1 for the Q&A mode.
     */
    private void enterVipCoachAnswer() {
        Intent intent = new Intent(getActivity(),
                ExVipPrivateCoach.class);

        intent.putExtra("id", String.valueOf(pointId));
        intent.putExtra("type", 1);
        intent.putExtra("titleName", titleName);
        intent.putExtra("index", activity.getIndex());
        LogUtil.logError(TAG, "onClick ---- enterExamVip");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_trans,
                R.anim.out_trans);
    }

    /**
     * Opens learning for logged-in users and stores in preferences whether the current point is
     * the last one in the list. The id list must not be empty, because its last element is read.
     */
    private void enterLearning() {
        if (BaseApplication.getInstance().isLoggedIn()) {
            Intent intent = new Intent(getActivity(),
                    ExamPonitLearing.class);
            intent.putExtra("id", String.valueOf(pointId));
            intent.putExtra("titleName", titleName);
            intent.putExtra("chapterTitle", chapterTitle);
            LogUtil.logError(TAG, "onClick ---- enterLearning");
            ArrayList<Integer> idList = activity.getPointIds();
            int index = activity.getCurrentIndex();
            // Local id, separate from the pointId field. For the list [5, 8, 13] at index 2, this
            // gives 13, which equals the last id, so true is stored.
            int pointId = idList.get(index - 1 < 0 ? 0 : index);
            int lastPointId = idList.get(idList.size() - 1);
            PreferenceUtil.putBoolean(getActivity(), "isLast_Ponint", "isLast_Ponint", pointId == lastPointId ? true : false);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.in_trans,
                    R.anim.out_trans);
        } else {
            ToastUtil.showToast(getActivity(), R.string.unlogin);
            AccountNavigator.startLoginActivity(getActivity());
        }

    }

    /**
     * Sends the add-collection request; on code 1 it marks the point collected in the field, the
     * shared map and the popup. A network error is only logged, with no toast.
     */
    protected void saveCollect() {
        postHelper = new JsonApi();
        params = new HashMap<>();
        testItemId = activity.getPointIds().get(activity.getCurrentIndex() - 1 < 0 ? 0 : activity.getCurrentIndex());
        params.put("testitemsId", String.valueOf(testItemId));
        params.put("uid", String.valueOf(userId));

        postHelper.sendPost("http://app.example/api/testitems/save_collect", params);
        postHelper.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.logWarning(TAG11 + "CheckListExamFragment___incollect___+onErrorResponse", error.toString());
            }

            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.logWarning(TAG11 + "CheckListExamFragment___incollect___+onResponse", response.toString());
                switch (response.optInt("code")) {
                    case 1:
                        isCollected = true;
                        activity.getCollectStates().put(activity.getPointIds().get(activity.getCurrentIndex() - 1 < 0 ? 0 : activity.getCurrentIndex()), true);

                        collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.already_collected));
                        collectText.setText("已收藏");
                        break;
                }

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system recreates gets its exam point back from its arguments.
        if (getArguments() != null) {
            requestId = getArguments().getInt("requestId");
        }
        // 注册广播
        IntentFilter filter = new IntentFilter("UPDATA_EXAMPOINT_LEANRING");
        // Registered on the host activity and removed in onDestroy; the two must stay paired, or
        // the receiver outlives the fragment.
        getActivity().registerReceiver(updateReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: context and activity must exist before initViews, and moreButton must be
        // set before the popup can be placed under it.
        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_customlist, container, false);
        activity = (ExamPointActivity) getActivity();
        userId = BaseApplication.getInstance().getUserId();
        moreButton = activity.getIndexButton();
        answerIndexWhileVisible(moreButton);

        // Same index clamping as elsewhere: a current index of 0 reads element 0.
        testItemId = activity.getPointIds().get(activity.getCurrentIndex() - 1 < 0 ? 0 : activity.getCurrentIndex());

        initViews(rootView);

        // dataReady is set only after views exist, so the refresh that follows can post a fetch,
        // provided the page is already visible.
        dataReady = true;

        refreshData();
        return rootView;
    }


    @Override
    public void onDestroy() {
        // Paired with the registration in onCreate.
        getActivity().unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

   @Override
   public void onDestroyView() {
       // The WebView is cleared, stopped and destroyed, and the field is then set to null;
       // showPageData looks it up again if a response arrives later.
       if(webView == null){
           webView = (MyWebview) rootView.findViewById(R.id.webview);
       }
       webView.clearCache(true);
       webView.clearHistory();
       webView.stopLoading();
       webView.removeAllViews();
       webView.destroy();
       webView.setVisibility(View.GONE);
       webView = null;
       super.onDestroyView();
   }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page started in onResume, so each visible period is counted once.
        MobclickAgent.onPageEnd("考点练习");
        MobclickAgent.onPause(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("考点练习");
        MobclickAgent.onResume(context);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created before any share data exists; showShareDialog gives it a bean through
        // resetShareBean once the server replies.
        shareModel = new ShareModel((Activity) context, shareBean);
        shareModel.analytics("考点详情页", "action_share_examiPoint");
    }

    @JavascriptInterface
    public void resize(final float height) {
        getActivity().runOnUiThread(new Runnable() {

            @SuppressLint("NewApi")
            @Override
            public void run() {
                webView.setLayoutParams(new RelativeLayout.LayoutParams(
                        getResources().getDisplayMetrics().widthPixels, (int) (height
                        * getResources().getDisplayMetrics().density)));
            }

        });
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Called on page switches, possibly before views exist. In that case dataReady is false
        // and nothing is posted; onCreateView then fetches.
        userVisible = isVisibleToUser;
        refreshData();
    }

    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 18) {

            }
            return false;
        }
    });


    /**
     * Reloads the page when an update broadcast arrives, refreshing the user id first so a login
     * that happened elsewhere is used.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("UPDATA_EXAMPOINT_LEANRING")) {
                LogUtil.logWarning("CustomListFragment", "INTENT_ACTION_UPDATA_EXAMPOINT_LEANRING");

                // The broadcast's id is only logged; the reload still uses the activity's current
                // point id.
                Integer testitemsId = (Integer) intent.getExtras().get("testitemsId");
                userId = BaseApplication.getInstance().getUserId();
                LogUtil.logWarning("CustomListFragment", "INTENT_ACTION_UPDATA_EXAMPOINT_LEANRING---testitems_rId=" + testitemsId);

                // Forces the ready flag, so the refresh posts a fetch whenever the page is
                // visible.
                dataReady = true;
                refreshData();

            }
        }
    };

}
