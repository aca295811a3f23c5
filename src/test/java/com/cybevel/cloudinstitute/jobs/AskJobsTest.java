/*
 * Robolectric tests drive the question-and-answer screens end to end against a local HTTP backend.
 * Each endpoint's JSON reply is scripted with answer(), and the requests it receives are read back
 * as raw text. A test logs a user in through TestSupport, scripts the replies the screen will
 * fetch, builds the activity and waits until the list or view settles. It then clicks through the
 * screen and asserts both the resulting UI and the form parameters the screen sent.
 * CommentJobsTest helpers (last, sent, count, scrollToEnd, replyFromPopup) read recorded requests
 * and drive lists the same way as the other job tests.
 */
package com.cybevel.cloudinstitute.jobs;

import static com.cybevel.cloudinstitute.TestSupport.idleUntil;
import static com.cybevel.cloudinstitute.jobs.CommentJobsTest.last;
import static com.cybevel.cloudinstitute.jobs.CommentJobsTest.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.TestSupport;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.AskContentData;
import com.cybevel.cloudinstitute.data.CategoryData;
import com.cybevel.cloudinstitute.data.UserAskData;
import com.cybevel.cloudinstitute.ui.activity.AddMsgActivity;
import com.cybevel.cloudinstitute.ui.activity.AddQuestionActivity;
import com.cybevel.cloudinstitute.ui.activity.AskImageActivity;
import com.cybevel.cloudinstitute.ui.activity.LoginActivity;
import com.cybevel.cloudinstitute.ui.activity.QuestionDetailActivity;
import com.cybevel.cloudinstitute.ui.activity.SelectTestItemActivity;
import com.cybevel.cloudinstitute.ui.activity.TabAnswerFragmentActivity;
import com.cybevel.cloudinstitute.ui.activity.UserAnswerActivity;
import com.cybevel.cloudinstitute.ui.activity.UserAskActivity;
import com.cybevel.cloudinstitute.ui.activity.UserAttentionActivity;
import com.cybevel.cloudinstitute.ui.fragment.MyAnswerFragment;
import com.cybevel.cloudinstitute.util.cache.FileCache;
import com.google.gson.Gson;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class AskJobsTest {
    /**
     * Recreated before every test, so scripted replies and recorded requests never carry over from
     * one test to the next.
     */
    private StandInBackend backend;

    @Before
    public void start() {
        // Starts with no scripted endpoints, so each test must call answer() for every path its
        // screen needs to load successfully.
        backend = TestSupport.emptyBackend();
    }

    @After
    public void tearDown() {
        // The backend is stopped before the process-wide state is reset, so no late request from a
        // still-running screen reaches the next test's backend.
        backend.stop();
        TestSupport.freshProcess();
    }

    /**
     * Screens share the id ll_tab11_lsv for their pull-to-refresh widget, so one helper finds the
     * list from any root, taking the first match in the tree. getRefreshableView returns the inner
     * ListView that actually holds the adapter.
     */
    static ListView listOf(View root) {
        return ((PullToRefreshListView) root.findViewById(R.id.ll_tab11_lsv)).getRefreshableView();
    }

    /**
     * Returns 0 while no adapter is set yet, so idleUntil conditions can poll a list before its
     * first load without failing.
     */
    static int count(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so two calls in a row
     * check two successive launches. The class-name comparison needs an explicit component on the
     * intent.
     */
    static Intent started(Activity activity, Class<?> expected) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    // ---- Q&A home ----

    private static String askIndex() {
        // Two asks: id 9 has reward_gold 5 and a best answer, id 10 is minimal. totalRow 2 on a
        // single page means no further page, until a test rewrites totalRow to 12.
        return "{\"code\":1,\"askPage\":{\"list\":[{\"id\":9,\"user_name\":\"Asker\",\"content\":\"How to pass?\","
                + "\"create_time\":\"2020-01-02 10:00:00\",\"ask_count\":2,\"reward_status\":0,\"reward_gold\":5,"
                + "\"bestAskMsg\":{\"user_name\":\"Ann\",\"content\":\"Study\",\"follow_id\":0}},"
                + "{\"id\":10,\"user_name\":\"Bob\",\"content\":\"Where?\",\"ask_count\":0}],"
                + "\"pageNumber\":1,\"pageSize\":10,\"totalPage\":1,\"totalRow\":2}}";
    }

    @Test
    public void theQaHomeLoadsEachTabAndOpensAnAsk() throws Exception {
        // uid=5 in every tab request below comes from this login.
        TestSupport.logIn(5);
        backend.answer("/api/ask/ask_index1", askIndex());
        ActivityController<TabAnswerFragmentActivity> controller = Robolectric.buildActivity(TabAnswerFragmentActivity.class).setup();
        TabAnswerFragmentActivity home = controller.get();
        // The lookup starts at the pager holding the tabs and uses the first list found there.
        // Because all tabs got the same scripted reply, any of them shows two rows.
        final ListView list = listOf(home.findViewById(R.id.vp_content_center));
        idleUntil(() -> count(list) == 2);
        // Checks that tabs 0 to 3 each requested page 1 for user 5. Every recorded request is
        // scanned, so the order in which the tabs load does not matter.
        for (int type = 0; type < 4; type++) {
            boolean sent = false;
            for (String request : backend.requests()) {
                // A recorded request begins with the method and path followed by a newline, so
                // startsWith pins the exact endpoint before the substring checks on its
                // parameters.
                sent |= request.startsWith("POST /api/ask/ask_index1\n") && request.contains("type=" + type)
                        && request.contains("uid=5") && request.contains("page=1");
            }
            assertTrue("tab " + type, sent);
        }
        // A null convertView makes the adapter inflate a fresh row, independent of what is
        // currently on screen.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("How to pass?", ((TextView) row.findViewById(R.id.content)).getText().toString());
        // The expected label embeds reward_gold 5 from ask 9.
        assertEquals("悬赏5", ((TextView) row.findViewById(R.id.tv_question_award)).getText().toString());

        list.performItemClick(row, 0, 0);
        Intent detail = started(home, QuestionDetailActivity.class);
        // The detail screen receives the whole ask as a serializable extra, not just its id.
        assertEquals(9, ((AskContentData) detail.getSerializableExtra("AskContentData")).getId());

        // after paging, coming back lists page 1 afresh
        backend.answer("/api/ask/ask_index1", askIndex().replace("\"totalRow\":2", "\"totalRow\":12"));
        CommentJobsTest.scrollToEnd((PullToRefreshListView) list.getParent());
        // 2 rows from page 1 plus 2 appended from page 2 gives 4.
        idleUntil(() -> count(list) == 4);
        // Pausing and resuming acts like returning from the detail screen. Page 1 is then fetched
        // again and replaces the list instead of appending to it.
        controller.pause().resume();
        // The test first waits for the count to leave 4, then asserts exactly 2, so it checks the
        // settled reload rather than an in-between state.
        idleUntil(() -> count(list) != 4);
        assertEquals(2, count(list));
    }

    @Test
    public void askingNeedsALoggedInUser() {
        // No one is logged in yet, so the ask button must route to the login screen.
        TabAnswerFragmentActivity home = Robolectric.buildActivity(TabAnswerFragmentActivity.class).setup().get();
        home.findViewById(R.id.tv_right).performClick();
        started(home, LoginActivity.class);
        // Logging in after the screen is built shows that the login check happens on each click,
        // not once at creation.
        TestSupport.logIn(5);
        home.findViewById(R.id.tv_right).performClick();
        started(home, AddQuestionActivity.class);
    }

    // ---- asking ----

    private AddQuestionActivity openAsking(int gold) throws Exception {
        // openAsking waits until the balance label shows the scripted gold. Reward clicks made
        // afterwards are therefore judged against the loaded balance, not a default.
        backend.answer("/api/user/user_info", "{\"code\":1,\"user\":{\"id\":5,\"userGold\":" + gold + "}}");
        final AddQuestionActivity ask = Robolectric.buildActivity(AddQuestionActivity.class).setup().get();
        idleUntil(() -> ((TextView) ask.findViewById(R.id.tv_addask_golds_value)).getText().toString()
                .equals("悬赏（可用学金币" + gold + "）"));
        return ask;
    }

    @Test
    public void anAskWithTextTypeAndPictureIsSent() throws Exception {
        TestSupport.logIn(5);
        // The Java literal yields the JSON text pics\/a.jpg, which parses to pics/a.jpg. The
        // add_ask request below carries that path form-encoded as pics%2Fa.jpg.
        backend.answer("/api/web/upload_pic", "{\"code\":1,\"picPath\":\"pics\\\\/a.jpg\"}");
        backend.answer("/api/ask/add_ask", "{\"code\":1}");
        AddQuestionActivity ask = openAsking(30);

        ask.findViewById(R.id.ask_img).performClick();
        // The picture button starts an activity for result. Its intent is captured so the test can
        // answer it as if a picture had been picked.
        Intent pick = shadowOf(ask).getNextStartedActivityForResult().intent;
        // A real 4x3 PNG is written to the cache directory so the screen has an actual image file
        // behind the returned URI.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "mine.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(ask).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The test waits for the hint to hide before reading the upload. The upload is multipart,
        // carrying the file name and a width field.
        idleUntil(() -> ((TextView) ask.findViewById(R.id.hint)).getVisibility() == View.GONE);
        String upload = last(backend, "/api/web/upload_pic");
        assertTrue(upload, upload.contains("filename=\"mine.png\"") && upload.contains("name=\"width\""));

        // Per the assertion below, the exam button maps to type=1. In the edit test, rb_other maps
        // to type=3.
        ask.findViewById(R.id.rb_exam).performClick();
        ask.findViewById(R.id.tv_reward_5).performClick();
        ((TextView) ask.findViewById(R.id.et_tab11_lsv)).setText("How do I pass the exam?");
        ask.findViewById(R.id.iv_singup).performClick();
        idleUntil(ask::isFinishing);
        String sent = last(backend, "/api/ask/add_ask");
        // Form encoding turns spaces into + and ? into %3F.
        assertTrue(sent, sent.contains("content=How+do+I+pass+the+exam%3F") && sent.contains("type=1")
                && sent.contains("img=pics%2Fa.jpg") && sent.contains("rewardGold=5") && sent.contains("uid=5"));
    }

    @Test
    public void anAskIsRefusedWhenTooShortOrWithoutType() throws Exception {
        TestSupport.logIn(5);
        AddQuestionActivity ask = openAsking(30);
        TextView text = (TextView) ask.findViewById(R.id.et_tab11_lsv);
        // Exactly 10 characters is refused with the length message. The eleven-character text
        // below passes the length check and reaches the missing-type dialog.
        text.setText("0123456789");
        ask.findViewById(R.id.iv_singup).performClick();
        assertEquals("字数太少，输入的问题长度至少超过10字", ((TextView) ask.findViewById(R.id.tv_ip)).getText().toString());
        text.setText("01234567890");
        ask.findViewById(R.id.iv_singup).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请选择提问类型", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        // The main looper idles a full second so that a delayed send would already be recorded
        // before asserting that none happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(sent(backend, "/api/ask/add_ask"));
    }

    @Test
    public void aRewardAboveTheUsersGoldShowsTheLowCoinDialog() throws Exception {
        TestSupport.logIn(5);
        // A balance of 8 lets a reward of 5 pass silently, while a reward of 10 exceeds it and
        // opens the low-coin dialog quoting 8.
        AddQuestionActivity ask = openAsking(8);
        ask.findViewById(R.id.tv_reward_5).performClick();
        Dialog before = ShadowDialog.getLatestDialog();
        // Either no dialog at all or a hidden one means the reward of 5 raised nothing.
        assertTrue(before == null || !before.isShowing());
        ask.findViewById(R.id.tv_reward_10).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您的学金币余额为8，不足以支付该悬赏",
                ((TextView) dialog.findViewById(R.id.tv_less_coin_gold)).getText().toString());
    }
    // ---- an ask's detail ----

    /** An ask by user asker, with answers 31 by Ann (user 7) and 32 by user 5; 31 is accepted when accepted. */
    private static String askItem(int asker, int rewardStatus, boolean accepted) {
        // Answer 31 is by user 7 (Ann). Its is_accept flag and the separate acceptMsg block both
        // follow the accepted argument.
        String first = "{\"id\":31,\"ask_id\":9,\"user_id\":7,\"user_name\":\"Ann\",\"content\":\"Study daily\","
                + "\"status\":1,\"top_count\":3,\"is_accept\":" + (accepted ? 1 : 0) + "}";
        // The asker id is a parameter so a test can make the logged-in user the asker (8) or a
        // bystander (5). reward_gold 20 is what the accept dialog later shows.
        return "{\"code\":1,\"askInfo\":{\"id\":9,\"user_id\":" + asker + ",\"user_name\":\"Asker\","
                + "\"content\":\"How to pass?\",\"small_img\":\"/s.jpg\",\"img\":\"/big.jpg\",\"ask_count\":2,"
                + "\"reward_gold\":20,\"reward_status\":" + rewardStatus + ",\"delStatus\":1,\"editStatus\":1,\"type\":1},"
                + (accepted ? "\"acceptMsg\":" + first + "," : "")
                + "\"askMsgPage\":{\"list\":[" + first + ",{\"id\":32,\"ask_id\":9,\"user_id\":5,\"user_name\":\"Lin\","
                + "\"content\":\"Read more\",\"status\":1,\"is_accept\":0}],"
                + "\"pageNumber\":1,\"pageSize\":20,\"totalPage\":1,\"totalRow\":2}}";
    }

    /**
     * Opens ask 9 the way the home list does, through an AskContentData extra. The wait for 3 rows
     * holds the list entry before the answers plus answers 31 and 32, which the tests reach as
     * rows 1 and 2.
     */
    private QuestionDetailActivity openAsk(String answer) throws Exception {
        backend.answer("/api/ask/ask_item", answer);
        AskContentData ask = new AskContentData();
        ask.setId(9);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionDetailActivity.class);
        intent.putExtra("AskContentData", ask);
        final QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class, intent).setup().get();
        idleUntil(() -> count(listOf(detail.getWindow().getDecorView())) == 3);
        return detail;
    }

    /**
     * Inflates a fresh row on each call, so its state reflects whoever is logged in at that
     * moment.
     */
    private static View row(Activity activity, int position) {
        ListView list = listOf(activity.getWindow().getDecorView());
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void anAsksDetailShowsTheAskAndItsAnswersWithTheAcceptedOneMarked() throws Exception {
        TestSupport.logIn(5);
        // User 5 is not the asker, and answer 31 is marked accepted with the reward settled.
        QuestionDetailActivity detail = openAsk(askItem(8, 1, true));
        assertTrue(last(backend, "/api/ask/ask_item").contains("askId=9"));
        assertEquals("How to pass?", text(detail.findViewById(android.R.id.content), R.id.content1));
        // ask_count 2 is shown in parentheses.
        assertEquals("(2)", text(detail.findViewById(android.R.id.content), R.id.answer_count));
        // The header block repeats the accepted answer and names its author, Ann.
        View best = detail.findViewById(R.id.include_question_header);
        assertEquals(View.VISIBLE, best.getVisibility());
        assertEquals("Ann", text(best, R.id.user_name));
        assertEquals("最佳答案", text(best, R.id.tv_accept_answer));

        View accepted = row(detail, 1);
        assertEquals("Study daily", text(accepted, R.id.content));
        assertEquals(View.VISIBLE, accepted.findViewById(R.id.tv_accept_answer).getVisibility());
        assertEquals("最佳答案", text(accepted, R.id.tv_accept_answer));
        // Answer 32 is not accepted, so its marker stays hidden.
        assertEquals(View.GONE, row(detail, 2).findViewById(R.id.tv_accept_answer).getVisibility());
    }

    @Test
    public void theAskerAcceptsAnotherUsersAnswer() throws Exception {
        // User 8 is the asker here, so rows offer the accept action while nothing is accepted yet.
        TestSupport.logIn(8);
        backend.answer("/api/ask/accept_msg", "{\"code\":1}");
        QuestionDetailActivity detail = openAsk(askItem(8, 0, false));
        View other = row(detail, 1);
        assertEquals(View.VISIBLE, other.findViewById(R.id.tv_accept_answer).getVisibility());
        // only the asker may accept
        TestSupport.logIn(5);
        assertEquals(View.GONE, row(detail, 1).findViewById(R.id.tv_accept_answer).getVisibility());
        // The click below uses the row inflated earlier while user 8 was logged in, with 8 logged
        // in again.
        TestSupport.logIn(8);

        other.findViewById(R.id.tv_accept_answer).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Ann", text(dialog.findViewById(android.R.id.content), R.id.tv_accept_best_name));
        // The dialog shows the ask's reward_gold of 20.
        assertEquals("20", text(dialog.findViewById(android.R.id.content), R.id.tv_dialog_coins_count));
        // Records the current number of detail loads, so the final wait proves that accepting
        // triggers a reload.
        int loads = CommentJobsTest.count(backend, "/api/ask/ask_item");
        dialog.findViewById(R.id.tv_accept_best_ensure).performClick();
        idleUntil(() -> "悬赏成功".equals(ShadowToast.getTextOfLatestToast()));
        String sent = last(backend, "/api/ask/accept_msg");
        // msgId=31 is Ann's answer on row 1, sent for asker 8.
        assertTrue(sent, sent.contains("msgId=31") && sent.contains("uid=8"));
        idleUntil(() -> CommentJobsTest.count(backend, "/api/ask/ask_item") > loads);
    }

    @Test
    public void answeringAnAskSendsTheAnswerAndNeedsALogin() throws Exception {
        // With no login, answering must go to the login screen first.
        QuestionDetailActivity detail = openAsk(askItem(8, 0, false));
        detail.findViewById(R.id.btn_answer).performClick();
        started(detail, LoginActivity.class);

        TestSupport.logIn(5);
        backend.answer("/api/ask/add_msg", "{\"code\":1}");
        detail.findViewById(R.id.btn_answer).performClick();
        Intent answer = started(detail, AddMsgActivity.class);
        // The answer screen is built from the exact intent the detail screen started, so askId=9
        // reaches the request only through that intent's extras.
        AddMsgActivity add = Robolectric.buildActivity(AddMsgActivity.class, answer).setup().get();
        assertEquals("回答", text(add.findViewById(android.R.id.content), R.id.tv_title));
        ((TextView) add.findViewById(R.id.addmsg)).setText("Practise");
        add.findViewById(R.id.iv_singup).performClick();
        idleUntil(() -> sent(backend, "/api/ask/add_msg"));
        String sent = last(backend, "/api/ask/add_msg");
        assertTrue(sent, sent.contains("askId=9") && sent.contains("content=Practise") && sent.contains("uid=5"));
    }

    @Test
    public void aReplyToAnAnswerIsSentAndAnEmptyOneRefused() throws Exception {
        TestSupport.logIn(5);
        backend.answer("/api/ask/add_msg", "{\"code\":1}");
        QuestionDetailActivity detail = openAsk(askItem(8, 0, false));
        // Clicking the row for answer 31 opens the reply popup. The reply is sent with followId
        // set to that answer's id.
        listOf(detail.getWindow().getDecorView()).performItemClick(row(detail, 1), 1, 1);
        CommentJobsTest.replyFromPopup(detail, "Thanks");
        String sent = last(backend, "/api/ask/add_msg");
        assertTrue(sent, sent.contains("askId=9") && sent.contains("followId=31") && sent.contains("content=Thanks"));
        // Exactly one add_msg request was recorded during the popup exchange.
        assertEquals(1, CommentJobsTest.count(backend, "/api/ask/add_msg"));
    }

    @Test
    public void theAskerDeletesTheAsk() throws Exception {
        TestSupport.logIn(8);
        backend.answer("/api/ask/del_ask", "{\"code\":1}");
        QuestionDetailActivity detail = openAsk(askItem(8, 0, false));
        // The more button opens a popup. llayout02 is its delete entry, and the delete still needs
        // the dialog's positive button.
        detail.findViewById(R.id.tv_index).performClick();
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.llayout02).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        idleUntil(detail::isFinishing);
        String sent = last(backend, "/api/ask/del_ask");
        assertTrue(sent, sent.contains("askId=9") && sent.contains("uid=8"));
    }

    @Test
    public void theUsersOwnAnswerIsDeleted() throws Exception {
        TestSupport.logIn(5);
        backend.answer("/api/ask/del_msg", "{\"code\":1}");
        QuestionDetailActivity detail = openAsk(askItem(8, 0, false));
        ListView list = listOf(detail.getWindow().getDecorView());
        // Row 2 is answer 32 by user 5, the logged-in user, so its popup offers deletion.
        list.performItemClick(row(detail, 2), 2, 2);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_delete_comment).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        String sent = last(backend, "/api/ask/del_msg");
        assertTrue(sent, sent.contains("msgId=32") && sent.contains("uid=5"));
    }

    @Test
    public void theAsksPictureOpensFullSize() throws Exception {
        QuestionDetailActivity detail = openAsk(askItem(8, 0, false));
        detail.findViewById(R.id.ask_img).performClick();
        Intent image = started(detail, AskImageActivity.class);
        // The full-size path comes from img, not small_img.
        assertEquals("/big.jpg", image.getStringExtra("img"));
        Robolectric.buildActivity(AskImageActivity.class, image).setup();
        // The image screen fetches the picture from the backend, so a request for /big.jpg shows
        // that it loaded.
        idleUntil(() -> sent(backend, "/big.jpg"));
    }
    @Test
    public void theAskerEditsTheAsk() throws Exception {
        TestSupport.logIn(8);
        backend.answer("/api/ask/edit_ask", "{\"code\":1}");
        QuestionDetailActivity detail = openAsk(askItem(8, 0, false));
        // For the asker, the follow button carries the edit label.
        assertEquals("编辑", text(detail.findViewById(android.R.id.content), R.id.tv_attention));
        // Clicking opens the editor rather than following, which the final check confirms by
        // finding no add_attention request.
        detail.findViewById(R.id.btn_attention).performClick();
        Intent edit = started(detail, AddQuestionActivity.class);
        AddQuestionActivity ask = Robolectric.buildActivity(AddQuestionActivity.class, edit).setup().get();
        // The editor is built from the detail's intent and is pre-filled with the ask's text.
        assertEquals("编辑问题", text(ask.findViewById(android.R.id.content), R.id.tv_title));
        TextView content = (TextView) ask.findViewById(R.id.et_tab11_lsv);
        assertEquals("How to pass?", content.getText().toString());
        content.setText("How to pass it well?");
        // rb_other is sent as type=3.
        ask.findViewById(R.id.rb_other).performClick();
        ask.findViewById(R.id.iv_singup).performClick();
        idleUntil(ask::isFinishing);
        String sent = last(backend, "/api/ask/edit_ask");
        assertTrue(sent, sent.contains("askId=9") && sent.contains("content=How+to+pass+it+well%3F")
                && sent.contains("type=3") && sent.contains("uid=8"));
        assertFalse(sent(backend, "/api/ask/attention/add_attention"));
    }

    // ---- the user's own ----

    private static String page(String name, String rows, int totalRow) {
        // A pageSize of 1 with totalPage equal to totalRow makes every row its own page, so
        // totalRow 2 means two pages.
        return "{\"code\":1,\"" + name + "\":{\"list\":[" + rows + "],\"pageNumber\":1,\"pageSize\":1,"
                + "\"totalPage\":" + totalRow + ",\"totalRow\":" + totalRow + "}}";
    }

    @Test
    public void theUsersAsksListPageByPageAndOpen() throws Exception {
        TestSupport.logIn(5);
        backend.answer("/api/user/user_ask", page("askPage", "{\"id\":9,\"content\":\"How to pass?\",\"ask_count\":2}", 2));
        UserAskActivity mine = Robolectric.buildActivity(UserAskActivity.class).setup().get();
        final ListView list = listOf(mine.getWindow().getDecorView());
        idleUntil(() -> count(list) == 1);
        assertTrue(last(backend, "/api/user/user_ask").contains("uid=5"));
        // The reply is scripted for page 2 before scrolling, because the endpoint returns whatever
        // was scripted last.
        backend.answer("/api/user/user_ask", page("askPage", "{\"id\":10,\"content\":\"Where?\",\"ask_count\":0}", 2));
        CommentJobsTest.scrollToEnd((PullToRefreshListView) mine.findViewById(R.id.ll_tab11_lsv));
        idleUntil(() -> count(list) == 2);
        assertTrue(last(backend, "/api/user/user_ask").contains("page=2"));

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent detail = started(mine, QuestionDetailActivity.class);
        // This list passes a UserAskData under its own key instead of the AskContentData the home
        // list uses.
        assertEquals(10, ((UserAskData) detail.getSerializableExtra("UserAskData")).getId());
    }

    @Test
    public void anAskPageWithoutAListShowsTheEmptyState() throws Exception {
        TestSupport.logIn(5);
        // A null list, rather than an empty array, must still lead to the empty-state view with
        // the list hidden.
        backend.answer("/api/user/user_ask", "{\"code\":1,\"askPage\":{\"list\":null,\"pageNumber\":1,"
                + "\"pageSize\":10,\"totalPage\":0,\"totalRow\":0}}");
        UserAskActivity mine = Robolectric.buildActivity(UserAskActivity.class).setup().get();
        idleUntil(() -> mine.findViewById(R.id.ll_center_add).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, mine.findViewById(R.id.ll_tab11_lsv).getVisibility());
    }

    /**
     * Builds the detail screen from an intent produced by another screen. It checks that whatever
     * extra that screen used still resolves to ask 9.
     */
    private void opensTheAsk(Intent detail) throws Exception {
        backend.answer("/api/ask/ask_item", askItem(8, 0, false));
        Robolectric.buildActivity(QuestionDetailActivity.class, detail).setup();
        idleUntil(() -> sent(backend, "/api/ask/ask_item"));
        assertTrue(last(backend, "/api/ask/ask_item").contains("askId=9"));
    }

    @Test
    public void theAsksTheUserFollowsListAndOpen() throws Exception {
        TestSupport.logIn(5);
        backend.answer("/api/user/user_attention",
                page("attentionPage", "{\"ask_id\":9,\"content\":\"How to pass?\",\"ask_count\":2}", 1));
        UserAttentionActivity followed = Robolectric.buildActivity(UserAttentionActivity.class).setup().get();
        final ListView list = listOf(followed.getWindow().getDecorView());
        idleUntil(() -> count(list) == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        opensTheAsk(started(followed, QuestionDetailActivity.class));
    }

    @Test
    public void theUsersAnswersListAndOpen() throws Exception {
        TestSupport.logIn(5);
        backend.answer("/api/ask/my_msg_list",
                page("msgPage", "{\"askId\":9,\"askContent\":\"How to pass?\",\"msgCreateTime\":\"2020-01-02\"}", 1));
        UserAnswerActivity mine = Robolectric.buildActivity(UserAnswerActivity.class).setup().get();
        MyAnswerFragment answers = null;
        // The answers list lives in a fragment, so it is found among the fragment manager's
        // fragments, the last match winning. If none were found, answers would stay null and
        // listOf would fail.
        for (Fragment fragment : mine.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyAnswerFragment) {
                answers = (MyAnswerFragment) fragment;
            }
        }
        final ListView list = listOf(answers.getView());
        idleUntil(() -> count(list) == 1);
        assertTrue(last(backend, "/api/ask/my_msg_list").contains("uid=5"));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        opensTheAsk(started(mine, QuestionDetailActivity.class));
    }
    /**
     * A depth-first search returning the first TextView whose text equals the given string
     * exactly, or null when nothing in the tree matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void anAskIsSentUnderTheChosenSubject() throws Exception {
        TestSupport.logIn(5);
        BaseApplication.getInstance().setCurrentIndex(3);
        // The category tree is saved to the file cache under this key before the screen is built.
        // Its leaves, Nurse exam with id 3 and Midwife exam with id 4, then appear as choices.
        FileCache.save(RuntimeEnvironment.getApplication(), new Gson().fromJson("{\"code\":1,\"categoryList\":[{\"id\":\"1\","
                + "\"name\":\"Medicine\",\"childList\":[{\"id\":2,\"name\":\"Nursing\",\"childList\":[{\"id\":3,"
                + "\"name\":\"Nurse exam\"},{\"id\":4,\"name\":\"Midwife exam\"}]}]}]}", CategoryData.class),
                "splashactivity_categorydata");
        backend.answer("/api/ask/add_ask", "{\"code\":1}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectTestItemActivity.class);
        intent.putExtra("content", "How do I pass the exam?");
        intent.putExtra("img", "pics/a.jpg");
        SelectTestItemActivity select = Robolectric.buildActivity(SelectTestItemActivity.class, intent).setup().get();
        // Sending with no category chosen leaves add_ask unrequested, even after a second of
        // idling.
        select.findViewById(R.id.iv_singup).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(sent(backend, "/api/ask/add_ask"));

        // Choosing Midwife exam is what makes the request carry categoryId=4.
        withText(select.findViewById(R.id.content), "Midwife exam").performClick();
        select.findViewById(R.id.iv_singup).performClick();
        idleUntil(select::isFinishing);
        String sent = last(backend, "/api/ask/add_ask");
        // The content and picture path come from the intent extras and are sent form-encoded,
        // pics/a.jpg becoming pics%2Fa.jpg.
        assertTrue(sent, sent.contains("categoryId=4") && sent.contains("content=How+do+I+pass+the+exam%3F")
                && sent.contains("img=pics%2Fa.jpg") && sent.contains("uid=5"));
    }
}
