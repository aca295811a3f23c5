/*
 * Drives the app's order screens under Robolectric against a backend whose replies each test
 * registers per API path, then checks what the screens show, which requests they post and which
 * screen they start next. Replies are registered before an activity is built, because the screens
 * request confirm_order and show_info while they start. idleUntil then waits for each asynchronous
 * reply to reach the views. The helpers read view text, collect toast texts, find the first
 * request posted to a path, and wrap a Serializable extra into an Intent. start logs in user 42
 * and tearDown stops the backend and resets process state, so tests cannot leak into each other.
 */
package com.cybevel.cloudinstitute.jobs;

import static com.cybevel.cloudinstitute.TestSupport.idleUntil;
import static com.cybevel.cloudinstitute.TestSupport.requested;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.TestSupport;
import com.cybevel.cloudinstitute.data.BookData;
import com.cybevel.cloudinstitute.data.CoursePageList;
import com.cybevel.cloudinstitute.data.OrderBean;
import com.cybevel.cloudinstitute.data.PackagePageList;
import com.cybevel.cloudinstitute.ui.activity.BalanceActivity;
import com.cybevel.cloudinstitute.ui.activity.BalanceNewActivity;
import com.cybevel.cloudinstitute.ui.activity.BuyBooksActivity;
import com.cybevel.cloudinstitute.ui.activity.PaymentSuecssltActivity;
import com.cybevel.cloudinstitute.ui.activity.SelectAddress;
import com.cybevel.cloudinstitute.ui.activity.VideoBalanceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import backend.StandInBackend;

