/*
 * Robolectric tests of MainActivity's tabs: the home list with its menus, ads and progress; the ad
 * dialog behind the slide tip; the study tab's book points and past papers; the home error retry;
 * and the mine tab, logged in and logged out. Each test registers its backend answers, optionally
 * logs in through MainJobsTest.logIn, and opens the main screen with MainJobsTest.startMain. It
 * then switches tabs by clicking tab_2 or tab_4, which triggers the tab's requests. Started
 * screens are read through next(), and fragments inside nested managers through find().
 */
package com.cybevel.cloudinstitute.jobs;

import static com.cybevel.cloudinstitute.TestSupport.idleUntil;
import static com.cybevel.cloudinstitute.jobs.MainJobsTest.logIn;
import static com.cybevel.cloudinstitute.jobs.MainJobsTest.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.TestSupport;
import com.cybevel.cloudinstitute.ui.activity.AboutUs;
import com.cybevel.cloudinstitute.ui.activity.AdvertStatements;
import com.cybevel.cloudinstitute.ui.activity.BalanceActivity;
import com.cybevel.cloudinstitute.ui.activity.ErrorExamActivity;
import com.cybevel.cloudinstitute.ui.activity.ExamPointDetailsActivity;
import com.cybevel.cloudinstitute.ui.activity.FavoritePointActivity;
import com.cybevel.cloudinstitute.ui.activity.FeadActivity;
import com.cybevel.cloudinstitute.ui.activity.InformationActivity;
import com.cybevel.cloudinstitute.ui.activity.IntegrationMarketActivity;
import com.cybevel.cloudinstitute.ui.activity.InviteShareActivity;
import com.cybevel.cloudinstitute.ui.activity.LoginActivity;
import com.cybevel.cloudinstitute.ui.activity.MainActivity;
import com.cybevel.cloudinstitute.ui.activity.MemberInfoActivity;
import com.cybevel.cloudinstitute.ui.activity.MyMembership;
import com.cybevel.cloudinstitute.ui.activity.PersonalAccount;
import com.cybevel.cloudinstitute.ui.activity.RegisterActivity;
import com.cybevel.cloudinstitute.ui.activity.UserAnswerActivity;
import com.cybevel.cloudinstitute.ui.activity.UserAskActivity;
import com.cybevel.cloudinstitute.ui.activity.UserAttentionActivity;
import com.cybevel.cloudinstitute.ui.fragment.OverYearsIndexFragment;
import com.cybevel.cloudinstitute.view.dialog.AdDialog;
import com.cybevel.cloudinstitute.view.empty.JeaEmptyLayout;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.lee.pullrefresh.ui.PullToRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StandInBackend;

/** The home, study and mine tabs. */
@RunWith(RobolectricTestRunner.class)
public class TabsJobsTest {
    /**
     * Package 7 is bought, with 3 of 10 right, so its row shows "3/10" and opens its detail.
     * Package 8 is not bought and leads to BalanceActivity. The home list holds one more row
     * before them, so the packages sit at positions 1 and 2.
     */
    private static final String PACKAGES = "{\"code\":1,\"result\":{\"packageList\":["
            + "{\"buyIf\":true,\"countRightTestitems\":3,\"packageDetailCount\":10,"
            + "\"packageInfo\":{\"id\":7,\"title\":\"Pack One\",\"cover_img\":\"/c7.png\"}},"
            + "{\"buyIf\":false,\"countRightTestitems\":0,\"packageDetailCount\":5,"
            + "\"packageInfo\":{\"id\":8,\"title\":\"Pack Two\",\"cover_img\":\"/c8.png\"}}]}}";

