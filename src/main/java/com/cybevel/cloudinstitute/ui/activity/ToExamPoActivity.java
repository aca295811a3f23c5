/*
 * Shows one exam point's details. onCreate reads the point id from the intent extras, loadData
 * posts it with the user id through the shared Volley queue, and a good reply is kept in pageBean
 * and drawn by showData. The error layout starts in its loading state and is hidden on success.
 * Otherwise it switches to no-data or network-error, and its reset callback reruns loadData with
 * the stored examPointId. The shop row opens the book shop screen with the shop id from pageBean,
 * so it depends on a load having succeeded first.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseActivity;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.listener.ResetCallback;
import com.cybevel.cloudinstitute.data.ExamPointPage;
import com.cybevel.cloudinstitute.data.ExamPointPageBean;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.view.empty.JeaEmptyLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 涉及考点界面
 */

public class ToExamPoActivity extends BaseActivity {

    //考点ID
    private int examPointId;
    //返回数据中的考点ID
    private int pointId;
    //获取考点名称
    private String pointName;


    private TextView menuTextView;
    private TextView shopNameView;
    private RatingBar ratingView;
    private RatingBar difficultyRatingBar;
    private ImageView rateImage;
    private WebView webView;
    private TextView resultTitleView;
    private TextView sumView;//做题总数
    private TextView correctView;
    private TextView wrongView;
    private TextView errorView;//错了几个
    private TextView rightRateView;//正确率
    private TextView tipView;
    private TextView titleView;
    private ProgressBar progressBar;
    private RelativeLayout parseLayout;

    private JeaEmptyLayout errorLayout;

    private ImageView backButton;

    private int userId;

    /**
     * Badge images indexed by the mastery level from getZhangwo: levels 0, 1 and 2 pick the first,
     * second and third entry in showData.
     */
    private int[] drawableIds={R.drawable.failing_to_master, R.drawable.basic_grasp,R.drawable.have_mastered};

