/*
 * Checks the ranking screen and the daily big package against canned backend replies. The helper
 * learning builds the learning-rank reply from user rows and splices its star argument in before
 * the closing brace, so one test can add a study-star section. The helper page finds a
 * RankingActivity fragment by type, and list takes that fragment's lv_main list. The first test
 * reads rows, opens the rules dialog and claims a package. The second checks that the study-star
 * dialog appears once and not again on a second visit. The third claims the big package from
 * MainActivity and checks that a later is_get sends nothing.
 */
package com.cybevel.cloudinstitute.jobs;

import static com.cybevel.cloudinstitute.TestSupport.idleUntil;
import static com.cybevel.cloudinstitute.jobs.PaperJobsTest.form;
import static com.cybevel.cloudinstitute.jobs.PaperJobsTest.lastForm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.TestSupport;
import com.cybevel.cloudinstitute.model.BigPackageModel;
import com.cybevel.cloudinstitute.ui.activity.MainActivity;
import com.cybevel.cloudinstitute.ui.activity.RankingActivity;
import com.cybevel.cloudinstitute.ui.fragment.KnowRankingFragment;
import com.cybevel.cloudinstitute.ui.fragment.LearningRankingFragment;
import com.cybevel.cloudinstitute.view.dialog.BigPackageDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class RankingJobsTest {
    private StandInBackend backend;

    @Before
    public void start() {
        backend = TestSupport.emptyBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
        TestSupport.freshProcess();
    }

    /**
     * Builds one rank row as JSON with a fixed image path. A ranking of 0 is used for the user's
     * own unranked row, which the header shows as 未上榜.
     */
    private static String user(int ranking, String name, int testing) {
        return "{\"ranking\":" + ranking + ",\"nickname\":\"" + name + "\",\"testing\":" + testing + ",\"image\":\"/a.png\"}";
    }

    /**
     * star must be empty or start with a comma, since it lands after the package array inside the
     * same object. The package slots carry get/receive flags of 1/1, 0/1 and 0/0; the test expects
     * the first shown as taken and disabled and the second as claimable.
     */
    private static String learning(String star) {
        return "{\"code\":1,\"startTime\":\"2024-05-06 00:00:00\",\"endTime\":\"2024-05-12 23:59:59\",\"lastEndTime\":\"2024-05-05\","
                + "\"learningList\":[" + user(1, "Wang", 30) + "," + user(2, "Li", 25) + "],\"myLearning\":" + user(0, "Lin", 3) + ","
                + "\"rule\":[\"Rule one\",\"Rule two\"],\"package\":[{\"get\":1,\"receive\":1},{\"get\":0,\"receive\":1},"
                + "{\"get\":0,\"receive\":0}]" + star + "}";
    }

    /**
     * Fragments are matched by runtime type, so their order in the manager does not matter. A
     * missing page fails with its class name instead of a null pointer.
     */
    private static <T extends Fragment> T page(RankingActivity ranking, Class<T> type) {
        for (Fragment f : ranking.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Needs the fragment's view to exist, so it is called only after the activity's setup.
     */
    private static ListView list(Fragment page) {
        return (ListView) page.getView().findViewById(R.id.lv_main);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theRankingsShowTheBackendsRanksAndRulesAndAPackageIsClaimed() throws Exception {
        TestSupport.logIn(7);
        backend.answer("/api/ranking/learning", learning(""));
        backend.answer("/api/ranking/know", "{\"code\":1,\"knowList\":[" + user(1, "Zhao", 12) + "],\"myKnow\":" + user(4, "Lin", 2)
                + ",\"starOfKnow\":{\"starOfKnowUser\":" + user(1, "Zhao", 12) + "}}");
        RankingActivity ranking = Robolectric.buildActivity(RankingActivity.class).setup().get();
        final ListView learners = list(page(ranking, LearningRankingFragment.class));
        // A count of 3 is the two ranked users plus one header row built from myLearning, so
        // reaching it means the reply has been bound.
        idleUntil(() -> learners.getAdapter().getCount() == 3);
        View header = learners.getAdapter().getView(0, null, learners);
        assertEquals("未上榜", text(header, R.id.tv_ranking));
        View first = learners.getAdapter().getView(1, null, learners);
        assertEquals("1", text(first, R.id.tv_ranking));
        assertEquals("Wang", text(first, R.id.tv_ranking_name));
        assertEquals("30", text(first, R.id.tv_ranking_testing));
        // The know list is one ranked user plus the header, hence 2. The header shows the star of
        // know's name next to the user's own rank, 4.
        final ListView knowers = list(page(ranking, KnowRankingFragment.class));
        idleUntil(() -> knowers.getAdapter().getCount() == 2);
        View knowHeader = knowers.getAdapter().getView(0, null, knowers);
        assertEquals("Zhao", text(knowHeader, R.id.tv_name));
        assertEquals("4", text(knowHeader, R.id.tv_ranking));
        assertEquals("Zhao", text(knowers.getAdapter().getView(1, null, knowers), R.id.tv_ranking_name));

        // The rules button sits in the header row, and its dialog joins the rule array with
        // newlines.
        header.findViewById(R.id.tv_activity_rules).performClick();
        Dialog rules = ShadowDialog.getLatestDialog();
        assertEquals("Rule one\nRule two", text(rules.getWindow().getDecorView(), R.id.tv_rules));
        rules.dismiss();

        // The header view was built once for position 0, so its package buttons are the same views
        // the clicks below change.
        assertEquals("已领取", text(header, R.id.tv_lt_1));
        assertFalse(header.findViewById(R.id.tv_lt_1).isEnabled());
        TextView second = (TextView) header.findViewById(R.id.tv_lt_2);
        assertEquals("领取", second.getText().toString());
        // The claim reply is registered just before the click that sends it.
        backend.answer("/api/ranking/receive_package", "{\"code\":1,\"addGoldValue\":5}");
        second.performClick();
        // The label flips only after the reply arrives, so the test waits on the text rather than
        // trusting the click.
        idleUntil(() -> "已领取".equals(second.getText().toString()));
        // The second slot is sent as index 1, so slots are numbered from zero.
        assertEquals("1", form(lastForm(backend, "/api/ranking/receive_package")).get("index"));
        // The gained gold of 5 is shown in a newly opened dialog as +5.
        assertEquals("+5", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_1_gold));
    }

    @Test
    public void theLastPeriodsStudyStarIsCongratulatedOncePerPeriod() throws Exception {
        TestSupport.logIn(7);
        backend.answer("/api/ranking/learning", learning(",\"starOfStudy\":{\"isStarOfStudy\":1,\"addExperienceValue\":20,"
                + "\"starOfStudyUser\":" + user(1, "Lin", 30) + "},\"share\":{\"title\":\"Star\",\"nickname\":\"Lin\","
                + "\"lastStartTime\":\"2024-04-29 00:00:00\",\"lastEndTime\":\"2024-05-05 23:59:59\","
                + "\"link\":\"http://share.example/s\",\"image\":\"/s.png\"}"));
        RankingActivity ranking = Robolectric.buildActivity(RankingActivity.class).setup().get();
        // The star dialog depends on the learning reply, so it can appear only after that request
        // returns.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog star = ShadowDialog.getLatestDialog();
        assertTrue(star.isShowing());
        // The message carries addExperienceValue, 20, from the starOfStudy section.
        assertEquals("恭喜成为上期学习之星，经验+20", text(star.getWindow().getDecorView(), R.id.tv_defeat));
        assertEquals("Lin", text(star.getWindow().getDecorView(), R.id.tv_name));
        // Sharing is tried from the dialog, and shareTo expects the notice shown when the share
        // target app is absent.
        ShareJobsTest.shareTo(star.findViewById(R.id.share_weixin1), "您还没安装微信");
        star.findViewById(R.id.ib_close).performClick();
        assertFalse(star.isShowing());

        // A second ranking screen in the same process gets the same reply. After its list binds,
        // the latest dialog is still the first one, so no new star dialog was shown for the same
        // period.
        RankingActivity again = Robolectric.buildActivity(RankingActivity.class).setup().get();
        final ListView learners = list(page(again, LearningRankingFragment.class));
        idleUntil(() -> learners.getAdapter().getCount() == 3);
        assertTrue(ShadowDialog.getLatestDialog() == star);
    }

    @Test
    public void theDailyBigPackageIsOfferedUntilTakenAndThenNotAskedForAgain() throws Exception {
        TestSupport.logIn(7);
        // An isGet of 0 makes MainActivity offer the package on start.
        backend.answer("/api/bigPackage/is_get", "{\"code\":1,\"isGet\":0}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BigPackageDialog);
        Dialog offer = ShadowDialog.getLatestDialog();
        backend.answer("/api/bigPackage/getting", "{\"code\":1,\"addGoldValue\":8,\"addExperienceValue\":2}");
        offer.findViewById(R.id.ib_receive).performClick();
        // Each poll advances the clock by 100 ms so the opening animation and the delayed close
        // both get to run.
        idleUntil(() -> {
            // The package opens with a short animation, then the dialog closes a moment later.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !offer.isShowing();
        });
        assertEquals("+8", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_1_gold));
        // The claim is sent for the logged-in user, 7.
        assertEquals("7", form(lastForm(backend, "/api/bigPackage/getting")).get("uid"));

        // The request count is taken before a direct is_get call. It must stay the same after a
        // second of looper time, which shows that once the package is taken, is_get makes no
        // network request.
        int asked = backend.requests().size();
        new BigPackageModel(main).is_get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(asked, backend.requests().size());
    }
}
