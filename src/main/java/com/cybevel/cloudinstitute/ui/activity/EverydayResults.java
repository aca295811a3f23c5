/*
 * Shows the result screen for a daily practice session: score counts, a pass-level icon, an
 * error-category tree and an answer card grid. onCreate reads the serialized answer and result
 * beans from the intent and finishes at once if any is missing. Otherwise it runs initViews,
 * buildCardData and showResult in that order, because showResult needs the found views and the
 * filled card list. Card and button taps open ChersultEverydayActivity with the same beans. The
 * share button builds a ShareBitmapBean once and shows it through ShareModel, which also receives
 * every activity result.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.adapter.CardResultAdapter;
import com.cybevel.cloudinstitute.base.BaseActivity;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.listener.ResetCallback;
import com.cybevel.cloudinstitute.data.AnswerData;
import com.cybevel.cloudinstitute.data.CardData;
import com.cybevel.cloudinstitute.data.Checkboxte;
import com.cybevel.cloudinstitute.data.ErrorCategory;
import com.cybevel.cloudinstitute.data.ErrorChapter;
import com.cybevel.cloudinstitute.data.Mydata;
import com.cybevel.cloudinstitute.data.QListBean;
import com.cybevel.cloudinstitute.data.Question;
import com.cybevel.cloudinstitute.data.Radioboxte;
import com.cybevel.cloudinstitute.data.Result;
import com.cybevel.cloudinstitute.data.OneTreeItemParent;
import com.cybevel.cloudinstitute.data.ShareBitmapBean;
import com.cybevel.cloudinstitute.data.TestResultBean;
import com.cybevel.cloudinstitute.model.ShareModel;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.cache.FileCache;
import com.cybevel.cloudinstitute.view.MyGridView;
import com.cybevel.cloudinstitute.view.empty.JeaEmptyLayout;
import com.cybevel.cloudinstitute.view.treerecyclerview.factory.ItemFactory;
import com.cybevel.cloudinstitute.view.treerecyclerview.wapper.TreeRecyclerAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 每日一练 结果页面
 */
public class EverydayResults extends BaseActivity  {
    private ImageView backButton;                     // 返回按钮
    private TextView menuText;                        // 标题
    private MyGridView radioGrid;                     // 选择题
    private TextView timeText1;                       // 时间
    private TextView timeText2;
    private TextView rightCountText;                  // 答对题目数量
    private TextView notCountText;                    // 未答题目数量
    private TextView errorCountText;                  // 题目总数
    private ImageView rateImage;                      // 结果图标 及格 不及格
    private TextView chapterText;                     // 章节名字
    private TextView testItemsText;                   // 试题名字
    private RelativeLayout pastLayout;                // 往期试卷布局
    private ImageView shareButton;                    // 分享按钮
    private RelativeLayout allLayout;                 // 全部解析
    private int userType; //用户类型
    private int categoryId;  // 考试科目Id
    /**
     * Question ids in answer-card order, filled by buildCardData; its length always equals
     * cardDataList's size.
     */
    private int[] answerIds;                          // 答题索引
    private AnswerData answerData;                    // 答题结果数据
    private TestResultBean testResultBean;            // 试题信息
    private QListBean qListBean;
    private List<Mydata> myDatas;
    private List<Integer> correctIndexes;             //正确试题索引
    private List<Integer> wrongIndexes;               //错误试题索引
    private List<Integer> checkboxIndexes;            //多选试题索引
    private List<Integer> radioIndexes;               //单选试题索引
    private Map<Integer, String> radioAnswerMap;
    private Map<Integer, String> checkboxAnswerMap;
    private List<Radioboxte> radioItems;              //单选试题对象
    private List<Checkboxte> checkboxItems;           //多选试题对象

    private List<ErrorChapter> errorChapters;         //错题章

    private ScrollView contentScroll;                 // 内容区域
    private LinearLayout parseLayout;                 // 答案解析布局
    private JeaEmptyLayout errorLayout;                // 错误布局
    private RelativeLayout anchorLayout;              //结果页面
    private View lineResult;
    private View answerResultLine;

    /**
     * Appended to by buildCardData and handed to CardResultAdapter in showResult, so a grid
     * position is an index into this list.
     */
    private List<CardData> cardDataList = new ArrayList<>();
    /**
     * The order is a rule: showResult picks index 0 for a right rate below 0.6, index 1 for 0.6 up
     * to 0.8, and index 2 for 0.8 or more.
     */
    private int[] resultIcons = {
            R.drawable.dont_pass_the,
            R.drawable.pass_the,
            R.drawable.good
    };

