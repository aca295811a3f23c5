/*
 * Shows the results of a submitted past-exam test paper and lets the user open question analysis
 * or share the score. onCreate needs a testpaperId extra and answer data in the file cache, and
 * finishes at once if either is missing. Otherwise it binds the views, which puts the screen in
 * its loading state, builds the answer-card list, and posts one request. A response with code 1 is
 * stored in testResult and drawn by showResult. A failure shows the error layout, whose retry
 * sends the request again. Clicks on the summary rows open ChersultPastActivity with an is_all
 * flag, and the share icon reuses the stored result.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.Intent;
import android.graphics.Color;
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.adapter.QuestionCardAdapter;
import com.cybevel.cloudinstitute.base.BaseActivity;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.AnswerData;
import com.cybevel.cloudinstitute.data.CardData;
import com.cybevel.cloudinstitute.data.Checkboxte;
import com.cybevel.cloudinstitute.data.ErrorCategory;
import com.cybevel.cloudinstitute.data.ErrorChapter;
import com.cybevel.cloudinstitute.data.Estimate;
import com.cybevel.cloudinstitute.data.Question;
import com.cybevel.cloudinstitute.data.Radioboxte;
import com.cybevel.cloudinstitute.data.Reading;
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
import com.cybevel.cloudinstitute.util.cache.FileCache;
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

public class OverYearsResults extends BaseActivity {

    private ImageView        backView;
    private ImageView shareView;
    private TextView         accuracyText;
    private TextView         rightCountText;
    private TextView         notCountText;
    private TextView         totalCountText;
    private TextView         useTimeText;
    private TextView         recommendTimeText;
    private ImageView        rateImage;
    private MyGridView       optionGrid;
    private TextView         chapterText;
    private TextView         testItemsText;
    private RelativeLayout   pastLayout;
    private RelativeLayout   allLayout;
    private View             resultLine;
    private LinearLayout     parseLayout;
    private View             answerLine;
    private RecyclerView     contentRecycler;
    private RelativeLayout   anchorLayout;
    private JeaEmptyLayout   errorLayout;
    private ScrollView       contentScroll;
    /**
     * Read from BaseApplication in onCreate and sent as the category_id parameter, both to the
     * server and to the analysis screen.
     */
    private int              categoryId;
    private int              userId;
    private List<ErrorChapter> errorChapters;
    /**
     * Grade images indexed by score band in showResult: 0 below 60%, 1 from 60% up to 80%, 2 from
     * 80% up.
     */
    private int[]               optionDrawables =
            {R.drawable.dont_pass_the,R.drawable.pass_the,R.drawable.good};
    /**
     * Comes from the intent extras and is never null after onCreate passes its guard, so the
     * String.valueOf calls on it never produce the text "null".
     */
    private String testpaperId;

    /**
     * Loaded from the file cache under "answer_data"; when absent the activity finishes before
     * anything else runs.
     */
    private AnswerData           answerData;
    private List<Integer> cList;
    private List<Integer> rList;
    private List<Integer> arrayReadingList;
    private List<Integer> checkboxIndex;
    private List<Integer> radioIndex;
    private List<Integer> readingIndex;
    private List<Integer> eList;
    private List<Integer> estimateIndex;

    private Map<Integer, String>  cMap;
    private Map<Integer, String>  rMap;
    private Map<Integer, String> readingMap;
    private Map<Integer, String>  eMap;

    /**
     * These four lists are taken from answerData in onCreate and are read only by fillCardData.
     */
    private List<Radioboxte>   radioList;
    private List<Checkboxte>  checkboxList;
    private List<Estimate>   estimateList;
    private List<Reading>      readingList;
    /**
     * Holds the question ids in the same order as cardDataList, one entry per card.
     */
    private int[]                    cardIds;
    /**
     * Only appended to; fillCardData runs once from onCreate, so entries are not duplicated.
     */
    private List<CardData>  cardDataList = new ArrayList<>();
    /**
     * Stays null until a response with code 1 arrives; the share click checks it before building
     * anything.
     */
    private TestResultBean   testResult;
    private ShareModel       shareModel;
    /**
     * Built lazily on the first share tap and recycled in onDestroy.
     */
    private ShareBitmapBean  shareBean;

    /**
     * Both lists are replaced with new empty lists on every showResult call.
     */
    public  List<Map<String, Object>>       dataItems   = new ArrayList<Map<String, Object>>();
    public  List<List<Map<String, Object>>> groupItems  = new ArrayList<List<Map<String, Object>>>();

    /** 根据需要分题,依次添加数据 */
    private void fillCardData() {
        // Cards are appended by type in a fixed order: radio, checkbox, estimate, then reading.
        // Lists that are null or empty are skipped. With two radio questions and one reading
        // question, for example, the ids come out as radio 0, radio 1, reading 0.
        if (radioList != null && radioList.size() > 0) {
            for (int i = 0; i < radioList.size(); i++) {
              Radioboxte r = radioList.get(i);
                String answer = r.getAnswer();
                int id = r.getId();
                CardData bean = new CardData();
                bean.setAnswer(answer);
                bean.setId(id);
                cardDataList.add(bean);
            }
        }

        if (checkboxList != null && checkboxList.size() > 0) {

            for (int i = 0; i < checkboxList.size(); i++) {
                Checkboxte r = checkboxList.get(i);
                String answer = r.getAnswer();
                int id = r.getId();
                CardData bean = new CardData();
                bean.setAnswer(answer);
                bean.setId(id);
                cardDataList.add(bean);
            }
        }

        if (estimateList != null && estimateList.size() > 0) {

            for (int i = 0; i < estimateList.size(); i++) {
                Estimate r = estimateList.get(i);
                String answer = r.getAnswer();
                int id = r.getId();
                CardData bean = new CardData();
                bean.setAnswer(answer);
                bean.setId(id);
                cardDataList.add(bean);
            }
        }

        if (readingList != null && readingList.size() > 0) {

            for (int i = 0; i < readingList.size(); i++) {
                Reading r = readingList.get(i);
                String answer = r.getAnswer();
                int id = r.getId();
                CardData bean = new CardData();
                bean.setAnswer(answer);
                bean.setId(id);
                cardDataList.add(bean);
            }
        }

        // Sized only after all four loops have run, so the array length always equals the card
        // count.
        cardIds = new int[cardDataList.size()];

        for (int j = 0; j < cardDataList.size(); j++) {
            int id = cardDataList.get(j).getId();
            cardIds[j] = id;
        }
    }

    /**
     * 设置布局状态
     *
     * @param state 布局状态
     */
    private void setViewState(int state) {
        // 0 is loading, 1 is success and 2 is failure; any other value leaves the views unchanged.
        switch (state) {
            case 0://加载中
                anchorLayout.setVisibility(View.GONE);
                contentScroll.setVisibility(View.GONE);
                parseLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                answerLine.setVisibility(View.GONE);
                errorLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
                break;
            case 1://请求成功
                anchorLayout.setVisibility(View.VISIBLE);
                contentScroll.setVisibility(View.VISIBLE);
                parseLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.VISIBLE);
                answerLine.setVisibility(View.VISIBLE);
                errorLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
                errorLayout.setVisibility(View.GONE);
                break;
            case 2://请求失败
                anchorLayout.setVisibility(View.GONE);
                contentScroll.setVisibility(View.GONE);
                parseLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                answerLine.setVisibility(View.GONE);
                errorLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
                break;
            default:
                break;
        }
    }

    /**
     * 请求数据
     */
    private void requestData() {
        LogUtil.logWarning(TAG, "getData ---testpaperId=" + testpaperId);
        // Uses the queue shared through BaseApplication, so the request is not tied to a queue
        // owned by this activity.
        RequestQueue queue = BaseApplication.getRequestQueue();
        String url = "http://api.example/api/testpaper/testpaper_result2";
        Map<String, String> params = new HashMap<>();
        params.put("category_id", String.valueOf(categoryId));
        params.put("testpaperId",  String.valueOf(testpaperId));
        params.put("uid", String.valueOf(userId));
        GsonRequest request = new GsonRequest<>(Request.Method.POST, url, TestResultBean.class, params,
                new Response.Listener<TestResultBean>() {
                    @Override
                    public void onResponse(TestResultBean testResultBean) {
                        // Only code 1 counts as success. The success state is set before
                        // showResult so the content views are visible when they are filled.
                        if (testResultBean.getCode() == 1) {
                            LogUtil.logWarning(TAG, "onResponse----OK");
                            setViewState(1);
                            testResult = testResultBean;
                            showResult(testResultBean);
                        } else {
                            setViewState(2);
                            LogUtil.logWarning(TAG, "onResponse----BAD");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Transport failures show the error state and a toast; the error layout's reset
                // callback from initViews sends the request again.
                setViewState(2);
                LogUtil.logWarning(TAG, "onErrorResponse" + volleyError.toString());
                ToastUtil.showToast(mContext, "获取信息失败,请检查网络!");
            }
        });
        // Replaces Volley's default retry policy for this request.
        request.setRetryPolicy(new HttpRetryPolicy());
        queue.add(request);
    }

    /**
     * The tapped grid position is passed on, so the analysis screen can open at that question.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
         openPastActivity(position);
                LogUtil.logWarning(TAG, ""+position + "=position" + "MyOnItemClickListener");

        }

    }
    /** 打开解析界面,显示全部题目(is_all 为 1)
     * @param position 要定位的题目位置,小于 0 时不传 */
    private void openPastActivity(int position) {
        Intent intent= new Intent(this, ChersultPastActivity.class);
        Bundle bundle =new Bundle();
        intent.putExtra("testpaperId", String.valueOf(testpaperId));
        intent.putExtra("category_id", String.valueOf(categoryId));
        if(position>=0){
            intent.putExtra("position", position);
        }
        // Marks the launch as the full question set, unlike openAllActivity, which sends 0.
        intent.putExtra("is_all", 1);
        startActivity(intent);
        // Runs right after startActivity so the custom enter and exit animations apply to this
        // transition.
        this.overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
    }

    private void initViews() {
        backView= (ImageView) findViewById(R.id.zhuce1_back);
        // The activity is the click listener for the back, share and both summary rows; onClick
        // dispatches on the view id.
        backView.setOnClickListener(this);
        accuracyText= (TextView) findViewById(R.id.tv_menu1);
        rightCountText= (TextView) findViewById(R.id.tv_comint11);
        notCountText= (TextView) findViewById(R.id.tv_comint3);
        totalCountText= (TextView) findViewById(R.id.tv_comint5);
        useTimeText= (TextView) findViewById(R.id.tv_time1);
        recommendTimeText= (TextView) findViewById(R.id.tv_time2);
        rateImage= (ImageView) findViewById(R.id.iv_rate);

        shareView = (ImageView) findViewById(R.id.iv_share);
        shareView.setVisibility(View.VISIBLE);
        shareView.setOnClickListener(this);
        optionGrid= (MyGridView) findViewById(R.id.fl_radio);
        // A transparent selector removes the default highlight drawn behind tapped grid cells.
        optionGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        chapterText= (TextView) findViewById(R.id.tv_chapter1);
        testItemsText= (TextView) findViewById(R.id.tv_testitems1);
        pastLayout= (RelativeLayout) findViewById(R.id.rl_past);
        pastLayout.setOnClickListener(this);
        allLayout= (RelativeLayout) findViewById(R.id.rl_all);
        allLayout.setOnClickListener(this);
        resultLine = findViewById(R.id.line_result);
        contentRecycler = (RecyclerView) findViewById(R.id.ll_content);
        // The error-category tree is laid out six cells per row.
        GridLayoutManager manager = new GridLayoutManager(this, 6);
        contentRecycler.setLayoutManager(manager);
        contentRecycler.setItemAnimator(new DefaultItemAnimator());
        anchorLayout = (RelativeLayout) findViewById(R.id.tab1_main_anchor);
        contentScroll = (ScrollView) findViewById(R.id.sv_content);
        answerLine = findViewById(R.id.line_answer_result);
        parseLayout = (LinearLayout) findViewById(R.id.ll_parse);
        errorLayout = (JeaEmptyLayout) findViewById(R.id.error_layout);
        // Retry reuses requestData with the same testpaperId, category and user.
        errorLayout.setOnRestListener(new ResetCallback() {
            @Override
            public void OnRest() {
                requestData();
            }
        });
        // Runs last because setViewState touches the anchor, scroll, parse, error and answer-line
        // views found above.
        setViewState(0);
    }
    /**
     * Needs testResult and its testpaper result to be non-null. The view is inflated with no
     * parent and drawing cache enabled, so the share bean can turn it into a bitmap without it
     * being on screen. The rate is scaled to a percent before formatting: 0.755 becomes "75.5" and
     * then passes through StringUtil2.formatNumber.
     */
    private View createShareView() {
        Result result = testResult.getResult();
        View view = getLayoutInflater().inflate(R.layout.layout_share, null);
        view.setDrawingCacheEnabled(true);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_test_title);
        TextView tvFinish = (TextView) view.findViewById(R.id.tv_finish);
        TextView tvFinishTime = (TextView) view.findViewById(R.id.tv_finish_time);

        tvTitle.setText("完成了《" + testResult.getTestpaperResult().getTestpaperName() + "》练习");
        tvFinish.setText("正确率:  " + StringUtil2.formatNumber(result.getRight_rate() * 100 + "") + "%");
        tvFinishTime.setText("用时:  " + TimeUtil.formatDuration(result.getUse_time() * 1000));
        return view;
    }
    /**
     * 打开解析界面,不显示全部题目(is_all 为 0)
     */
    private void openAllActivity() {
        Intent intent = new Intent(OverYearsResults.this, ChersultPastActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("testpaperId", String.valueOf(testpaperId));
        intent.putExtra("category_id", String.valueOf(categoryId));
        // 0 tells the analysis screen not to show the whole paper, and no start position is sent.
        intent.putExtra("is_all", 0);
        intent.putExtras(bundle);
        startActivity(intent);
        this.overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
    }

    /**
     * 设置结果界面数据
     *
     * @param testResult 结果数据
     */
    protected void showResult(TestResultBean testResult) {

        String questionTitle = testResult.getChapter_title();
        String questionTestTitle = testResult.getTestitems_name();
        List<Question> listQuestion = testResult.getQuestionList();
        LogUtil.logInfo(TAG, String.valueOf(listQuestion));
        Result result = testResult.getResult();
        errorChapters = testResult.getErrorChapter();
      List<ErrorCategory> mErrorCategories = testResult.getErrorCategoryList();
        dataItems=new ArrayList<>();
        groupItems=new ArrayList<>();
        // Wraps each error category in a OneTreeItemParent and binds a fresh TreeRecyclerAdapter,
        // so a repeated call replaces the tree rather than adding to it.
        List mParents = ItemFactory.createItemList(mErrorCategories, OneTreeItemParent.class);
        TreeRecyclerAdapter mTreeRecyclerAdapter = new TreeRecyclerAdapter(); // 创建Adapter
        mTreeRecyclerAdapter.setDatas(mParents); // 绑定数据
        contentRecycler.setAdapter(mTreeRecyclerAdapter);

        // Falls back to 0 when there is no result block, so the full-score check further down
        // keeps the past row visible.
        float rightRate = result != null ? result.getRight_rate() : 0;
        if (result != null) {
            HashMap<String, String> map = new HashMap<String, String>();
            // Unanswered questions count toward the total but not toward the done count. For
            // example, 6 right, 2 wrong and 2 unanswered give totalCount 10, doCount 8 and doRate
            // 0.8, which is logged as "80".
            int totalCount = result.getRight_count() + result.getNot_count() + result.getError_count();
            int doCount = result.getRight_count() + result.getError_count();
            // The division is done in double so it does not truncate to an integer; 8 / 10 stays
            // 0.8 instead of becoming 0.
            float doRate = (float) (doCount * 1.0 / (totalCount * 1.0));
            map.put("type", "历年真题");
            map.put("name", questionTestTitle);
            map.put("totalcount", result.getRight_count() + result.getNot_count() + result.getError_count() + "");
            map.put("docount", result.getRight_count() + result.getError_count() + "");
            map.put("doRate", StringUtil2.formatNumber(doRate * 100 + ""));
            map.put("answerResult", "历年真题--testitems_name=" + questionTestTitle + "+&totalcount=" + totalCount + "&docount="
                    + doCount + "&doRate=" + doRate);
            // Reports the paper name, the counts and the completion rate as one analytics event
            // for each shown result.
            MobclickAgent.onEvent(mContext, "event_total_answerresult", map);
            accuracyText.setText("正确率"+StringUtil2.formatNumber((result.getRight_rate()*100)+"")+"%");
            rightCountText.setText(String.valueOf(result.getRight_count()));
            notCountText.setText(String.valueOf(result.getNot_count()));
            totalCountText.setText(String.valueOf(result.getRight_count()+result.getNot_count()+result.getError_count()));
           // The three range checks do not overlap, so only one image is set. A rate of 0.75 fails
           // the first check, passes the second and picks index 1.
           if (rightRate < 0.6) {
                rateImage.setBackgroundDrawable(ResourceUtil.getDrawable(optionDrawables[0]));
            }
            if (0.6 <= rightRate && rightRate < 0.8) {
                rateImage.setBackgroundDrawable(ResourceUtil.getDrawable(optionDrawables[1]));
            }
            if ( rightRate >= 0.8) {
                rateImage.setBackgroundDrawable(ResourceUtil.getDrawable(optionDrawables[2]));
            }
            // use_time is multiplied by 1000 and recommend_time by 60 * 1000, so one unit of
            // recommend_time equals 60 units of use_time; a recommend_time of 1 formats like a
            // use_time of 60.
            useTimeText.setText("用时时间" + TimeUtil.formatDuration(result.getUse_time() * 1000));
            recommendTimeText.setText("建议用时时间" + TimeUtil.formatDuration(result.getRecommend_time() * 60* 1000));

        }
        // The answer grid, the titles and the tap listener are set only when the server returned
        // at least one question.
        if (listQuestion != null && listQuestion.size() > 0) {
            QuestionCardAdapter adapter = new QuestionCardAdapter(mContext, listQuestion);
            optionGrid.setAdapter(adapter);
            chapterText.setText(questionTitle);
            testItemsText.setText(questionTestTitle);

            optionGrid.setOnItemClickListener(new ItemClickListener());
        }
        // The cast truncates, so only a perfect rate of 1.0 hides the past row and its divider;
        // 0.99 truncates to 0 and leaves them shown.
        if ((int) rightRate == 1) {
            pastLayout.setVisibility(View.GONE);
            resultLine.setVisibility(View.GONE);

        }
        // These two broadcasts go out on every successful result so that receivers registered for
        // these actions can refresh.
        sendBroadcast(new Intent("UPDATA_OVERYEARS_INDEX"));
        sendBroadcast(new Intent("UPDATA_FAVORITE_CENTER"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // shareModel exists only when onCreate passed its guard; otherwise the activity has
        // already finished.
        shareModel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.zhuce1_back:
                finish();
                break;
            case R.id.rl_all:
                // The all row opens the full paper at position 0, while the past row goes through
                // openAllActivity with is_all set to 0.
                openPastActivity(0);
                break;
            case R.id.rl_past:
                openAllActivity();
                break;
            case R.id.iv_share:
                if (testResult == null || testResult.getResult() == null) {
                    break;
                }
                // The share bean and its bitmap are built once, from the first result that
                // arrives, and reused on later taps. Nothing is shared before a result has loaded.
                if(shareBean==null){
                    shareBean=new ShareBitmapBean();
                    // totalNum is the total shown on screen: right, unanswered and wrong questions.
                    int totalNum = testResult.getResult().getRight_count() + testResult.getResult().getNot_count() + testResult.getResult().getError_count();
                    String subtitle ="哎哟，这么难的题目，我做对了" + (testResult.getResult().getRight_count()) + "题／共" + totalNum + "题，正确率高达"
                            + StringUtil2.formatNumber(testResult.getResult().getRight_rate() * 100 + "") + "%，你敢来PK么？";
                    shareBean.setShowSubtitle(subtitle);
                    shareBean.setShareUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.cybevel.cloudinstitute");
                    shareBean.setShareId("");
                    // The bitmap is built from createShareView, which reads the same testResult
                    // checked just above.
                    shareBean.setBitmapThread(createShareView());
                }
                // shareModel was constructed while shareBean was still null, so the built bean has
                // to be handed over here before showing.
                shareModel.resetShareBean(shareBean);
                // The result layout is passed as the anchor view for the share panel.
                View mContentView = findViewById(R.id.ll_result_layout);
                shareModel.show(mContentView);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overyears_results1);
        Bundle bundle = this.getIntent().getExtras();
        testpaperId = bundle.getString("testpaperId");
        // The existence check comes first, so a missing cache entry leaves answerData null and
        // leads to finish below.
        if (FileCache.exists2(this, "answer_data")) {
            answerData = (AnswerData) FileCache.load(this, "answer_data");
        }
        userId = BaseApplication.getInstance().getUserId();
        // The application's current index is the value used as the category id.
        categoryId=BaseApplication.getInstance().getCurrentIndex();
        LogUtil.logWarning(TAG, "category_id" + "=" + categoryId);
        // Both the paper id and the cached answers are required; without them nothing is
        // initialised and the screen closes.
        if (null != testpaperId && null != answerData) {

            cList = answerData.getArrayCList();
            rList = answerData.getArrayRList();
            eList = answerData.getArrayEList();
            arrayReadingList = answerData.getArrayReadingList();
            checkboxIndex = answerData.getCheckboxIndex();
            radioIndex = answerData.getRadioIndex();
            estimateIndex = answerData.getEstimateIndex();
            readingIndex = answerData.getReadingIndex();
            cMap = answerData.getmCmap();
            rMap = answerData.getmRmap();
            eMap = answerData.getmEmap();
            readingMap = answerData.getmReadingmap();
            radioList = answerData.getRadiolist();
            checkboxList = answerData.getCheckboxlist();
            estimateList = answerData.getEstimateList();
            readingList = answerData.getReadingList();
            // shareBean is still null at this point; the real bean is supplied on the first share
            // tap.
            shareModel = new ShareModel(OverYearsResults.this,shareBean);
            shareModel.analytics("试题结果页","action_share_test");
            // The order matters: views must exist before requestData, because its callbacks change
            // view states and fill text fields.
            initViews();
            fillCardData();
            requestData();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs only if a share bean was built, which happens only after a share tap with a loaded
        // result.
        if(shareBean!=null){
            shareBean.recycle();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name matches the one started in onResume, so the analytics page periods pair
        // up.
        MobclickAgent.onPageEnd("交卷");
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("交卷");
        MobclickAgent.onResume(mContext);
    }
}
