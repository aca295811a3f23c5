/*
 * Shows the outcome of a daily practice session from a TestResultBean passed in the launching
 * intent: the counts, the correct rate with a grade icon, a tree of error categories and a grid of
 * question cards. onCreate registers a receiver that closes the screen on the
 * "EVERYDAYRESULT_CLOSE" broadcast. It then binds the views through initViews, which leaves them
 * hidden, and showResult fills them and switches them to the shown state. Opening the detail
 * screen needs the question list in qList; when qList is missing, requestEverydayList fetches it
 * over Volley and, on success, opens the detail at the last tapped position. The share button
 * builds a ShareBitmapBean on first use and hands it to ShareModel, which also receives this
 * screen's activity results.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.adapter.QuestionCardAdapter;
import com.cybevel.cloudinstitute.base.BaseActivity;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.CardData;
import com.cybevel.cloudinstitute.data.ErrorCategory;
import com.cybevel.cloudinstitute.data.ErrorChapter;
import com.cybevel.cloudinstitute.data.QListBean;
import com.cybevel.cloudinstitute.data.Question;
import com.cybevel.cloudinstitute.data.Result;
import com.cybevel.cloudinstitute.data.OneTreeItemParent;
import com.cybevel.cloudinstitute.data.ShareBitmapBean;
import com.cybevel.cloudinstitute.data.TestResultBean;
import com.cybevel.cloudinstitute.listener.ResetCallback;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.model.ShareModel;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.view.MyGridView;
import com.cybevel.cloudinstitute.view.empty.JeaEmptyLayout;
import com.cybevel.cloudinstitute.view.treerecyclerview.factory.ItemFactory;
import com.cybevel.cloudinstitute.view.treerecyclerview.wapper.TreeRecyclerAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EverydayResultsActivity extends BaseActivity {

    private TextView chapterText;
    private TextView testItemsText;
    private TestResultBean testResult;
    private RelativeLayout pastLayout;
    private RecyclerView contentRecycler;
    private ImageView backImage;
    private TextView pastText;
    private RelativeLayout allLayout;
    private RelativeLayout anchorLayout;
    private ImageView shareImage;
    private ScrollView scrollView;
    private View answerLine;
    private JeaEmptyLayout emptyLayout;
    private LinearLayout parseLayout;
    private View lineResult;
    private QListBean qList;
    private MyGridView radioGrid;
    private List<ErrorChapter> errorChapters;
    /**
     * Grade icons picked by showResult from the correct rate: index 0 below 0.6, index 1 from 0.6
     * up to 0.8, index 2 at 0.8 and above.
     */
    private int[] rateIcons = {R.drawable.dont_pass_the, R.drawable.pass_the, R.drawable.good};
    private TextView menuText;
    private List<CardData> cardList = new ArrayList<>();
    public List<Map<String, Object>> dataList = new ArrayList<>();
    public List<List<Map<String, Object>>> groupedDataList = new ArrayList<>();
    private TextView time1Text, time2Text;
    private TextView totalCountText, notCountText, rightCountText;
    /**
     * Read once in onCreate from the application and sent as "uid" with the question-list request.
     */
    private int uid;
    /**
     * Last tapped grid position, kept so that after qList is fetched the response handler reopens
     * the detail at that question.
     */
    private int clickedPosition;

    private String TAG = EverydayResultsActivity.class.getSimpleName();
    /**
     * Read once in onCreate and sent as "category_id" both in the question-list request and as a
     * String extra to the detail screen.
     */
    private int categoryId;

    /**
     * Finishes this screen when any component broadcasts "EVERYDAYRESULT_CLOSE"; registered in
     * onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("EVERYDAYRESULT_CLOSE")) {
                LogUtil.logWarning("ExamPonitLearing",
                        "JeaCommon.INTENT_ACTION_EVERYDAYRESULT_CLOSE");
                finish();
            }
        }
    };
    private ShareModel shareModel;
    /**
     * Null until the first share tap. ShareModel is built in onCreate while this is still null, so
     * the bean is handed over again through resetShareBean before each show. onDestroy recycles it
     * if it was ever created.
     */
    private ShareBitmapBean shareBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter("EVERYDAYRESULT_CLOSE");
        // Registered before the null check on testResult, so the unregister in onDestroy stays
        // paired even when the screen finishes at once; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        registerReceiver(closeReceiver, filter);
        setContentView(R.layout.activity_everyday_results);
        shareModel = new ShareModel(this, shareBean);
        shareModel.analytics("试题结果页", "action_share_everyday");

        testResult = (TestResultBean) this.getIntent().getExtras()
                .getSerializable("TestResultBean");
        uid = BaseApplication.getInstance().getUserId();
        categoryId = BaseApplication.getInstance().getCurrentIndex();
        LogUtil.logWarning(TAG, "category_id=" + categoryId);
        // Without a result no view is bound and showResult never runs; finish() still leads to
        // onDestroy, which unregisters the receiver.
        if (testResult == null) {
            finish();
        } else {
            initViews();
            showResult(testResult);
        }
    }

    /**
     * Binds the views and routes the back, retry, "all" and share taps to this activity's onClick.
     * It ends in state 0 so that nothing is visible before showResult switches to state 1.
     */
    private void initViews() {
        backImage = (ImageView) this.findViewById(R.id.zhuce1_back);
        backImage.setOnClickListener(this);
        menuText = (TextView) this.findViewById(R.id.tv_menu1);
        rightCountText = (TextView) this.findViewById(R.id.tv_comint11);
        notCountText = (TextView) this.findViewById(R.id.tv_comint3);
        totalCountText = (TextView) this.findViewById(R.id.tv_comint5);
        time1Text = (TextView) this.findViewById(R.id.tv_time1);
        time2Text = (TextView) this.findViewById(R.id.tv_time2);
        rateImage = (ImageView) this.findViewById(R.id.iv_rate);
        radioGrid = (MyGridView) this.findViewById(R.id.fl_radio);
        // A transparent selector keeps tapped question cards from showing the default highlight.
        radioGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        chapterText = (TextView) this.findViewById(R.id.tv_chapter1);
        testItemsText = (TextView) this.findViewById(R.id.tv_testitems1);
        pastLayout = (RelativeLayout) this.findViewById(R.id.rl_past);
        pastLayout.setOnClickListener(this);

        shareImage = (ImageView) this.findViewById(R.id.iv_share);
        shareImage.setOnClickListener(this);
        pastLayout.setBackgroundColor(getResources().getColor(R.color.tab_main_text_orange));
        pastText = (TextView) this.findViewById(R.id.tv_past);
        pastText.setText("再做一遍");
        allLayout = (RelativeLayout) this.findViewById(R.id.rl_all);
        allLayout.setOnClickListener(this);
        lineResult = this.findViewById(R.id.line_result);
        contentRecycler = (RecyclerView) this.findViewById(R.id.ll_content);
        // The error-category tree is laid out six cells to a row.
        contentRecycler.setLayoutManager(new GridLayoutManager(this, 6));
        contentRecycler.setItemAnimator(new DefaultItemAnimator());

        anchorLayout = (RelativeLayout) this.findViewById(R.id.tab1_main_anchor);
        scrollView = (ScrollView) this.findViewById(R.id.sv_content);
        answerLine = this.findViewById(R.id.line_answer_result);
        parseLayout = (LinearLayout) this.findViewById(R.id.ll_parse);
        emptyLayout = (JeaEmptyLayout) this.findViewById(R.id.error_layout);
        // Retry from the empty layout re-renders the same testResult; it makes no network call.
        emptyLayout.setOnRestListener(new ResetCallback() {
            @Override
            public void OnRest() {
                showResult(testResult);
            }
        });
        updateLayoutState(0);
    }

    /**
     * 更改布局状态
     *
     * @param code 0、2:全部不显示（空布局状态不同） 1:显示结果
     */
    private void updateLayoutState(int code) {
        // Within this file only initViews (0) and showResult (1) call this. States 0 and 2 hide
        // the same five views and differ only in the error type given to the empty layout.
        switch (code) {
            case 0://全部不显示
                anchorLayout.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
                parseLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                answerLine.setVisibility(View.GONE);

                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
                break;
            case 1://全部显示
                anchorLayout.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.VISIBLE);
                parseLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.VISIBLE);
                answerLine.setVisibility(View.VISIBLE);

                emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
                emptyLayout.setVisibility(View.GONE);
                break;
            case 2://全部不显示
                anchorLayout.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
                parseLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                answerLine.setVisibility(View.GONE);

                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
                break;
            default:

                break;
        }
    }

    /**
     * Inflated with no parent and with the drawing cache on, so ShareModel can take a bitmap of
     * the card. The rate text is right_rate times 100 passed through StringUtil2.formatNumber; for
     * example 0.75 is passed as "75.0".
     */
    private View createShareView() {
        Result result = testResult.getResult();
        View shareView = getLayoutInflater().inflate(R.layout.layout_share, null);
        shareView.setDrawingCacheEnabled(true);
        TextView titleText = (TextView) shareView.findViewById(R.id.tv_test_title);
        TextView finishText = (TextView) shareView.findViewById(R.id.tv_finish);
        TextView finishTimeText = (TextView) shareView.findViewById(R.id.tv_finish_time);
        titleText.setText("完成了《 每日一练 》的练习");
        finishText.setText("正确率:  " + StringUtil2.formatNumber(String.valueOf(result.getRight_rate() * 100)) + "%");
        finishTimeText.setText("");
        return shareView;
    }

    /**
     * Needs both qList and testResult. If either is missing, it starts the fetch and returns, and
     * the fetch's success handler calls back with clickedPosition. So an "all" tap (position 0)
     * made before the list arrives reopens at the last grid tap instead. A negative position
     * leaves out the "position" extra.
     */
    private void openResultDetail(int position) {
        if (qList == null || testResult == null) {
            requestEverydayList();
        } else {
            Intent intent = new Intent(this, ChersultEverydayNewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("TestResultBean", testResult);
            bundle.putSerializable("QListBean", qList);
            if (position >= 0) {
                intent.putExtra("position", position);
            }
            intent.putExtra("category_id", String.valueOf(categoryId));
            // The detail screen receives category_id as a String and is_all as the int 1.
            intent.putExtra("is_all", 1);
            intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
        }
    }

    /**
     * POSTs category_id and uid and parses the reply into a QListBean. Code 1 stores the reply and
     * opens the detail. Code 20001 only stores it. Other codes are logged, and a network failure
     * shows a toast; in both of those cases qList keeps its previous value.
     */
    private void requestEverydayList() {
        RequestQueue mRequestQueue = BaseApplication.getRequestQueue();
        Map<String, String> map = new HashMap<String, String>();
        Log.e(TAG, "category_id=" + categoryId);
        map.put("category_id", String.valueOf(categoryId));
        map.put("uid", String.valueOf(uid));
        GsonRequest<QListBean> gsonRequest = new GsonRequest<QListBean>(Request.Method.POST, "http://api.example/api/user/learning/everyday_qlist",
                QListBean.class, map, new Response.Listener<QListBean>() {

            @Override
            public void onResponse(QListBean response) {
                if (response.getCode() == 1) {
                    LogUtil.logWarning(TAG, "onResponse----OK");
                    qList = response;
                    openResultDetail(clickedPosition);
                } else if (response.getCode() == 20001) {
                    qList = response;
                } else {
                    LogUtil.logWarning(TAG, "onResponse----BAD");
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.logWarning(TAG, "onErrorResponse" + error.toString());
                ToastUtil.showToast(mContext, "获取信息失败,请检查网络!");
            }

        });
        // Timeouts and retries for this request come from HttpRetryPolicy.
        gsonRequest.setRetryPolicy(new HttpRetryPolicy());
        mRequestQueue.add(gsonRequest);
    }

    private ImageView rateImage;

    /**
     * Builds the error-category tree through ItemFactory with OneTreeItemParent as the item type.
     * It then fills the counts, sends an analytics event, picks the grade icon and fills the
     * question grid before switching to state 1. The retry callback can call it again, and each
     * call replaces both adapters.
     */
    @SuppressWarnings("unchecked")
    protected void showResult(TestResultBean testResult) {
        String chapterTitle = testResult.getChapter_title();
        String testitemsName = testResult.getTestitems_name();
        List<Question> questionList = testResult.getQuestionList();
        Result result = testResult.getResult();
        errorChapters = testResult.getErrorChapter();
        List<ErrorCategory> errorCateList = testResult.getErrorCategoryList();
        Log.i(TAG, questionList.toString());
        Log.i(TAG, result.toString());
        Log.i(TAG, errorChapters.toString());
        Log.i(TAG, errorCateList.toString());

        dataList = new ArrayList<Map<String, Object>>();
        groupedDataList = new ArrayList<List<Map<String, Object>>>();

        List items = ItemFactory.createItemList(errorCateList,
                OneTreeItemParent.class);
        TreeRecyclerAdapter treeAdapter = new TreeRecyclerAdapter();
        treeAdapter.setDatas(items);
        contentRecycler.setAdapter(treeAdapter);
        float rightRate = result.getRight_rate();
        if (result != null) {
            HashMap<String, String> map = new HashMap<>();
            // total counts right, not-answered and wrong questions, and doCount counts the
            // answered ones. For example, 6 right, 2 not answered and 2 wrong give total 10,
            // doCount 8 and doRate 0.8, which is sent as formatNumber("80.0"). With all three
            // counts at 0, 0.0/0.0 gives NaN.
            int total = result.getRight_count() + result.getNot_count() + result.getError_count();
            int doCount = result.getRight_count() + result.getError_count();
            float doRate = (float) (doCount * 1.0 / (total * 1.0));
            map.put("type", "每日一练");
            map.put("name", testitemsName);
            map.put("totalcount", String.valueOf(result.getRight_count() + result.getNot_count() + result.getError_count()));
            map.put("docount", String.valueOf(result.getRight_count() + result.getError_count()));
            map.put("doRate", StringUtil2.formatNumber(String.valueOf(doRate * 100)));
            // Unlike the "doRate" entry, this string carries the raw fraction, for example
            // doRate=0.8 rather than a percentage.
            map.put("answerResult", "每日一练--testitems_name=" + testitemsName + "+&totalcount=" + total
                    + "&docount=" + doCount + "&doRate=" + doRate);
            MobclickAgent.onEvent(mContext, "event_total_answerresult", map);
            Log.i(TAG, StringUtil2.formatNumber(String.valueOf(result.getRight_rate())));
            menuText.setText("正确率"
                    + StringUtil2.formatNumber(String.valueOf(result.getRight_rate() * 100)) + "%");
            rightCountText.setText(String.valueOf(result.getRight_count()));
            notCountText.setText(String.valueOf(result.getNot_count()));
            totalCountText
                    .setText(String.valueOf(result.getRight_count() + result.getNot_count() + result.getError_count()));
            // The three ranges do not overlap, so at most one icon is set; for example 0.7 fails
            // the first and third tests and takes icon 1.
            if (rightRate < 0.6) {
                rateImage.setBackgroundDrawable(ResourceUtil.getDrawable(rateIcons[0]));
            }
            if (0.6 <= rightRate && rightRate < 0.8) {
                rateImage.setBackgroundDrawable(ResourceUtil.getDrawable(rateIcons[1]));
            }
            if (rightRate >= 0.8) {
                rateImage.setBackgroundDrawable(ResourceUtil.getDrawable(rateIcons[2]));
            }

        }
        // The grid, chapter title and test-item name are filled only when there is at least one
        // question; otherwise those views keep their layout defaults.
        if (questionList != null && questionList.size() > 0) {
            QuestionCardAdapter adapter = new QuestionCardAdapter(mContext,
                    questionList);
            radioGrid.setAdapter(adapter);
            chapterText.setText(chapterTitle);
            testItemsText.setText(testitemsName);
            radioGrid.setOnItemClickListener(new QuestionItemClickListener());
        }
        updateLayoutState(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to ShareModel, so the share flow it starts receives its own
        // replies.
        shareModel.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The position is stored before opening, so that a fetch-then-reopen lands on the tapped
     * question.
     */
    class QuestionItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            clickedPosition = position;
            openResultDetail(position);
            LogUtil.logWarning(TAG, position + "=positionMyOnItemClickListener");
        }

    }

    @Override
    public void onClick(View v) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "试题结果页");
        switch (v.getId()) {
            case R.id.zhuce1_back:
                finish();
                break;
            case R.id.rl_all:
                openResultDetail(0);
                break;
            case R.id.rl_past:
                // Starts a fresh practice and finishes this screen, so Back does not return to the
                // old result.
                Intent intent = new Intent(this, EverydayLearning.class);
                startActivity(intent);
                finish();
                break;
            case R.id.iv_share:
                // The share content is built once and reused on later taps. The subtitle's total
                // counts right, not-answered and wrong questions. For example, 6 right, 2 not
                // answered and 2 wrong read as 6 of 10.
                if (shareBean == null) {
                    shareBean = new ShareBitmapBean();
                    int total = testResult.getResult().getRight_count()
                            + testResult.getResult().getNot_count() + testResult.getResult().getError_count();
                    String showSubTitle = "哎哟，这么难的题目，我做对了"
                            + testResult.getResult().getRight_count() + "题/共"
                            + total + "题，正确率高达"
                            + StringUtil2.formatNumber(String.valueOf(testResult.getResult()
                                    .getRight_rate() * 100)) + "%，你敢来PK么？";
                    shareBean.setShowSubtitle(showSubTitle);
                    //对外分享APP地址
                    shareBean.setShareUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.cybevel.cloudinstitute");
                    shareBean.setShareId("");
                    shareBean.setBitmapThread(createShareView());
                }
                // The share panel is shown against the result layout, and the bean is handed to
                // ShareModel again on every tap.
                View view = findViewById(R.id.ll_result_layout);
                shareModel.resetShareBean(shareBean);
                shareModel.show(view);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Sends a refresh broadcast to other screens and unregisters the close receiver before
        // teardown; the share bitmap is released last.
        sendBroadcast(new Intent("UPDATA_FAVORITE_CENTER"));
        unregisterReceiver(closeReceiver);
        super.onDestroy();
        if (shareBean != null) {
            shareBean.recycle();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This page name is paired with onPageStart in onResume, so the analytics page span
        // matches the visible time.
        MobclickAgent.onPageEnd("交卷");
        MobclickAgent.onPause(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(mContext);
        MobclickAgent.onPageStart("交卷");
    }
}