    /**
     * Created on the first share tap and reused afterwards; recycled in onDestroy only if it was
     * ever created.
     */
    private ShareBitmapBean shareBean;
    /**
     * Built in onCreate while shareBean is still null, so the share tap must pass the real bean
     * through resetShareBean.
     */
    private ShareModel shareModel;

    /**
     * 构建答题卡数据
     */
    private void buildCardData() {
        // Single-choice questions go first, so with 3 single-choice and 2 multi-choice items the
        // card holds positions 0-2 for single-choice and 3-4 for multi-choice.
        if (radioItems != null && radioItems.size() > 0) {
            for (int i = 0; i < radioItems.size(); i++) {
                Radioboxte radiobo = radioItems.get(i);
                String index = radiobo.getAnswer();
                int questionId = radiobo.getId();

                CardData cardData = new CardData();
                cardData.setAnswer(index);
                cardData.setId(questionId);

                // The list is only appended to, never cleared, so running this method twice would
                // duplicate every card; onCreate calls it once.
                cardDataList.add(cardData);
            }
        }
        if (checkboxItems != null && checkboxItems.size() > 0) {
            for (int i = 0; i < checkboxItems.size(); i++) {
                Checkboxte chexboxbo = checkboxItems.get(i);
                String index = chexboxbo.getAnswer();
                int questionId = chexboxbo.getId();

                CardData cardData = new CardData();
                cardData.setAnswer(index);
                cardData.setId(questionId);

                cardDataList.add(cardData);
            }
        }

        // Copies the ids in the same order as cardDataList, e.g. five cards give an array of five
        // ids.
        answerIds = new int[cardDataList.size()];
        for (int i = 0; i < cardDataList.size(); i++) {
            int id = cardDataList.get(i).getId();
            answerIds[i] = id;
        }
    }

    /**
     * 设置结果状态
     * 0:loading
     * 1:success
     * 2:failed
     *
     * @param state
     */
    private void setResultState(int state) {
        // States 0 and 2 hide the same content views and differ only in the error type given to
        // errorLayout; any other value leaves every view as it is.
        switch (state) {
            case 0:
                anchorLayout.setVisibility(View.GONE);
                contentScroll.setVisibility(View.GONE);
                parseLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                answerResultLine.setVisibility(View.GONE);
                errorLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
                break;
            case 1:
                anchorLayout.setVisibility(View.VISIBLE);
                contentScroll.setVisibility(View.VISIBLE);
                parseLayout.setVisibility(View.VISIBLE);
                // Made visible and then gone again within this case after its type is set to
                // HIDE_LAYOUT, so in the success state only the content views stay shown.
                errorLayout.setVisibility(View.VISIBLE);
                answerResultLine.setVisibility(View.VISIBLE);
                errorLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
                errorLayout.setVisibility(View.GONE);
                break;
            case 2:
                anchorLayout.setVisibility(View.GONE);
                contentScroll.setVisibility(View.GONE);
                parseLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                answerResultLine.setVisibility(View.GONE);
                errorLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
                break;
            default:
                break;
        }
    }

    private RecyclerView contentRecycler;

