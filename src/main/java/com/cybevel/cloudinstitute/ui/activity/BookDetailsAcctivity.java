/*
 * Shows a book's detail header (cover, rating, exam-point count, learners, price, shop) above two
 * tabs: a catalog fragment and an introduction fragment. onCreate reads the book id, category id
 * and name from the intent extras and the user id and current index from BaseApplication, then
 * initViews builds the tabs and starts loadBookData. A successful response fills the header
 * through bindBookData and publishes the book's picture introduction on EventBus in the shared
 * ExamPointEven object. A broadcast with action UPDATA_EXAMPOINT_INDEX reloads the data for the
 * application's new current index.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selrovan.view.indicator.FixedIndicatorView;
import com.selrovan.view.indicator.IndicatorViewPager;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.adapter.InfoPagerAdapter;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.base.BaseFragmentActivity;
import com.cybevel.cloudinstitute.data.BookData;
import com.cybevel.cloudinstitute.data.BookPageData;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.event.ExamPointEven;
import com.cybevel.cloudinstitute.ui.fragment.BookPackageFragment;
import com.cybevel.cloudinstitute.ui.fragment.ExamPointIntroductionFragment;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookDetailsAcctivity extends BaseFragmentActivity {
    public static String TAG = BookDetailsAcctivity.class.getSimpleName();
    private InfoPagerAdapter pagerAdapter;
    private int currentTab;
    private BookPackageFragment catalogFragment;
    private ExamPointIntroductionFragment introFragment;
    private boolean needReload = true;
    /**
     * Page number sent with every request; the index broadcast resets it to 1.
     */
    private int page = 1;
    private int bookId;
    private int categoryId;
    private String bookName;
    /**
     * User id sent as uid; read from BaseApplication in onCreate and again on each update
     * broadcast.
     */
    private int userId;
    /**
     * Category id used for the request; it is taken from the application's current index, not from
     * the intent's category_id.
     */
    private int pointId;
    private int selectedIndex = -1;
    private ImageView coverImage;
    private RatingBar ratingBar;
    private TextView descText;
    private TextView nameText;
    private TextView storeNameText;
    private TextView examPointText;
    private RelativeLayout oneKeyBuyLayout;
    private RelativeLayout headerLayout;
    private TextView priceText;
    private TextView oneKeyText;
    private ViewPager viewPager;
    private FixedIndicatorView indicatorView;
    private DisplayImageOptions imageOptions;
    /**
     * One event object is reused for every EventBus post, so the header height and introduction
     * set on it accumulate across posts.
     */
    private ExamPointEven examPointEvent;
    private PopupWindow popupWindow;
    private ImageView indexButton;
    private IndicatorViewPager tabController;

    /**
     * Titles match the fragments list by position: index 0 is the catalog and index 1 is the
     * introduction.
     */
    private String[] tabTitles = {"目录", "介绍"};
    private List<BaseFragment> fragments = new ArrayList<>();

    /**
     * Rereads the same values onCreate reads, resets paging and reloads. It is registered in
     * onCreate and unregistered in onDestroy, so it only reacts while this activity exists.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("UPDATA_EXAMPOINT_INDEX")) {
                LogUtil.logWarning("ExamPointFragment1", "INTENT_ACTION_UPDATA_INDEX_PACKAGES");
                userId = BaseApplication.getInstance().getUserId();
                pointId = BaseApplication.getInstance().getCurrentIndex();
                page = 1;
                needReload = true;
                loadBookData(BaseApplication.getInstance().getCurrentIndex());
            }
        }
    };

    /**
     * Fills the header from a loaded book and is called only from the success branch of
     * loadBookData, after initViews has found every view. The cover path is server-relative and
     * gets the host prefix; imageOptions supplies the placeholder for an empty path or a failed
     * load.
     */
    private void bindBookData(final BookData bookData) {
        ImageLoader.getInstance()
                .displayImage("http://server.example" + bookData.getCover_img(), coverImage, imageOptions);
        ratingBar.setRating(bookData.getRank_level());
        // The count is followed by a full-width bar separator, e.g. 12 gives "12个考点 ｜ ".
        examPointText
                .setText(bookData.getBookTestitemsCount() + "个考点" + " ｜ ");
        descText.setText(bookData.getLearn_count() + "人学习");
        nameText.setText(bookData.getBook_name());
        priceText.setText(bookData.getIntegral() + "学金币");
        storeNameText.setText(bookData.getShopName() + ">");
        // The shop link passes shop_id to BookHomeActivity, which reads it with a default of -1
        // and loads the shop page for it.
        storeNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.logWarning(TAG, "tv_book_store_name-----onClick");
                Intent intent = new Intent(activity, BookHomeActivity.class);
                intent.putExtra("shop_id", bookData.getShop_id());
                LogUtil.logError("onClick", "R.id.tv_book_store_name___shop_id=" + bookData.getShop_id());
                startActivity(intent);
                overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
            }
        });
    }

    private void initViews() {
        ImageView backButton = (ImageView) findViewById(R.id.login1_back);
        backButton.setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(bookName);
        indexButton = (ImageView) findViewById(R.id.tv_index);
        indexButton.setOnClickListener(this);
        TextView emptyText = (TextView) findViewById(R.id.tv_empty);
        headerLayout = (RelativeLayout) findViewById(R.id.rl_header);
        AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        // 头部封面图片
        coverImage = (ImageView) findViewById(R.id.iv_book_image);
        // 头部评分条
        ratingBar = (RatingBar) findViewById(R.id.rgb_book);
        // 描述标签
        descText = (TextView) findViewById(R.id.tv_book_desc);
        // 书本名
        nameText = (TextView) findViewById(R.id.tv_book_name);
        // 商铺名
        storeNameText = (TextView) findViewById(R.id.tv_book_store_name);
        // 关联考点数量
        examPointText = (TextView) findViewById(R.id.tv_book_exampoint);
        // 一键购买
        oneKeyBuyLayout = (RelativeLayout) findViewById(R.id.rl_one_key_to_buy);
        oneKeyText = (TextView) findViewById(R.id.tv_one_key);
        // 售价
        priceText = (TextView) findViewById(R.id.tv_book_pirce);
        // 选项卡
        indicatorView = (FixedIndicatorView) findViewById(R.id.fragment_tabmain_indicator);
        viewPager = (ViewPager) findViewById(R.id.vp_content);
        // The catalog fragment is built for this book id. The introduction fragment gets its
        // content later, through the EventBus post in loadBookData.
        catalogFragment = BookPackageFragment.newInstance(bookId);
        introFragment = new ExamPointIntroductionFragment();
        fragments.add(catalogFragment);
        fragments.add(introFragment);
        // 设置tab
        float unSelectSize = 1.2F * 16.0F;
        int selectColor = getResources().getColor(R.color.tab_main_text1);
        int normalColor = getResources().getColor(R.color.tab_top_text_1);
        // Selected and unselected tab text differ only in color; both sizes are 16.
        indicatorView.setOnTransitionListener(
                new com.selrovan.view.indicator.transition.OnTransitionTextListener().setColor(selectColor, normalColor).setSize(16.0F, 16.0F));
        // 设置滚动条
        int tabSelectColor = ResourceUtil.getColor(R.color.tab_main_text_orange); // 选项卡被选中时状态
        // Orange bar under the selected tab, with a thickness argument of 5.
        indicatorView.setScrollBar(new com.selrovan.view.indicator.slidebar.ColorBar(this, tabSelectColor, 5));
        // ViewPager初始化
        tabController = new IndicatorViewPager(indicatorView, viewPager);
        // 设置适配器
        pagerAdapter = new InfoPagerAdapter(getSupportFragmentManager(), this, tabTitles, fragments);
        tabController.setAdapter(pagerAdapter);
        currentTab = tabController.getCurrentItem();
        // The header height is copied into the event before the first post; headerLayout was
        // looked up above, so this check only guards against a layout without that id.
        if (headerLayout != null) {
            examPointEvent.setHeight(headerLayout.getHeight());
        }
        // This first post carries only the header height; the introduction is added after the
        // response arrives.
        de.greenrobot.event.EventBus.getDefault().post(examPointEvent);
        // 请求网络获取数据
        loadBookData(pointId);
    }

    /**
     * 显示弹框 popupwindow
     */
    private void showPopupWindow() {
        // 加载布局文件
        View popView = LayoutInflater.from(this).inflate(R.layout.layout_pull_answer_view1, null);
        RelativeLayout rl_indexBack = (RelativeLayout) popView.findViewById(R.id.llayout01);
        rl_indexBack.setOnClickListener(this);

        // 返回首页提示的弹窗
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Transparent background. Together with the focusable and outside-touchable settings
        // below, it lets a tap outside the window close it.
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
            // The popup is placed half the button's declared width to the right and 18 px below.
            // For example, a 40 px wide button puts it 20 px right of the button's left edge.
            int offsetX = indexButton.getLayoutParams().width / 2;
            popupWindow.showAsDropDown(indexButton, offsetX, offsetY);
        }
    }

    /**
     * 获取 BookData 的 数据
     *
     * @param id 分类 id，小于 0 时不传
     */
    @SuppressWarnings("unchecked")
    protected void loadBookData(int id) {
        // Builds the POST parameters: category_id only when id is non-negative, bookId only when
        // the field is non-negative, and page and uid always. For example, id 3, bookId 15, page 1
        // and userId 7 send category_id=3, bookId=15, page=1, uid=7.
        LogUtil.logWarning(TAG, "getData ---pid=" + id);
        RequestQueue requestQueue = BaseApplication.getRequestQueue();

        HashMap<String, String> params = new HashMap<String, String>();

        if (id >= 0) {
            params.put("category_id", String.valueOf(id));
        }

        if (bookId >= 0) {
            params.put("bookId", String.valueOf(bookId));
        }

        params.put("page", String.valueOf(page));

        params.put("uid", String.valueOf(userId));

        GsonRequest<BookPageData> gsonRequest = new GsonRequest<>(Request.Method.POST,
                "http://server.example/api/book/book_item1", BookPageData.class, params,
                new Response.Listener<BookPageData>() {

                    @Override
                    public void onResponse(BookPageData data) {
                        // Only code 1 with a non-null book counts as success. Otherwise the header
                        // and tab strip stay as they were and the outcome is only logged.
                        if (data.getCode() == 1 && data.getBook() != null) {
                            LogUtil.logWarning(TAG, "onResponse----OK");
                            bindBookData(data.getBook());
                            // The header and tab strip become visible only after data is bound.
                            headerLayout.setVisibility(View.VISIBLE);
                            indicatorView.setVisibility(View.VISIBLE);
                            // The same event object is posted again, now carrying both the header
                            // height and the introduction text.
                            examPointEvent.setIntroduction(data.getBook().getPic_intro());
                            de.greenrobot.event.EventBus.getDefault().post(examPointEvent);
                        } else {
                            LogUtil.logWarning(TAG, "onResponse----BAD");
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError ex) {
                        LogUtil.logWarning(TAG, "onErrorResponse" + ex.toString());
                    }
                });
        // Volley retry: 20000 ms initial timeout, one retry, default backoff multiplier.
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(gsonRequest);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login1_back:
                finish();
                break;
            case R.id.tv_index: // 弹出popupwindow
                showPopupWindow();
                break;
            // Popup item: broadcast the home selection, close the popup, open MainActivity and end
            // this page. popupWindow is set here because this view exists only inside a window
            // built by showPopupWindow.
            case R.id.llayout01: // 点击显示首页
                sendBroadcast(new Intent("intent_action_selected_home"));
                popupWindow.dismiss();
                startActivity(new Intent(BookDetailsAcctivity.this, MainActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activiy_book_details);
        IntentFilter filter = new IntentFilter("UPDATA_EXAMPOINT_INDEX");
        // activity is assigned before initViews and before any click or lifecycle callback, since
        // the shop link, JPush and Umeng calls use it.
        activity = this;
        registerReceiver(updateReceiver, filter);
        // Covers use the book placeholder while loading, for an empty URI and on failure. They are
        // cached in memory and on disk and decoded as RGB_565, at 2 bytes per pixel instead of 4.
        imageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.book_occupying_img)
                .showImageForEmptyUri(R.drawable.book_occupying_img).showImageOnFail(R.drawable.book_occupying_img)
                .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        userId = BaseApplication.getInstance().getUserId();
        pointId = BaseApplication.getInstance().getCurrentIndex();
        Bundle paramsMap = getIntent().getExtras();
        // The casts require bookId and category_id to be stored as Integer extras and bookName as
        // a String.
        bookId = (Integer) paramsMap.get("bookId");
        categoryId = (Integer) paramsMap.get("category_id");
        bookName = (String) paramsMap.get("bookName");
        examPointEvent = new ExamPointEven();
        // With no book id, category id or name the activity is asked to finish; initViews below
        // still runs in this call.
        if (bookId == 0 && categoryId == 0 && bookName == null) {
            finish();
        }
        // 初始化界面
        initViews();
    }

    // 注销 onCreate 中注册的广播接收器
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(updateReceiver);
    }

    @Override
    public void onPause() {
        // JPush and Umeng are notified in matching pairs: the page 书本详情 ends here and starts again
        // in onResume.
        JPushInterface.onPause(activity);
        super.onPause();
        MobclickAgent.onPageEnd("书本详情");
        MobclickAgent.onPause(activity);
    }

    @Override
    public void onResume() {
        JPushInterface.onResume(activity);
        super.onResume();
        MobclickAgent.onPageStart("书本详情");
        MobclickAgent.onResume(activity);
    }
}