/**
 * Robolectric runs the activities on the JVM with shadow framework classes, which the shadowOf
 * calls below read for started intents, dialogs and toasts.
 */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    /**
     * Group-buying reply with id 6. The pay tests expect groupBuyingId=6 in their payment
     * requests, and the book screens show its group_name and render its selling_price of 99.5 as
     * 99.50元.
     */
    private static final String GROUP = "{\"code\":1,\"nowTime\":\"2024-01-01 10:00:00\",\"groupBuying\":{\"id\":6,"
            + "\"group_type\":1,\"group_name\":\"全科团购\",\"selling_price\":99.5,\"original_price\":199,"
            + "\"end_time\":\"2024-01-03 10:00:00\",\"sell_count\":8,\"cover_img\":\"/g.png\",\"is_handouts\":1}}";
    /**
     * Alipay order reply. Its orderId 2024001 is what a failed payment reports as transaction_id,
     * and what the address screen and the success page later carry.
     */
    private static final String ALI_ORDER = "{\"code\":1,\"orderId\":\"2024001\",\"groupBuying\":{\"id\":6,\"group_type\":1,"
            + "\"group_name\":\"全科团购\",\"selling_price\":99.5,\"is_handouts\":1}}";

    /**
     * Recreated for every test in start and stopped in tearDown; tests add replies to it before
     * the call that needs them.
     */
    private StandInBackend backend;

    @Before
    public void start() {
        backend = TestSupport.emptyBackend();
        // User 42 is logged in before any screen starts, so submitted orders are expected to carry
        // uid=42.
        TestSupport.logIn(42);
    }

    @After
    public void tearDown() {
        backend.stop();
        // Reset after the backend stops, so login and other process-wide state from one test
        // cannot reach the next.
        TestSupport.freshProcess();
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
     * is not in the activity's layout, so a wrong id fails the test at once.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the toasts shown so far, custom-view toasts by their message. */
    private static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            View view = toast.getView();
            // Toasts built with the app's custom layout carry their message in tv_toast. Plain
            // toasts have no such view, so their text is read from the shadow's private text field
            // instead. String.valueOf on an Object turns a missing text into "null" rather than
            // throwing.
            TextView message = view == null ? null : (TextView) view.findViewById(R.id.tv_toast);
            texts.add(message != null ? message.getText().toString()
                    : String.valueOf((Object) ReflectionHelpers.getField(shadowOf(toast), "text")));
        }
        return texts;
    }

    /**
     * Returns the first request posted to exactly this path, or null if there is none. The newline
     * in the prefix stops a path from matching a longer path that starts with it. Callers that
     * call contains on the result fail with NullPointerException when nothing was sent.
     */
    private static String sent(StandInBackend backend, String path) {
        for (String request : backend.requests()) {
            if (request.startsWith("POST " + path + "\n")) {
                return request;
            }
        }
        return null;
    }

    /**
     * Puts the value in a Bundle under the key the screen reads, so it reaches the activity
     * through getSerializableExtra.
     */
    private static Intent with(String key, java.io.Serializable value) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(key, value);
        return new Intent().putExtras(bundle);
    }

    /**
     * Chapter 77 matches the packageInfo id in confirm, so the screen's requests should carry
     * packageId=77.
     */
    private static PackagePageList chapter() {
        PackagePageList chapter = new PackagePageList();
        chapter.setId(77);
        chapter.setTitle("第一章");
        return chapter;
    }

    /**
     * Book 10, which the book screens are expected to send as bookId=10.
     */
    private static BookData book() {
        BookData book = new BookData();
        book.setId(10);
        book.setBook_name("生理学");
        return book;
    }

    /**
     * Confirm reply in which only the user's gold varies. The chapter alone costs 30 and the three
     * unbought chapters cost 80 together. With confirm(50), the default buy-all choice at 80
     * exceeds the gold and the gold buy button is hidden. With confirm(100) it is visible and the
     * recharge button shows its other label.
     */
    private static String confirm(int userGold) {
        return "{\"code\":1,\"userGold\":" + userGold + ",\"packageInfo\":{\"id\":77,\"title\":\"第一章\",\"integral\":30},"
                + "\"unBuyInfo\":{\"count\":3,\"discount\":\"8\",\"integral\":80,\"packageIds\":\"77,78,79\"}}";
    }

    @Test
    public void theChapterOrderPricesFromTheBackendsFiguresAndPaysInGoldThroughTheBackend() throws Exception {
        backend.answer("/api/order/confirm_order", confirm(50));
        // Code 0 from show_info means this chapter has no group-buying offer.
        backend.answer("/api/groupbuying/show_info", "{\"code\":0}");
        backend.answer("/api/order/submit_package", "{\"code\":1,\"orderNo\":\"NO77\"}");
        final BalanceNewActivity order = Robolectric.buildActivity(BalanceNewActivity.class, with("PackagePageList", chapter()))
                .setup().get();
        // The balance text appears only after the confirm reply has been handled; before that the
        // assertions below would read the layout's defaults.
        idleUntil(() -> "余额: 50".equals(text(order, R.id.tv_exam_yuer)));
        assertEquals("价格: 80", text(order, R.id.tv_exam_pay));
        assertEquals("购买: 全部剩余3章节,享受8折优惠", text(order, R.id.rbg_buy_all));
        // Buying all remaining chapters is preselected, and its 80 is more than the 50 gold, so
        // only recharging is offered.
        assertEquals(View.GONE, order.findViewById(R.id.btn_seek_buy).getVisibility());
        assertEquals("充值购买", text(order, R.id.btn_seek_recharge));
        assertTrue(sent(backend, "/api/order/confirm_order").contains("packageId=77"));

        // Switching to the single chapter drops the price to 30, which the 50 gold covers, so the
        // gold buy button comes back.
        order.findViewById(R.id.rbg_buy_part).performClick();
        assertEquals("价格: 30", text(order, R.id.tv_exam_pay));
        assertEquals(View.VISIBLE, order.findViewById(R.id.btn_seek_buy).getVisibility());
        order.findViewById(R.id.btn_seek_buy).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
        // still take it.
        idleUntil(() -> shadowOf(order).peekNextStartedActivity() != null);

        String submit = sent(backend, "/api/order/submit_package");
        assertTrue(submit, submit.contains("packageId=77") && submit.contains("uid=42"));
        Intent next = shadowOf(order).getNextStartedActivity();
        assertEquals(PaymentSuecssltActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("NO77", ((OrderBean) next.getSerializableExtra("OrderBean")).getOrderNo());
        // A paid order finishes itself after starting the success page.
        assertTrue(order.isFinishing());
    }

    @Test
    public void buyingTheRemainingChaptersSendsTheirIdsAndGoldAndARefusedOrderStays() throws Exception {
        backend.answer("/api/order/confirm_order", confirm(100));
        backend.answer("/api/groupbuying/show_info", "{\"code\":0}");
        // Code 0 from submit_remain is a refused payment.
        backend.answer("/api/order/submit_remain", "{\"code\":0}");
        final BalanceNewActivity order = Robolectric.buildActivity(BalanceNewActivity.class, with("PackagePageList", chapter()))
                .setup().get();
        idleUntil(() -> "余额: 100".equals(text(order, R.id.tv_exam_yuer)));
        assertEquals(View.VISIBLE, order.findViewById(R.id.btn_seek_buy).getVisibility());
        assertEquals("充值优惠", text(order, R.id.btn_seek_recharge));

        order.findViewById(R.id.btn_seek_buy).performClick();
        idleUntil(() -> toasts().contains("支付失败，请重新支付!"));
        String submit = sent(backend, "/api/order/submit_remain");
        // The remaining ids go out comma-separated and form-encoded (%2C is a comma), together
        // with the 80 total. Only submit_remain is used, never submit_package.
        assertTrue(submit, submit.contains("packageIds=77%2C78%2C79") && submit.contains("integral=80"));
        assertFalse(requested(backend, "/api/order/submit_package"));
        // After a refusal no next screen is started and the order stays open for another try.
        assertNull(shadowOf(order).getNextStartedActivity());
        assertFalse(order.isFinishing());
    }

    @Test
    public void thePayTypeChosenDecidesThePathAndBothEndUnpaid() throws Exception {
        // Only 10 gold against a price of 30, with a group-buying offer from GROUP, so payment
        // goes through a pay type chosen in a dialog.
        backend.answer("/api/order/confirm_order", "{\"code\":1,\"userGold\":10,\"packageInfo\":{\"id\":10,\"title\":\"生理学\","
                + "\"integral\":30}}");
        backend.answer("/api/groupbuying/show_info", GROUP);
        backend.answer("/api/wxpay/pay_group", "{\"code\":1,\"resultMap\":{\"orderId\":\"2024002\",\"appid\":\"wx1\","
                + "\"prepayid\":\"p1\",\"isHandouts\":1}}");
        backend.answer("/api/aliopen/alipay/getCreatePayOrder", ALI_ORDER);
        backend.answer("/api/recharge/payback", "{\"code\":0}");
        // With a BookData extra this screen sends bookId instead of packageId in its confirm
        // request.
        final BalanceActivity order = Robolectric.buildActivity(BalanceActivity.class, with("BookData", book())).setup().get();
        idleUntil(() -> "全科团购".equals(text(order, R.id.tv_name)) && "余额：10".equals(text(order, R.id.tv_exam_yuer)));
        assertEquals("生理学", text(order, R.id.tv_exam_name));
        assertEquals("-30", text(order, R.id.tv_exam_pay));
        assertEquals("99.50元", text(order, R.id.tv_selling_price));
        assertEquals(View.VISIBLE, order.findViewById(R.id.rl_group_card).getVisibility());
        assertTrue(sent(backend, "/api/order/confirm_order").contains("bookId=10"));

        order.findViewById(R.id.bt_buy).performClick();
        // The latest dialog is the pay-type chooser that bt_buy opened, and rl_payment_w picks
        // WeChat. After pay_group creates the order, the screen toasts that it cannot open WeChat,
        // and Alipay is never asked.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_payment_w).performClick();
        idleUntil(() -> toasts().contains("无法打开微信支付，请确认已安装微信"));
        assertTrue(sent(backend, "/api/wxpay/pay_group").contains("groupBuyingId=6"));
        assertFalse(requested(backend, "/api/aliopen/alipay/getCreatePayOrder"));

        // Reopening the chooser and picking rl_payment_z goes through Alipay instead. Its result
        // is posted to payback with resultStatus=6001 and the Alipay order id as transaction_id.
        // Payback answers code 0, so the screen toasts a failure and starts nothing.
        order.findViewById(R.id.bt_buy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_payment_z).performClick();
        idleUntil(() -> toasts().contains("支付失败!"));
        assertTrue(sent(backend, "/api/aliopen/alipay/getCreatePayOrder").contains("groupBuyingId=6"));
        String payback = sent(backend, "/api/recharge/payback");
        assertTrue(payback, payback.contains("resultStatus=6001") && payback.contains("transaction_id=2024001"));
        assertNull(shadowOf(order).getNextStartedActivity());
    }

    @Test
    public void aBookOrderThatTheBackendConfirmsAsksForTheAddressThenShowsTheOrder() throws Exception {
        backend.answer("/api/order/confirm_order", "{\"code\":1,\"userGold\":10,\"packageInfo\":{\"id\":10,\"integral\":30}}");
        backend.answer("/api/groupbuying/show_info", GROUP);
        backend.answer("/api/aliopen/alipay/getCreatePayOrder", ALI_ORDER);
        // Unlike the previous test, payback answers code 1 here, and the screen then moves on to
        // the address form.
        backend.answer("/api/recharge/payback", "{\"code\":1}");
        // The book screen also takes an int extra named type, here 0.
        Intent intent = with("BookData", book()).putExtra("type", 0);
        final BuyBooksActivity order = Robolectric.buildActivity(BuyBooksActivity.class, intent).setup().get();
        idleUntil(() -> "价格：30".equals(text(order, R.id.tv_current_price)) && "全科团购".equals(text(order, R.id.tv_name)));
        assertEquals("生理学", text(order, R.id.tv_book_name));
        // With 10 gold against a price of 30, the gold buy button stays hidden.
        assertEquals(View.GONE, order.findViewById(R.id.btn_seek_buy).getVisibility());

        order.findViewById(R.id.bt_buy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_payment_z).performClick();
        idleUntil(() -> shadowOf(order).peekNextStartedActivity() != null);
        Intent next = shadowOf(order).getNextStartedActivity();
        assertEquals(SelectAddress.class.getName(), next.getComponent().getClassName());
        assertEquals("2024001", next.getStringExtra("orderId"));
        assertEquals("全科团购", next.getStringExtra("group_name"));

        // Registered only now, because SelectAddress, built next from the forwarded intent, is
        // what asks for my_addr and vip_addr.
        backend.answer("/api/userAddress/my_addr", "{\"code\":1,\"userAddress\":{\"id\":3,\"receiver\":\"林\","
                + "\"telephone\":\"13800000000\",\"province\":\"广东省\",\"city\":\"广州市\",\"region\":\"天河区\",\"location\":\"一路1号\"}}");
        backend.answer("/api/wxpay/vip_addr", "{\"code\":1}");
        final SelectAddress address = Robolectric.buildActivity(SelectAddress.class, next).setup().get();
        // The saved address fills et_add with province, city and region joined without separators.
        idleUntil(() -> "广东省广州市天河区".equals(text(address, R.id.et_add)));
        ((EditText) address.findViewById(R.id.et_tel)).setText("1380000");
        // A seven-digit number is refused synchronously with a toast, so no idle wait is needed
        // before the check.
        address.findViewById(R.id.iv_singup).performClick();
        assertTrue(toasts().contains("请填写正确的手机号码!"));
        ((EditText) address.findViewById(R.id.et_tel)).setText("13900000000");
        // An eleven-digit number passes, and the address is posted with the order id that Alipay
        // returned.
        address.findViewById(R.id.iv_singup).performClick();
        idleUntil(() -> shadowOf(address).peekNextStartedActivity() != null);
        String saved = sent(backend, "/api/wxpay/vip_addr");
        // The location is checked in its percent-encoded UTF-8 form because the request body is
        // form-encoded.
        assertTrue(saved, saved.contains("orderId=2024001") && saved.contains("telephone=13900000000")
                && saved.contains("location=%E4%B8%80%E8%B7%AF1%E5%8F%B7"));

        Intent paid = shadowOf(address).getNextStartedActivity();
        assertEquals(PaymentSuecssltActivity.class.getName(), paid.getComponent().getClassName());
        // The success page is built from the address screen's intent and shows the order number it
        // received.
        PaymentSuecssltActivity result = Robolectric.buildActivity(PaymentSuecssltActivity.class, paid).setup().get();
        assertEquals("支付成功", text(result, R.id.tv_exam_name));
        assertEquals("订单号:2024001", text(result, R.id.tv_order_name));
        assertFalse(result.isFinishing());
    }

    @Test
    public void aCourseIsConfirmedAndSubmittedAsACourse() throws Exception {
        // Course 5 costs 40 against 60 gold, so it can be paid in gold directly.
        backend.answer("/api/order/confirm_order", "{\"code\":1,\"userGold\":60,\"packageInfo\":{\"id\":5,\"title\":\"心电图精讲\","
                + "\"integral\":40}}");
        backend.answer("/api/groupbuying/show_info", "{\"code\":0}");
        backend.answer("/api/order/submit_course", "{\"code\":1,\"orderNo\":\"NO5\"}");
        CoursePageList course = new CoursePageList();
        course.setCourse_id(5);
        course.setCourseTitle("心电图精讲");
        final VideoBalanceActivity order = Robolectric.buildActivity(VideoBalanceActivity.class, with("CoursePageList", course))
                .setup().get();
        idleUntil(() -> "余额：60".equals(text(order, R.id.tv_exam_yuer)));
        assertEquals("价格：40", text(order, R.id.tv_exam_desc));
        String confirm = sent(backend, "/api/order/confirm_order");
        // Course confirmations carry courseId and type=4, unlike chapters (packageId) and books
        // (bookId).
        assertTrue(confirm, confirm.contains("courseId=5") && confirm.contains("type=4"));

        order.findViewById(R.id.btn_seek_buy).performClick();
        idleUntil(() -> shadowOf(order).peekNextStartedActivity() != null);
        assertTrue(sent(backend, "/api/order/submit_course").contains("courseId=5"));
        Intent next = shadowOf(order).getNextStartedActivity();
        assertEquals(PaymentSuecssltActivity.class.getName(), next.getComponent().getClassName());
        // For a course, the success page receives the course itself rather than an OrderBean.
        assertEquals(5, ((CoursePageList) next.getSerializableExtra("CoursePageList")).getCourse_id());
    }
}
