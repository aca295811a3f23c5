/*
 * Tests the message screens in Robolectric: the unread badge on `MainActivity`'s mine tab, and
 * `InformationActivity` with its notice tab and message tabs. Notice data comes from
 * `answerNotices`, which fills the `ENTRY` template into a two-row page. The tests cover which tab
 * opens first, loading page by page on scroll until the last page, a failing later page, and
 * rebuilding the screen. They also check which screen a message row opens. Helpers locate the
 * fragments' lists by type and order, and filter the recorded requests down to notice-list posts.
 */
package com.cybevel.cloudinstitute.jobs;

import static com.cybevel.cloudinstitute.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.TestSupport;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.InformationData;
import com.cybevel.cloudinstitute.ui.activity.CommentListActivity;
import com.cybevel.cloudinstitute.ui.activity.InformationActivity;
import com.cybevel.cloudinstitute.ui.activity.MainActivity;
import com.cybevel.cloudinstitute.ui.activity.QuestionDetailActivity;
import com.cybevel.cloudinstitute.ui.activity.QuestionDetailVipActivity;
import com.cybevel.cloudinstitute.ui.fragment.CenterTabFragment2;
import com.cybevel.cloudinstitute.ui.fragment.InformationListFragment;
import com.cybevel.cloudinstitute.ui.fragment.NoticeListFragment;
import com.cybevel.cloudinstitute.util.ConfigSpUtil;
import com.cybevel.cloudinstitute.util.cache.ConfigPrefs;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.StandInBackend;

/** The messages and notices, and the integration market. */
@RunWith(RobolectricTestRunner.class)
public class InfoJobsTest {
    /**
     * Each `%d` is filled with the same number, so the entry with id 2 has the content "Reply 2";
     * the last test checks that text.
     */
    private static final String ENTRY = "{\"id\":%d,\"type\":1,\"status\":0,\"key_id\":5,\"title\":\"Dose\","
            + "\"content\":\"Reply %d\",\"from_user_name\":\"Wang\",\"from_user_img\":\"/w.png\","
            + "\"create_time\":\"2024-05-01 10:00:00\"}";

    private StandInBackend backend;

    @Before
    public void start() {
        backend = TestSupport.emptyBackend();
        // Requests sent after this login carry `uid=42`, which one assertion checks.
        MainJobsTest.logIn(42, "Lin");
    }

    @After
    public void tearDown() {
        backend.stop();
        TestSupport.freshProcess();
    }

    /** Answers /api/notice/list with one page of two entries out of totalRow. */
    private void answerNotices(int firstId, int totalRow) {
        // Every page has two rows and reports two pages, while `totalRow` varies:
        // `answerNotices(3, 4)` yields ids 3 and 4 out of 4 rows, the second half of the data.
        backend.answer("/api/notice/list", "{\"code\":1,\"data\":{\"list\":[" + String.format(ENTRY, firstId, firstId)
                + "," + String.format(ENTRY, firstId + 1, firstId + 1) + "],\"pageNumber\":1,\"pageSize\":2,"
                + "\"totalPage\":2,\"totalRow\":" + totalRow + "}}");
    }

    /** MainActivity as a category choice leaves it, with the mine tab shown. */
    private ActivityController<MainActivity> mainOnTheMineTab() throws Exception {
        BaseApplication app = BaseApplication.getInstance();
        backend.answer("/api/category/tree_json", MainJobsTest.CATEGORY_TREE);
        // With a category already marked chosen and a child stored, `MainActivity` goes straight
        // to its tabs, and the wait below ends once the application reports category id 31.
        ConfigSpUtil.putBoolean2(app, "CATEGORY_SELECTED", true);
        ConfigPrefs.putInt2(app, "CategoryActivity_categoryChild", 20);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup();
        idleUntil(() -> BaseApplication.getInstance().getCategoryId() == 31);
        main.get().findViewById(R.id.tab_4).performClick();
        // The mine tab builds its views after the click, so the test waits for the message row
        // before it returns.
        idleUntil(() -> main.get().findViewById(R.id.rl_message) != null);
        return main;
    }

