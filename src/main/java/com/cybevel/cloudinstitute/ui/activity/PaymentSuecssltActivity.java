/*
 * Shows the payment-success screen and, from the purchase object passed in the intent extras,
 * decides what the "马上学习" button opens next. onCreate reads each possible extra in a fixed order.
 * Each later match overwrites itemId, itemTitle and sourceType, so the last non-null source wins.
 * initViews then fills in the order number, and a refresh event is posted once. onClick branches
 * on sourceType to start the matching screen or send update broadcasts, and each of those branches
 * finishes this activity.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.easefun.polyvsdk.demo.IjkVideoActicity;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseActivity;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.BookData;
import com.cybevel.cloudinstitute.data.CoursePageList;
import com.cybevel.cloudinstitute.data.OrderBean;
import com.cybevel.cloudinstitute.data.PackageData;
import com.cybevel.cloudinstitute.data.PackagePageList;
import com.cybevel.cloudinstitute.data.PageTest;
import com.cybevel.cloudinstitute.event.ExamOverYearsRefreshEvent;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 支付成功界面
 */
public class PaymentSuecssltActivity extends BaseActivity {
    private PackageData packageData;
    private PageTest pageTest;
    private PackagePageList packagePageList;
    private BookData bookData;
    private CoursePageList coursePageList;
    private OrderBean orderBean;
    private String orderId;
    private long itemId;
    private String itemTitle;
    private String groupName;
    /**
     * Stays -1 when only orderBean, or an orderId without a group name, arrives; no case in
     * onClick then matches, so the study button does nothing.
     */
    private int sourceType = -1;// 来源类型：0 套餐，1 试卷，2 图书，4 课程，5 订单号与分组名
    private int loginUid;
    private HashMap<String, String> paramMap = new HashMap<String, String>();
    private final int initialType = 0x000;// 初始化类型

    private TextView orderNoText;
    private TextView payStatusText;
    private Button buyButton;
    private ImageView backButton;

    /**
     * 发送历年真题刷新事件
     */
    private void postRefreshEvent() {
        // Posted on the default bus once per onCreate; every registered subscriber to
        // ExamOverYearsRefreshEvent receives it.
        EventBus.getDefault().post(new ExamOverYearsRefreshEvent());
    }

    /**
     * 初始化视图控件
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.login1_back);
        backButton.setOnClickListener(this);

        buyButton = (Button) findViewById(R.id.btn_seek_buy);
        buyButton.setOnClickListener(this);
        buyButton.setText("马上学习");

        payStatusText = (TextView) findViewById(R.id.tv_exam_name);
        payStatusText.setText("支付成功");
        ImageView iv_pay = (ImageView) findViewById(R.id.iv_pay);
        iv_pay.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.pay_sucess));

        orderNoText = (TextView) findViewById(R.id.tv_order_name);
        // orderBean takes precedence. Without it the raw orderId extra is shown, and string
        // concatenation yields "订单号:null" if that extra is also absent.
        if (orderBean != null) {
            orderNoText.setText("订单号:" + orderBean.getOrderNo());
        } else {
            orderNoText.setText("订单号:" + orderId);
        }

    }

    /**
     * 打开视频播放
     */
    private void openVideoPlayer() {

        Intent intent = new Intent(mContext, IjkVideoActicity.class);
        Bundle bundle = new Bundle();

        // Reached only when sourceType is 4, which is set only when coursePageList is non-null, so
        // this dereference has its object.
        bundle.putString("courseId", String.valueOf(coursePageList.getCourse_id()));

        intent.putExtras(bundle);
        mContext.startActivity(intent);
        // Finishing here removes the payment screen, so going back from the player does not return
        // to it.
        finish();

    }


    /**
     * 发送刷新考点的广播
     */
    private void sendUpdateBroadcast() {
        // The action string must match the filter of the receiver that refreshes the exam-point
        // index; sourceType 5 sends the same action.
        Intent updateBroadcast = new Intent("UPDATA_EXAMPOINT_INDEX");
        mContext.sendBroadcast(updateBroadcast);
        finish();
    }

    /**
     * 打开试卷做题界面
     */
    private void openReadingQuestions() {
        Intent intent = new Intent(mContext, ReadingQuestions.class);
        // Reached only for sourceType 1, so pageTest is non-null; its id is passed as a string
        // extra.
        intent.putExtra("testpaperId", String.valueOf(pageTest.getId()));
        startActivity(intent);
        overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
        finish();
    }

