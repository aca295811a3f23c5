/*
 * These Robolectric tests drive the membership screen, its check-in and gold-taking missions, and
 * the achievement dialog on a practice result. The backend is a StandInBackend that answers each
 * path with canned JSON. start() logs in user 42 and primes the level and mission replies that
 * open() waits for. Each test then clicks views and checks both the rendered text and the requests
 * the backend recorded. tearDown stops the backend and resets the process, so a login or answer
 * from one test never reaches the next.
 */
package com.cybevel.cloudinstitute.jobs;

import static com.cybevel.cloudinstitute.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.TestSupport;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.AnswerData;
import com.cybevel.cloudinstitute.data.Checkboxte;
import com.cybevel.cloudinstitute.data.Radioboxte;
import com.cybevel.cloudinstitute.ui.activity.AnswerResults;
import com.cybevel.cloudinstitute.ui.activity.MyMembership;
import com.cybevel.cloudinstitute.view.dialog.AchievementsDialog;
import com.cybevel.cloudinstitute.ui.activity.WebViewAvtivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class MembershipJobsTest {
    /**
     * Tests read these values back: totalExperience 150 is the tv_exp text open() waits for.
     * nextSurplusExperience 50 with nextLevelName gives the upgrade hint. currentPercentAndroid 75
     * becomes the progress bar's value, and isVip 1 shows iv_vip.
     */
    private static final String LEVEL = "{\"code\":1,\"currentLevelId\":2,\"currentLevelName\":\"学咖\",\"nextLevelName\":\"学霸\","
            + "\"totalExperience\":150,\"nextSurplusExperience\":50,\"currentPercentAndroid\":75,\"isMaxLevel\":0,\"isVip\":1}";
    /**
     * The assertions below expect isGet 1 to leave a mission's take button offered (check-in on
     * day 3, the everday gold). The testitems mission has isGet 0, so it shows a 3-of-5 practice
     * bar and hides its button instead.
     */
    private static final String MISSIONS = "{\"code\":1,"
            + "\"checkIn\":{\"isGet\":1,\"checkInCount\":3,\"addIntegralValue\":5},"
            + "\"everday\":{\"isGet\":1,\"addGoldValue\":2,\"addIntegralValue\":1},"
            + "\"testitems\":{\"isGet\":0,\"currentCount\":3,\"totalCount\":5,\"addGoldValue\":4,\"addIntegralValue\":2}}";

    private StandInBackend backend;

    @Before
    public void start() {
        // Each test gets its own backend, so answers primed and requests recorded in one test stay
        // out of the others.
        backend = TestSupport.emptyBackend();
        // Uid 42 reappears in the VIP introduction URL and in the gold_get form, which is how
        // those tests tell the login was used.
        TestSupport.logIn(42);
        // Both replies must be primed before open() builds the screen, because its first requests
        // go out during setup.
        backend.answer("/api/user/level_info", LEVEL);
        backend.answer("/api/user/mission/list", MISSIONS);
    }

    @After
    public void tearDown() {
        // The backend is stopped before the process reset, so no late reply lands in the next
        // test's fresh state.
        backend.stop();
        TestSupport.freshProcess();
    }

    private static String text(MyMembership screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static MyMembership open() throws Exception {
        // setup() runs create, start and resume, but the replies come back asynchronously, so the
        // views are not filled yet when this returns.
        final MyMembership screen = Robolectric.buildActivity(MyMembership.class).setup().get();
        // Waits for both replies: tv_exp is set from the level reply and the ch_buy label from the
        // mission reply. Asserting after only one of them would race.
        idleUntil(() -> text(screen, R.id.tv_exp).equals("150") && text(screen, R.id.ch_buy).equals("签到领取"));
        return screen;
    }

    private static String toastText() {
        // The toast text is read from its tv_toast view, so this needs a toast to exist; the
        // failure test waits for one before calling it.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    private int requestsTo(String path) {
        int count = 0;
        for (String request : backend.requests()) {
            // Each recorded request starts with its method, path and a newline. Matching the
            // newline as well keeps a path from also counting longer paths that share its prefix,
            // so "/api/user/level_info" counts only that endpoint.
            count += request.startsWith("POST " + path + "\n") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void membershipShowsTheLevelAndTheMissionsAndOpensTheVipIntroduction() throws Exception {
        MyMembership screen = open();
        assertEquals("学咖", text(screen, R.id.tv_exp1));
        assertEquals("还需50经验值升级为学霸", text(screen, R.id.tv_conins));
        assertEquals("学咖", text(screen, R.id.tv_level_start));
        assertEquals("学霸", text(screen, R.id.tv_level_end));
        assertEquals(75, ((ProgressBar) screen.findViewById(R.id.tpb_level)).getProgress());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_vip).getVisibility());
        assertEquals("第3天", text(screen, R.id.tv_menu21));
        assertEquals("+5", text(screen, R.id.tv_tips1));
        assertEquals("领取", text(screen, R.id.ch_buy3));
        ProgressBar practice = (ProgressBar) screen.findViewById(R.id.tpb_exame_point);
        assertEquals(View.VISIBLE, practice.getVisibility());
        assertEquals(3, practice.getProgress());
        assertEquals(5, practice.getMax());
        // With testitems isGet 0, the practice mission shows its bar and its take button is gone.
        assertEquals(View.GONE, screen.findViewById(R.id.ch_buy4).getVisibility());

        // Clicking the VIP row starts the web view activity, whose URL carries the logged-in uid
        // and the application's current category index.
        screen.findViewById(R.id.rl_vip).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewAvtivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://app.example/api/groupbuying/vip_introduce?uid=42&category_id="
                + BaseApplication.getInstance().getCurrentIndex(), next.getStringExtra("URL"));
    }

    @Test
    public void checkInTakesTheButtonShowsTheDayCountAndAnUpgradeShowsTheDialog() throws Exception {
        // This reply has isUpgrade 1 with currentLevel 3 and upgradeGoldValue 20, which the dialog
        // shows as "LV3" and a 20-coin reward. checkInCount 4 moves the day label from 3 to 4.
        backend.answer("/api/user/check_in", "{\"code\":1,\"checkInCount\":4,\"addIntegralValue\":5,"
                + "\"isUpgrade\":1,\"currentLevel\":3,\"upgradeGoldValue\":20}");
        final MyMembership screen = open();
        final CheckBox checkIn = (CheckBox) screen.findViewById(R.id.ch_buy);
        checkIn.performClick();
        // The label change shows the check-in reply was applied; the other assertions rely on that
        // having happened.
        idleUntil(() -> text(screen, R.id.ch_buy).equals("已领取"));
        assertEquals("第4天", text(screen, R.id.tv_menu21));
        assertTrue(checkIn.isChecked());
        // After a successful check-in the button is checked and no longer clickable, so it cannot
        // be sent twice.
        assertFalse(checkIn.isClickable());
        assertEquals("签到成功", toastText());
        Dialog upgraded = ShadowDialog.getLatestDialog();
        assertTrue(upgraded.isShowing());
        assertEquals("LV3", ((TextView) upgraded.findViewById(R.id.tv_upgraded_level)).getText().toString());
        assertEquals("奖励20学金币", ((TextView) upgraded.findViewById(R.id.tv_upgraded_msg)).getText().toString());
        // open() caused the first level_info request. Waiting for a second one shows the upgrade
        // made the screen reload the level.
        idleUntil(() -> requestsTo("/api/user/level_info") == 2);
    }

    @Test
    public void takingAMissionsGoldAsksForItsTypeAndTakesItsButton() throws Exception {
        // isUpgrade 0 here, so taking the gold must not open the upgrade dialog.
        backend.answer("/api/user/mission/gold_get", "{\"code\":1,\"addGoldValue\":2,\"isUpgrade\":0}");
        final MyMembership screen = open();
        screen.findViewById(R.id.ch_buy3).performClick();
        idleUntil(() -> text(screen, R.id.ch_buy3).equals("已领取"));
        assertFalse(screen.findViewById(R.id.ch_buy3).isClickable());
        assertEquals("领取成功", toastText());
        assertNull(ShadowDialog.getLatestDialog());
        // Every gold_get request has to carry type=2 and the logged-in uid, because the ch_buy3
        // button asks for its own mission type.
        for (String request : backend.requests()) {
            if (request.startsWith("POST /api/user/mission/gold_get\n")) {
                assertTrue(request, request.contains("type=2") && request.contains("uid=42"));
            }
        }
    }

    @Test
    public void aCheckInOrGoldTheBackendRefusesLeavesTheButtonAndSaysSo() throws Exception {
        // Both endpoints answer code 0, which the screen treats as a refusal.
        backend.answer("/api/user/check_in", "{\"code\":0}");
        backend.answer("/api/user/mission/gold_get", "{\"code\":0}");
        MyMembership screen = open();
        screen.findViewById(R.id.ch_buy).performClick();
        // A refusal changes no label, so the toast is the only thing to wait for.
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("签到失败", toastText());
        // The check-in label and day count keep their values from the missions reply, and the
        // button stays clickable for another try.
        assertEquals("签到领取", text(screen, R.id.ch_buy));
        assertEquals("第3天", text(screen, R.id.tv_menu21));
        assertTrue(screen.findViewById(R.id.ch_buy).isClickable());

        // The toast is cleared so the next wait sees only the gold refusal's toast, not the
        // check-in one.
        ShadowToast.reset();
        screen.findViewById(R.id.ch_buy3).performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("领取失败", toastText());
        assertEquals("领取", text(screen, R.id.ch_buy3));
        assertTrue(screen.findViewById(R.id.ch_buy3).isClickable());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aResultWithTodaysFifthRightAnswerShowsTheAchievement() throws Exception {
        // todayRightCount 5 together with isShowRightCount 1 is the case that makes the result
        // screen open the achievement dialog. beatPercent "85%" fills the tv_defeat text.
        backend.answer("/api/testitems/result", "{\"code\":1,\"testitems_name\":\"Point A\",\"beatPercent\":\"85%\","
                + "\"todayRightCount\":5,\"isShowRightCount\":1,\"result\":{\"right_count\":5,\"error_count\":0,"
                + "\"not_count\":0,\"right_rate\":1,\"status\":1,\"testitems_id\":31,\"use_time\":90},"
                + "\"questionList\":[],\"errorCategoryList\":[]}");
        // AnswerResults reads an AnswerData extra, so an empty one is passed; the dialog comes
        // from the result reply, not the answers.
        AnswerData answers = new AnswerData(new ArrayList<Integer>(), new ArrayList<Integer>(), new ArrayList<Checkboxte>(),
                new ArrayList<Radioboxte>(), new ArrayList<Integer>(), new ArrayList<Integer>(),
                new HashMap<Integer, String>(), new HashMap<Integer, String>());
        Intent intent = new Intent(BaseApplication.getInstance(), AnswerResults.class).putExtra("testitemsId", "31")
                .putExtra("titleName", "Point A").putExtra("AnswerData", answers);
        Robolectric.buildActivity(AnswerResults.class, intent).setup();
        // The wait checks the dialog type because the result screen may show other dialogs first.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AchievementsDialog);
        Dialog achievement = ShadowDialog.getLatestDialog();
        assertTrue(achievement.isShowing());
        assertEquals("Lin", ((TextView) achievement.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("您击败了85%考生", ((TextView) achievement.findViewById(R.id.tv_defeat)).getText().toString());

        // each share image shares to the platform it names
        ShareJobsTest.shareTo(achievement.findViewById(R.id.share_weixin1), "您还没安装微信");
        ShareJobsTest.shareTo(achievement.findViewById(R.id.share_timeline1), "您还没安装微信");
        ShareJobsTest.shareTo(achievement.findViewById(R.id.share_qq1), "分享取消!");
        ShareJobsTest.shareTo(achievement.findViewById(R.id.share_qqzone1), "分享取消!");
        ShareJobsTest.shareTo(achievement.findViewById(R.id.share_weibo1), "请先授权新浪微博");
    }
}
