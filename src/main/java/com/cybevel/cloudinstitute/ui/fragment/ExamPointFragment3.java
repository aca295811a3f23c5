/*
 * Shows a book header with cover, rating, counts, price and shop link above a two-tab pager
 * holding a catalog fragment and an introduction fragment, and loads the book for the current
 * category. fetchData, the LazyFragment override, asks for the book; a good answer shows the
 * header and, when the book id changes, redraws it and posts the shared ExamPointEven on EventBus.
 * A broadcast of the index-update action rereads user and category and reloads, and an
 * ExamPointRefreshEvent reloads too. The receiver and EventBus registration made in onCreate are
 * undone in onDestroy.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selrovan.view.indicator.FixedIndicatorView;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.adapter.InfoPagerAdapter;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.base.LazyFragment;
import com.cybevel.cloudinstitute.data.BookData;
import com.cybevel.cloudinstitute.data.BookPageData;
import com.cybevel.cloudinstitute.event.ExamPointEven;
import com.cybevel.cloudinstitute.event.ExamPointRefreshEvent;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.ui.activity.BookHomeActivity;
import com.cybevel.cloudinstitute.ui.activity.MainActivity;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExamPointFragment3 extends LazyFragment {
    private String tag = ExamPointFragment3.class.getSimpleName();
    private ImageView coverImage;
    private RatingBar ratingBar;
    private TextView descText;
    private TextView nameText;
    private TextView storeNameText;
    private TextView examPointText;
    private RelativeLayout buyLayout;
    private RelativeLayout headerLayout;
    private TextView priceText;
    private TextView buyText;
    /**
     * Last book drawn; a new answer with the same id skips redrawing and skips posting the event.
     */
    private BookData book;
    private Context context;

    private com.selrovan.view.indicator.IndicatorViewPager indicatorHelper;
    private InfoPagerAdapter pagerAdapter;

    private ViewPager viewPager;
    private FixedIndicatorView indicatorView;
    private View rootView;

    private DisplayImageOptions imageOptions;

    private ExamPointTreeFragment catalogFragment;
    private ExamPointIntroductionFragment introFragment;

    private int userId;
    /**
     * Read in onCreateView and again on each update broadcast; sent as categoryId with every book
     * request.
     */
    private int categoryId;
    private boolean firstLoad = true;
    private int page = 1;
    private int pendingCategory = -1;
    /**
     * Titles are in the same order as the fragments list: catalog first, then introduction.
     */
    private String[] tabTitles = {"目录", "介绍"};

    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * One event object is reused for every post, so the height, introduction and category set at
     * different times all travel together.
     */
    private ExamPointEven pointEvent;
    private int tabIndex;
    private MainActivity mainActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter("UPDATA_EXAMPOINT_INDEX");
        // Registered here and unregistered in onDestroy; the EventBus registration is what lets
        // onEventMainThread receive refresh events.
        getActivity().registerReceiver(updateReceiver, intentFilter);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with no parent; initView then replaces its layout params with list-style ones.
        rootView = inflater.inflate(R.layout.fragment_exampoint_new, null);

        // The placeholder cover shows while loading, for an empty URI and on failure; RGB_565 uses
        // two bytes per pixel against four for ARGB_8888.
        imageOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.book_occupying_img)
                .showImageForEmptyUri(R.drawable.book_occupying_img)
                .showImageOnFail(R.drawable.book_occupying_img)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        context = getActivity();
        userId = BaseApplication.getInstance().getUserId();
        categoryId = BaseApplication.getInstance().getCurrentIndex();
        pointEvent = new ExamPointEven();
        // The cast requires the host activity to be a MainActivity, otherwise a ClassCastException
        // is thrown here.
        mainActivity = ((MainActivity) getActivity());
        LogUtil.logMessage("------------ExamPointFragment----------->");
        initView(rootView);

        return rootView;
    }

    @Override
    public void fetchData() {

        getBookData(categoryId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(updateReceiver);
        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始化
     */
    private void initView(View view) {

        TextView emptyView = (TextView) view.findViewById(R.id.tv_empty);
        headerLayout = (RelativeLayout) view.findViewById(R.id.rl_header);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);

        coverImage = (ImageView) view.findViewById(R.id.iv_book_image);
        ratingBar = (RatingBar) view.findViewById(R.id.rgb_book);
        descText = (TextView) view.findViewById(R.id.tv_book_desc);
        nameText = (TextView) view.findViewById(R.id.tv_book_name);
        storeNameText = (TextView) view.findViewById(R.id.tv_book_store_name);
        examPointText = (TextView) view.findViewById(R.id.tv_book_exampoint);
        buyLayout = (RelativeLayout) view.findViewById(R.id.rl_one_key_to_buy);
        buyText = (TextView) view.findViewById(R.id.tv_one_key);
        priceText = (TextView) view.findViewById(R.id.tv_book_pirce);
        // Match-width, wrap-height AbsListView params are set on the root view.
        view.setLayoutParams(params);

        indicatorView = (FixedIndicatorView) view.findViewById(R.id.fragment_tabmain_indicator);
        viewPager = (ViewPager) view.findViewById(R.id.vp_content);
        catalogFragment = new ExamPointTreeFragment();
        introFragment = new ExamPointIntroductionFragment();
        fragments.add(catalogFragment);
        fragments.add(introFragment);

        float iconWidth = 16 * 1.2f;

        int unSelectTextColor = getResources().getColor(R.color.tab_main_text1);
        int selectTextColor = getResources().getColor(R.color.tab_top_text_1);
        indicatorView.setOnTransitionListener(new com.selrovan.view.indicator.transition.OnTransitionTextListener()
                .setColor(unSelectTextColor, selectTextColor)
                .setSize(16.0F, 16.0F));
        int color = ResourceUtil.getColor(R.color.tab_main_text_orange);
        indicatorView.setScrollBar(new com.selrovan.view.indicator.slidebar.ColorBar(getActivity(), color, 5));

        // Links the tab indicator to the pager; the adapter uses the child fragment manager, so
        // both tab fragments are nested in this one.
        indicatorHelper = new com.selrovan.view.indicator.IndicatorViewPager(indicatorView, viewPager);
        pagerAdapter = new InfoPagerAdapter(getChildFragmentManager(), getActivity(),
                tabTitles, fragments);
        indicatorHelper.setAdapter(pagerAdapter);

        tabIndex = indicatorHelper.getCurrentItem();

        // The header's height at this moment goes into the event posted right after, before any
        // book has loaded.
        if (headerLayout != null) {
            pointEvent.setHeight(headerLayout.getHeight());
        }

        EventBus.getDefault().post(pointEvent);
    }

    private void showBook(final BookData book) {
        // The cover address is the server host followed by the book's cover path.
        String coverUrl = "http://app.example" + book.getCover_img();
        //加载书籍封面
        ImageLoader.getInstance().displayImage(coverUrl, coverImage, imageOptions);

        ratingBar.setRating(book.getRank_level());
        // For example 12 exam points and 300 learners read as 12个考点 ｜ and 300人学习.
        examPointText.setText(book.getBookTestitemsCount() + "个考点" + " ｜ ");
        descText.setText(book.getLearn_count() + "人学习");
        nameText.setText(book.getBook_name());
        priceText.setText(book.getIntegral() + "学金币");
        storeNameText.setText(book.getShopName() + ">");

        //进入店铺
        storeNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.logWarning(tag, "tv_book_store_name-----onClick");
                Intent intent = new Intent(context, BookHomeActivity.class);
                // Passes the book's shop id so the shop screen knows which shop to open.
                intent.putExtra("shop_id", book.getShop_id());

                LogUtil.logError("onClick", "R.id.tv_book_store_name___shop_id=" + book.getShop_id());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
            }
        });
    }

    /**
     * A negative category id leaves categoryId out of the request; zero and above are sent.
     */
    protected void getBookData(int ibid) {
        LogUtil.logWarning(tag, "getData ---pid=" + ibid);
        RequestQueue queue = BaseApplication.getRequestQueue();
        String url = "http://app.example/api/book/book_package1";
        // Copied to a final local so the response callback can record the category that was
        // requested.
        final int pid = ibid;

        Map<String, String> map = new HashMap<>();
        if (ibid >= 0) {
            Log.e(tag, "category_id=" + ibid);
            map.put("categoryId", String.valueOf(ibid));
        }
        map.put("page", String.valueOf(page));
        map.put("uid", String.valueOf(userId));

        GsonRequest<BookPageData> jsonObjectRequest = new GsonRequest<BookPageData>(Request.Method.POST,
                url, BookPageData.class, map, new Response.Listener<BookPageData>() {
            @Override
            public void onResponse(BookPageData bookListRemoteData) {
                if ((1 == bookListRemoteData.getCode())
                        && (bookListRemoteData.getBook() != null)) {
                    LogUtil.logWarning(tag, "onResponse----OK");

                    // The header and tabs show on every good answer, as a failure hides them;
                    // the book and the event are updated only when the book is new or its id changed.
                    headerLayout.setVisibility(View.VISIBLE);
                    indicatorView.setVisibility(View.VISIBLE);
                    // The first good answer always draws, since book is still null; a later answer
                    // draws again only when the book id differs.
                    if (book == null || book.getId() != bookListRemoteData.getBook().getId()) {
                        book = bookListRemoteData.getBook();

                        showBook(book);

                        pointEvent.setIntroduction(bookListRemoteData.getBook().getPic_intro());
                        pointEvent.setCategory_id(pid);
                        EventBus.getDefault().post(pointEvent);
                    }

                } else {
                    // A non-1 code or a missing book hides the header and the tabs; the next good
                    // answer shows them again.
                    headerLayout.setVisibility(View.GONE);
                    indicatorView.setVisibility(View.GONE);
                    if (firstLoad) {
                    }
                    LogUtil.logWarning(tag, "onResponse----BAD");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error is only logged, and the header and tabs stay as they were.
                LogUtil.logWarning(tag, "onErrorResponse" + volleyError.toString());
            }
        });

        jsonObjectRequest.setRetryPolicy(new HttpRetryPolicy());
        queue.add(jsonObjectRequest);
    }

    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("UPDATA_EXAMPOINT_INDEX")) {
                LogUtil.logWarning(tag, "INTENT_ACTION_UPDATA_EXAMPOINT_INDEX");
                userId = BaseApplication.getInstance().getUserId();
                categoryId = BaseApplication.getInstance().getCurrentIndex();
                // Starts over from page 1 with the newly read user and category before fetching.
                page = 1;
                firstLoad = true;
                fetchData();


                // The new category is posted at once, before the book request comes back; a
                // changed book posts the event again later.
                pointEvent.setCategory_id(categoryId);
                EventBus.getDefault().post(pointEvent);

            }
        }
    };

    /**
     * EventBus calls this on the main thread for each posted ExamPointRefreshEvent, reloading with
     * the stored category.
     */
    public void onEventMainThread(ExamPointRefreshEvent event) {
        getBookData(categoryId);
    }
}
