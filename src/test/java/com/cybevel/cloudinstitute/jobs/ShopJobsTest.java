package com.cybevel.cloudinstitute.jobs;

import static com.cybevel.cloudinstitute.TestSupport.idleUntil;
import static com.cybevel.cloudinstitute.TestSupport.requested;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.TestSupport;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.OrderBean;
import com.cybevel.cloudinstitute.data.PackageData;
import com.cybevel.cloudinstitute.data.PackageInfo;
import com.cybevel.cloudinstitute.data.PackagePageList;
import com.cybevel.cloudinstitute.ui.activity.AdvertStatements;
import com.cybevel.cloudinstitute.ui.activity.AdvertStatements3;
import com.cybevel.cloudinstitute.ui.activity.AskImageActivity;
import com.cybevel.cloudinstitute.ui.activity.BalanceNewActivity;
import com.cybevel.cloudinstitute.ui.activity.BookDetailsAcctivity;
import com.cybevel.cloudinstitute.ui.activity.BookHomeActivity;
import com.cybevel.cloudinstitute.ui.activity.DegreeStatements;
import com.cybevel.cloudinstitute.ui.activity.ExamPointDetailsActivity;
import com.cybevel.cloudinstitute.ui.activity.LoginActivity;
import com.cybevel.cloudinstitute.ui.activity.PaymentFailltActivity;
import com.cybevel.cloudinstitute.ui.activity.PaymentSuecssltActivity;
import com.cybevel.cloudinstitute.ui.activity.WebViewAvtivity;
import com.cybevel.cloudinstitute.util.JavaScriptinterface;
import com.cybevel.physician.wxapi.WXEntryActivity;
import com.google.gson.Gson;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.lee.pullrefresh.ui.PullToRefreshRecyclerView;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {
    /**
     * Replaced for every test in start(). requests() keeps the recorded calls in send order, which
     * is why tests can pick a call with get(0) or get(1).
     */
    private StandInBackend backend;

    @Before
    public void start() {
        backend = TestSupport.emptyBackend();
        // Every request that carries the user id should show uid=42, and the vote and retry tests
        // assert exactly that.
        TestSupport.logIn(42);
    }

    @After
    public void tearDown() {
        // The backend is stopped before the process reset, so no late request from a dying screen
        // reaches a fresh state.
        backend.stop();
        TestSupport.freshProcess();
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
     * activity's layout lacks it.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theShopShowsItsHeaderAndBooksAndABookOpensItsDetail() throws Exception {
        // The header fields map to the asserted texts: learn_count 12 becomes "12人学习", and intro
        // becomes "店铺简介：医学好书".
        backend.answer("/api/shop/show", "{\"code\":1,\"data\":{\"id\":5,\"intro\":\"医学好书\",\"shop_icon\":\"/s.png\","
                + "\"learn_count\":12,\"rank_level\":4,\"location\":\"广州\",\"shop_name\":\"杏林书店\"}}");
        // The first book has recommend 1 and a reason, so its row reads "官方推荐:必读". The second
        // book, id 10, is the one the later click opens.
        backend.answer("/api/book/list", "{\"code\":1,\"data\":{\"list\":[{\"id\":9,\"book_name\":\"解剖学\",\"learn_count\":3,"
                + "\"recommend\":1,\"recommend_reason\":\"必读\",\"intro\":\"x\",\"cover_img\":\"/c.png\",\"rank_level\":3},"
                + "{\"id\":10,\"book_name\":\"生理学\",\"learn_count\":1,\"recommend\":0,\"intro\":\"基础\",\"cover_img\":\"/d.png\"}],"
                + "\"pageNumber\":1,\"pageSize\":10,\"totalPage\":1,\"totalRow\":2}}");
        Intent intent = new Intent().putExtra("shop_id", 5);
        final BookHomeActivity shop = Robolectric.buildActivity(BookHomeActivity.class, intent).setup().get();
        final ListView books = ((PullToRefreshListView) shop.findViewById(R.id.ll_tab11_lsv)).getRefreshableView();
        // The header and the book list come from two separate requests, so the wait covers both
        // before any assertion reads them.
        idleUntil(() -> "杏林书店".equals(text(shop, R.id.tv_book_name)) && books.getAdapter() != null);

        assertEquals("12人学习", text(shop, R.id.tv_book_desc));
        assertEquals("广州", text(shop, R.id.tv_book_store_name));
        assertEquals("店铺简介：医学好书", text(shop, R.id.etv_book_store_desc));
        assertEquals(2, books.getAdapter().getCount());
        // getView with a null convertView builds a fresh row that is never attached to the list,
        // which is enough to read its texts.
        View row = books.getAdapter().getView(0, null, books);
        assertEquals("解剖学", ((TextView) row.findViewById(R.id.tv_book_name)).getText().toString());
        assertEquals("官方推荐:必读", ((TextView) row.findViewById(R.id.tv_book_store_name)).getText().toString());
        // The shop_id extra from the intent must reach the book list request as a form field.
        assertTrue(backend.requests().toString().contains("shop_id=5"));
        // The expand control raises the intro to 5 lines and the collapse control drops it back to
        // 1, so both clicks are checked in order.
        shop.findViewById(R.id.tv_expans1).performClick();
        assertEquals(5, ((TextView) shop.findViewById(R.id.etv_book_store_desc)).getMaxLines());
        shop.findViewById(R.id.tv_expans2).performClick();
        assertEquals(1, ((TextView) shop.findViewById(R.id.etv_book_store_desc)).getMaxLines());

        // The click listener picks the book by position, not by the row view: row is the first
        // book's view, yet position 1 opens 生理学 with id 10.
        books.performItemClick(row, 1, 1);
        Intent next = shadowOf(shop).getNextStartedActivity();
        assertEquals(BookDetailsAcctivity.class.getName(), next.getComponent().getClassName());
        assertEquals(10, next.getIntExtra("bookId", 0));
        assertEquals("生理学", next.getStringExtra("bookName"));
    }

    @Test
    public void aShopPageWithoutABookListShowsTheEmptyView() throws Exception {
        // The data object has no list key at all, which the shop must treat as empty: it hides the
        // list and shows the empty layout.
        backend.answer("/api/book/list", "{\"code\":1,\"data\":{\"pageNumber\":1,\"pageSize\":10,\"totalPage\":0,\"totalRow\":0}}");
        BookHomeActivity shop = Robolectric.buildActivity(BookHomeActivity.class, new Intent().putExtra("shop_id", 5)).setup().get();
        idleUntil(() -> shop.findViewById(R.id.ll_center_add).getVisibility() == View.VISIBLE);
        assertEquals("考点集为空", text(shop, R.id.tv_empty));
        assertEquals(View.GONE, shop.findViewById(R.id.ll_tab11_lsv).getVisibility());
    }

    @Test
    public void aBookShowsItsDetailAndAnUnboughtChapterLeadsToTheOrderScreen() throws Exception {
        // One chapter with packageBuyed 0, so a click on it must lead to buying rather than to the
        // chapter.
        backend.answer("/api/book/book_item1", "{\"code\":1,\"book\":{\"id\":10,\"book_name\":\"生理学\",\"bookTestitemsCount\":7,"
                + "\"learn_count\":4,\"integral\":30,\"shopName\":\"杏林书店\",\"shop_id\":5,\"is_section\":0,"
                + "\"packagePage\":{\"list\":[{\"id\":77,\"title\":\"第一章\",\"integral\":20,\"packageBuyed\":0}]}}}");
        Intent intent = new Intent().putExtra("bookId", 10).putExtra("category_id", 0).putExtra("bookName", "生理学");
        final BookDetailsAcctivity detail = Robolectric.buildActivity(BookDetailsAcctivity.class, intent).setup().get();
        final RecyclerView chapters = ((PullToRefreshRecyclerView) detail.findViewById(R.id.rv_bookpackage)).getRefreshableView();
        idleUntil(() -> "生理学".equals(text(detail, R.id.tv_book_name)) && chapters.getAdapter() != null);

        // The count text ends with the separator " ｜ ", which is part of the expected string.
        assertEquals("7个考点 ｜ ", text(detail, R.id.tv_book_exampoint));
        assertEquals("4人学习", text(detail, R.id.tv_book_desc));
        assertEquals("30学金币", text(detail, R.id.tv_book_pirce));
        assertEquals("杏林书店>", text(detail, R.id.tv_book_store_name));
        assertEquals(1, chapters.getAdapter().getItemCount());

        // RecyclerView creates its child views only during layout, so the test measures and lays
        // it out at 480x800 first. Without this, getChildAt(0) would return null.
        chapters.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        chapters.layout(0, 0, 480, 800);
        chapters.getChildAt(0).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        // An unbought chapter goes to BalanceNewActivity, carrying the chapter as the serializable
        // "PackagePageList" extra with id 77.
        assertEquals(BalanceNewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(77, ((PackagePageList) next.getSerializableExtra("PackagePageList")).getId());
    }

    @Test
    public void theSuccessScreenShowsItsOrderAndLeadsToWhatWasBought() {
        // No backend call is needed here: the chapter and the order are handed over as
        // serializable extras under the keys the screen reads.
        PackagePageList chapter = new PackagePageList();
        chapter.setId(77);
        chapter.setTitle("第一章");
        // Gson fills the OrderBean from JSON, so orderNo NO77 shows as "订单号:NO77".
        OrderBean paid = new Gson().fromJson("{\"code\":1,\"orderNo\":\"NO77\"}", OrderBean.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("PackagePageList", chapter);
        bundle.putSerializable("OrderBean", paid);
        PaymentSuecssltActivity result = Robolectric.buildActivity(PaymentSuecssltActivity.class,
                new Intent().putExtras(bundle)).setup().get();
        assertEquals("支付成功", text(result, R.id.tv_exam_name));
        assertEquals("订单号:NO77", text(result, R.id.tv_order_name));

        result.findViewById(R.id.btn_seek_buy).performClick();
        Intent next = shadowOf(result).getNextStartedActivity();
        assertEquals(ExamPointDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The chapter's int id 77 is passed on as the String extra "77".
        assertEquals("77", next.getStringExtra("id"));
        assertEquals("第一章", next.getStringExtra("titleName"));
        // The success screen finishes itself after sending the user on.
        assertTrue(result.isFinishing());
    }

    @Test
    public void theFailureScreensRetrySubmitsThePackageAgainForTheUser() throws Exception {
        // The answer's code 0 does not matter here; the test only checks what the retry sends.
        backend.answer("/api/order/submit_package", "{\"code\":0}");
        PackageInfo info = new PackageInfo();
        info.setId(77);
        info.setTitle("第一章");
        PackageData data = new PackageData();
        data.setPackageInfo(info);
        Bundle bundle = new Bundle();
        bundle.putSerializable("PackageData", data);
        PaymentFailltActivity failure = Robolectric.buildActivity(PaymentFailltActivity.class,
                new Intent().putExtras(bundle)).setup().get();
        assertEquals("重新支付", text(failure, R.id.btn_seek_buy));

        failure.findViewById(R.id.btn_seek_buy).performClick();
        idleUntil(() -> requested(backend, "/api/order/submit_package"));
        // get(0) takes the first recorded request, which this test expects to be the resubmit. The
        // assertion message prints it if the fields are missing.
        String sent = backend.requests().get(0);
        assertTrue(sent, sent.contains("packageId=77") && sent.contains("uid=42"));
    }

    @Test
    public void aCancelledWeChatShareIsShownAndTheAnswerScreenCloses() {
        WXEntryActivity answer = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // An anonymous BaseResp subclass: its instance initializer sets errCode to the user-cancel
        // code, and getType is overridden to return 2.
        answer.onResp(new BaseResp() {
            {
                errCode = ErrCode.ERR_USER_CANCEL;
            }

            @Override
            public int getType() {
                return 2;
            }
        });
        assertTrue(answer.isFinishing());
        // The share reply shows its message in a custom toast view, so the text is read through
        // tv_toast.
        assertEquals("分享取消!", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast))
                .getText().toString());
    }

    /**
     * Returns the object the page registered under the JavaScript name "android". The cast fails
     * if that object is not a JavaScriptinterface.
     */
    private static JavaScriptinterface page(WebView webView) {
        return (JavaScriptinterface) shadowOf(webView).getJavascriptInterface("android");
    }

    @Test
    public void theAdvertPageLoadsItsUrlAndItsCallsIntoTheAppDoWhatTheInterfaceSays() throws Exception {
        backend.answer("/api/user/vote/callback", "{\"code\":1}");
        // The pay_group answer includes a resultMap, unlike the next test's, so here the WeChat
        // payment path is reached.
        backend.answer("/api/wxpay/pay_group", "{\"code\":1,\"resultMap\":{\"orderId\":\"2024002\",\"appid\":\"wx1\"}}");
        Intent intent = new Intent().putExtra("titleName", "活动").putExtra("url", "http://ad.example/vote.html");
        final AdvertStatements advert = Robolectric.buildActivity(AdvertStatements.class, intent).setup().get();
        WebView webView = (WebView) advert.findViewById(R.id.wv_statements);
        // onCreate loads the "url" extra unchanged, and the "titleName" extra becomes the title
        // bar text.
        assertEquals("http://ad.example/vote.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("活动", text(advert, R.id.tv_title));
        JavaScriptinterface page = page(webView);

        // The vote posts pollId=9 with uid=42. Success is shown through the custom toast, which
        // signToast reads.
        page.voteTo(9);
        idleUntil(() -> "投票成功".equals(signToast()));
        String vote = backend.requests().get(0);
        assertTrue(vote, vote.contains("pollId=9") && vote.contains("uid=42"));

        page.vote_share("copyToClipboard", "{\"showSubtitle\":\"来投票\"}", "http://ad.example/s");
        ClipboardManager clipboard = (ClipboardManager) advert.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("来投票 :http://ad.example/s来自@示例题库", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // showImg starts AskImageActivity with the image address in the "imgURL" extra.
        page.showImg("http://img.example/p.png");
        Intent image = shadowOf(advert).getNextStartedActivity();
        assertEquals(AskImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("http://img.example/p.png", image.getStringExtra("imgURL"));

        // vipBuyingNow opens a payment dialog, and rl_payment_w picks the option that posts to
        // /api/wxpay/pay_group. The test expects the toast saying WeChat Pay cannot be opened.
        page.vipBuyingNow(6);
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_payment_w).performClick();
        idleUntil(() -> requested(backend, "/api/wxpay/pay_group"));
        idleUntil(() -> "无法打开微信支付，请确认已安装微信".equals(ShadowToast.getTextOfLatestToast()));
        // Index 1 because the vote above was request 0.
        assertTrue(backend.requests().get(1).contains("groupBuyingId=6"));
    }

    @Test
    public void anAdvertLinkToAnotherHostOpensInTheBrowserAndAnOrderWithoutPayDataIsLeft() throws Exception {
        // An answer without resultMap, so the screen has no payment data to act on.
        backend.answer("/api/wxpay/pay_group", "{\"code\":1}");
        Intent intent = new Intent().putExtra("titleName", "活动").putExtra("url", "http://ad.example/vote.html");
        final AdvertStatements advert = Robolectric.buildActivity(AdvertStatements.class, intent).setup().get();
        // Built from the same intent as AdvertStatements, so the loop can check that both pages
        // route links the same way.
        Activity other = Robolectric.buildActivity(AdvertStatements3.class, intent).setup().get();
        for (Activity screen : new Activity[] {advert, other}) {
            WebView webView = (WebView) screen.findViewById(R.id.wv_statements);
            WebViewClient client = shadowOf(webView).getWebViewClient();
            // A link on the page's own host loads inside the WebView, while a link to another host
            // leaves the last loaded URL unchanged and starts an ACTION_VIEW intent for the
            // browser.
            client.shouldOverrideUrlLoading(webView, "http://ad.example/next.html");
            assertEquals("http://ad.example/next.html", shadowOf(webView).getLastLoadedUrl());
            client.shouldOverrideUrlLoading(webView, "http://elsewhere.example/page.html");
            assertEquals("http://ad.example/next.html", shadowOf(webView).getLastLoadedUrl());
            Intent browser = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("http://elsewhere.example/page.html", browser.getDataString());
        }

        // The test waits until the screen clears _waitDialog, which marks the request as finished,
        // and then expects that nothing was started.
        page((WebView) advert.findViewById(R.id.wv_statements)).vipBuyingNow(6);
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_payment_w).performClick();
        idleUntil(() -> advert._waitDialog == null);
        assertNull(shadowOf(advert).getNextStartedActivity());
    }

    @Test
    public void buyingFromTheVipPageReachesAlipayAndEndsUnpaid() throws Exception {
        // The order answer gives the order id 2024001, which must come back as transaction_id in
        // the payback request.
        backend.answer("/api/aliopen/alipay/getCreatePayOrder", "{\"code\":1,\"orderId\":\"2024001\",\"groupBuying\":"
                + "{\"id\":6,\"group_name\":\"VIP\",\"selling_price\":99.5,\"is_handouts\":1}}");
        backend.answer("/api/recharge/payback", "{\"code\":0}");
        Intent intent = new Intent().putExtra("titleName", "VIP特权说明").putExtra("URL", "http://app.example/vip.html");
        // Only create() runs here, so the URL loaded in onCreate can be checked before start and
        // resume replace it.
        ActivityController<WebViewAvtivity> controller = Robolectric.buildActivity(WebViewAvtivity.class, intent).create();
        WebView webView = (WebView) controller.get().findViewById(R.id.webView);
        assertEquals("http://app.example/vip.html", shadowOf(webView).getLastLoadedUrl());
        final WebViewAvtivity vip = controller.start().resume().visible().get();
        // After resume, the page shows the vip_introduce address with uid=42 and the app's current
        // category index.
        assertEquals("http://app.example/api/groupbuying/vip_introduce?uid=42&category_id="
                + BaseApplication.getInstance().getCurrentIndex(), shadowOf(webView).getLastLoadedUrl());

        page(webView).vipBuyingNow(6);
        // rl_payment_z picks the Alipay path. The test expects a POST to /api/recharge/payback as
        // request 1, with resultStatus=6001 and the order id, and then the "支付失败!" toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_payment_z).performClick();
        idleUntil(() -> "支付失败!".equals(signToast()));
        String payback = backend.requests().get(1);
        assertTrue(payback, payback.startsWith("POST /api/recharge/payback") && payback.contains("resultStatus=6001")
                && payback.contains("transaction_id=2024001"));
        // An unpaid result must not open any further screen.
        assertNull(shadowOf(vip).getNextStartedActivity());
    }

    @Test
    public void theExplanationPageLoadsItsSectionAndItsLoginCallOpensTheLogin() {
        // With isTop false, the page loads the explanation page at its #hdjl section.
        DegreeStatements page = Robolectric.buildActivity(DegreeStatements.class,
                new Intent().putExtra("isTop", false)).setup().get();
        WebView webView = (WebView) page.findViewById(R.id.wv_statements);
        assertEquals("http://edu-platform.example/views/share/shareExplain.jsp#hdjl", shadowOf(webView).getLastLoadedUrl());

        // login(1) starts nothing, and only login(0) opens LoginActivity; the order lets each
        // call's result be checked alone.
        page(webView).login(1);
        assertNull(shadowOf(page).getNextStartedActivity());
        page(webView).login(0);
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSecondVoteOnTheOtherAdvertPageIsRefused() throws Exception {
        // The callback code 10002 must turn into the one-vote-per-user toast on the
        // AdvertStatements3 page.
        backend.answer("/api/user/vote/callback", "{\"code\":10002}");
        Intent intent = new Intent().putExtra("titleName", "活动").putExtra("url", "http://ad.example/vote.html");
        AdvertStatements3 advert = Robolectric.buildActivity(AdvertStatements3.class, intent).setup().get();
        page((WebView) advert.findViewById(R.id.wv_statements)).voteTo(9);
        idleUntil(() -> "每个用户仅能投票一次".equals(signToast()));
    }

    /**
     * Returns null while no toast exists or the toast has no view, so idleUntil's equals check
     * stays false instead of throwing. It reads the custom tv_toast text.
     */
    private static String signToast() {
        Toast toast = ShadowToast.getLatestToast();
        View view = toast == null ? null : toast.getView();
        return view == null ? null : ((TextView) view.findViewById(R.id.tv_toast)).getText().toString();
    }
}
