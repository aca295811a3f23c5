package com.cybevel.cloudinstitute.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragmentActivity;
import com.cybevel.cloudinstitute.listener.PositionCallback;
import com.cybevel.cloudinstitute.listener.ToggleCallback;
import com.cybevel.cloudinstitute.data.Base;
import com.cybevel.cloudinstitute.data.BookData;
import com.cybevel.cloudinstitute.data.Category;
import com.cybevel.cloudinstitute.data.CategoryChild;
import com.cybevel.cloudinstitute.data.CategoryChildList;
import com.cybevel.cloudinstitute.data.CategoryData;
import com.cybevel.cloudinstitute.data.CoursePageList;
import com.cybevel.cloudinstitute.data.PackageData;
import com.cybevel.cloudinstitute.data.PackagePageList;
import com.cybevel.cloudinstitute.data.PageTest;
import com.cybevel.cloudinstitute.data.TotalCountBean;
import com.cybevel.cloudinstitute.data.UpdateBean;
import com.cybevel.cloudinstitute.data.User;
import com.cybevel.cloudinstitute.data.UserData;
import com.cybevel.cloudinstitute.data.UserInfo;
import com.cybevel.cloudinstitute.event.ExamOverYearsRefreshEvent;
import com.cybevel.cloudinstitute.event.ExamPointRefreshEvent;
import com.cybevel.cloudinstitute.event.LoginSuccessEvent;
import com.cybevel.cloudinstitute.event.MainIndexEvent;
import com.cybevel.cloudinstitute.model.AdModel;
import com.cybevel.cloudinstitute.model.BigPackageModel;
import com.cybevel.cloudinstitute.model.CategoryModel;
import com.cybevel.cloudinstitute.model.UpdateModel;
import com.cybevel.cloudinstitute.ui.fragment.AnswerFragment;
import com.cybevel.cloudinstitute.ui.fragment.CenterTabFragment2;
import com.cybevel.cloudinstitute.ui.fragment.StudyFragment;
import com.cybevel.cloudinstitute.ui.fragment.HomeFragment;
import com.cybevel.cloudinstitute.util.cache.ConfigPrefs;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.AccountNavigator;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.http.HttpParamsMap;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.PreferenceUtil;
import com.cybevel.cloudinstitute.util.ConfigSpUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.view.SelectPopupWindow;
import com.cybevel.cloudinstitute.view.dialog.CustomUpgradedDialog;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseFragmentActivity implements
        View.OnClickListener {
    public LinearLayout homeTab, studyTab, discoverTab, mineTab;
    private static Boolean exitPending = false;
    private Timer exitTimer = new Timer();
    private PositionCallback orderFilter;// 排序过滤监听
    private ToggleCallback categoryListener;// 类目监听

    private static String TAG = MainActivity.class.getSimpleName();

    private LinearLayout supplierListLayout;// 菜单栏
    private LinearLayout examProjectLayout;// 筛选框
    private RadioGroup orderRadioGroup;// 单选框
    private RadioButton allRadio, noneRadio;
    private TextView supplierProductText;// 工具栏左侧的文字

    private TextView messageCountText;// 消息数量
    private int messageCount = 0;
    private boolean isLoggedIn = false, hasNewMessage = false;
    private ImageView arrowImage;// 左侧指示箭头图标
    private FragmentManager fragmentManager;
    private TextView titleText;// 标题
    private TextView rightText;// 右侧文字
    private TextView feedbackView;
    private List<Category> categories;
    private List<CategoryChild> categoryChildren;
    private String[] categoryNames;
    public static boolean isForeground = false;
    private int selectedCategoryId;// 选择的科目
    private static int selectedTab = -1;
    private static String lastRoute;

    private HomeFragment homeFragment;
    private StudyFragment studyFragment;
    private AnswerFragment discoverFragment;
    private CenterTabFragment2 mineFragment;
    private String selectedCategoryName;// 查看是否保存了caterory
    private CategoryChild selectedCategoryChild;// 没有3级分类时匹配的2级分类
    private SelectPopupWindow categoryPopup;// 类目列表弹框
    private MessageReceiver messageReceiver;
    private boolean showGuide;
    private ViewStub guideStub;
    private TabClickListener tabClickListener = new TabClickListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("PAY_BACK");
        filter.addAction("MESSAGE_COUNT");
        filter.addAction("INDEX_COUNT_CHANGE");
        filter.addAction("INTENT_ACTION_INDEX_TOTALCOUNT_CHANGE");
        registerReceiver(payReceiver, filter);
        fragmentManager = getSupportFragmentManager();
        setContentView(R.layout.activity_main);
        // 初始化控件
        initViews();

        // 默认显示首页
        showTab(1, 0);

        requestCategories();

        if (getIntent().getIntExtra("fragment", 1) == 3) {
            showTab(3, 0);
        }

        if (getIntent().getIntExtra("type", 1) == 0) {
            showTab(1, 0);
        }
        // 获取登录状态
        LogUtil.logInfo("MainActivity:", "onCreate");
        isLoggedIn = BaseApplication.getInstance().hasTaskRewards();
        if (isLoggedIn)
            messageCountText.setVisibility(View.VISIBLE);
        else
            messageCountText.setVisibility(View.INVISIBLE);

        registerMessageReceiver();// 注册广播
        requestUserInfo();
        // 查询信息
        requestMessageCount();
    }

    private final BroadcastReceiver payReceiver = new BroadcastReceiver() {
        private PackagePageList packagePageList;
        private CoursePageList coursePageList;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("PAY_BACK")) {
                LogUtil.logWarning(TAG, "INTENT_ACTION_PAY_BACK");
                Bundle bundle = intent.getExtras();
                String resultStatus = (String) bundle.get("resultStatus");// 支付码
                String paytime = (String) bundle.get("payTime");// 支付时间
                String transaction_id = (String) bundle.get("transaction_id");// 第三方流水号
                String goldActivityId = (String) bundle.get("goldActivityId");// 金币活动id
                // 支付target的类型
                PageTest data = (PageTest) bundle.get("pageTest"); // 模拟试题
                PackageData data2 = (PackageData) bundle
                        .getSerializable("PackageData"); // 学习包
                packagePageList = (PackagePageList) bundle
                        .get("PackagePageList");// 套餐组合
                coursePageList = (CoursePageList) bundle.get("CoursePageList");// 视频学习包
                BookData data6 = (BookData) bundle.get("BookData"); // 书籍
                String type = (String) bundle.get("type"); // 类型

                LogUtil.logWarning(TAG, "resultStatus=" + resultStatus
                        + "------" + "transaction_id=" + transaction_id
                        + "goldActivityId-----=" + goldActivityId);
                LogUtil.logWarning(TAG, "paytime=" + paytime);
                LogUtil.logWarning(TAG, "type=" + type);

                LogUtil.logWarning(TAG, "INTENT_ACTION_PAY_BACK" + "-----"
                        + "resultStatus=" + resultStatus);
                handlePayBack(resultStatus, paytime, transaction_id,
                        goldActivityId, type, data2, data, packagePageList,
                        data6, coursePageList);
            } else if (action.equals("MESSAGE_COUNT")) {
                Log.i(TAG, "---------1---->");
                messageCount += 1;
                messageCountText.setVisibility(View.VISIBLE);
                hasNewMessage = true;
            } else if (action.equals("INDEX_COUNT_CHANGE")) {
                final int count = intent.getIntExtra(
                        "INDEX_COUNT_CHANGE", 0);
                messageCount = count;
                if (count > 0) {
                    hasNewMessage = true;
                    messageCountText.setVisibility(View.VISIBLE);
                } else {
                    hasNewMessage = false;
                    messageCountText.setVisibility(View.GONE);
                }
            } else if (action.equals("INTENT_ACTION_INDEX_TOTALCOUNT_CHANGE")) {
                TotalCountBean totalCountBean= (TotalCountBean) intent.getSerializableExtra("INTENT_ACTION_INDEX_TOTALCOUNT_CHANGE");
                if(totalCountBean != null){
                    LogUtil.logInfo(TAG,"---------->"+totalCountBean.toString());
                    messageCount= totalCountBean.getSysMsgCount() + totalCountBean.getAskAttentionCount() + totalCountBean.getAskMsgCount() +totalCountBean.getTestpaperMsgCount() + totalCountBean.getVipAskMsgCount();
                    if (messageCount > 0) {
                        hasNewMessage = true;
                        messageCountText.setVisibility(View.VISIBLE);
                    } else {
                        hasNewMessage = false;
                        messageCountText.setVisibility(View.GONE);
                    }
                }

            }
        }

    };

    /**
     * 隐藏所有的Fragment
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }

        if (null != studyFragment) {
            transaction.hide(studyFragment);
        }

        if (null != discoverFragment) {
            transaction.hide(discoverFragment);
        }

        if (null != mineFragment) {
            transaction.hide(mineFragment);
        }
    }

    // 解析分类数据
    private void applyCategoryData(CategoryData data) {
        int intId = ConfigPrefs.getInt2(activity, CategoryActivity.class
                .getSimpleName() + "_categoryChild");
        LogUtil.logWarning(TAG, "initData-------intId=" + intId);
        List<CategoryChildList> childLists;
        childLists = data.getCategoryList();
        for (int x = 0; x < childLists.size(); x++) {
            CategoryChildList catChild = childLists.get(x);
            LogUtil.logWarning(TAG, "initData---1" + catChild.getName());
            categoryChildren = catChild.getChildList();
            for (int y = 0; y < categoryChildren.size(); y++) {
                CategoryChild categoryChild = categoryChildren.get(y);

                LogUtil.logWarning(TAG, "initData---2" + categoryChild.getName());
                if (categoryChild.getId() == intId) {
                    categories = categoryChild.getChildList();
                    if (categories != null) {
                        categoryNames = new String[categories.size() + 2];
                        categoryNames[0] = "选择["
                                + categoryChildren.get(y).getName() + "]学习科目";
                        categoryNames[categories.size() + 1] = "参加其他考试>";
                        for (int i = 0; i < categories.size(); i++) {
                            LogUtil.logWarning(
                                    TAG,
                                    "initData---3"
                                            + categories.get(i).getName());
                            Category child = categories.get(i);

                            categoryNames[i + 1] = child.getName();
                        }
                        int pid = PreferenceUtil.getInt3(activity,
                                "caterory_pid", "caterory_pid", -5);
                        int position = PreferenceUtil.getInt3(activity,
                                "caterory_postion", "caterory_postion", -5);
                        if (pid == -5 && position == -5) {
                            selectedCategoryId = categories.get(0).getId();

                            BaseApplication.getInstance().setCategoryId(selectedCategoryId);
                            supplierProductText.setText(categoryNames[1]);
                            selectedCategoryName = categoryNames[1];
                        } else {
                            selectedCategoryId = categories.get(position)
                                    .getId();
                            BaseApplication.getInstance().setCategoryId(pid);

                            supplierProductText
                                    .setText(categoryNames[position + 1]);

                            selectedCategoryName = categoryNames[position + 1];
                        }

                    } else {
                        // 没有3级分类
                        selectedCategoryChild = categoryChildren.get(y);
                        categoryNames = new String[3];
                        categoryNames[0] = "选择["
                                + categoryChildren.get(y).getName() + "]学习科目";
                        categoryNames[1] = categoryChildren.get(y).getName();
                        categoryNames[2] = "參加其他考试>";
                        int pid = PreferenceUtil.getInt3(activity,
                                "caterory_pid", "caterory_pid", -5);
                        int position = PreferenceUtil.getInt3(activity,
                                "caterory_postion", "caterory_postion", -5);
                        if (pid == -5 && position == -5) {
                            selectedCategoryId = categoryChildren.get(y).getId();

                            BaseApplication.getInstance().setCategoryId(selectedCategoryId);
                            supplierProductText.setText(categoryNames[1]);

                            selectedCategoryName = categoryNames[1];
                        } else {
                            selectedCategoryId = categoryChildren.get(y).getId();
                            BaseApplication.getInstance().setCategoryId(pid);

                            supplierProductText
                                    .setText(categoryNames[position + 1]);

                            selectedCategoryName = categoryNames[position + 1];
                        }
                    }
                }

            }
        }
        HashMap<String, String> CATEGORY = new HashMap<String, String>();
        String category1 = PreferenceUtil.getStringOrDefault(activity,
                "categoryChildList_name", "categoryChildList_name", "");
        String category2 = PreferenceUtil.getStringOrDefault(activity, "childList_name", "childList_name", "");
        CATEGORY.put("category1", "" + category1);
        CATEGORY.put("category2", "" + category2);
        CATEGORY.put("category3", "" + selectedCategoryName);
        ConfigSpUtil.putString2(activity, "seletecd_category", "" + category1 + "---" + category2 + "---" + selectedCategoryName);
        PreferenceUtil.putString(activity, "seletecd_category", "seletecd_category", category1 + "---" + category2 + "---" + selectedCategoryName);
        LogUtil.logWarning(TAG, "seletecd_category=" + category1 + "---" + category2 + "---" + selectedCategoryName);


    }


    private void loadAd() {
        if (!PreferenceUtil.getBoolean2(activity, "first_Tips", "first_Tips", true)) {
            new AdModel(this).get();
        }
    }

    /**
     * 请求所有的别标签
     */

    private void requestCategories() {
        CategoryModel categoryModel = new CategoryModel(activity);
        categoryModel.get(new CategoryModel.CallBack() {

            @Override
            public void empty() {
                super.empty();
                if (categoryListener != null) {
                    categoryListener.onToggle(true);
                }
            }

            @Override
            public void onResponse(boolean success, CategoryData categoryData) {
                applyCategoryData(categoryData);
                if (categoryListener != null && !success) {
                    categoryListener.onToggle(false);
                }
            }
        });
    }

    // 发送请求查询接口
    private void requestMessageCount() {
        int uid = BaseApplication.getInstance().getUserId();
        RequestQueue queue = BaseApplication.getRequestQueue();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(uid)); // 用户id
        GsonRequest<TotalCountBean> request = new GsonRequest<TotalCountBean>(
                Request.Method.POST,
                "http://api.example/api/notice/totalCount",
                TotalCountBean.class, params, new Response.Listener<TotalCountBean>() {
            @Override
            public void onResponse(TotalCountBean totalCountBean) {
                LogUtil.logInfo(TAG, "-----totalCountBean---0---->" + totalCountBean.toString());
                if (totalCountBean.getCode() == 1) {
                    LogUtil.logInfo(TAG, "-----totalCountBean---1---->" + totalCountBean.toString());
                    if (totalCountBean.getSysMsgCount() > 0 || totalCountBean.getAskAttentionCount() > 0
                            || totalCountBean.getAskMsgCount() > 0 || totalCountBean.getTestpaperMsgCount() >0
                            || totalCountBean.getVipAskMsgCount() > 0) {
                        LogUtil.logInfo(TAG, "-----totalCountBean---2---->" + totalCountBean.toString());
                        hasNewMessage = true;
                        messageCountText.setVisibility(View.VISIBLE);
                        messageCount = totalCountBean.getSysMsgCount() + totalCountBean.getAskAttentionCount() +
                                totalCountBean.getAskMsgCount() + totalCountBean.getTestpaperMsgCount() + totalCountBean.getVipAskMsgCount();
                        Intent i = new Intent("APPWIDGET_UPDATE");
                        i.putExtra("APPWIDGET_UPDATE", totalCountBean);
                        sendBroadcast(i);
                        sendBroadcast(new Intent("ERROETEXT_CHANGED"));
                    }
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });

        request.setRetryPolicy(new HttpRetryPolicy());
        queue.add(request);

    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.cybevel.cloudinstitute.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
                String messge = intent.getStringExtra("message");
                String extras = intent.getStringExtra("extras");
                StringBuilder showMsg = new StringBuilder();
                showMsg.append("message" + " : " + messge + "\n");
                if (!StringUtil2.isEmpty(extras)) {
                    showMsg.append("extras" + " : " + extras
                            + "\n");
                }

            }
        }
    }

    // 初始化控件
    private void initViews() {

        /* NAVIGATION */
        homeTab = (LinearLayout) findViewById(R.id.tab_1);
        studyTab = (LinearLayout) findViewById(R.id.tab_2);
        discoverTab = (LinearLayout) findViewById(R.id.tab_3);
        mineTab = (LinearLayout) findViewById(R.id.tab_4);
        homeTab.setOnClickListener(tabClickListener);
        studyTab.setOnClickListener(tabClickListener);
        discoverTab.setOnClickListener(tabClickListener);
        mineTab.setOnClickListener(tabClickListener);

        guideStub = (ViewStub) findViewById(R.id.guide_root_slide);
        messageCountText = (TextView) findViewById(R.id.tv_message_num);
        titleText = (TextView) findViewById(R.id.tv_title);
        examProjectLayout = (LinearLayout) findViewById(R.id.ll_exame_project);// 学习行业名称布局
        // 类目
        supplierListLayout = (LinearLayout) findViewById(R.id.supplier_list_project);
        rightText = (TextView) findViewById(R.id.tv_right);
        rightText.setOnClickListener(this);
        supplierListLayout.setOnClickListener(this);// 切换类目
        arrowImage = (ImageView) supplierListLayout.findViewById(R.id.iv_arrow);

        supplierProductText = (TextView) findViewById(R.id.supplier_list_product_tv);
        orderRadioGroup = (RadioGroup) examProjectLayout
                .findViewById(R.id.rg_order_rgroup);

        allRadio = (RadioButton) orderRadioGroup.findViewById(R.id.rbt_all);
        noneRadio = (RadioButton) orderRadioGroup.findViewById(R.id.rbt_none);
        feedbackView = (TextView) findViewById(R.id.tv_fead);
        feedbackView.setOnClickListener(this);
        orderRadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.rbt_all:
                                // 综合
                                if (orderFilter != null) {
                                    orderFilter.onPositionSelected(0);
                                }
                                break;
                            case R.id.rbt_none:
                                // 无
                                if (orderFilter != null) {
                                    orderFilter.onPositionSelected(1);
                                }
                                break;
                        }
                    }
                });

        RadioButton defaultButton = (RadioButton) orderRadioGroup
                .getChildAt(0);
        defaultButton.setChecked(true);

    }

    // 选择类目回调接口的实现
    private SelectPopupWindow.PopWindowListener popWindowListener = new SelectPopupWindow.PopWindowListener() {

        @Override
        public void onPopWindowListener() {
            if (arrowImage == null)
                arrowImage = (ImageView) supplierListLayout
                        .findViewById(R.id.iv_arrow);
            arrowImage
                    .setBackgroundDrawable(ResourceUtil
                            .getDrawable(R.drawable.icon_arrow_down_2));
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1f;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    };

    // 类目列表
    private SelectPopupWindow.IOnItemSelectListener itemSelectListener = new SelectPopupWindow.IOnItemSelectListener() {

        @Override
        public void selectonItemClick(int position) {

            if (position == categoryNames.length - 1) {
                // 参加其他考试,跳转到别的页面
                LogUtil.logWarning(TAG, "selectonItemClick");
                Intent intent = new Intent(MainActivity.this, CategoryActivity.class);
                startActivity(intent);

            } else {
                String categorName = categoryNames[position];
                if (categories != null) {
                    selectedCategoryId = categories.get(position - 1).getId();
                    BaseApplication.getInstance().setCategoryId(
                            categories.get(position - 1).getId());
                    LogUtil.logWarning(
                            TAG,
                            "selectonItemClick---3--pid="
                                    + categories.get(position - 1).getId());
                    PreferenceUtil.putInt(activity, "caterory_pid", "caterory_pid",
                            categories.get(position - 1).getId());
                    PreferenceUtil.putInt(activity, "caterory_postion",
                            "caterory_postion", position - 1);
                } else {
                    selectedCategoryId = selectedCategoryChild.getId();

                    BaseApplication.getInstance().setCategoryId(
                            selectedCategoryChild.getId());
                    LogUtil.logWarning(
                            TAG,
                            "selectonItemClick---2--pid="
                                    + selectedCategoryChild.getId());
                    PreferenceUtil.putInt(activity, "caterory_pid", "caterory_pid",
                            selectedCategoryChild.getId());
                    PreferenceUtil.putInt(activity, "caterory_postion",
                            "caterory_postion", position - 1);

                }
                supplierProductText.setText(categorName);
                arrowImage
                        .setBackgroundDrawable(ResourceUtil
                                .getDrawable(R.drawable.icon_arrow_down_2));

                if (categoryListener != null) {
                    categoryListener.onSuccess(selectedCategoryId, categorName);
                }

            }

        }
    };

    // 显示类目列表
    private void showCategoryPopup() {
        categoryPopup = new SelectPopupWindow(categoryNames,
                MainActivity.this, itemSelectListener,
                popWindowListener);
        if (arrowImage == null)
            arrowImage = (ImageView) supplierListLayout
                    .findViewById(R.id.iv_arrow);
        categoryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (arrowImage == null)
                    arrowImage = (ImageView) supplierListLayout
                            .findViewById(R.id.iv_arrow);
                arrowImage
                        .setBackgroundDrawable(ResourceUtil
                                .getDrawable(R.drawable.icon_arrow_down_2));
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        });
        arrowImage
                .setBackgroundDrawable(ResourceUtil
                        .getDrawable(R.drawable.icon_arrow_up_2));
        categoryPopup.showAsDropDown(supplierListLayout, -5, 10);
    }

    // 进入发表问题页面
    private void openAskQuestion() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("click-ask", "点击提问按钮");
        MobclickAgent.onEvent(this, "event_selected_ask_button", map);

        if (BaseApplication.getInstance().getUserId() > 0) {
            startActivity(new Intent(this, AddQuestionActivity.class));
        } else {
            ToastUtil.showToast(this, R.string.unlogin);
            // 进入登录页面
            AccountNavigator.startLoginActivity(this);
        }
    }

    // 进入发起反馈页
    private void openFeedback() {
        startActivity(new Intent(MainActivity.this, FeadActivity.class));
        overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
    }

    /**
     * tab按钮点击监听器
     */
    class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            HashMap<String, String> map = new HashMap<String, String>();

            switch (v.getId()) {
                case R.id.tab_1:
                    map.put("Tab菜单", "首页");
                    MobclickAgent.onEvent(MainActivity.this,
                            "action_selected_tab_menu", map);
                    showTab(1, 0);
                    break;
                case R.id.tab_2:
                    map.put("Tab菜单", "学习");
                    MobclickAgent.onEvent(MainActivity.this,
                            "action_selected_tab_menu", map);
                    showTab(2, 0);
                    break;
                case R.id.tab_3:
                    map.put("Tab菜单", "发现");
                    MobclickAgent.onEvent(MainActivity.this,
                            "action_selected_tab_menu", map);
                    showTab(3, 0);
                    break;
                case R.id.tab_4:
                    map.put("Tab菜单", "我的");
                    MobclickAgent.onEvent(MainActivity.this,
                            "action_selected_tab_menu", map);
                    showTab(4, 0);
                    break;
                default:
                    LogUtil.logWarning(TAG, "tabs 5 or -1");
                    break;
            }
        }
    }

    /**
     * 更新各标签的点击状态
     */
    @SuppressWarnings("deprecation")
    protected void updateTabState(int index) {
        ImageView imgTab1, imgTab2, imgTab3, imgTab4;
        imgTab1 = (ImageView) findViewById(R.id.tab_img_1);
        imgTab2 = (ImageView) findViewById(R.id.tab_img_2);
        imgTab3 = (ImageView) findViewById(R.id.tab_img_3);
        imgTab4 = (ImageView) findViewById(R.id.tab_img_4);
        imgTab1.setImageResource(R.drawable.icon_home1);
        imgTab2.setImageResource(R.drawable.icon_study1);
        imgTab3.setImageResource(R.drawable.tab_icon3_sel);
        imgTab4.setImageResource(R.drawable.icon_me1);

        ((TextView) findViewById(R.id.tab_tv_1))
                .setTextColor(getResources().getColor(R.color.textTab));
        ((TextView) findViewById(R.id.tab_tv_2))
                .setTextColor(getResources().getColor(R.color.textTab));
        ((TextView) findViewById(R.id.tab_tv_3))
                .setTextColor(getResources().getColor(R.color.textTab));
        ((TextView) findViewById(R.id.tab_tv_4))
                .setTextColor(getResources().getColor(R.color.textTab));

        switch (index) {
            case 1:
                imgTab1.setImageResource(R.drawable.icon_home2);
                ((TextView) findViewById(R.id.tab_tv_1)).setTextColor(getResources().getColor(R.color.tab_main_text1));
                ((TextView) findViewById(R.id.tv_title)).setText("首页");
                supplierListLayout = (LinearLayout) findViewById(R.id.supplier_list_project);
                supplierListLayout.setOnClickListener(this);// 切换类目
                supplierListLayout.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.GONE);
                examProjectLayout.setVisibility(View.GONE);
                rightText.setVisibility(View.GONE);
                feedbackView.setVisibility(View.GONE);

                showGuideOverlay();// 显示首页左右滑动的蒙版
                break;
            case 2:
                imgTab2.setImageResource(R.drawable.icon_study2);
                ((TextView) findViewById(R.id.tab_tv_2)).setTextColor(getResources().getColor(R.color.tab_main_text1));
                ((TextView) findViewById(R.id.tv_title)).setText("学习");
                supplierListLayout.setVisibility(View.GONE);
                titleText.setVisibility(View.GONE);
                examProjectLayout.setVisibility(View.VISIBLE);
                rightText.setVisibility(View.GONE);
                feedbackView.setVisibility(View.GONE);
                break;
            case 3:
                imgTab3.setImageResource(R.drawable.tab_icon3_pre);

                ((TextView) findViewById(R.id.tab_tv_3)).setTextColor(getResources().getColor(R.color.tab_main_text1));
                ((TextView) findViewById(R.id.tv_title)).setText("发现");
                supplierListLayout.setVisibility(View.GONE);
                examProjectLayout.setVisibility(View.GONE);
                titleText.setVisibility(View.VISIBLE);
                feedbackView.setVisibility(View.GONE);
                rightText.setVisibility(View.GONE);
                break;

            case 4:
                imgTab4.setImageResource(R.drawable.icon_me2);
                ((TextView) findViewById(R.id.tab_tv_4)).setTextColor(getResources().getColor(R.color.tab_main_text1));
                ((TextView) findViewById(R.id.tv_title)).setText("");
                examProjectLayout.setVisibility(View.GONE);
                supplierListLayout.setVisibility(View.GONE);
                titleText.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_title)).setText("我的");
                feedbackView.setVisibility(View.GONE);
                feedbackView.setOnClickListener(this);
                rightText.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 根据选中标签显示相应的Fragment
     */
    @SuppressWarnings("deprecation")
    public void showTab(int index, int childIndex) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 1:// 首页
                supplierListLayout = (LinearLayout) findViewById(R.id.supplier_list_project);
                supplierListLayout.setOnClickListener(this);// 切换类目
                updateTabState(1);
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.content, homeFragment);
                }
                transaction.show(homeFragment);
                break;

            case 2:// 学习
                updateTabState(2);
                if (studyFragment == null) {
                    studyFragment = new StudyFragment(childIndex);
                    transaction.add(R.id.content, studyFragment);
                } else {
                    if (studyFragment.viewPager != null) {
                        studyFragment.viewPager
                                .setCurrentItem(childIndex - 1);
                    }
                    // 更新题库
                    EventBus.getDefault().post(new ExamPointRefreshEvent());
                    EventBus.getDefault().post(new ExamOverYearsRefreshEvent());
                }
                transaction.show(studyFragment);
                break;

            case 3:// 发现
                updateTabState(3);
                if (discoverFragment == null) {
                    discoverFragment = new AnswerFragment();
                    transaction.add(R.id.content, discoverFragment);
                }
                transaction.show(discoverFragment);
                break;
            case 4:// 我的
                updateTabState(4);
                if (mineFragment == null) {
                    mineFragment = new CenterTabFragment2(childIndex);
                    transaction.add(R.id.content, mineFragment);
                }

                transaction.show(mineFragment);
                break;
        }
        transaction.addToBackStack(null);

        transaction.commitAllowingStateLoss();
    }

    /**
     * 设置排序过滤监听
     */
    public void setOrderFilter(PositionCallback orderFilter) {
        this.orderFilter = orderFilter;
    }

    /**
     * 设置类目选择监听
     */
    public void setCategoryListener(ToggleCallback categoryListener) {
        this.categoryListener = categoryListener;
    }

    /**
     * 打开书籍支付
     */
    protected void openBookBalance(BookData bookData) {
        Intent intent = new Intent(this, BalanceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("BookData", bookData);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
    }

    /**
     * 打开视频学习包支付
     */
    protected void openCoursePageBalance(CoursePageList coursePageList) {
        Intent intent = new Intent(this, VideoBalanceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("CoursePageList", coursePageList);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
    }

    /**
     * 打开学习包支付
     */
    protected void openPackageBalance(PackageData packageData) {
        Intent intent = new Intent(this, BalanceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("PackageData", packageData);
        intent.putExtras(bundle);
        startActivity(intent);

        overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
    }

    /**
     * 打开套餐支付
     */
    protected void openPackagePageBalance(PackagePageList packagePageList) {
        Intent intent = new Intent(this, BalanceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("PackagePageList", packagePageList);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
    }

    /**
     * 打开模拟试题支付
     */
    protected void openPageTestBalance(PageTest pageTest) {
        Intent intent = new Intent(this, BalanceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("pageTest", pageTest);
        intent.putExtras(bundle);
        startActivity(intent);

        overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
    }

    /**
     * 保存用户信息
     */
    protected void saveUserInfo(UserInfo info) {
        UserData userData = info.getUser();
        if (userData != null) {
            User user = new User();
            user.setNick_name(userData.getNick_name());
            user.setId(userData.getId());
            user.setBirthday(userData.getBirthday());
            user.setMobile(userData.getMobile());
            user.setAvatar(userData.getAvatar());
            user.setSex(userData.getSex());
            user.setUserGold(userData.getUserGold());
            user.setRememberMe(true);
            user.setIsVip(userData.getIsVip());
            user.setIsCertifiedTeacher(userData.getIsCertifiedTeacher());
            user.setIsAssistant(userData.getIsAssistant());
            user.setLevels(userData.getLevels());
            user.setRewardsStatus(userData.getRewardsStatus());
            BaseApplication.getInstance().setVip(userData.getIsVip() == 1 ? true : false);// 保存vip状态
            BaseApplication.getInstance().saveUserInfo(user);
        }
    }

    protected void handlePayBack(final String resultStatus,
                                 final String paytime, final String transaction_id,
                                 final String goldActivityId, final String type,
                                 final PackageData packageData,
                                 final PageTest pageTest,
                                 final PackagePageList packagePageList,
                                 final BookData bookData,
                                 final CoursePageList coursePageList) {
        RequestQueue queue = BaseApplication.getRequestQueue();
        HttpParamsMap params = new HttpParamsMap();
        params.put("resultStatus", resultStatus);// 支付码
        params.put("payTime", paytime);// 支付时间
        params.put("transaction_id", transaction_id);// 支付流水号
        params.put("goldActivityId", goldActivityId);// 金币活动id
        params.put("type", type);// 类型
        params.put("uid", String.valueOf(BaseApplication.getInstance().getUserId()));// 用户id
        GsonRequest<Base> request = new GsonRequest<Base>(Request.Method.POST,
                "http://api.example/api/recharge/payback", Base.class, params,
                new Response.Listener<Base>() {

                    @Override
                    public void onResponse(Base payBack) {

                        if (payBack.getCode() == 1) {
                            LogUtil.logWarning(TAG, "onResponse----payCall---"
                                    + "OK");

                            int consumeGold = payBack.getAddExperienceValue();
                            int earnGold = payBack.getAddGoldValue();
                            int score = payBack.getAddIntegralValue();
                            int level = payBack.getCurrentLevel();
                            int isUpgrade = payBack.getIsUpgrade();
                            int upgradeGoldValue = payBack.getUpgradeGoldValue();

                            ToastUtil.showSignToast(
                                    activity,
                                    true,
                                    "支付成功!",
                                    earnGold == 0 ? null : String.valueOf(earnGold),
                                    consumeGold == 0 ? null : String.valueOf(consumeGold),
                                    score == 0 ? null : String.valueOf(score));
                            if (isUpgrade == 1) {
                                new CustomUpgradedDialog(MainActivity.this)
                                        .builder()
                                        .setLevel(level)
                                        .setMsg("奖励" + upgradeGoldValue + "学金币")
                                        .setNegativeButton("我知道了",
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                    }
                                                }).show();
                            }
                            sendUpdateGoldBroadcast();// 更新金币数量

                            if (pageTest != null) {
                                openPageTestBalance(pageTest);
                            } else if (packageData != null) {
                                openPackageBalance(packageData);
                            } else if (packagePageList != null) {
                                openPackagePageBalance(packagePageList);
                            } else if (bookData != null) {
                                openBookBalance(bookData);
                            } else if (coursePageList != null) {
                                openCoursePageBalance(coursePageList);
                            }
                        } else {
                            ToastUtil.showSignToast(
                                    activity,
                                    false,
                                    "支付失败!",
                                    null, null, null);
                            LogUtil.logWarning(TAG,
                                    "onResponse------payCall--" + "BAD");
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.logWarning(TAG, "onErrorResponse" + error.toString());
                ToastUtil.showToast(activity, "获取信息失败,请检查网络!");
            }
        });
        request.setRetryPolicy(new HttpRetryPolicy());
        queue.add(request);
    }

    /**
     * 显示首页滑动效果
     */
    public void showGuideOverlay() {
        View containerView = activity.getWindow().getDecorView().findViewById(R.id.ll_main);
        if (containerView != null) {
            showGuide = PreferenceUtil.getBoolean2(activity, "first_Tips", "first_Tips", true);
            if (showGuide) {
                ViewParent container = containerView.getParent();
                if (container instanceof FrameLayout) {
                    final FrameLayout layout = (FrameLayout) container;
                    final View view = LayoutInflater.from(activity).inflate(R.layout.guide_root_slide_left_right, null);
                    view.setAlpha(0.7f);
                    FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
                    view.setLayoutParams(params2);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            layout.removeView(view);
                            PreferenceUtil.putBoolean(activity, "first_Tips", "first_Tips", false);
                            loadAd();
                        }
                    });
                    layout.addView(view);
                }
            }
        }
    }


    @SuppressWarnings("deprecation")
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        final UpdateModel updateModel = new UpdateModel(activity);
        updateModel
                .get(new UpdateModel.OnUpdateListener() {

                    @Override
                    public void update(UpdateBean updateBean, boolean success) {
                        if (success) {
                            updateModel.start();
                        }
                    }

                });
        loadAd();
        BigPackageModel bigPackageModel = new BigPackageModel(this);
        bigPackageModel.app_open();
        bigPackageModel.is_get();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                openAskQuestion();
                break;
            case R.id.tv_fead:
                openFeedback();
                break;
            case R.id.supplier_list_project:
                LogUtil.logWarning("mPopupWindow", "supplier_list_project");
                if (categoryNames == null || categoryNames.length == 0) {
                    // 请求数据
                    CategoryModel categoryModel = new CategoryModel(activity);
                    categoryModel.get(new CategoryModel.CallBack() {

                        @Override
                        public void empty() {
                            super.empty();

                            ToastUtil.showBlueToast("暂无类目");
                        }

                        @Override
                        public void onResponse(boolean success,
                                               CategoryData categoryData) {
                            applyCategoryData(categoryData);
                            showCategoryPopup();// 显示类目列表
                        }
                    });
                } else {
                    showCategoryPopup();// 显示类目列表
                }
                break;
            default:
                LogUtil.logWarning(TAG, "tabs 5 or -1");
                break;
        }
    }

    public RadioGroup getOrderRadioGroup() {
        if (orderRadioGroup == null) {
            orderRadioGroup = (RadioGroup) examProjectLayout
                    .findViewById(R.id.rg_order_rgroup);
        }
        return orderRadioGroup;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public int getSelectedCategoryId() {
        return selectedCategoryId;
    }

    protected void sendUpdateGoldBroadcast() {
        // 发送更新金币数量的广播
        Intent intent = new Intent("UPDATA_GOLD");
        sendBroadcast(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (exitPending == false) {
                exitPending = true;
                Toast.makeText(getBaseContext(),
                        R.string.back_more_quit,
                        Toast.LENGTH_LONG).show();

                TimerTask exitTask = new TimerTask() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                };
                exitTimer.schedule(exitTask, 2000);
            } else {
                finish();
                System.exit(0);
            }
        }
        return false;
    }

    @Override
    protected void onStart() {
        LogUtil.logDebug(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
        LogUtil.logInfo(TAG, getIntent().toString());
        LogUtil.logInfo(TAG, getIntent().getIntExtra("type", 0) + "");

        requestUserInfo();

        if (getIntent().getIntExtra("type", -1) == 0) {
            getIntent().removeExtra("type");
            showTab(1, 0);
        }
        isLoggedIn = BaseApplication.getInstance().hasTaskRewards();
        if (isLoggedIn) {
            messageCountText.setVisibility(View.VISIBLE);
        } else {
            messageCountText.setVisibility(View.INVISIBLE);
        }
        if (hasNewMessage)
            messageCountText.setVisibility(View.VISIBLE);
        else
            messageCountText.setVisibility(View.GONE);
        Intent i = getIntent();
        if (null != i) {
            LogUtil.logInfo("MainActivity:", "onResume333");
            String from = i.getStringExtra("from");
            if (!StringUtil2.isBlank(from)) {
                i.removeExtra("from");
                LogUtil.logInfo("MainActivity:", "onResume444");
                if (from.equals("MyMembership_exam")) {
                    LogUtil.logInfo("MainActivity:", "onResume555");
                    showTab(2, 1);
                } else if (from.equals("MyMembership_real")) {
                    LogUtil.logInfo("MainActivity:", "onResume666");
                    showTab(2, 2);
                }
            } else {
                LogUtil.logInfo("MainActivity:", "onResume777");
            }
        } else {
            LogUtil.logInfo("MainActivity:", "onResume222");
        }

        requestMessageCount();
        LogUtil.logDebug(TAG, "onResume------Main--------->");
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        isForeground = false;
        requestMessageCount();
        Log.v(TAG, "onPause");
        super.onPause();
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onStop() {

        Log.v(TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {

        Log.v(TAG, "onDestroy");
        unregisterReceiver(payReceiver);
        unregisterReceiver(messageReceiver);
        lastRoute = null;
        selectedTab = -1;

        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        LogUtil.logDebug(TAG, "finish");
        lastRoute = null;
        selectedTab = -1;
        super.finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent");
        requestCategories();

        // 发送广播
        Intent i = new Intent("UPDATA_INDEX_PACKAGES");
        sendBroadcast(i);
    }

    public void onEventMainThread(LoginSuccessEvent event) {
        ConfigSpUtil.putBoolean2(activity, "BIG_IS_GET", false);
        new BigPackageModel(this).is_get();

    }

    public void onEventMainThread(MainIndexEvent event) {
        if (event.index >= 1 && event.index <= 4) {
            showTab(event.index, event.childIndex);
        }

    }

    /**
     * 请求用户信息
     */
    protected void requestUserInfo() {
        RequestQueue queue = BaseApplication.getRequestQueue();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(BaseApplication.getInstance().getUserId())); // 用户id
        params.put("taskRewards", String.valueOf(1));// 是否是任务奖励
        GsonRequest<UserInfo> request = new GsonRequest<UserInfo>(Request.Method.POST, "http://api.example/api/user/user_info",
                UserInfo.class, params, new Response.Listener<UserInfo>() {

            @Override
            public void onResponse(UserInfo info) {
                dismissWaitDialog();
                if (info.getCode() == 1) {
                    LogUtil.logWarning(TAG, "getUserInfo---onResponse----" + "OK");
                    saveUserInfo(info);
                    if (info.getUser().getRewardsStatus() == 1) {
                        messageCountText.setVisibility(View.VISIBLE);
                    } else {
                        if (hasNewMessage) {
                            messageCountText.setVisibility(View.VISIBLE);
                        } else {
                            messageCountText.setVisibility(View.INVISIBLE);
                        }
                    }
                    BaseApplication.getInstance().setTaskRewards(info.getUser().getRewardsStatus() == 1 ? true : false);// 是否有任务状态

                } else {
                    LogUtil.logWarning(TAG, "getUserInfo----onResponse---" + "BAD");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissWaitDialog();
                LogUtil.logWarning(TAG, "onErrorResponse" + error.toString());
            }
        });
        request.setRetryPolicy(new HttpRetryPolicy());
        queue.add(request);
    }

    /**
     * 注册广播
     */
    public void registerMessageReceiver() {
        messageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction("com.cybevel.cloudinstitute.MESSAGE_RECEIVED_ACTION");
        registerReceiver(messageReceiver, filter);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        LogUtil.logError("MainActivity", "onAttachFragment");
        if (homeFragment == null && fragment instanceof HomeFragment) {
            homeFragment = (HomeFragment) fragment;
        } else if (studyFragment == null && fragment instanceof StudyFragment) {
            studyFragment = (StudyFragment) fragment;
        } else if (discoverFragment == null && fragment instanceof AnswerFragment) {
            discoverFragment = (AnswerFragment) fragment;
        } else if (mineFragment == null && fragment instanceof CenterTabFragment2) {
            mineFragment = (CenterTabFragment2) fragment;
        }
    }


    @Override
    protected void onRestart() {
        LogUtil.logDebug(TAG, "onRestart");
        super.onRestart();
        LogUtil.logInfo("MainActivity:", "onRestart");
    }

}
