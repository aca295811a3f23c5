/*
 * Shows a shop's home page: a header with icon, name, rating, learner count, location and an
 * expandable description, above two tabs (exam point sets and past papers) paged by a ViewPager.
 * onCreate reads shop_id from the intent (default -1), builds the views, then issues one Volley
 * POST through loadShopData. JeaEmptyLayout shows loading until the response, hides on success and
 * shows a network error otherwise, and its retry callback repeats the request. The title-bar index
 * button opens a popup whose item broadcasts a home selection and returns to MainActivity.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selrovan.view.indicator.Indicator;
import com.selrovan.view.indicator.IndicatorViewPager;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.base.BaseFragmentActivity;
import com.cybevel.cloudinstitute.data.BookShow;
import com.cybevel.cloudinstitute.data.BookShowBean;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.listener.ResetCallback;
import com.cybevel.cloudinstitute.ui.fragment.ExamPointSetFragment;
import com.cybevel.cloudinstitute.ui.fragment.OverYearsFragment;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.view.ExpandTextView;
import com.cybevel.cloudinstitute.view.empty.JeaEmptyLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookHomeActivity extends BaseFragmentActivity {
    public String TAG = "BookHomeActivity";
    private String[] tabTitles = {"考点集", "历年真题"};
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Same view as shrinkLayout; both fields are bound to R.id.ll_jian_up.
     */
    RelativeLayout expandLayout;
    private ExpandTextView storeDescView;
    private ImageView backButton;
    private ImageView shopImage; // 商铺封面
    private TextView shopNameText; // 商铺名称
    private PopupWindow popupWindow;
    private ImageView indexButton;
    private RatingBar ratingBar; // 评分条
    private TextView learnCountText; // 学习几人
    private TextView locationText;
    private TextView expandText;
    private RelativeLayout shrinkLayout;
    private TextView shrinkText;
    private Indicator indicator;
    private ViewPager viewPager;
    private IndicatorViewPager tabController;
    /**
     * Set in initViews before the adapter is attached, because TabAdapter inflates tab views with
     * it.
     */
    private LayoutInflater inflater;
    private int shopId;
    private int userId;
    private JeaEmptyLayout emptyLayout;
    private DisplayImageOptions imageOptions;
    private HashMap<String, String> extraParams = new HashMap<>();

    /**
     * 获取 BookShow 的 数据
     *
     * @param id 店铺 id，小于 0 时不传
     */
    @SuppressWarnings("unchecked")
    private void loadShopData(int id) {
        // shop_id is sent only when id is non-negative, so the -1 default from onCreate produces a
        // request with no parameters. Both callbacks change emptyLayout, so initViews must already
        // have run.
        LogUtil.logWarning(TAG, "getData ---pid=" + id);
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        HashMap<String, String> params = new HashMap<String, String>();
        if (id >= 0) {
            params.put("shop_id", String.valueOf(id));
        }
        GsonRequest<BookShowBean> gsonRequest = new GsonRequest<>(Request.Method.POST,
                "http://server.example/api/shop/show", BookShowBean.class, params,
                new Response.Listener<BookShowBean>() {

                    @Override
                    public void onResponse(BookShowBean data) {
                        // Success needs code 1 and non-null data. A bad code shows the same
                        // network-error state as a transport failure, so the user can retry in
                        // either case.
                        if (data.getCode() == 1 && data.getData() != null) {
                            emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
                            LogUtil.logWarning(TAG, "onResponse----OK");
                            bindShopData(data.getData());
                        } else {
                            emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
                            LogUtil.logWarning(TAG, "onResponse----BAD");
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError ex) {
                        emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
                        LogUtil.logWarning(TAG, "onErrorResponse" + ex.toString());
                    }
                });
        gsonRequest.setRetryPolicy(new HttpRetryPolicy());
        requestQueue.add(gsonRequest);
    }

    private void initViews() {
        Resources res = getResources();
        backButton = (ImageView) findViewById(R.id.login1_back);
        backButton.setOnClickListener(this);
        shopImage = (ImageView) findViewById(R.id.iv_book_image);
        storeDescView = (ExpandTextView) findViewById(R.id.etv_book_store_desc);
        // The description starts collapsed at one line with placeholder text from resources;
        // bindShopData replaces that text when the shop has an introduction.
        storeDescView.setTextMaxLine(1);
        storeDescView.setTextColor(ResourceUtil.getColor(R.color.c_change_integration));
        storeDescView.setTextSize(14);
        storeDescView.setText(getResources().getString(R.string.test_expandtext));
        storeDescView.setOnClickListener(this);
        shopNameText = (TextView) findViewById(R.id.tv_book_name);
        indexButton = (ImageView) findViewById(R.id.tv_index);
        indexButton.setOnClickListener(this);
        ratingBar = (RatingBar) findViewById(R.id.rgb_book);
        learnCountText = (TextView) findViewById(R.id.tv_book_desc);
        locationText = (TextView) findViewById(R.id.tv_book_store_name);
        expandText = (TextView) findViewById(R.id.tv_expans1);
        expandText.setOnClickListener(this);
        shrinkLayout = (RelativeLayout) findViewById(R.id.ll_jian_up);
        shrinkLayout.setOnClickListener(this);
        expandLayout = (RelativeLayout) findViewById(R.id.ll_jian_up);
        shrinkText = (TextView) findViewById(R.id.tv_expans2);
        shrinkText.setOnClickListener(this);
        indicator = (Indicator) findViewById(R.id.fragment_tabmain_indicator);
        viewPager = (ViewPager) findViewById(R.id.vp_content_center);
        int tabSelectColor = ResourceUtil.getColor(R.color.tab_main_text_orange); // 选项卡被选中时状态
        indicator.setScrollBar(new com.selrovan.view.indicator.slidebar.ColorBar(activity, tabSelectColor, 5));

        // Fragment order must match tabTitles: index 0 is exam point sets and index 1 is past
        // papers.
        fragments.add(new ExamPointSetFragment());
        fragments.add(new OverYearsFragment());

        // 设置tab
        float unSelectSize = 16;
        int selectColor = res.getColor(R.color.tab_main_text1);
        int normalColor = res.getColor(R.color.tab_top_text_1);
        indicator.setOnTransitionListener(
                new com.selrovan.view.indicator.transition.OnTransitionTextListener().setColor(selectColor, normalColor).setSize(unSelectSize, unSelectSize));

        // ViewPager初始化
        viewPager.setOffscreenPageLimit(2);
        // With two tabs and the offscreen limit of 2 set above, neither page is torn down when
        // switching tabs.
        tabController = new IndicatorViewPager(indicator, viewPager);
        inflater = LayoutInflater.from(activity);

        // 设置适配器
        tabController.setAdapter(new TabAdapter(getSupportFragmentManager()));
        // Starts in the loading state. The reset callback switches back to loading and reruns the
        // request with the stored shopId.
        emptyLayout = (JeaEmptyLayout) findViewById(R.id.error_layout);
        emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
        emptyLayout.setOnClickListener(this);
        emptyLayout.setOnRestListener(new ResetCallback() {
            @Override
            public void OnRest() {
                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
                // 请求网络获取数据
                loadShopData(shopId);
            }
        });
    }

    /**
     * 显示弹框 popupwindow
     */
    private void showPopupWindow() {
        // 加载布局文件
        View popView = LayoutInflater.from(BookHomeActivity.this).inflate(R.layout.layout_pull_answer_view1, null);
        // rel_layout11 is the popup item handled in onClick, which returns to the home screen.
        RelativeLayout rl11 = (RelativeLayout) popView.findViewById(R.id.rel_layout11);
        rl11.setOnClickListener(this);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setTouchable(true);
        int[] location = new int[2];
        indexButton.getLocationInWindow(location);
        popupWindow.setFocusable(true);
        // 点击外部popueWindow消失
        popupWindow.setOutsideTouchable(true);
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            int offsetY = 18; // y轴偏移量
            int offsetX = indexButton.getLayoutParams().width / 2;

            // Offset is half the button's declared width plus 5, and 18 px down; for example, a 40
            // px width gives 25 px right.
            popupWindow.showAsDropDown(indexButton, offsetX + 5, offsetY);
        }
    }

    /**
     * Fills the header from the response. When the introduction is empty, the shared expand/shrink
     * row is hidden and storeDescView keeps its placeholder text. The icon path is server-relative
     * and gets the host prefix.
     */
    protected void bindShopData(BookShow bookShow) {
        // 刷新界面
        ratingBar.setRating(bookShow.getRank_level());
        learnCountText.setText(bookShow.getLearn_count() + "人学习");
        shopNameText.setText(bookShow.getShop_name());
        locationText.setText(bookShow.getLocation()); // 书店位置
        if (!StringUtil2.isEmpty(bookShow.getIntro())) {
            storeDescView.setText("店铺简介：" + bookShow.getIntro());
        } else {
            expandLayout.setVisibility(View.GONE);
            shrinkLayout.setVisibility(View.GONE);
        }
        ImageLoader.getInstance()
                .displayImage("http://server.example" + bookShow.getShop_icon(), shopImage, imageOptions);

    }

    /**
     * Shop id from the intent, or -1 when the extra was absent.
     */
    public int getShopId() {
        return shopId;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login1_back:
                finish();
                break;
            case R.id.tv_index:
                showPopupWindow();
                break;
            case R.id.tv_expans1:
                // Expanding allows up to five lines and swaps the expand link for the collapse
                // row; tv_expans2 reverses this back to one line.
                storeDescView.expand();
                storeDescView.setTextMaxLine(5);
                expandText.setVisibility(View.GONE);
                shrinkLayout.setVisibility(View.VISIBLE);
                shrinkText.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_expans2:
                storeDescView.setTextMaxLine(1);
                storeDescView.shrink();
                expandText.setVisibility(View.VISIBLE);
                shrinkLayout.setVisibility(View.GONE);
                shrinkText.setVisibility(View.GONE);
                break;
            case R.id.rel_layout11:
                // Popup item: broadcast the home selection, close the popup, open MainActivity and
                // finish. popupWindow is non-null here because the item exists only in a window
                // built by showPopupWindow.
                sendBroadcast(new Intent("intent_action_selected_home"));
                popupWindow.dismiss();
                startActivity(new Intent(BookHomeActivity.this, MainActivity.class));
                finish();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_home);

        userId = BaseApplication.getInstance().getUserId();
        shopId = getIntent().getIntExtra("shop_id", -1);
        // Same caching and RGB_565 settings as book covers, but with the shop placeholder.
        imageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.shop_occupying_img)
                .showImageForEmptyUri(R.drawable.shop_occupying_img).showImageOnFail(R.drawable.shop_occupying_img)
                .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // 初始化界面
        initViews();
        // Runs after initViews because the response callbacks use emptyLayout and the header
        // views.
        loadShopData(shopId);
    }

    /**
     * Serves the activity's fragments list and tabTitles by position, so both must stay in the
     * same order and length.
     */
    private class TabAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        private BaseFragment currentFragment;

        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // Records only the first fragment requested; the returned value is always the list
            // entry for the position.
            if (currentFragment == null) {
                currentFragment = fragments.get(position);
            }
            return fragments.get(position);
        }

        @Override
        public View getViewForTab(int tabPosition, View convertView, ViewGroup container) {
            // Reuses a recycled tab view when one is given. The tab_top layout's root must be a
            // TextView for the cast below.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(tabTitles[tabPosition]);
            return textView;
        }
    }

    @Override
    public void onPause() {
        // JPush and Umeng are notified in pairs: the page 店铺首页 ends here and starts again in
        // onResume.
        JPushInterface.onPause(activity);
        super.onPause();
        MobclickAgent.onPageEnd("店铺首页");
        MobclickAgent.onPause(activity);
    }

    @Override
    public void onResume() {
        JPushInterface.onResume(activity);
        super.onResume();
        MobclickAgent.onPageStart("店铺首页");
        MobclickAgent.onResume(activity);
    }

}
