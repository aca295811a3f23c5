/*
 * Tests the integration market, reached from the mine tab of MainActivity with a logged-in user.
 * The points page shows the user's points, coins and exchange rules, converts typed points to
 * coins with the rate before anything is sent, and posts the exchange only when points are
 * entered. A successful exchange shows the new balances from the answer and broadcasts a gold
 * update.
 */
package com.cybevel.cloudinstitute.jobs;

import static com.cybevel.cloudinstitute.TestSupport.idleUntil;
import static com.cybevel.cloudinstitute.TestSupport.requested;
import static com.cybevel.cloudinstitute.jobs.MainJobsTest.logIn;
import static com.cybevel.cloudinstitute.jobs.MainJobsTest.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.TestSupport;
import com.cybevel.cloudinstitute.ui.activity.IntegrationMarketActivity;
import com.cybevel.cloudinstitute.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.StandInBackend;

/** The integration market. */
@RunWith(RobolectricTestRunner.class)
public class MarketJobsTest {
    private StandInBackend backend;

    @Before
    public void start() {
        backend = TestSupport.emptyBackend();
        logIn(42, "Lin");
    }

    @After
    public void tearDown() {
        backend.stop();
        TestSupport.freshProcess();
    }

    private static String text(IntegrationMarketActivity market, int id) {
        return ((TextView) market.findViewById(id)).getText().toString();
    }

    /**
     * The exchange toasts use their own layout, so the text is read from the tv_toast view inside
     * the toast.
     */
    private static String signToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    @Test
    public void theMarketShowsThePointsAndRulesAndExchangesTheTypedPoints() throws Exception {
        // With rate 100, the points typed are divided by 100 to give coins, so 300 points show as
        // 3 coins. The exchange answer sets the points to 200 and the coins to 83.
        backend.answer("/api/integral/exchange_info", "{\"code\":1,\"integral\":500,\"userGold\":80,\"rate\":100,"
                + "\"rules\":[\"100积分兑换1学金币\",\"兑换后不可退回\"]}");
        backend.answer("/api/integral/exchange", "{\"code\":1,\"integral\":200,\"userGold\":83}");
        MainActivity main = startMain(backend);
        main.findViewById(R.id.tab_4).performClick();
        idleUntil(() -> main.findViewById(R.id.rel_integration_market) != null);
        main.findViewById(R.id.rel_integration_market).performClick();
        // The market is built from the exact Intent the mine tab started, so any extras it passes
        // are kept.
        IntegrationMarketActivity market = Robolectric.buildActivity(IntegrationMarketActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idleUntil(() -> "500".equals(text(market, R.id.tv_value_integration)));
        assertEquals("学金币 80", text(market, R.id.tv_coin_count));
        ListView rules = (ListView) market.findViewById(R.id.recycl_integration_rule);
        assertEquals(2, rules.getAdapter().getCount());
        assertEquals("兑换后不可退回", ((TextView) rules.getAdapter().getView(1, null, rules)
                .findViewById(R.id.tv_item_exchange_rule)).getText().toString());

        // With nothing typed, pressing exchange only shows a toast with the same text as the
        // input's hint.
        market.findViewById(R.id.tv_exchange_rihgtnow).performClick();
        assertEquals("请输入要兑换的积分", signToast());
        EditText input = (EditText) market.findViewById(R.id.edit_integration_input);
        assertEquals("请输入要兑换的积分", input.getHint().toString());
        input.setText("300");
        assertEquals("可兑换3学金币", text(market, R.id.tv_integration_indicator));
        // Typing updates the coin hint locally. The check confirms that neither the typing nor the
        // earlier empty press sent an exchange request.
        assertFalse(requested(backend, "/api/integral/exchange"));
        market.findViewById(R.id.tv_exchange_rihgtnow).performClick();
        // The shown values come from the exchange answer, 200 points and 83 coins, not from
        // subtracting the 300 points locally.
        idleUntil(() -> "200".equals(text(market, R.id.tv_value_integration)));
        assertEquals("学金币 83", text(market, R.id.tv_coin_count));
        assertEquals("兑换成功!", signToast());
        assertTrue(backend.requests().stream().anyMatch(r -> r.startsWith("POST /api/integral/exchange\n")
                && r.contains("integral=300") && r.contains("uid=42")));
        // Other screens showing the coins are told through an UPDATA_GOLD broadcast.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "UPDATA_GOLD".equals(i.getAction())));
    }
}
