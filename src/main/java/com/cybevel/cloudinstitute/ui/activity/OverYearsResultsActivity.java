/*
 * Fetches and shows the graded result of a test paper. onCreate reads the paper id from the intent
 * and the user id and category index from the application, builds the views in the loading state,
 * then posts a request for the result. On a success code the response is kept in testResultBean
 * and showResult fills the score header, the error-category tree and the question card grid. On a
 * failed code or a network error the empty layout shows an error, and its reset callback sends the
 * request again. Clicks open a review of the paper, start the paper again or open a share panel
 * built from the stored response.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request.Method;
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
import com.cybevel.cloudinstitute.data.Question;
import com.cybevel.cloudinstitute.data.Result;
import com.cybevel.cloudinstitute.data.OneTreeItemParent;
import com.cybevel.cloudinstitute.data.ShareBitmapBean;
import com.cybevel.cloudinstitute.data.TestResultBean;
import com.cybevel.cloudinstitute.listener.ResetCallback;
import com.cybevel.cloudinstitute.model.ShareModel;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.TimeUtil;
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

/**
 * @Description: 历年真题答题结果
 */

public class OverYearsResultsActivity extends BaseActivity {
    private JeaEmptyLayout emptyLayout;
    /**
     * Paper id taken from the intent extra "testpaperId"; it is sent in the request and passed on
     * to every screen this activity opens.
     */
    private String testPaperId;
    private int userId;
    private ImageView backButton;
    private TextView menuText;
    private TextView rightCountText, notCountText, totalCountText;
    private TextView useTimeText, recommendTimeText;
    private ImageView rateImage;
    /**
     * Icons indexed by score band: index 0 below a 0.6 right rate, 1 from 0.6 up to 0.8, 2 from
     * 0.8 up; showResult picks one.
     */
    private int[] rateIcons = {R.drawable.dont_pass_the,
            R.drawable.pass_the,
            R.drawable.good
    };

    private TextView chapterText, testItemsText;
    private RelativeLayout pastLayout, allLayout;
    private TextView pastText;
    private MyGridView radioGrid;
    /**
     * Taken from the application's current index and sent as category_id both in the request and
     * to the review screen.
     */
    private int categoryId;
    /**
     * Null until a response with code 1 arrives; the share click checks it before building share
     * content.
     */
    private TestResultBean testResultBean;

    private View answerResultLine, resultLine;
    private LinearLayout parseLayout;
    private ScrollView contentScrollView;
    private RelativeLayout anchorLayout;

    private List<CardData> cardDataList = new ArrayList<>();
    private RecyclerView contentRecycler;
    public List<List<Map<String, Object>>> groupedItems = new ArrayList<>();

    // 错题章节
    private List<ErrorChapter> errorChapters;
    /**
     * Built on the first share click and reused afterwards; recycled in onDestroy.
     */
    private ShareBitmapBean shareBean;
    private ImageView shareButton;
    private ShareModel shareModel;

