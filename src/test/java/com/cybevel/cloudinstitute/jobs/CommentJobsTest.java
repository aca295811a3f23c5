/*
 * Robolectric tests that drive the question comment screens against a backend with scripted
 * replies. Each test may log in, registers JSON replies for API paths with `answer`, opens an
 * activity or fragment, taps views and then checks list sizes, toasts, started intents and the
 * request lines the backend recorded. A new empty backend is made before each test and stopped
 * after it, so replies and recorded requests never carry over between tests. The paging tests
 * register the next page's reply just before scrolling, and they depend on the next request
 * getting that newest reply for the path. `ExamAskJobsTest` reuses several of the static helpers
 * here.
 */
package com.cybevel.cloudinstitute.jobs;

import static com.cybevel.cloudinstitute.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.TestSupport;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.Radioboxte;
import com.cybevel.cloudinstitute.ui.activity.AddMsgActivity;
import com.cybevel.cloudinstitute.ui.activity.AddMsgNewActivity;
import com.cybevel.cloudinstitute.ui.activity.CommentListActivity;
import com.cybevel.cloudinstitute.ui.activity.CommentListNewActivity;
import com.cybevel.cloudinstitute.ui.activity.LoginActivity;
import com.cybevel.cloudinstitute.ui.activity.TestVipPrivateCoach;
import com.cybevel.cloudinstitute.ui.activity.UserAnswerActivity;
import com.cybevel.cloudinstitute.ui.fragment.CommentListFragment;
import com.cybevel.cloudinstitute.ui.fragment.CommentListFragment2;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class CommentJobsTest {
    /**
     * Replaced before every test by `start` and stopped by `tearDown`; every assertion on sent
     * requests reads this instance's log.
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


    /** Comments from first (inclusive) to last (exclusive); user 5 wrote the first. */
    static String comments(int first, int last) {
        // Puts a comma only before objects after the first, so the result can be placed directly
        // inside a JSON array; when first >= last it is empty. User 5 is tied to id 1 itself, so a
        // slice such as comments(11, 21) has no comment by user 5. For example comments(1, 3)
        // gives id 1 by user 5 with top_count 1, then id 2 by user 102 with top_count 2.
        StringBuilder sb = new StringBuilder();
        for (int i = first; i < last; i++) {
            sb.append(sb.length() == 0 ? "" : ",").append("{\"id\":").append(i)
                    .append(",\"user_id\":").append(i == 1 ? 5 : 100 + i)
                    .append(",\"user_name\":\"u").append(i).append("\",\"content\":\"c").append(i)
                    .append("\",\"create_time\":\"2020-01-02 10:00:00\",\"top_count\":").append(i).append("}");
        }
        return sb.toString();
    }

    /**
     * Only the slice and totalRow change between calls; pageNumber 1 and totalPage 3 stay fixed.
     * The header's count text "(25)" comes from totalRow, and the question part supplies the title
     * "Which?" and type 1.
     */
    static String commentPage(int first, int last, int totalRow) {
        return "{\"code\":1,\"question\":{\"id\":77,\"type\":1,\"title\":\"Which?\"},\"data\":{\"list\":["
                + comments(first, last) + "],\"pageNumber\":1,\"pageSize\":10,\"totalPage\":3,\"totalRow\":"
                + totalRow + "}}";
    }

    /**
     * Only the id is set; it is the question_id=77 that the tests then look for in the list and
     * addmsg requests.
     */
    static Radioboxte question() {
        Radioboxte question = new Radioboxte();
        question.setId(77);
        return question;
    }

    /** Scrolls the list of a pull-to-refresh view to its end, as a user's fling does. */
    static void scrollToEnd(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        // getCount() includes the header row, so count - 1 selects the last row of the list.
        list.setSelection(list.getCount() - 1);
        // The short idle lets the selection be laid out before the scroll listener is asked to
        // look at the visible rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The listener the pull-to-refresh view installed is read from the private ListView field
        // and told directly that scrolling stopped, because selecting a row does not by itself
        // report an idle scroll state; this is what triggers loading more.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    static int count(StandInBackend backend, String path) {
        int n = 0;
        for (String request : backend.requests()) {
            // A recorded request starts with method, space and path, followed by a newline for a
            // POST body or by "?" for a query, so matching on the path plus that separator counts
            // only that exact path and not longer paths sharing its prefix. A GET with no query
            // string is not counted.
            if (request.startsWith("POST " + path + "\n") || request.startsWith("GET " + path + "?")) {
                n++;
            }
        }
        return n;
    }

    /** The last request for the path (image loads of absent pictures have no path at all). */
    static String last(StandInBackend backend, String path) {
        List<String> requests = backend.requests();
        // Walks from newest to oldest, so the latest request for the path is returned.
        for (int i = requests.size() - 1; i >= 0; i--) {
            // Splitting on space, "?" or newline with limit 3 leaves the path at index 1: "GET
            // /api/questionmsg/list?question_id=77&page=1" gives "GET", "/api/questionmsg/list",
            // "question_id=77&page=1". The whole request, including query or body, is returned,
            // which is why callers test it with contains.
            if (requests.get(i).split("[ ?\n]", 3)[1].equals(path)) {
                return requests.get(i);
            }
        }
        return null;
    }

    static boolean sent(StandInBackend backend, String path) {
        return last(backend, path) != null;
    }

    /** Replies from a row's popup: an empty reply is refused, then the text goes out. */
    static void replyFromPopup(Activity screen, String text) throws Exception {
        // Precondition: a row was just tapped, so the latest popup is that row's menu and the
        // caller is logged in. The first send with the field still empty has to raise the refusal
        // toast. idleUntil then waits for the success toast that follows the real send.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_reply_comment).performClick();
        screen.findViewById(R.id.btn_send).performClick();
        assertEquals("请输入内容后在留言", ShadowToast.getTextOfLatestToast());
        ((TextView) screen.findViewById(R.id.edit_comment)).setText(text);
        screen.findViewById(R.id.btn_send).performClick();
        idleUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Kept so a test can pause and resume the comment list later and make it reload.
     */
    private ActivityController<CommentListActivity> controller;

    private CommentListActivity openComments() throws Exception {
        Intent intent = new Intent(BaseApplication.getInstance(), CommentListActivity.class);
        // The list screen reads the question under the lowercase key "radioboxte".
        intent.putExtra("radioboxte", question());
        controller = Robolectric.buildActivity(CommentListActivity.class, intent).setup();
        final ListView list = listOf(controller.get());
        // The header row always counts as one adapter item, so a count above 1 means at least one
        // comment row has arrived.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        return controller.get();
    }

    private static ListView listOf(Activity activity) {
        // Returns the inner ListView; its adapter count includes the header row.
        return ((PullToRefreshListView) activity.findViewById(R.id.ll_tab11_lsv)).getRefreshableView();
    }

    @Test
    public void theCommentsOfAQuestionLoadPageByPageAndStopAtTheLastPage() throws Exception {
        TestSupport.logIn(5);
        // The first page holds comments 1 to 10 out of 25, which with the header makes 11 adapter
        // items.
        backend.answer("/api/questionmsg/list", commentPage(1, 11, 25));
        CommentListActivity activity = openComments();
        ListView list = listOf(activity);
        // the header shows the question and the number of comments; then ten rows
        assertEquals(11, list.getAdapter().getCount());
        assertEquals("[单选题]Which?", ((TextView) activity.findViewById(R.id.tv_question)).getText().toString());
        assertEquals("(25)", ((TextView) activity.findViewById(R.id.answer_count)).getText().toString());
        String sent = last(backend, "/api/questionmsg/list");
        // The opening load asks for the first page of question 77.
        assertTrue(sent, sent.contains("question_id=77") && sent.contains("page=1"));

        PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.ll_tab11_lsv);
        // Registered before scrolling so the load-more request gets comments 11 to 20: 10 + 10 +
        // header = 21.
        backend.answer("/api/questionmsg/list", commentPage(11, 21, 25));
        scrollToEnd(pull);
        idleUntil(() -> list.getAdapter().getCount() == 21);
        assertTrue(last(backend, "/api/questionmsg/list").contains("page=2"));

        // Comments 21 to 25 bring the list to 25 comments, equal to totalRow, plus the header
        // gives 26.
        backend.answer("/api/questionmsg/list", commentPage(21, 26, 25));
        scrollToEnd(pull);
        idleUntil(() -> list.getAdapter().getCount() == 26);
        assertTrue(last(backend, "/api/questionmsg/list").contains("page=3"));

        // past the last page nothing more is added and the user is told so
        scrollToEnd(pull);
        // Two more scrolls with idle time each must not add rows once 25 of 25 are shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        scrollToEnd(pull);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(26, list.getAdapter().getCount());
        assertEquals("已到达最后一页！", ShadowToast.getTextOfLatestToast());
        // The footer the pull-to-refresh view shows at the end is its last child.
        assertEquals("没有更多数据了", ((TextView) pull.getChildAt(pull.getChildCount() - 1)).getText().toString());
    }

    @Test
    public void theUsersOwnCommentCanBeDeleted() throws Exception {
        TestSupport.logIn(5);
        // Comment 1 is by user 5, the logged-in user, and comment 2 by user 102.
        backend.answer("/api/questionmsg/list", commentPage(1, 3, 2));
        backend.answer("/api/questionmsg/del_msg", "{\"code\":1}");
        CommentListActivity activity = openComments();
        ListView list = listOf(activity);
        // Position 0 is the header, so position 1 is comment 1, the user's own, and the delete
        // button must be visible.
        list.performItemClick(list.getChildAt(1), 1, 1);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View delete = popup.getContentView().findViewById(R.id.btn_delete_comment);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        // Registered after confirming but before idling, so the reload that follows the delete
        // gets the one-comment page: header + 1 = 2.
        backend.answer("/api/questionmsg/list", commentPage(2, 3, 1));
        idleUntil(() -> list.getAdapter().getCount() == 2);
        String sent = last(backend, "/api/questionmsg/del_msg");
        // The delete request names the comment id and the logged-in user.
        assertTrue(sent, sent.contains("id=1") && sent.contains("uid=5"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCommentOfAnotherUserOffersNoDeleteAndReplyingLoggedOutLeadsToLogin() throws Exception {
        // No login here, which is why replying later has to lead to the login screen.
        backend.answer("/api/questionmsg/list", commentPage(1, 3, 2));
        CommentListActivity activity = openComments();
        ListView list = listOf(activity);
        // Position 2 is comment 2 by user 102, not the viewer, so no delete button is offered.
        list.performItemClick(list.getChildAt(2), 2, 2);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.btn_delete_comment).getVisibility());
        popup.getContentView().findViewById(R.id.btn_reply_comment).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aWrittenCommentIsSentAndTheListReloads() throws Exception {
        TestSupport.logIn(5);
        backend.answer("/api/questionmsg/list", commentPage(1, 3, 2));
        backend.answer("/api/questionmsg/addmsg", "{\"code\":1}");
        CommentListActivity list = openComments();
        // The write button on the list opens the writing screen. It is built below from the
        // recorded intent so it gets the list's extras.
        list.findViewById(R.id.iv_singup).performClick();
        Intent write = shadowOf(list).getNextStartedActivity();
        assertEquals(AddMsgActivity.class.getName(), write.getComponent().getClassName());

        AddMsgActivity add = Robolectric.buildActivity(AddMsgActivity.class, write).setup().get();
        ((TextView) add.findViewById(R.id.addmsg)).setText("my view");
        add.findViewById(R.id.iv_singup).performClick();
        idleUntil(() -> sent(backend, "/api/questionmsg/addmsg"));
        String sent = last(backend, "/api/questionmsg/addmsg");
        // The form body is URL-encoded, so the space in "my view" arrives as "+".
        assertTrue(sent, sent.contains("question_id=77") && sent.contains("uid=5") && sent.contains("content=my+view"));
        idleUntil(() -> add.isFinishing());

        backend.answer("/api/questionmsg/list", commentPage(1, 4, 3));
        // A pause and resume of the list makes it fetch again and pick up the three-comment page:
        // header + 3 = 4.
        controller.pause().resume();
        idleUntil(() -> listOf(list).getAdapter().getCount() == 4);
    }

    @Test
    public void aReplyToACommentIsSentAndAnEmptyOneRefused() throws Exception {
        TestSupport.logIn(5);
        backend.answer("/api/questionmsg/list", commentPage(1, 3, 2));
        backend.answer("/api/questionmsg/addmsg", "{\"code\":1}");
        CommentListActivity activity = openComments();
        ListView list = listOf(activity);
        list.performItemClick(list.getChildAt(2), 2, 2);
        replyFromPopup(activity, "agreed");
        String sent = last(backend, "/api/questionmsg/addmsg");
        // followId carries the id of the comment being answered, here comment 2 at position 2.
        assertTrue(sent, sent.contains("question_id=77") && sent.contains("followId=2") && sent.contains("content=agreed"));
        // Exactly one addmsg request, so the first attempt with an empty field sent nothing.
        assertEquals(1, count(backend, "/api/questionmsg/addmsg"));
    }

    @Test
    public void anEmptyCommentIsRefused() {
        TestSupport.logIn(5);
        Intent intent = new Intent(BaseApplication.getInstance(), AddMsgActivity.class);
        // The writing screen is opened directly, with the extra under the key "Radioboxte" as it
        // stands.
        intent.putExtra("Radioboxte", question());
        AddMsgActivity add = Robolectric.buildActivity(AddMsgActivity.class, intent).setup().get();
        add.findViewById(R.id.iv_singup).performClick();
        // No replies are registered. The idle gives any request time to be recorded before the
        // screen is checked for no request and for still being open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView warning = (TextView) add.findViewById(R.id.tv_warning);
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertEquals("请输入讨论内容", warning.getText().toString());
        assertFalse(sent(backend, "/api/questionmsg/addmsg"));
        assertFalse(add.isFinishing());
    }
    @Test
    public void theUsersDiscussionOpensItsQuestionsCommentsWhereANewOneIsAdded() throws Exception {
        TestSupport.logIn(5);
        // This reply wraps its page in "msgPage" rather than "data".
        backend.answer("/api/questionmsg/my_list", "{\"code\":1,\"msgPage\":{\"list\":[{\"question_id\":77,"
                + "\"question_type\":1,\"question_title\":\"Which?\",\"content\":\"mine\"}],"
                + "\"pageNumber\":1,\"pageSize\":10,\"totalPage\":1,\"totalRow\":1}}");
        UserAnswerActivity mine = Robolectric.buildActivity(UserAnswerActivity.class).setup().get();
        CommentListFragment discussions = null;
        // Keeps the last CommentListFragment found; if none exists, discussions stays null and the
        // next line fails.
        for (Fragment fragment : mine.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CommentListFragment) {
                discussions = (CommentListFragment) fragment;
            }
        }
        final ListView mineList = ((PullToRefreshListView) discussions.getView().findViewById(R.id.ll_tab11_lsv))
                .getRefreshableView();
        idleUntil(() -> mineList.getAdapter() != null && mineList.getAdapter().getCount() == 1);
        // A fresh row is made for position 0, since this list has its single item at 0 with no
        // header counted.
        mineList.performItemClick(mineList.getAdapter().getView(0, null, mineList), 0, 0);
        Intent open = shadowOf(mine).getNextStartedActivity();
        assertEquals(CommentListNewActivity.class.getName(), open.getComponent().getClassName());

        backend.answer("/api/questionmsg/list", commentPage(1, 3, 2));
        backend.answer("/api/questionmsg/addmsg", "{\"code\":1}");
        CommentListNewActivity comments = Robolectric.buildActivity(CommentListNewActivity.class, open).setup().get();
        final ListView list = listOf(comments);
        // Header plus the two comments of commentPage(1, 3, 2).
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertTrue(last(backend, "/api/questionmsg/list").contains("question_id=77"));

        comments.findViewById(R.id.iv_singup).performClick();
        Intent write = shadowOf(comments).getNextStartedActivity();
        assertEquals(AddMsgNewActivity.class.getName(), write.getComponent().getClassName());
        AddMsgNewActivity add = Robolectric.buildActivity(AddMsgNewActivity.class, write).setup().get();
        ((TextView) add.findViewById(R.id.addmsg)).setText("agreed");
        add.findViewById(R.id.iv_singup).performClick();
        idleUntil(() -> sent(backend, "/api/questionmsg/addmsg"));
        String sent = last(backend, "/api/questionmsg/addmsg");
        assertTrue(sent, sent.contains("question_id=77") && sent.contains("content=agreed") && sent.contains("uid=5"));

        // the writing screen closes and tells the list, which reloads with the new comment
        backend.answer("/api/questionmsg/list", commentPage(1, 4, 3));
        // No pause or resume here: the reload must come from the writing screen telling the list
        // when it finishes.
        idleUntil(() -> add.isFinishing() && list.getAdapter().getCount() == 4);
    }
    @Test
    public void aCommentIsLikedOnce() throws Exception {
        TestSupport.logIn(5);
        backend.answer("/api/questionmsg/list", commentPage(1, 3, 2));
        backend.answer("/api/questionmsg/topmsg", "{\"code\":1}");
        ListView list = listOf(openComments());
        // Position 2 is comment 2, whose top_count of 2 is the starting like count.
        final View row = list.getAdapter().getView(2, null, list);
        assertEquals("2", ((TextView) row.findViewById(R.id.zan_count)).getText().toString());
        row.findViewById(R.id.zan_layout).performClick();
        // Waits for the success reply to raise the shown count by one.
        idleUntil(() -> ((TextView) row.findViewById(R.id.zan_count)).getText().toString().equals("3"));
        String sent = last(backend, "/api/questionmsg/topmsg");
        assertTrue(sent, sent.contains("id=2") && sent.contains("uid=5"));
        row.findViewById(R.id.zan_layout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The second tap plus a second of idling must not send another like.
        assertEquals(1, count(backend, "/api/questionmsg/topmsg"));
    }

    /** A row the list recycles for another comment likes the comment it shows now. */
    static void aRecycledRowLikesTheCommentItShows(StandInBackend backend, ListView list) throws Exception {
        backend.answer("/api/questionmsg/topmsg", "{\"code\":1}");
        // getView is given the row built for comment 1 as convertView for position 2, the way a
        // ListView reuses a row that scrolled off. The click must send id=2, the comment now
        // shown, and not id=1. Preconditions: the user is logged in and positions 1 and 2 hold
        // comments 1 and 2.
        View row = list.getAdapter().getView(1, null, list);
        View recycled = list.getAdapter().getView(2, row, list);
        recycled.findViewById(R.id.zan_layout).performClick();
        idleUntil(() -> sent(backend, "/api/questionmsg/topmsg"));
        String sent = last(backend, "/api/questionmsg/topmsg");
        assertTrue(sent, sent.contains("id=2"));
    }

    @Test
    public void aRecycledCommentRowLikesTheCommentItShows() throws Exception {
        TestSupport.logIn(5);
        backend.answer("/api/questionmsg/list", commentPage(1, 3, 2));
        // Runs the recycling check against the comment list screen's adapter.
        aRecycledRowLikesTheCommentItShows(backend, listOf(openComments()));
    }

    @Test
    public void theDiscussionTabOfAQuestionPagesAndWritingNeedsALogin() throws Exception {
        backend.answer("/api/questionmsg/list", commentPage(1, 11, 25));
        // as a question screen opens its coach screen on the discussion tab
        Intent intent = new Intent(BaseApplication.getInstance(), TestVipPrivateCoach.class);
        intent.putExtra("radioboxte", question());
        intent.putExtra("id", "77");
        intent.putExtra("titleName", "Which?");
        // Index 1 picks the tab this test treats as the discussion tab.
        intent.putExtra("index", 1);
        intent.putExtra("type", 1);
        // The login comes after the intent is made but before the activity is built, so the screen
        // sees a logged-in user from the start.
        TestSupport.logIn(5);
        TestVipPrivateCoach coach = Robolectric.buildActivity(TestVipPrivateCoach.class, intent).setup().get();
        CommentListFragment2 discussion = null;
        for (Fragment fragment : coach.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CommentListFragment2) {
                discussion = (CommentListFragment2) fragment;
            }
        }
        PullToRefreshListView pull = (PullToRefreshListView) discussion.getView().findViewById(R.id.ll_tab11_lsv);
        final ListView list = pull.getRefreshableView();
        // Header plus the ten comments of the first page.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
        assertTrue(last(backend, "/api/questionmsg/list").contains("question_id=77"));
        // The same recycling check, this time on the tab's own adapter.
        aRecycledRowLikesTheCommentItShows(backend, list);
        backend.answer("/api/questionmsg/list", commentPage(11, 21, 25));
        scrollToEnd(pull);
        idleUntil(() -> list.getAdapter().getCount() == 21);
        assertTrue(last(backend, "/api/questionmsg/list").contains("page=2"));

        // The same button opens the writing screen while logged in and the login screen after
        // clearUserData, and the started intent is checked each time.
        coach.findViewById(R.id.tv_right).performClick();
        assertEquals(AddMsgActivity.class.getName(), shadowOf(coach).getNextStartedActivity().getComponent().getClassName());
        BaseApplication.getInstance().clearUserData();
        coach.findViewById(R.id.tv_right).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(coach).getNextStartedActivity().getComponent().getClassName());
    }
}
