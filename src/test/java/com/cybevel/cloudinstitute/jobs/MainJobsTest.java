/*
 * Exercises MainActivity: starting up after a category choice, the bottom tabs, the category
 * switcher popup, the version check and the unread-message badge. startMainController fakes the
 * saved category choice and waits until the application has picked a subject. logIn stores a user
 * without any request, and both are shared with the other screen tests. Each test scripts the
 * endpoints it needs before starting the activity, then idles the main looper until the views,
 * broadcasts or recorded requests show the outcome.
 */
package com.cybevel.cloudinstitute.jobs;

import static com.cybevel.cloudinstitute.TestSupport.idleUntil;
import static com.cybevel.cloudinstitute.TestSupport.requested;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.TestSupport;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.TotalCountBean;
import com.cybevel.cloudinstitute.data.User;
import com.cybevel.cloudinstitute.ui.activity.CategoryActivity;
import com.cybevel.cloudinstitute.ui.activity.MainActivity;
import com.cybevel.cloudinstitute.ui.fragment.AnswerFragment;
import com.cybevel.cloudinstitute.ui.fragment.CenterTabFragment2;
import com.cybevel.cloudinstitute.ui.fragment.HomeFragment;
import com.cybevel.cloudinstitute.ui.fragment.StudyFragment;
import com.cybevel.cloudinstitute.util.ConfigSpUtil;
import com.cybevel.cloudinstitute.util.cache.ConfigPrefs;
import com.cybevel.cloudinstitute.view.UpdatePopWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.StandInBackend;