    public List<Map<String, Object>> resultItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overyears_results1);
        // getExtras() is dereferenced directly, so this activity must be started with an extras
        // bundle.
        testPaperId = getIntent().getExtras().getString("testpaperId");
        userId = BaseApplication.getInstance().getUserId();
        categoryId = BaseApplication.getInstance().getCurrentIndex();
        LogUtil.logWarning(TAG, "category_id=" + categoryId);
        if (testPaperId == null) finish();

        // shareBean is still null here; the built bean reaches the model later through
        // resetShareBean in onClick.
        shareModel = new ShareModel(this, shareBean);
        shareModel.analytics("试题结果页", "action_share_test");
        initViews();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // shareBean stays null if the user never tapped share, so there is nothing to release.
        if (shareBean != null) {
            shareBean.recycle();
        }
    }

    /**
     * @return void
     * @Title: loadData
     * @Description: 加载数据
     */
    private void loadData() {
        LogUtil.logWarning(TAG, "getData ---testpaperId=" + testPaperId);
        // The request goes through the application's shared Volley queue, and its listeners run on
        // the main thread, so they can touch views directly.
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        Map<String, String> params = new HashMap<String, String>();
        params.put("category_id", String.valueOf(categoryId));
        params.put("testpaperId", String.valueOf(testPaperId));
        params.put("uid", String.valueOf(userId));
        LogUtil.logInfo(TAG, params.toString());
        // The three form parameters are posted and the body is parsed into TestResultBean before
        // either listener runs.
        GsonRequest<TestResultBean> gsonRequest = new GsonRequest<>(Method.POST, "http://quizapp.example/api/testpaper/testpaper_result2",
                TestResultBean.class, params, new Response.Listener<TestResultBean>() {
            @Override
            public void onResponse(TestResultBean response) {
                // A code of 1 means success; any other code is shown with the same error state as
                // a network failure.
                if (response.getCode() == 1) {//返回为整型，用来返回的判断请求情况;
                    LogUtil.logWarning(TAG, "onResponse----OK");
                    setViewState(1);
                    // The response is stored before showResult so that a later share click can
                    // read the same data.
                    testResultBean = response;
                    showResult(response);
                } else {
                    LogUtil.logWarning(TAG, "onResponse----BAD");
                    setViewState(2);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.logWarning(TAG, "onErrorResponse" + error.toString());
                setViewState(2);
                ToastUtil.showToast(mContext, "获取信息失败,请检查网络!");
            }
        });
        // Replaces Volley's default timeout and retry behaviour with HttpRetryPolicy for this
        // request.
        gsonRequest.setRetryPolicy(new HttpRetryPolicy());
        requestQueue.add(gsonRequest);
    }

    /**
     * Switches the screen among three states: 0 loading, 1 loaded and 2 failed; any other value
     * changes nothing.
     */
    private void setViewState(int status) {
        switch (status) {
            case 0:// 加载的状态
                anchorLayout.setVisibility(View.GONE);
                contentScrollView.setVisibility(View.GONE);
                parseLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                answerResultLine.setVisibility(View.GONE);

                // In the loading and failed states every content view is hidden, and the empty
                // layout's error type decides what it shows.
                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
                break;
            case 1:// 加载完成的状态
                // The loaded state shows all content views, switches the empty layout to
                // HIDE_LAYOUT and then sets it to GONE, so it ends up hidden.
                anchorLayout.setVisibility(View.VISIBLE);
                contentScrollView.setVisibility(View.VISIBLE);
                parseLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.VISIBLE);
                answerResultLine.setVisibility(View.VISIBLE);
                emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
                emptyLayout.setVisibility(View.GONE);
                break;
            case 2:// 加载失败的状态
                anchorLayout.setVisibility(View.GONE);
                contentScrollView.setVisibility(View.GONE);
                parseLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                answerResultLine.setVisibility(View.GONE);

                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
                break;

            default:
                break;
        }
    }

    /**
     * @return void
     * @Title: initViews
     * @Description: 初始化控件
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.zhuce1_back);
        // The activity itself is the click listener, and onClick tells the buttons apart by view
        // id.
        backButton.setOnClickListener(this);
        menuText = (TextView) findViewById(R.id.tv_menu1);
        rightCountText = (TextView) findViewById(R.id.tv_comint11);
        notCountText = (TextView) findViewById(R.id.tv_comint3);
        totalCountText = (TextView) findViewById(R.id.tv_comint5);
        useTimeText = (TextView) findViewById(R.id.tv_time1);
        recommendTimeText = (TextView) findViewById(R.id.tv_time2);
        rateImage = (ImageView) findViewById(R.id.iv_rate);
        radioGrid = (MyGridView) findViewById(R.id.fl_radio);
        // A fully transparent selector removes the pressed highlight on the question card grid.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        radioGrid.setSelector(dw);
        chapterText = (TextView) findViewById(R.id.tv_chapter1);
        testItemsText = (TextView) findViewById(R.id.tv_testitems1);
        pastLayout = (RelativeLayout) findViewById(R.id.rl_past);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        shareButton.setOnClickListener(this);
        pastLayout.setOnClickListener(this);
        pastLayout.setBackgroundColor(getResources().getColor(R.color.tab_main_text_orange));
        pastText = (TextView) findViewById(R.id.tv_past);
        pastText.setText("再做一遍");
        allLayout = (RelativeLayout) findViewById(R.id.rl_all);
        allLayout.setOnClickListener(this);

        resultLine = findViewById(R.id.line_result);

        contentRecycler = (RecyclerView) findViewById(R.id.ll_content);
        // Lays out the error-category tree in a 6-column grid.
        contentRecycler.setLayoutManager(new GridLayoutManager(this, 6));
        contentRecycler.setItemAnimator(new DefaultItemAnimator());


        anchorLayout = (RelativeLayout) findViewById(R.id.tab1_main_anchor);
        contentScrollView = (ScrollView) findViewById(R.id.sv_content);
        answerResultLine = findViewById(R.id.line_answer_result);
        parseLayout = (LinearLayout) findViewById(R.id.ll_parse);

        emptyLayout = (JeaEmptyLayout) findViewById(R.id.error_layout);
        // Tapping the empty layout's reset action sends the same request again, with the same id,
        // user and category.
        emptyLayout.setOnRestListener(new ResetCallback() {
            @Override
            public void OnRest() {
                loadData();
            }
        });

        // Starts in the loading state until loadData's response arrives.
        setViewState(0);
    }

    /**
     * Used by the question card grid: tapping card n opens the review screen at question index n.
     */
    class PastItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            openPastActivity(position);
            LogUtil.logWarning(TAG, position + "=positionMyOnItemClickListener");

        }

    }

    @Override
    public void onResume() {
        super.onResume(); // 友盟统计
        // The page start here and the page end in onPause use the same page name so MobclickAgent
        // can pair them.
        MobclickAgent.onPageStart("交卷"); // 统计页面
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause(); // 友盟统计
        MobclickAgent.onPageEnd("交卷");
        MobclickAgent.onPause(mContext);
    }

    /************************************************
     * 查看刚做的试卷
     *************************************************/
    private void openPastActivity(int position) {
        Intent intent = new Intent(OverYearsResultsActivity.this,
                ChersultPastActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("testpaperId", String.valueOf(testPaperId));
        intent.putExtra("category_id", String.valueOf(categoryId));
        intent.putExtra("is_all", 1);
        if (position >= 0) {
            intent.putExtra("position", position);
        }
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
    }


    /**
     * 创建分享的调View
     *
     * @return
     */
    private View createShareBitmap() {
        Result result = testResultBean.getResult();
        // 分享信息
        View shareInfoView = getLayoutInflater().inflate(R.layout.layout_share, null);
        shareInfoView.setDrawingCacheEnabled(true);

        TextView tvTitle;
        TextView tvAccuracy;
        TextView tvTime;

        tvTitle = (TextView) shareInfoView.findViewById(R.id.tv_test_title);
        tvAccuracy = (TextView) shareInfoView.findViewById(R.id.tv_finish);
        tvTime = (TextView) shareInfoView.findViewById(R.id.tv_finish_time);
        tvTitle.setText("完成了《" + testResultBean.getTestpaperResult().getTestpaperName() + "》练习");
        // right_rate is a fraction, so a rate of 0.5 becomes "50.0" before
        // StringUtil2.formatNumber formats it.
        tvAccuracy.setText("正确率:  " + StringUtil2.formatNumber(String.valueOf(result.getRight_rate() * 100)) + "%");
        // Use time is multiplied by 1000 before formatting, in the same way as the result header.
        tvTime.setText("用时: " + TimeUtil.formatDuration(result.getUse_time() * 1000));
        return shareInfoView;
    }


    /**
     * @return void
     * @Title: showResult
     * @Description: 设置试卷结果信息
     */
    protected void showResult(TestResultBean testResultBean) {
        final String category_name = testResultBean.getChapter_title();
        final String testitems_name = testResultBean.getTestitems_name();
        List<Question> questions = testResultBean.getQuestionList();
        LogUtil.logInfo(TAG, String.valueOf(questions));
        Result result = testResultBean.getResult();

        errorChapters = testResultBean.getErrorChapter();
        List<ErrorCategory> errorCategoryList = testResultBean.getErrorCategoryList();


        resultItems = new ArrayList<>();
        groupedItems = new ArrayList<>();
        // Turns each ErrorCategory into an OneTreeItemParent tree item for TreeRecyclerAdapter; a
        // new adapter replaces the old one on every call.
        List treeItemParents = ItemFactory.createItemList(errorCategoryList, OneTreeItemParent.class);

        TreeRecyclerAdapter adapter = new TreeRecyclerAdapter<>();
        adapter.setDatas(treeItemParents);

        contentRecycler.setAdapter(adapter);


        // A null result leaves the header texts, the rate image and the analytics event untouched.
        if (result != null) {
            float rightRate = result.getRight_rate();
            // Mobclick计算
            Map<String, String> map = new HashMap<String, String>();
            // The total counts right, unanswered and wrong questions, while docount leaves out the
            // unanswered ones.
            int totalcount = result.getRight_count() + result.getNot_count() + result.getError_count();
            int docount = result.getRight_count() + result.getError_count();
            // With 6 right, 2 wrong and 2 unanswered, doRate is 8 / 10 = 0.8 and is reported as
            // 80. If the total is 0, the floating-point division gives NaN instead of throwing.
            float doRate = (float) (docount * 1.0 / (totalcount * 1.0));
            map.put("type", "历年真题");
            map.put("name", testitems_name);
            map.put("totalcount", String.valueOf(result.getRight_count() + result.getNot_count() + result.getError_count()));
            map.put("docount", String.valueOf(result.getRight_count() + result.getError_count()));
            map.put("doRate", StringUtil2.formatNumber(String.valueOf(doRate * 100)));
            map.put("answerResult", "历年真题--testitems_name=" + testitems_name + "+&totalcount=" + totalcount + "&docount=" + docount + "&doRate=" + doRate);
            MobclickAgent.onEvent(mContext, "event_total_answerresult", map);

            menuText.setText("正确率" + StringUtil2.formatNumber(String.valueOf(result.getRight_rate() * 100)) + "%");
            rightCountText.setText(String.valueOf(result.getRight_count()));
            notCountText.setText(String.valueOf(result.getNot_count()));
            totalCountText.setText(String.valueOf(result.getRight_count() + result.getNot_count() + result.getError_count()));
            // The three ranges do not overlap, so at most one icon is set. For example, 0.75 fails
            // the first and third tests and gets rateIcons[1].
            if (rightRate < 0.6) {
                rateImage.setBackgroundDrawable(ResourceUtil.getDrawable(rateIcons[0]));
            }
            if (0.6 <= rightRate && rightRate < 0.8) {
                rateImage.setBackgroundDrawable(ResourceUtil.getDrawable(rateIcons[1]));
            }
            if (rightRate >= 0.8) {
                rateImage.setBackgroundDrawable(ResourceUtil.getDrawable(rateIcons[2]));
            }
            // Use time is scaled by 1000 and recommended time by 60 * 1000. A use time of 90
            // passes 90000 to formatDuration, and a recommended time of 2 passes 120000.
            useTimeText.setText("用时时间"
                    + TimeUtil.formatDuration(result.getUse_time() * 1000));
            recommendTimeText.setText("建议用时时间"
                    + TimeUtil.formatDuration(result.getRecommend_time() * 60 * 1000));
        }

        // When the list is null or empty, the card grid keeps no adapter and the chapter and item
        // titles stay unset.
        if (questions != null && questions.size() > 0) {
            QuestionCardAdapter questionCardAdapter = new QuestionCardAdapter(
                    mContext, questions);
            radioGrid.setAdapter(questionCardAdapter);

            chapterText.setText(category_name);
            testItemsText.setText(testitems_name);

            radioGrid.setOnItemClickListener(new PastItemClickListener());
        }

        // Sends both actions after every result is displayed, so any receivers registered for them
        // learn that this paper has a new result.
        sendBroadcast(new Intent("UPDATA_OVERYEARS_INDEX"));
        sendBroadcast(new Intent("UPDATA_FAVORITE_CENTER"));

    }

    @Override

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 分享模块在返回调用
        shareModel.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "试题结果页");
        switch (v.getId()) {
            case R.id.zhuce1_back:
                // Back closes only this screen.
                finish();
                break;
            case R.id.rl_all:
                // The "all" entry opens the review at position 0.
                openPastActivity(0);
                break;
            case R.id.rl_past:
                // Starts the same paper again by id and closes this result screen, so Back from
                // the new screen skips it.
                Intent intent = new Intent(OverYearsResultsActivity.this, ReadingQuestions.class);
                intent.putExtra("testpaperId", String.valueOf(testPaperId));
                startActivity(intent);
                finish();
                break;
            case R.id.iv_share://分享
                // Sharing does nothing until a successful response with a result has been stored.
                if (testResultBean == null || testResultBean.getResult() == null) {
                    break;
                }
                // The bean, including the share view from createShareBitmap, is built only once;
                // later taps reuse the same content.
                if (shareBean == null) {
                    // 组建分享内容
                    shareBean = new ShareBitmapBean();
                    // This count is the total shown on screen. For example 6 right, 2 wrong and
                    // 2 unanswered share as 6 of 10.
                    int count = testResultBean.getResult().getRight_count() + testResultBean.getResult().getNot_count() + testResultBean.getResult().getError_count();
                    String shareSubtitle = "哎哟，这么难的题目，我做对了" + testResultBean.getResult().getRight_count() + "题／共" + count + "题，" +
                            "正确率高达" + StringUtil2.formatNumber(String.valueOf(testResultBean.getResult().getRight_rate() * 100))
                            + "%，你敢来PK么？";
                    shareBean.setShowSubtitle(shareSubtitle);
                    shareBean.setShareUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.cybevel.cloudinstitute");
                    shareBean.setShareId("");
                    shareBean.setBitmapThread(createShareBitmap());
                }
                // The model was created with a null bean, so the current bean is handed over
                // before every show.
                shareModel.resetShareBean(shareBean);
                // The share panel is shown against the result layout container.
                View shareContainerView = findViewById(R.id.ll_result_layout);
                shareModel.show(shareContainerView);
                break;
            default:
                break;

        }
    }


}
