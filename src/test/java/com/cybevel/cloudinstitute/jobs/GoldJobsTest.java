/*
 * Tests buying gold coins: the offer grid, choosing an offer, the two pay buttons and a WeChat pay
 * answer, plus recharging from an order that lacks gold. Offers come from canned JSON. Outcomes
 * are checked through the custom toast view, the last PAY_BACK broadcast the app sent and the
 * label on the screen's error layout. No payment succeeds in these tests: every path checked ends
 * with the screen still open.
 */
package com.cybevel.cloudinstitute.jobs;

import static com.cybevel.cloudinstitute.TestSupport.idleUntil;
import static com.cybevel.cloudinstitute.TestSupport.requested;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.TestSupport;
import com.cybevel.cloudinstitute.data.PackagePageList;
import com.cybevel.cloudinstitute.ui.activity.BalanceNewActivity;
import com.cybevel.cloudinstitute.ui.activity.CommodityOrder;
import com.cybevel.cloudinstitute.ui.activity.RechargeGoldCoin;
import com.cybevel.physician.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class GoldJobsTest {
    /**
     * Two offers. The first has id 1, fee 12, 100 gold plus 20 given and discount 8. The second
     * has id 2, fee 5, 50 gold, nothing given and discount 10. userGold 35 is the balance shown,
     * and orderId "900" must come back as the broadcast's transaction_id.
     */
    private static final String OFFERS = "{\"code\":1,\"orderId\":\"900\",\"userGold\":35,\"pageGoldActivity\":{\"list\":["
            + "{\"id\":1,\"name\":\"120金币\",\"fee\":12,\"gold\":100,\"give_gold\":20,\"discount\":8},"
            + "{\"id\":2,\"name\":\"50金币\",\"fee\":5,\"gold\":50,\"give_gold\":0,\"discount\":10}]}}";

    private StandInBackend backend;

    @Before
    public void start() {
        backend = TestSupport.emptyBackend();
        // Every test here runs as user 42.
        TestSupport.logIn(42);
    }

    @After
    public void tearDown() {
        backend.stop();
        TestSupport.freshProcess();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Reads the newest toast's custom layout, so it throws if that toast has no view with
     * tv_toast.
     */
    private static String blueToast() {
        return text(ShadowToast.getLatestToast().getView(), R.id.tv_toast);
    }

    /**
     * Scans every broadcast sent so far and keeps the last one with the action; returns null if
     * none matches.
     */
    private static Intent lastBroadcast(String action) {
        Intent found = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        return found;
    }

    /**
     * Waits until the offers response has filled the grid's adapter.
     */
    private static GridView offers(final Activity screen) throws Exception {
        final GridView grid = (GridView) screen.findViewById(R.id.tab_gv);
        idleUntil(() -> grid.getAdapter() != null);
        return grid;
    }

    @Test
    public void theOffersShowAndRechargingEndsUnpaidWithEitherWay() throws Exception {
        backend.answer("/api/gold/gold_activity", OFFERS);
        RechargeGoldCoin recharge = Robolectric.buildActivity(RechargeGoldCoin.class).setup().get();
        GridView grid = offers(recharge);
        assertEquals("35", text(recharge.getWindow().getDecorView(), R.id.tv_menu2));
        assertEquals(2, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        // The big number is gold plus give_gold, 100 + 20 = 120, and the price is fee 12 shown
        // with one decimal.
        assertEquals("120", text(first, R.id.tv_item_card2));
        assertEquals("售价12.0元", text(first, R.id.tv_item_card3));
        // tv_item_card1 shows on the first offer and hides on the second, the two differing in
        // give_gold and discount.
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_item_card1).getVisibility());
        assertEquals(View.GONE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.tv_item_card1).getVisibility());

        // With no offer chosen, paying only toasts a prompt.
        recharge.findViewById(R.id.rl_menu4).performClick();
        assertEquals("请选择套餐", blueToast());
        grid.performItemClick(first, 0, 0);
        // After choosing offer 1, this pay button toasts without ever requesting a WeChat order.
        recharge.findViewById(R.id.rl_menu4).performClick();
        assertEquals("您还没有安装微信", blueToast());
        assertFalse(requested(backend, "/api/wxpay/gotoWXPayOrder"));

        // The other pay button ends in a PAY_BACK broadcast carrying status "6001", the chosen
        // offer id 1 and orderId 900. The screen then shows the finish label on its error layout
        // and stays open.
        recharge.findViewById(R.id.rl_menu3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent payBack = lastBroadcast("PAY_BACK");
        assertEquals("6001", payBack.getStringExtra("resultStatus"));
        assertEquals("1", payBack.getStringExtra("goldActivityId"));
        assertEquals("900", payBack.getStringExtra("transaction_id"));
        assertEquals("完成充值", text(recharge.findViewById(R.id.error_layout), R.id.bt_rest));
        assertFalse(recharge.isFinishing());
    }

    @Test
    public void anUnpaidWeChatAnswerIsHandedOnToTheRechargeScreen() throws Exception {
        backend.answer("/api/gold/gold_activity", OFFERS);
        RechargeGoldCoin recharge = Robolectric.buildActivity(RechargeGoldCoin.class).setup().get();
        offers(recharge);
        // Drives the WeChat pay callback directly while the recharge screen is still open.
        WXPayEntryActivity answer = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        // BaseResp is abstract: errCode is set in an instance initializer and getType must be
        // overridden, here returning 5.
        answer.onResp(new BaseResp() {
            {
                errCode = ErrCode.ERR_USER_CANCEL;
            }

            @Override
            public int getType() {
                return 5;
            }
        });
        // Idling lets the cancel reach the recharge screen, which must show the same finish label
        // as the unpaid path above.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("完成充值", text(recharge.findViewById(R.id.error_layout), R.id.bt_rest));
        assertFalse(recharge.isFinishing());
    }

    @Test
    public void rechargingForAnOrderCarriesTheOrderIntoThePayResult() throws Exception {
        // The order has 5 gold against a price of 30 for package 77, and the test expects the
        // recharge label on the pay button. show_info answers code 0.
        backend.answer("/api/order/confirm_order", "{\"code\":1,\"userGold\":5,\"packageInfo\":{\"id\":77,\"title\":\"第一章\","
                + "\"integral\":30},\"unBuyInfo\":{\"count\":1,\"discount\":\"10\",\"integral\":30,\"packageIds\":\"77\"}}");
        backend.answer("/api/groupbuying/show_info", "{\"code\":0}");
        backend.answer("/api/gold/gold_activity", OFFERS);
        PackagePageList chapter = new PackagePageList();
        chapter.setId(77);
        chapter.setTitle("第一章");
        Bundle bundle = new Bundle();
        bundle.putSerializable("PackagePageList", chapter);
        // The chapter goes in as a serializable extra under "PackagePageList", the key the order
        // screen reads.
        final BalanceNewActivity order = Robolectric.buildActivity(BalanceNewActivity.class, new Intent().putExtras(bundle))
                .setup().get();
        idleUntil(() -> "充值购买".equals(text(order.getWindow().getDecorView(), R.id.btn_seek_recharge)));
        order.findViewById(R.id.btn_seek_recharge).performClick();
        Intent next = shadowOf(order).getNextStartedActivity();
        assertEquals(CommodityOrder.class.getName(), next.getComponent().getClassName());

        CommodityOrder recharge = Robolectric.buildActivity(CommodityOrder.class, next).setup().get();
        GridView grid = offers(recharge);
        // Chooses the second offer, id 2, at grid position 1.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        recharge.findViewById(R.id.rl_menu3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent payBack = lastBroadcast("PAY_BACK");
        assertEquals("6001", payBack.getStringExtra("resultStatus"));
        assertEquals("2", payBack.getStringExtra("goldActivityId"));
        // The PAY_BACK broadcast from this screen also carries the order's package 77, alongside
        // offer id 2 and status "6001".
        assertEquals(77, ((PackagePageList) payBack.getSerializableExtra("PackagePageList")).getId());
        assertEquals("支付失败", blueToast());
        assertFalse(recharge.isFinishing());
    }
}