    /**
     * 初始化界面
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.zhuce1_back);     //返回键
        backButton.setOnClickListener(this);
        menuText = (TextView) findViewById(R.id.tv_menu1);           //得分情况  正确率
        rightCountText = (TextView) findViewById(R.id.tv_comint11);  //正确
        notCountText = (TextView) findViewById(R.id.tv_comint3);     // 未答
        errorCountText = (TextView) findViewById(R.id.tv_comint5);   // 总数

        timeText1 = (TextView) findViewById(R.id.tv_time1);          //成绩下面  的虚线和完成时间
        timeText2 = (TextView) findViewById(R.id.tv_time2);
        rateImage = (ImageView) findViewById(R.id.iv_rate);          // 及格箭头

        //设置选择题
        radioGrid = (MyGridView) findViewById(R.id.fl_radio);        // 选择题
        // A transparent selector so tapping a card draws no highlight.
        radioGrid.setSelector(new ColorDrawable(0));
        chapterText = (TextView) findViewById(R.id.tv_chapter1);
        testItemsText = (TextView) findViewById(R.id.tv_testitems1);
        pastLayout = (RelativeLayout) findViewById(R.id.rl_past);
        pastLayout.setOnClickListener(this);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        shareButton.setOnClickListener(this);
        allLayout = (RelativeLayout) findViewById(R.id.rl_all);
        allLayout.setOnClickListener(this);

        lineResult = findViewById(R.id.line_result);

        contentRecycler = (RecyclerView) findViewById(R.id.ll_content);
        // Six columns for the error-category tree built in showResult.
        contentRecycler.setLayoutManager(new GridLayoutManager(this, 6));
        contentRecycler.setItemAnimator(new DefaultItemAnimator());

        anchorLayout = (RelativeLayout) findViewById(R.id.tab1_main_anchor);
        contentScroll = (ScrollView) findViewById(R.id.sv_content);
        answerResultLine = findViewById(R.id.line_answer_result);
        parseLayout = (LinearLayout) findViewById(R.id.ll_parse);   //解析
        errorLayout = (JeaEmptyLayout) findViewById(R.id.error_layout);
        // Retry re-runs showResult with the stored testResultBean; buildCardData is not re-run, so
        // the card list keeps its first contents.
        errorLayout.setOnRestListener(new ResetCallback() {
            @Override
            public void OnRest() {
                showResult(testResultBean);
            }
        });

        // Starts in the loading state until showResult switches to success.
        setResultState(0);
    }

    /**
     * 打开答题详情界面
     *
     * @param position 索引
     */
    private void openAnswerDetail(int position) {
        Intent intent = new Intent(EverydayResults.this, ChersultEverydayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("AnswerData", answerData);
        bundle.putSerializable("TestResultBean", testResultBean);
        bundle.putSerializable("QListBean", qListBean);
        bundle.putSerializable("myDatas", (Serializable) myDatas);
        // A negative position adds no "position" extra; the "all answers" button passes 0 and card
        // taps pass the grid position.
        if (position >= 0) {
            intent.putExtra("position", position);
        }
        intent.putExtra("category_id", String.valueOf(categoryId));
        intent.putExtra("is_all", 1);//是否查看全部错题
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
    }

    private View buildShareView() {
        // Needs a non-null Result, since getRight_rate is read directly; onClick checks this
        // before calling.
        Result result = testResultBean.getResult();

        LayoutInflater inflater = getLayoutInflater();
        View resultShareView = inflater.inflate(R.layout.layout_share, null);
        // The drawing cache is enabled before the view is handed to the share bean, which receives
        // the view without it being attached to a parent.
        resultShareView.setDrawingCacheEnabled(true);

        TextView testTitleText = (TextView) resultShareView.findViewById(R.id.tv_test_title);
        TextView finishText = (TextView) resultShareView.findViewById(R.id.tv_finish);
        TextView finishTimeText = (TextView) resultShareView.findViewById(R.id.tv_finish_time);

        testTitleText.setText("完成了《 每日一练 》的练习");
        // The rate is a fraction, so 0.85 becomes 85 before StringUtil2 formats it.
        finishText.setText("正确率:  " + StringUtil2.formatDecimal(String.valueOf(result.getRight_rate() * 100)) + "%");
        finishTimeText.setText("");
        return resultShareView;
    }

    /**
     * 打开往期试卷详请界面
     */
    private void openPastDetail() {
        // Same extras as openAnswerDetail but with no position and is_all 0, which asks the detail
        // screen for the past-paper view instead of all errors.
        Intent intent = new Intent(EverydayResults.this, ChersultEverydayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("AnswerData", answerData);
        bundle.putSerializable("TestResultBean", testResultBean);
        bundle.putSerializable("QListBean", qListBean);
        bundle.putSerializable("myDatas", (Serializable) myDatas);
        intent.putExtra("category_id", String.valueOf(categoryId));
        intent.putExtra("is_all", 0);//是否查看全部错题
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
    }

    /**
     * Called from onCreate and again from the error layout's retry; it replaces the tree adapter
     * and the card grid adapter each time and always ends in the success state.
     */
    protected void showResult(TestResultBean testResultBean) {
        String chapterTitle = testResultBean.getChapter_title();        //获得题目章节
        String testItemsName = testResultBean.getTestitems_name();      //题目名字
        List<Question> questionList = testResultBean.getQuestionList();
        Result result = testResultBean.getResult();
        errorChapters = testResultBean.getErrorChapter();

        List<ErrorCategory> errorCategoryList = testResultBean.getErrorCategoryList();

        // The two public lists are reset to empty on every call.
        resultMaps = new ArrayList<>();
        groupedResultMaps = new ArrayList<>();

        // Assumes getErrorCategoryList returns a list, because toString is called on it directly.
        LogUtil.logMessage(errorCategoryList.toString());

        // The error categories become tree items of type OneTreeItemParent and feed a new
        // TreeRecyclerAdapter.
        List datas = ItemFactory.createItemList(errorCategoryList, OneTreeItemParent.class);
        TreeRecyclerAdapter adapter = new TreeRecyclerAdapter<>();
        adapter.setDatas(datas);
        contentRecycler.setAdapter(adapter);
        // Falls back to 0 when there is no Result, which keeps the past-paper row visible below.
        float rightRate = result != null ? result.getRight_rate() : 0;
        if (result != null) {
            //友盟统计
            HashMap<String, String> map = new HashMap<>();
            // With right 5, not answered 3 and error 2, the total is 10 and the done count is 7.
            int totalCount = result.getRight_count() + result.getNot_count() + result.getError_count();
            int doneCount = result.getRight_count() + result.getError_count();
            // Multiplying by 1.0 forces floating division: 7 / 10 gives 0.7, whereas integer
            // division would give 0; a total of 0 gives NaN.
            float doRate = (float) (doneCount * 1.0 / (totalCount * 1.0));
            map.put("type", "每日一练");
            map.put("name", testItemsName);
            map.put("totalcount", String.valueOf(result.getRight_count() + result.getNot_count() + result.getError_count()));
            map.put("docount", String.valueOf(result.getRight_count() + result.getError_count()));
            // The rate is scaled to a percentage here (0.7 becomes 70), while answerResult below
            // keeps the raw fraction.
            map.put("doRate", StringUtil2.formatDecimal(String.valueOf(doRate * 100)));
            map.put("answerResult", "每日一练" + "--"
                    + "testitems_name=" + testItemsName + "+"
                    + "&totalcount=" + totalCount + "&"
                    + "docount=" + doneCount + "&"
                    + "doRate=" + doRate);
            MobclickAgent.onEvent(mContext, "event_total_answerresult", map);


            menuText.setText("正确率" + StringUtil2.formatDecimal(String.valueOf(result.getRight_rate() * 100)) + "%");
            rightCountText.setText(String.valueOf(result.getRight_count()));         // 正确
            notCountText.setText(String.valueOf(result.getNot_count()));             // 未答
            errorCountText.setText(String.valueOf(result.getRight_count() + result.getNot_count() + result.getError_count()));          // 总数
            // The three checks cover separate bands, so exactly one icon is set; a rate of 0.75
            // selects resultIcons[1].
            if (rightRate < 0.6) {
                rateImage.setBackgroundDrawable(ResourceUtil.getDrawable(resultIcons[0]));
            }
            if (0.60 <= rightRate && rightRate < 0.80) {
                rateImage.setBackgroundDrawable(ResourceUtil.getDrawable(resultIcons[1]));
            }
            if (rightRate >= 0.80) {
                rateImage.setBackgroundDrawable(ResourceUtil.getDrawable(resultIcons[2]));
            }
        }
        // The grid, chapter and test-item texts are filled only when questions exist; the adapter
        // pairs cardDataList built earlier with these questions.
        if (questionList != null && questionList.size() > 0) {
            Log.i(TAG, cardDataList.toString());                     //试卷数据
            Log.i(TAG, questionList.toString());                    // 解析数据
            CardResultAdapter resultAdapter = new CardResultAdapter(mContext, cardDataList, questionList);
            radioGrid.setAdapter(resultAdapter);
            chapterText.setText(chapterTitle);
            testItemsText.setText(testItemsName);
            radioGrid.setOnItemClickListener(new ResultItemClickListener());
        }
        // The cast truncates, so only a rate of 1.0 or more hides the past-paper row and its line;
        // 0.99 becomes 0 and keeps them.
        if ((int) rightRate == 1) {
            pastLayout.setVisibility(View.GONE);
            lineResult.setVisibility(View.GONE);
        }
        setResultState(1);
    }

//分享界面信息获取
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed on to shareModel after the base handling, with no filter on
        // requestCode.
        super.onActivityResult(requestCode, resultCode, data);
        shareModel.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "试题结果页");
        switch (v.getId()) {
            case R.id.zhuce1_back:                  //返回键
                finish();
                break;
            case R.id.rl_all:                       //全部答析
                // Opens the detail screen at position 0 with is_all 1.
                openAnswerDetail(0);
                break;
            case R.id.rl_past:                      //往期试卷
                openPastDetail();
                break;
            case R.id.iv_share:
                // Sharing needs the Result for its counts and for buildShareView, so without one
                // the tap does nothing.
                if (testResultBean.getResult() == null) {
                    break;
                }
                // The bean is built only on the first tap, so later taps reuse the same subtitle
                // and share view.
                if (shareBean == null) {
                    shareBean = new ShareBitmapBean();
                    // This total is right plus not-answered plus error counts. For example, right 5,
                    // not-answered 3 and error 2 give "5题/共10题".
                    int totalCount = testResultBean.getResult().getRight_count() + testResultBean.getResult().getNot_count() + testResultBean.getResult().getError_count();
                    int rightCount = testResultBean.getResult().getRight_count();
                    float rightRate = testResultBean.getResult().getRight_rate();
                    String subtitle = "哎哟，这么难的题目，我做对了" + rightCount + "题/" + "共" + totalCount + "题，" +
                            "正确率高达" + StringUtil2.formatDecimal(String.valueOf(rightRate * 100)) + "%，你敢来PK么？";
                    shareBean.setShowSubtitle(subtitle);
                    shareBean.setShareUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.cybevel.cloudinstitute");
                    shareBean.setShareId("");
                    shareBean.setBitmapThread(buildShareView());
                }
                // The share panel is anchored to the result layout.
                View parentView = findViewById(R.id.ll_result_layout);
                // Required because shareModel was constructed while shareBean was still null.
                shareModel.resetShareBean(shareBean);
                shareModel.show(parentView);
                break;
        }
    }