    /**
     * Last good reply. It stays null until loadData gets code 1 with data, and onClick reads it to
     * find the shop id.
     */
    private ExamPointPageBean pageBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_exam_po);
        Bundle bundle=getIntent().getExtras();
        // Bundle.getInt returns 0 when the "id" extra is absent, so a missing id requests point 0
        // instead of failing.
        int id=bundle.getInt("id");
        LogUtil.logWarning(TAG,"id="+id);
        // Kept so the retry callback set up in initViews can reload the same point.
        examPointId=id;
        userId= BaseApplication.getInstance().getUserId();
        initViews();

        loadData(id);
    }

    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 18) {

            }

            return false;
        }
    });

    private void initViews() {
        backButton=(ImageView)findViewById(R.id.zhuce1_back);
        backButton.setOnClickListener(this);

        menuTextView=(TextView) findViewById(R.id.tv_menu1);
        parseLayout=(RelativeLayout)findViewById(R.id.rl_parse_66);
        parseLayout.setOnClickListener(this);

        shopNameView=(TextView)findViewById(R.id.tv_parse_14);
        ratingView=(RatingBar)findViewById(R.id.rgb_menu1);
        difficultyRatingBar=(RatingBar)findViewById(R.id.rgb_menu2);
        rateImage=(ImageView) findViewById(R.id.iv_rate);
        webView= (WebView)findViewById(R.id.webview);

        resultTitleView=(TextView)findViewById(R.id.tv_comint1);
        sumView=(TextView)findViewById(R.id.tv_comint11);
        correctView=(TextView)findViewById(R.id.tv_comint2);
        errorView=(TextView)findViewById(R.id.tv_comint3);
        wrongView=(TextView)findViewById(R.id.tv_comint4);
        tipView=(TextView)findViewById(R.id.tv_comint5);
        rightRateView=(TextView)findViewById(R.id.tv_zhangwolv);
        titleView=(TextView)findViewById(R.id.tv_title);
        TextView zhangwoView=(TextView)findViewById(R.id.tv_zhangwo);

        progressBar=(ProgressBar)findViewById(R.id.pg_cunstomelist);

        errorLayout=(JeaEmptyLayout)findViewById(R.id.error_layout);
        // The loading state shows until the first reply arrives; loadData's callbacks then replace
        // it.
        errorLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
        errorLayout.setOnClickListener(this);
        // Retrying from the error or empty state repeats the request for the same exam point.
        errorLayout.setOnRestListener(new ResetCallback() {
            @Override
            public void OnRest() {
                loadData(examPointId);
            }
        });
    }


    /**
     * Posts the point id and user id through GsonRequest and parses the reply as
     * ExamPointPageBean. The id is left out when negative, while uid is always sent.
     */
    private void loadData(int id) {
        LogUtil.logWarning(TAG, "getData ---id=" + id);
        String url = "http://service.example/api/testitems";
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        Map<String, String> map = new HashMap<>();
        if (id >= 0) {
            map.put("id", String.valueOf(id));
        }
        map.put("uid", String.valueOf(userId));
        GsonRequest request = new GsonRequest<>(Request.Method.POST, url,
                ExamPointPageBean.class, map, new Response.Listener<ExamPointPageBean>() {
            @Override
            public void onResponse(ExamPointPageBean examPointPageBean) {
                // Success needs both code 1 and a non-null data object. Anything else, including
                // code 1 with no data, shows the no-data state and leaves pageBean unchanged.
                if(examPointPageBean.getCode()==1&&examPointPageBean.getData()!=null){
                    errorLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
                    LogUtil.logWarning(TAG,"onResponse----OK");
                    pageBean=examPointPageBean;
                    showData(examPointPageBean);
                }else{
                    LogUtil.logWarning(TAG,"onResponse----BAD");
                    errorLayout.setErrorType(JeaEmptyLayout.NODATA);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.logWarning(TAG,"onErrorResponse"+volleyError.toString());
                // A network failure switches to the error state, whose reset callback lets the
                // user retry.
                errorLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
                ToastUtil.showToast(ToExamPoActivity.this,"获取信息失败,请检查网络!");
            }
        });
       
        // Volley consults this policy when deciding timeouts and retries for the request.
        request.setRetryPolicy(new HttpRetryPolicy());
        requestQueue.add(request);

    }

    /**
     * Fills the page from a reply that loadData has already checked for code 1 and non-null data.
     * The reply's intake shop must also be non-null, because its name is read without a check.
     * Name, shop, web content, star ratings, correct rate, mastery badge and the result message
     * are set in that order.
     */
    protected void showData(ExamPointPageBean examPointPageBean) {
        ExamPointPage data=examPointPageBean.getData();

        int sum=examPointPageBean.getSum();

        // The returned point's id and name are recorded apart from examPointId, which stays the id
        // that was requested.
        pointId=data.getId();
        pointName=data.getName();
        menuTextView.setText(data.getName());
        titleView.setText(data.getName());
        shopNameView.setText(examPointPageBean.getIntakeShop().getShop_name()+" >");
        LogUtil.logError(TAG + "-----getContent", data.getContent());

        //设置webview
        WebSettings setting = webView.getSettings();
        setting.setDefaultTextEncodingName("UTF-8");
        // loadDataWithBaseURL takes its content as markup, so "#" and "%" stay text. The utf-8
        // encoding keeps non-ASCII text from being garbled.
        webView.loadDataWithBaseURL(null, data.getContent(), "text/html", "utf-8", null);

        //设置评分星星
        ratingView.setRating(data.getRate());
        difficultyRatingBar.setRating(data.getDifficulty());

        // The correct rate is a fraction. For example, 0.75 becomes "75.0" before formatDecimal
        // and then gets "%" appended.
        float rightRate=examPointPageBean.getRight_rate();
        rightRateView.setText(StringUtil2.formatDecimal(String.valueOf(rightRate * 100)) + "%");

        LogUtil.logWarning(TAG,"examPointPageBean.getRight_rate()----"+examPointPageBean.getRight_rate());
        //设置进度条
        progressBar.setProgress((int)(examPointPageBean.getRight_rate()*100));

        boolean isCollected = examPointPageBean.isCollect();

        // The mastery level selects the badge; a value other than 0, 1 or 2 leaves the image as it
        // was.
        switch (examPointPageBean.getZhangwo()) {
            case 0:
                rateImage.setBackgroundDrawable(ResourceUtil.getDrawable(drawableIds[0]));
                break;
            case 1:
                rateImage.setBackgroundDrawable(ResourceUtil.getDrawable(drawableIds[1]));
                break;
            case 2:
                rateImage.setBackgroundDrawable(ResourceUtil.getDrawable(drawableIds[2]));
                break;
        }

        // The message falls into four bands by correct rate: zero or below, above zero but under
        // 0.6, 0.6 up to 0.9, and 0.9 or more. Only the two middle bands show the count views; for
        // example, 0.75 takes the third branch.
        if (rightRate == 0||rightRate<=0) {
            resultTitleView.setText("这个人比较懒");
            sumView.setVisibility(View.GONE);
            correctView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            wrongView.setVisibility(View.GONE);
            tipView.setText("点击“考点练习”，做题巩固一下吧~");
        } else if (0<rightRate&&rightRate<0.6) {
            resultTitleView.setText("天啦噜! 您做 ");
            sumView.setVisibility(View.VISIBLE);
            // The attempted total comes from getSum and the wrong count from getError. correctView
            // is made visible, but its text is not set here.
            sumView.setText(String.valueOf(examPointPageBean.getSum()));
            correctView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(String.valueOf(examPointPageBean.getError()));
            wrongView.setVisibility(View.VISIBLE);
            tipView.setText("再不努力就老了，多做练习巩固一下吧！");
        } else if (0.6<=rightRate&&rightRate<0.9) {
            resultTitleView.setText("进步看得见！ 您做 ");
            sumView.setVisibility(View.VISIBLE);
            sumView.setText(String.valueOf(examPointPageBean.getSum()));
            correctView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(String.valueOf(examPointPageBean.getError()));
            wrongView.setVisibility(View.VISIBLE);
            tipView.setText("离胜利已经不远了，就两道题的事~");
        } else if (rightRate >= 0.9) {
            resultTitleView.setText("官方发来贺电 ");
            sumView.setVisibility(View.GONE);
            correctView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            wrongView.setVisibility(View.GONE);
            tipView.setText("做题百发百中，你是怎么做到的~");
        }

    }

    /**
     * Pairs with onResume for push and analytics tracking, using the same page label so the page
     * start and end match.
     */
    @Override
    public void onPause() {
        JPushInterface.onPause(mContext);
        super.onPause();
        MobclickAgent.onPageEnd("涉及考点页面");
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onResume() {
        JPushInterface.onResume(mContext);
        super.onResume();
        MobclickAgent.onPageStart("涉及考点页面");
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.zhuce1_back:
                finish();
                break;
            case R.id.rl_parse_66://进电商
                intent = new Intent(this,BookHomeActivity.class);
                // pageBean is set only after a good load, so the shop id comes from the last good
                // reply.
                intent.putExtra("shop_id",pageBean.getIntakeShop().getId());
                startActivity(intent);
                break;
        }
    }
}