    /**
     * 打开考点详情界面
     */
    private void openExamPointDetails() {
        Intent intent = new Intent(mContext, ExamPointDetailsActivity.class);
        // For sourceType 0, itemId and itemTitle come from packageData or packagePageList,
        // whichever onCreate matched last.
        intent.putExtra("id", String.valueOf(itemId));
        intent.putExtra("titleName", String.valueOf(itemTitle));
        startActivity(intent);
        overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login1_back:
                finish();
                break;
            case R.id.btn_seek_buy:
                // Example: extras that carry both pageTest and coursePageList leave sourceType at
                // 4, so the button opens the video player, not the test paper.
                switch (sourceType) {
                    case 0:
                        openExamPointDetails();
                        break;
                    case 1:
                        openReadingQuestions();
                        break;
                    case 2:
                        sendUpdateBroadcast();
                        break;
                    case 4:
                        openVideoPlayer();
                        break;
                    case 5:
                        // sourceType 5 has no single target screen; it asks the video list,
                        // exam-point index and past-years index to refresh through three
                        // broadcasts, then closes.
                        mContext.sendBroadcast(new Intent("INTENT_ACTION_UPDATA_VIDEO_LIST"));
                        mContext.sendBroadcast(new Intent("UPDATA_EXAMPOINT_INDEX"));
                        mContext.sendBroadcast(new Intent("UPDATA_OVERYEARS_INDEX"));
                        finish();
                        break;
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paymen_tresult);

        // getExtras() returns null for an intent launched without extras, so this code assumes the
        // caller always passes a Bundle.
        Bundle extras = getIntent().getExtras();
        packageData = (PackageData) extras.get("PackageData");
        orderBean = (OrderBean) extras.get("OrderBean");
        pageTest = (PageTest) extras.get("pageTest");
        packagePageList = (PackagePageList) extras.get("PackagePageList");
        bookData = (BookData) extras.get("BookData");
        coursePageList = (CoursePageList) extras.get("CoursePageList");
        orderId = (String) extras.get("orderId");
        groupName = (String) extras.get("group_name");

        // Priority runs packageData, pageTest, packagePageList, bookData, coursePageList, then
        // order id plus group name; each match overwrites the fields set before it.
        if (packageData != null) {
            itemId = packageData.getPackageInfo().getId();
            itemTitle = packageData.getPackageInfo().getTitle();
            sourceType = 0;
        }

        if (pageTest != null) {
            itemId = pageTest.getId();
            itemTitle = pageTest.getName();
            sourceType = 1;
        }

        if (packagePageList != null) {
            itemId = packagePageList.getId();
            itemTitle = packagePageList.getTitle();
            sourceType = 0;
        }

        if (bookData != null) {
            itemId = bookData.getId();
            itemTitle = bookData.getBook_name();
            sourceType = 2;
        }

        if (coursePageList != null) {
            itemId = coursePageList.getCourse_id();
            itemTitle = coursePageList.getCourseTitle();
            sourceType = 4;
        }

        if (!StringUtil2.isEmpty(orderId) && !StringUtil2.isEmpty(groupName)) {
            // Long.valueOf throws NumberFormatException when orderId is not a decimal number, so
            // this branch needs a numeric order id.
            itemId = Long.valueOf(orderId);
            itemTitle = groupName;
            sourceType = 5;
        }


        loginUid = BaseApplication.getInstance().getUserId();

        // finish() only schedules closing; the method keeps running, so initViews and the refresh
        // event still execute. An orderId alone, without a group name, is enough to keep the
        // screen open.
        if (packageData == null && pageTest == null && packagePageList == null && bookData == null && coursePageList == null && orderBean == null && StringUtil2.isEmpty(orderId)) {
            finish();
        }

        if (orderBean != null) {
            LogUtil.logWarning(TAG, "----orderbeanid=" + orderBean.getCode() + "------orderbean.OrderNo=" + orderBean.getOrderNo());
        }

        // loginUid feeds only this log line here.
        LogUtil.logWarning(TAG, "packagedata ---id=" + itemId + "ckagedata--name=" + itemTitle + "------loginUid=" + loginUid);

        initViews();

        postRefreshEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Page end and session pause pair with the start calls in onResume, keyed by the same TAG.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(mContext);

    }

}