    /**
     * Returns the first `CenterTabFragment2` held by the fragment manager, or fails the test if
     * there is none.
     */
    private static Fragment mineTab(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CenterTabFragment2) {
                return fragment;
            }
        }
        throw new AssertionError("no mine tab");
    }

    /** InformationActivity opened with the Intent the mine tab builds. */
    private static InformationActivity messages(Intent intent) {
        return Robolectric.buildActivity(InformationActivity.class, intent).setup().get();
    }

    /**
     * `index` counts only fragments of the given type, in the fragment manager's order; `seen` is
     * only incremented when the type matches, so index 1 gives the second matching fragment.
     */
    private static ListView listOf(InformationActivity activity, Class<?> type, int index) {
        int seen = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && seen++ == index) {
                View list = fragment.getView().findViewById(R.id.ll_tab11_lsv);
                return ((PullToRefreshListView) list).getRefreshableView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Keeps only the POSTs to the notice list, in the order they were sent, so tests can count
     * them or look for a page or type.
     */
    private List<String> listRequests() {
        List<String> found = new ArrayList<>();
        for (String request : backend.requests()) {
            if (request.startsWith("POST /api/notice/list\n")) {
                found.add(request);
            }
        }
        return found;
    }

    @Test
    public void theUnreadCountShowsOnTheMineTabAndOpensTheMessagesAtTheFirstUnreadKind() throws Exception {
        // The badge should show 2 + 1 = 3, and the two counts also become the labels on the ask
        // and attention tabs.
        backend.answer("/api/notice/totalCount", "{\"code\":1,\"askMsgCount\":2,\"askAttentionCount\":1}");
        answerNotices(1, 2);
        final ActivityController<MainActivity> main = mainOnTheMineTab();
        main.pause().resume();
        final TextView badge = (TextView) mineTab(main.get()).getView().findViewById(R.id.tv_message_num);
        idleUntil(() -> "3".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE);

        main.get().findViewById(R.id.rl_message).performClick();
        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(InformationActivity.class.getName(), opened.getComponent().getClassName());
        final InformationActivity activity = messages(opened);
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.fragment_tabmain_indicator);
        // Only the kinds with unread messages get a count in brackets.
        String[] expected = {"通知", "提问(2)", "评论", "关注(1)", "私教"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], ((TextView) tabs.getChildAt(i).findViewById(R.id.tab_text)).getText().toString());
        }
        // Item 1 is the first kind with an unread count (asks, 2), so the screen opens on it and
        // not on the notices at 0.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vp_content_center)).getCurrentItem());
        idleUntil(() -> listOf(activity, InformationListFragment.class, 0).getAdapter().getCount() == 2);
        // The first message list asks for `type=1` as the user with uid 42.
        assertTrue(listRequests().stream().anyMatch(r -> r.contains("type=1") && r.contains("uid=42")));
    }

    @Test
    public void theNoticesLoadPageByPageAndStopAtTheLastPage() throws Exception {
        answerNotices(1, 4);
        final InformationActivity activity = messages(new Intent(RuntimeEnvironment.getApplication(),
                InformationActivity.class).putExtra("pushbeans", new ArrayList<>()));
        final ListView notices = listOf(activity, NoticeListFragment.class, 0);
        idleUntil(() -> notices.getAdapter().getCount() == 2);

        // The second page's answer has to be in place before the scroll asks for it.
        answerNotices(3, 4);
        AbsListView.OnScrollListener scroll = shadowOf(notices).getOnScrollListener();
        // The listener is called directly with the idle state; while the list holds fewer rows
        // than `totalRow`, this asks for `page=2`.
        scroll.onScrollStateChanged(notices, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idleUntil(() -> notices.getAdapter().getCount() == 4);
        assertTrue(listRequests().stream().anyMatch(r -> r.contains("type=0") && r.contains("page=2")));

        int sent = listRequests().size();
        // With 4 of the 4 rows loaded, another idle scroll must show the last-page toast and send
        // no further request.
        notices.setSelection(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        scroll.onScrollStateChanged(notices, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestSupport.idleUntil(() -> true);
        assertEquals("已到达最后一页！", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, listRequests().size());
        assertEquals(4, notices.getAdapter().getCount());
    }

    @Test
    public void aFailedLaterPageKeepsTheMessagesAndTheScreenSurvivesBeingBuiltAgain() throws Exception {
        answerNotices(1, 4);
        ActivityController<InformationActivity> messages = Robolectric.buildActivity(InformationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InformationActivity.class)).setup();
        final ListView list = listOf(messages.get(), InformationListFragment.class, 0);
        idleUntil(() -> list.getAdapter().getCount() == 2);
        // An answer that cannot be parsed makes the page-2 load fail.
        backend.answer("/api/notice/list", "not json");
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idleUntil(() -> "获取信息失败,请检查网络!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(listRequests().stream().anyMatch(r -> r.contains("type=1") && r.contains("page=2")));
        // After the failure the list's parent stays visible and the 2 rows already loaded are
        // kept.
        assertEquals(View.VISIBLE, ((View) list.getParent()).getVisibility());
        assertEquals(2, list.getAdapter().getCount());

        // as after a rotation: each kind of message is asked for again
        answerNotices(1, 2);
        int sent = listRequests().size();
        // The rebuild must ask again for all five kinds, `type=0` through `type=4`, so the test
        // waits for at least five new requests.
        messages.recreate();
        idleUntil(() -> listRequests().size() >= sent + 5);
        List<String> again = listRequests();
        again = again.subList(sent, again.size());
        for (int kind = 0; kind <= 4; kind++) {
            final String type = "type=" + kind;
            assertTrue(type, again.stream().anyMatch(r -> r.contains(type)));
        }
    }

    @Test
    public void anEntryOpensTheScreenOfItsKind() throws Exception {
        answerNotices(1, 2);
        final InformationActivity activity = messages(new Intent(RuntimeEnvironment.getApplication(),
                InformationActivity.class));
        // These are the expected targets for message kinds 0 to 3, indexed in the same order as
        // the `InformationListFragment` instances.
        Class<?>[] opens = {QuestionDetailActivity.class, CommentListActivity.class, QuestionDetailActivity.class,
                QuestionDetailVipActivity.class};
        for (int kind = 0; kind < opens.length; kind++) {
            final ListView list = listOf(activity, InformationListFragment.class, kind);
            idleUntil(() -> list.getAdapter().getCount() == 2);
            // Row 1 is the entry with id 2, so the screen that opens must receive "Reply 2" as its
            // `InformationData`.
            list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(opens[kind].getName(), opened.getComponent().getClassName());
            assertEquals("Reply 2", ((InformationData) opened.getSerializableExtra("InformationData")).getContent());
        }
    }
}