    /**
     * 创建
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_everyday_results);
        // Created before the extras are read, while shareBean is still null.
        shareModel = new ShareModel(this, shareBean);
        shareModel.analytics("试题结果页", "action_share_everyday");
        // The activity expects extras; the four serialized beans below are read from this bundle.
        Bundle bundle = getIntent().getExtras();

        testResultBean = (TestResultBean) bundle.getSerializable("TestResultBean");
        answerData = (AnswerData) bundle.getSerializable("AnswerData");
        myDatas = (List<Mydata>) bundle.getSerializable("myDatas");
        qListBean = (QListBean) bundle.getSerializable("QListBean");
        userType = BaseApplication.getInstance().getUserId();
        // Sent on to the detail screens as the string extra "category_id".
        categoryId = BaseApplication.getInstance().getCurrentIndex();

        LogUtil.logWarning(TAG, "category_id=" + categoryId);
        // Any missing bean closes the screen and returns before views are found or the result is
        // cached.
        if (testResultBean == null || answerData == null || qListBean == null || myDatas == null) {
            finish();
            return;
        }

        // Stores the result bean under the key "TestResultBean" through FileCache.
        FileCache.save(mContext, testResultBean, "TestResultBean");

        correctIndexes = answerData.getArrayCList();
        wrongIndexes = answerData.getArrayRList();
        checkboxIndexes = answerData.getCheckboxIndex();
        radioIndexes = answerData.getRadioIndex();
        checkboxAnswerMap = answerData.getmCmap();
        radioAnswerMap = answerData.getmRmap();
        // Only the single-choice and multi-choice item lists are read later in this class, by
        // buildCardData.
        radioItems = answerData.getRadiolist();
        checkboxItems = answerData.getCheckboxlist();

        // Must run before showResult, which writes into the views found here.
        initViews();                       //重中之重
        buildCardData();
        showResult(testResultBean);
    }

    /**
     * 销毁
     */
    @Override
    protected void onDestroy() {
        // The broadcast is sent before the base onDestroy runs.
        sendBroadcast(new Intent("UPDATA_FAVORITE_CENTER"));
        super.onDestroy();
        if (shareBean != null) {
            // Only runs if the share panel was opened at least once, since the bean is created
            // lazily.
            shareBean.recycle();
        }
    }

    /**
     * 停止
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Ends the "交卷" page that onResume starts, keeping each start paired with an end.
        MobclickAgent.onPageEnd("交卷");
        MobclickAgent.onPause(mContext);
    }

    /**
     * 开始
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(mContext);
        MobclickAgent.onPageStart("交卷");
    }

    /**
     * 答题卡内容点击事件类
     */
    class ResultItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The grid position maps straight into cardDataList order, single-choice first, and is
            // passed on as the detail screen's "position".
            openAnswerDetail(position);

            LogUtil.logWarning(TAG, position + "=position" + "MyOnItemClickListener");
        }


    }

    /**
     * Reset to new empty lists by every showResult call.
     */
    public List<Map<String, Object>> resultMaps = new ArrayList<>();
    public List<List<Map<String, Object>>> groupedResultMaps = new ArrayList<>();
}