    /**
     * A fresh empty backend for each test, stopped in tearDown.
     */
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
     * Runs the tasks that are due now without advancing the looper's clock, unlike the timed idle
     * in StartJobsTest.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search through fragments and their child fragment managers, returning the first
     * instance of the type or null. A fragment of another type is searched through its own
     * children.
     */
    static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            T found = type.isInstance(fragment) ? type.cast(fragment) : find(fragment.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Returns null when nothing was started. Each call consumes the intent it returns, so
     * consecutive calls see consecutive starts.
     */
    private static String next(MainActivity main) {
        Intent started = shadowOf(main).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void homeListsPackagesMenusAndAdsAndOpensWhatATapNames() throws Exception {
        logIn(42, "Lin");
        backend.answer("/api/package/index_packages", PACKAGES);
        backend.answer("/api/shortmenu/list", "{\"code\":1,\"list\":[{\"menu_name\":\"Daily\","
                + "\"menu_icon\":\"/m.png\",\"link_path\":\"http://app.example/daily\"}]}");
        backend.answer("/api/advertisement/ad_img", "{\"code\":1,\"adImgList\":[{\"path\":\"/ad.png\","
                + "\"url\":\"http://app.example/ad\"}]}");
        // mySum 12 over sum 50 becomes the "12/50" progress text.
        backend.answer("/api/user/learning/progress135", "{\"code\":1,\"sum\":50,\"mySum\":12,\"todaySum\":4,"
                + "\"yesterdaySum\":3}");
        MainActivity main = startMain(backend);
        final ListView list = ((PullToRefreshListView) main.findViewById(R.id.pull_to_refresh)).getRefreshableView();
        // Count 3 is the two packages plus the row before them.
        idleUntil(() -> list.getAdapter().getCount() == 3);
        GridView menus = (GridView) main.findViewById(R.id.tab_gv);
        // The menu grid and the ad view come from separate requests, so the wait covers both
        // becoming visible.
        idleUntil(() -> menus.getVisibility() == View.VISIBLE && main.findViewById(R.id.v_home_ad).getVisibility() == View.VISIBLE);
        assertEquals("12/50", ((TextView) main.findViewById(R.id.tv_learning)).getText().toString());

        View first = list.getAdapter().getView(1, null, list);
        assertEquals("Pack One", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("3/10", ((TextView) first.findViewById(R.id.tv_menu_count)).getText().toString());
        // The click goes to the row view itself, whose listener opens the bought package 7 with
        // its id passed as the String "7".
        first.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ExamPointDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("7", opened.getStringExtra("id"));
        list.getAdapter().getView(2, null, list).performClick();
        assertEquals(BalanceActivity.class.getName(), next(main));

        View daily = menus.getAdapter().getView(0, null, menus);
        assertEquals("Daily", ((TextView) daily.findViewById(R.id.tv_name)).getText().toString());
        // The menu item's link_path becomes the "url" extra of AdvertStatements.
        menus.performItemClick(daily, 0, 0);
        opened = shadowOf(main).getNextStartedActivity();
        assertEquals(AdvertStatements.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://app.example/daily", opened.getStringExtra("url"));
    }

    @Test
    public void tappingAwayTheSlideTipShowsTheAdDialog() throws Exception {
        backend.answer("/api/advertisement/ad_img", "{\"code\":1,\"adImgList\":[{\"path\":\"/pop.png\","
                + "\"url\":\"http://app.example/pop\"}]}");
        MainActivity main = startMain(backend);
        ViewGroup root = (ViewGroup) main.findViewById(R.id.ll_main).getParent();
        // The slide tip is the last child of the parent of ll_main. Clicking it removes it, and
        // only after that does the AdDialog appear, loaded by an ad_img request with type=2.
        View tip = root.getChildAt(root.getChildCount() - 1);
        tip.performClick();
        assertEquals(-1, root.indexOfChild(tip));
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AdDialog);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertTrue(backend.requests().stream().anyMatch(r -> r.startsWith("POST /api/advertisement/ad_img\n")
                && r.contains("type=2")));

        // Tapping the ad image opens its url in AdvertStatements and closes the dialog.
        ad.findViewById(R.id.iv_ad).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(AdvertStatements.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://app.example/pop", opened.getStringExtra("url"));
        assertFalse(ad.isShowing());
    }

    @Test
    public void studyPagesLoadTheChosenCategoryAndSendALoggedOutUserToLogIn() throws Exception {
        // A book with one point, 1 of 9 items grasped. The same answer is served again later to
        // restore the header.
        String book = "{\"code\":1,\"book\":{\"id\":5,\"book_name\":\"Nursing Book\","
                + "\"is_section\":0,\"packagePage\":{\"list\":[{\"id\":70,\"title\":\"Point One\","
                + "\"graspTestitemsCount\":1,\"packageTestitemsCount\":9}]}}}";
        backend.answer("/api/book/book_package1", book);
        backend.answer("/api/testpaper/testpaper_index", "{\"code\":1,\"pageTestpaper\":{\"list\":["
                + "{\"id\":90,\"name\":\"Paper 2019\",\"notCount\":-1,\"isBuy\":1}]}}");
        MainActivity main = startMain(backend);
        main.findViewById(R.id.tab_2).performClick();
        idleUntil(() -> "Nursing Book".equals(((TextView) main.findViewById(R.id.tv_book_name)).getText().toString()));
        RecyclerView points = ((PullToRefreshRecyclerView) main.findViewById(R.id.rv_bookpackage)).getRefreshableView();
        // Waits for one attached child, because the recycler creates children only once laid out
        // inside the activity.
        idleUntil(() -> points.getChildCount() == 1);
        assertEquals("Point One", ((TextView) points.getChildAt(0).findViewById(R.id.tv_menu1)).getText().toString());
        // No one is logged in here, so opening a point leads to LoginActivity.
        points.getChildAt(0).performClick();
        assertEquals(LoginActivity.class.getName(), next(main));

        ((RadioButton) main.findViewById(R.id.rbt_none)).setChecked(true);
        // Lets the radio change switch the study tab to the past-paper fragment before it is
        // looked up.
        idle();
        ListView papers = find(main.getSupportFragmentManager(), OverYearsIndexFragment.class).getListView();
        idleUntil(() -> papers.getAdapter() != null && papers.getAdapter().getCount() == 1);
        View paper = papers.getAdapter().getView(0, null, papers);
        assertEquals("Paper 2019", ((TextView) paper.findViewById(R.id.tv_menu1)).getText().toString());
        // A logged-out tap on a paper opens the login and shows the unlogin string as a plain
        // toast.
        papers.performItemClick(paper, 0, 0);
        assertEquals(LoginActivity.class.getName(), next(main));
        assertEquals(main.getString(R.string.unlogin), ShadowToast.getTextOfLatestToast());

        // Both study requests must carry category 31, sent as category_id or categoryId. (?s) lets
        // the pattern span the request's line breaks.
        for (String path : new String[]{"/api/book/book_package1", "/api/testpaper/testpaper_index"}) {
            assertTrue(path, backend.requests().stream().anyMatch(r -> r.startsWith("POST " + path + "\n")
                    && r.matches("(?s).*category_?[iI]d=31.*")));
        }

        // a failed refresh hides the book's header; the next good one, with the same book, shows it again
        View header = main.findViewById(R.id.rl_header);
        // Going to tab_1 and back to tab_2 makes the study tab request the book again, now with
        // the failing answer.
        backend.answer("/api/book/book_package1", "{\"code\":0}");
        main.findViewById(R.id.tab_1).performClick();
        main.findViewById(R.id.tab_2).performClick();
        idleUntil(() -> header.getVisibility() == View.GONE);
        backend.answer("/api/book/book_package1", book);
        main.findViewById(R.id.tab_1).performClick();
        main.findViewById(R.id.tab_2).performClick();
        idleUntil(() -> header.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aFailedHomeLoadShowsTheErrorLayoutAndItsRetryLoadsAgain() throws Exception {
        // No answer is registered, so the home load fails and the error layout reports isLoadError
        // with its retry button shown.
        MainActivity main = startMain(backend);
        JeaEmptyLayout error = (JeaEmptyLayout) main.findViewById(R.id.error_layout);
        idleUntil(error::isLoadError);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.VISIBLE, error.findViewById(R.id.bt_rest).getVisibility());

        // Registered before the retry click, so the retry's request gets the packages and the
        // error layout is hidden.
        backend.answer("/api/package/index_packages", PACKAGES);
        error.findViewById(R.id.bt_rest).performClick();
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.pull_to_refresh)).getRefreshableView();
        idleUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals(View.GONE, error.getVisibility());
    }

    private static ImageView levelIcon(MainActivity main) {
        return (ImageView) main.findViewById(R.id.tv_memberinfo2);
    }

    /**
     * Searches only inside ll_tabcenter_layout, so a view with the same id elsewhere in
     * MainActivity is not matched first.
     */
    private static TextView mineText(MainActivity main, int id) {
        return (TextView) main.findViewById(R.id.ll_tabcenter_layout).findViewById(id);
    }

    @Test
    public void mineShowsTheLoggedInUserAndEachEntryOpensItsScreen() throws Exception {
        logIn(42, "Lin");
        // userGold 120 becomes "学金币 120", and levels "3" selects the drawable icon_grade3.
        backend.answer("/api/user/user_info", "{\"code\":1,\"user\":{\"id\":42,\"nick_name\":\"Lin Wei\","
                + "\"avatar\":\"/b.png\",\"mobile\":\"13800000000\",\"userGold\":120,\"levels\":\"3\"}}");
        MainActivity main = startMain(backend);
        main.findViewById(R.id.tab_4).performClick();
        // The coins text and the level icon are both waited for. getCreatedFromResId tells which
        // drawable resource the icon was set from.
        idleUntil(() -> "学金币 120".equals(mineText(main, R.id.tv_coins).getText().toString())
                && levelIcon(main).getDrawable() != null
                && shadowOf(levelIcon(main).getDrawable()).getCreatedFromResId() == R.drawable.icon_grade3);
        assertEquals("Lin Wei", mineText(main, R.id.tv_name).getText().toString());
        // The title bar starts below the status bar that the base activity tints.
        int[] title = new int[2];
        main.findViewById(R.id.tv_title).getLocationOnScreen(title);
        // Looks up the platform's status bar height resource; the title must start at or below
        // that height.
        int bar = main.getResources().getIdentifier("status_bar_height", "dimen", "android");
        assertTrue(title[1] >= main.getResources().getDimensionPixelSize(bar) && bar != 0);
        assertEquals(View.VISIBLE, levelIcon(main).getVisibility());
        assertEquals(View.GONE, mineText(main, R.id.tv_zhuce).getVisibility());

        // Each mine-tab row id is paired with the screen it should open. rl_collect_exma and
        // rl_erroe_text both lead to ErrorExamActivity.
        Object[][] entries = {
                {R.id.rl_memberinfo_avater, MemberInfoActivity.class}, {R.id.rl_my_account, PersonalAccount.class},
                {R.id.rl_my_ask, UserAskActivity.class}, {R.id.rl_my_concern, UserAttentionActivity.class},
                {R.id.rl_my_answer, UserAnswerActivity.class}, {R.id.rl_collect_exmaepo, FavoritePointActivity.class},
                {R.id.rl_collect_exma, ErrorExamActivity.class}, {R.id.rl_erroe_text, ErrorExamActivity.class},
                {R.id.rl_my_member, MyMembership.class}, {R.id.rl_message, InformationActivity.class},
                {R.id.rel_integration_market, IntegrationMarketActivity.class}, {R.id.rl_feedback, FeadActivity.class},
                {R.id.rl_about_us, AboutUs.class}, {R.id.rl_share_bkt, InviteShareActivity.class}};
        // Clicked in table order, and next() consumes each started intent, so every entry is
        // checked against its own click.
        for (Object[] entry : entries) {
            main.findViewById((Integer) entry[0]).performClick();
            assertEquals(((Class<?>) entry[1]).getName(), next(main));
        }
    }

    @Test
    public void mineLoggedOutOffersTheLoginAndItsEntriesAskForIt() throws Exception {
        // Without logIn, the mine tab shows "登录" and 0 coins, shows the register link, and sends
        // its entries to LoginActivity.
        MainActivity main = startMain(backend);
        main.findViewById(R.id.tab_4).performClick();
        idle();
        assertEquals("登录", mineText(main, R.id.tv_name).getText().toString());
        assertEquals("学金币 0", mineText(main, R.id.tv_coins).getText().toString());
        assertEquals(View.VISIBLE, mineText(main, R.id.tv_zhuce).getVisibility());
        main.findViewById(R.id.rl_my_ask).performClick();
        assertEquals(LoginActivity.class.getName(), next(main));
        // The register link tv_zhuce, visible only while logged out, opens RegisterActivity.
        main.findViewById(R.id.tv_zhuce).performClick();
        assertEquals(RegisterActivity.class.getName(), next(main));
    }
}