/** The main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {
    /**
     * One top level (1) holds one second level (20) with two subjects, 31 and 32. InfoJobsTest and
     * MarketJobsTest rely on this tree through the shared helpers.
     */
    static final String CATEGORY_TREE = "{\"code\":1,\"categoryList\":[{\"id\":1,\"name\":\"Medicine\","
            + "\"childList\":[{\"id\":20,\"name\":\"Nursing\",\"childList\":["
            + "{\"id\":31,\"name\":\"Subject A\"},{\"id\":32,\"name\":\"Subject B\"}]}]}]}";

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

    /** What a category choice leaves (CategoryActivity), then MainActivity started as SplashActivity starts it. */
    static MainActivity startMain(StandInBackend backend) throws Exception {
        return startMainController(backend).get();
    }

    /**
     * Marks the category as chosen and stores second level 20 as the choice, the state
     * CategoryActivity leaves behind. The tree must be scripted first, because MainActivity
     * fetches it at start. The wait is for category id 31, the first subject under 20.
     */
    static ActivityController<MainActivity> startMainController(StandInBackend backend) throws Exception {
        BaseApplication app = BaseApplication.getInstance();
        backend.answer("/api/category/tree_json", CATEGORY_TREE);
        ConfigSpUtil.putBoolean2(app, "CATEGORY_SELECTED", true);
        ConfigPrefs.putInt2(app, "CategoryActivity_categoryChild", 20);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup();
        idleUntil(() -> BaseApplication.getInstance().getCategoryId() == 31);
        return controller;
    }

    /**
     * Stores the user straight into BaseApplication and sets the logged-in flag, so no sign-in
     * request is made. userGold 80 is the value the market test expects to see first.
     */
    static void logIn(int id, String name) {
        User user = new User();
        user.setId(id);
        user.setNick_name(name);
        user.setAvatar("/a.png");
        user.setMobile("13800000000");
        user.setUserGold(80);
        BaseApplication.getInstance().saveUserInfo(user);
        BaseApplication.getInstance().setLoggedIn(true);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView text(MainActivity main, int id) {
        return (TextView) main.findViewById(id);
    }

    @Test
    public void atStartItAsksForTheUserAndTheNoticesAndShowsThem() throws Exception {
        logIn(42, "Lin");
        // The user_info answer differs from the stored user in nick name and userGold (120 against
        // 80) and sets rewardsStatus 1. That makes it visible when the refreshed user replaces the
        // stored one.
        backend.answer("/api/user/user_info", "{\"code\":1,\"user\":{\"id\":42,\"nick_name\":\"Lin Wei\","
                + "\"avatar\":\"/b.png\",\"mobile\":\"13800000000\",\"userGold\":120,\"rewardsStatus\":1}}");
        backend.answer("/api/notice/totalCount", "{\"code\":1,\"sysMsgCount\":2,\"askMsgCount\":1}");
        ActivityController<MainActivity> controller = startMainController(backend);
        MainActivity main = controller.get();

        // The changed nick name is the sign that user_info was applied, so the badge and the
        // reward flag are checked only after it.
        idleUntil(() -> "Lin Wei".equals(BaseApplication.getInstance().getLoginUser().getNick_name()));
        View badge = main.findViewById(R.id.tv_message_num);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // Idles once more so the badge is laid out before its size is checked.
        idle();
        assertTrue("the badge draws a dot", badge.getWidth() > 0 && badge.getHeight() > 0);
        assertTrue(BaseApplication.getInstance().hasTaskRewards());
        assertEquals(120, BaseApplication.getInstance().getLoginUser().getUserGold());
        // The loop returns on the first APPWIDGET_UPDATE broadcast it finds. That broadcast should
        // carry sysMsgCount 2 plus askMsgCount 1, which is 3.
        idleUntil(() -> {
            for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                if ("APPWIDGET_UPDATE".equals(sent.getAction())) {
                    TotalCountBean count = (TotalCountBean) sent.getSerializableExtra("APPWIDGET_UPDATE");
                    return count.getSysMsgCount() + count.getAskMsgCount() == 3;
                }
            }
            return false;
        });
        // The unread count is requested with the user's id, 42.
        assertTrue(backend.requests().stream().anyMatch(r -> r.startsWith("POST /api/notice/totalCount\n")
                && r.contains("uid=42")));
        // The unread count keeps its badge when the screen comes back.
        controller.pause().resume();
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    @Test
    public void theTabsSwitchAndShowTheirFragments() throws Exception {
        MainActivity main = startMain(backend);
        assertEquals("Subject A", text(main, R.id.supplier_list_product_tv).getText().toString());
        assertShown(main, HomeFragment.class);

        main.findViewById(R.id.tab_2).performClick();
        idle();
        assertShown(main, StudyFragment.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_exame_project).getVisibility());

        main.findViewById(R.id.tab_3).performClick();
        idle();
        assertShown(main, AnswerFragment.class);
        assertEquals("发现", text(main, R.id.tv_title).getText().toString());

        main.findViewById(R.id.tab_4).performClick();
        idle();
        assertShown(main, CenterTabFragment2.class);
        assertEquals("我的", text(main, R.id.tv_title).getText().toString());

        main.findViewById(R.id.tab_1).performClick();
        idle();
        assertShown(main, HomeFragment.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.supplier_list_project).getVisibility());
    }

    /**
     * Every fragment of any other class must be hidden, and exactly one fragment of the given
     * class must exist and be visible. An extra instance left by a tab switch would fail the
     * count.
     */
    private static void assertShown(MainActivity main, Class<?> shown) {
        int count = 0;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            assertEquals(fragment.getClass().getSimpleName(), fragment.getClass() == shown, !fragment.isHidden());
            count += fragment.getClass() == shown ? 1 : 0;
        }
        assertEquals(1, count);
    }

    @Test
    public void theCategorySwitcherChangesTheSubjectOrOpensTheCategoryChoice() throws Exception {
        MainActivity main = startMain(backend);
        main.findViewById(R.id.supplier_list_project).performClick();
        // The switcher shows its choices in a popup window, so the list is taken from the latest
        // popup and not from the activity.
        ListView names = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView();
        // Four rows: row 0 is a heading naming the second level, rows 1 and 2 are subjects 31 and
        // 32, and row 3 leads to CategoryActivity.
        assertEquals(4, names.getAdapter().getCount());
        assertEquals("选择[Nursing]学习科目", names.getAdapter().getItem(0));

        // Picking row 2 switches straight to subject 32, which updates the label and the
        // application's category. It should also load packages for category_id=32.
        names.performItemClick(null, 2, 2);
        assertEquals("Subject B", text(main, R.id.supplier_list_product_tv).getText().toString());
        assertEquals(32, BaseApplication.getInstance().getCategoryId());
        idleUntil(() -> backend.requests().stream().anyMatch(r -> r.startsWith("POST /api/package/index_packages\n")
                && r.contains("category_id=32")));

        main.findViewById(R.id.supplier_list_project).performClick();
        names = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Row 3 does not change the subject and starts CategoryActivity instead.
        names.performItemClick(null, 3, 3);
        assertEquals(CategoryActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // the choice made there comes back to this screen (onNewIntent) instead of a second one
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                main.getPackageManager().getActivityInfo(main.getComponentName(), 0).launchMode);
    }

    @Test
    public void aChosenSecondLevelWithoutSubjectsIsTheCategoryUsed() throws Exception {
        BaseApplication app = BaseApplication.getInstance();
        // Second level 21 has no childList at all, unlike level 20 with its one subject.
        backend.answer("/api/category/tree_json", "{\"code\":1,\"categoryList\":[{\"id\":1,\"name\":\"Medicine\","
                + "\"childList\":[{\"id\":20,\"name\":\"Nursing\",\"childList\":[{\"id\":31,\"name\":\"Subject A\"}]},"
                + "{\"id\":21,\"name\":\"Pharmacy\"}]}]}");
        ConfigSpUtil.putBoolean2(app, "CATEGORY_SELECTED", true);
        // Storing 21 as the chosen second level makes it the category, since it has no subject
        // below it.
        ConfigPrefs.putInt2(app, "CategoryActivity_categoryChild", 21);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        idleUntil(() -> "Pharmacy".equals(text(main, R.id.supplier_list_product_tv).getText().toString()));
        assertEquals(21, app.getCategoryId());
    }

    @Test
    public void aNewerVersionShowsTheUpdatePopup() throws Exception {
        // A versionCode of 99 is taken as newer than the installed app, so an UpdatePopWindow
        // should show, starting with the first of the two notes.
        backend.answer("/api/version/update", "{\"code\":1,\"versionCode\":99,\"versionNum\":\"9.9\","
                + "\"downloadPath\":\"http://app.example/app.apk\",\"versionNotes\":[\"Faster\",\"Fixes\"]}");
        MainActivity main = startMain(backend);
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof UpdatePopWindow);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        TextView firstNote = (TextView) popup.getContentView().findViewById(R.id.tv_update_description);
        assertEquals("Faster", firstNote.getText().toString());
        // The main screen stays open while the popup is shown.
        assertFalse(main.isFinishing());
    }

    @Test
    public void theSameVersionShowsNoPopup() throws Exception {
        // Version code 0 should never count as newer, so no popup at all is expected.
        backend.answer("/api/version/update", "{\"code\":1,\"versionCode\":0,\"versionNotes\":[]}");
        startMain(backend);
        // Waits for the version request and then idles, so the answer has been handled before the
        // test checks that no popup exists.
        idleUntil(() -> requested(backend, "/api/version/update"));
        idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void pushMessagesAndNoticeCountsReachTheBadge() throws Exception {
        MainActivity main = startMain(backend);
        View badge = main.findViewById(R.id.tv_message_num);
        // A pushed message with an extras payload of type 1, followed by a MESSAGE_COUNT
        // broadcast, should make the badge visible.
        Intent message = new Intent("com.cybevel.cloudinstitute.MESSAGE_RECEIVED_ACTION");
        message.putExtra("message", "New paper");
        message.putExtra("extras", "{\"type\":1}");
        main.sendBroadcast(message);
        main.sendBroadcast(new Intent("MESSAGE_COUNT"));
        idle();
        assertEquals(View.VISIBLE, badge.getVisibility());

        // An INDEX_COUNT_CHANGE broadcast carrying 0 should hide the badge again, even after a
        // pushed message made it visible.
        main.sendBroadcast(new Intent("INDEX_COUNT_CHANGE").putExtra("INDEX_COUNT_CHANGE", 0));
        idle();
        assertEquals(View.GONE, badge.getVisibility());
    }
}
