/*
 * Robolectric tests for questions asked on an exam point: the asks tab of the coach screen, the
 * reply screen for one ask, and following, liking, answering, replying to answers, editing and
 * writing asks. As in `CommentJobsTest`, each test gets a new empty backend, registers JSON
 * replies per path and checks the request lines that were sent. The helpers come from
 * `AskJobsTest`, `CommentJobsTest` and `TabsJobsTest`. Screens opened for a result get their
 * result handed back with receiveResult, and the tests expect that to cause a reload.
 */
package com.cybevel.cloudinstitute.jobs;

import static com.cybevel.cloudinstitute.TestSupport.idleUntil;
import static com.cybevel.cloudinstitute.jobs.AskJobsTest.count;
import static com.cybevel.cloudinstitute.jobs.AskJobsTest.listOf;
import static com.cybevel.cloudinstitute.jobs.AskJobsTest.started;
import static com.cybevel.cloudinstitute.jobs.CommentJobsTest.last;
import static com.cybevel.cloudinstitute.jobs.CommentJobsTest.sent;
import static com.cybevel.cloudinstitute.jobs.TabsJobsTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.TestSupport;
import com.cybevel.cloudinstitute.ui.activity.AddAnswerAsk;
import com.cybevel.cloudinstitute.ui.activity.AddAnswerReply;
import com.cybevel.cloudinstitute.ui.activity.ExVipPrivateCoach;
import com.cybevel.cloudinstitute.ui.activity.ExamAnswerActivity;
import com.cybevel.cloudinstitute.ui.activity.ExameReply;
import com.cybevel.cloudinstitute.ui.fragment.ExamAnswerFragment;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class ExamAskJobsTest {
    /**
     * Made in `start` and stopped in `tearDown`, so each test sees only its own replies and
     * requests.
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
     * One ask, id 9, on a single page; raising totalRow later lets the list ask for more pages.
     */
    private static final String ASKS_OF_POINT = "{\"code\":1,\"beginTime\":\"t0\",\"testitemsName\":\"Point\","
            + "\"testitemsAskPage\":{\"list\":[{\"id\":9,\"user_name\":\"Asker\",\"user_img\":\"/u.png\","
            + "\"content\":\"How to pass?\",\"ask_count\":2,\"create_time\":\"2020-01-02 10:00:00\"}],"
            + "\"pageNumber\":1,\"pageSize\":10,\"totalPage\":1,\"totalRow\":1}}";

    /** Ask 9 by user asker on exam point 44, answers 31 (Ann, accepted) and 32 (user 5). */
    private static String askItem(int asker, int isAttention) {
        String accepted = "{\"id\":31,\"ask_id\":9,\"user_id\":7,\"user_name\":\"Ann\",\"user_img\":\"/a.png\","
                + "\"content\":\"Study daily\",\"status\":1,\"top_count\":3,\"is_accept\":1}";
        return "{\"code\":1,\"testitemsId\":44,\"isAttention\":" + isAttention + ",\"msgTotalCount\":2,"
                + "\"askInfo\":{\"id\":9,\"user_id\":" + asker + ",\"user_name\":\"Asker\",\"user_img\":\"/u.png\","
                + "\"content\":\"How to pass?\",\"testitems_id\":44,\"reward_gold\":0,\"reward_status\":0,"
                + "\"delStatus\":0,\"editStatus\":1},\"acceptMsg\":" + accepted + ",\"askMsgPage\":{\"list\":["
                + accepted + ",{\"id\":32,\"ask_id\":9,\"user_id\":5,\"user_name\":\"Lin\",\"user_img\":\"/l.png\","
                + "\"content\":\"Read more\",\"status\":1}],\"pageNumber\":1,\"pageSize\":10,\"totalPage\":1,\"totalRow\":2}}";
    }

    @Test
    public void theAsksOfAnExamPointLoadAndOpen() throws Exception {
        TestSupport.logIn(5);
        backend.answer("/api/ask/testitems_list", ASKS_OF_POINT);
        // as the exam point screen opens its coach screen on the Q&A tab
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExVipPrivateCoach.class);
        intent.putExtra("id", "44");
        intent.putExtra("type", 1);
        intent.putExtra("titleName", "Point");
        // Index 3 and the titleName together make up the "3 Point" part of the tab's empty-title
        // text.
        intent.putExtra("index", 3);
        ActivityController<ExVipPrivateCoach> controller = Robolectric.buildActivity(ExVipPrivateCoach.class, intent).setup();
        ExVipPrivateCoach coach = controller.get();
        ExamAnswerFragment asks = find(coach.getSupportFragmentManager(), ExamAnswerFragment.class);
        final ListView list = listOf(asks.getView());
        idleUntil(() -> count(list) == 2);
        String sent = last(backend, "/api/ask/testitems_list");
        // The list request names the point, the page and the logged-in user.
        assertTrue(sent, sent.contains("testitemsId=44") && sent.contains("page=1") && sent.contains("uid=5"));
        assertEquals("考点3 Point", ((TextView) asks.getView().findViewById(R.id.tv_empty_title)).getText().toString());
        // Position 1 holds the ask, whose content is shown as its title.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("How to pass?", ((TextView) row.findViewById(R.id.tv_answer_title)).getText().toString());

        list.performItemClick(row, 1, 1);
        // The reply screen is started for a result and gets the ask id as the string "9".
        Intent reply = shadowOf(coach).getNextStartedActivityForResult().intent;
        assertEquals(ExameReply.class.getName(), reply.getComponent().getClassName());
        assertEquals("9", reply.getStringExtra("askId"));

        // after paging, coming back asks for page 1 afresh
        backend.answer("/api/ask/testitems_list", ASKS_OF_POINT.replace("\"totalRow\":1", "\"totalRow\":11"));
        // The parent of the inner ListView is the pull-to-refresh view the helper needs.
        CommentJobsTest.scrollToEnd((PullToRefreshListView) list.getParent());
        idleUntil(() -> count(list) == 3);
        // Resuming the screen loads page 1 again and drops the extra row, so the count goes back
        // to 2.
        controller.pause().resume();
        idleUntil(() -> count(list) != 3);
        assertEquals(2, count(list));
        assertTrue(last(backend, "/api/ask/testitems_list").contains("page=1"));

        // as after a rotation: the tab the system builds again keeps its point, and closing it is safe
        controller.recreate();
        asks = find(controller.get().getSupportFragmentManager(), ExamAnswerFragment.class);
        assertEquals("考点3 Point", ((TextView) asks.getView().findViewById(R.id.tv_empty_title)).getText().toString());
        assertTrue(last(backend, "/api/ask/testitems_list").contains("testitemsId=44"));
        assertTrue(last(backend, "/api/vipAsk/vip_ask_list").contains("testitemsId=44"));
        // Running the rest of the lifecycle checks that destroying the screen raises nothing.
        controller.pause().stop().destroy();
    }

    /**
     * The last reply screen built by openReplies.
     */
    private ActivityController<ExameReply> replies;

    private ExameReply openReplies(String answer) throws Exception {
        backend.answer("/api/ask/ask_item", answer);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExameReply.class);
        intent.putExtra("askId", "9");
        intent.putExtra("type", 0);
        replies = Robolectric.buildActivity(ExameReply.class, intent).setup();
        final ExameReply reply = replies.get();
        // Waits until the answer list has reached the count the tests expect for the two answers
        // in askItem.
        idleUntil(() -> count(listOf(reply.getWindow().getDecorView())) == 3);
        return reply;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void anAskOnAPointShowsItsAnswersAndIsFollowedAndUnfollowed() throws Exception {
        TestSupport.logIn(5);
        ExameReply reply = openReplies(askItem(8, 0));
        assertEquals("How to pass?", text(reply, R.id.tv_empty_title5));
        assertEquals("全部回答(2)", text(reply, R.id.tv_menu1));
        assertEquals("最佳答案", text(reply, R.id.tv_accept_answer));
        assertEquals("关注", text(reply, R.id.tv_frovate));

        backend.answer("/api/ask/attention/add_attention", "{\"code\":1}");
        // With isAttention 0 the button starts unfollowed; a successful add_attention switches the
        // label, and a second tap sends del_attention and switches it back.
        reply.findViewById(R.id.rl_frovate).performClick();
        idleUntil(() -> text(reply, R.id.tv_frovate).equals("已关注"));
        assertTrue(last(backend, "/api/ask/attention/add_attention").contains("askId=9"));

        backend.answer("/api/ask/attention/del_attention", "{\"code\":1}");
        reply.findViewById(R.id.rl_frovate).performClick();
        idleUntil(() -> text(reply, R.id.tv_frovate).equals("关注"));
        String sent = last(backend, "/api/ask/attention/del_attention");
        assertTrue(sent, sent.contains("askId=9") && sent.contains("uid=5"));
    }

    @Test
    public void theAcceptedAnswerIsLikedOnce() throws Exception {
        TestSupport.logIn(5);
        backend.answer("/api/ask/top_count", "{\"code\":1}");
        ExameReply reply = openReplies(askItem(8, 0));
        // The accepted answer's top_count of 3 is shown and rises to 4 after a liked reply; the
        // request carries its id, 31.
        assertEquals("3", text(reply, R.id.zan_count));
        reply.findViewById(R.id.zan_layout).performClick();
        idleUntil(() -> text(reply, R.id.zan_count).equals("4"));
        String sent = last(backend, "/api/ask/top_count");
        assertTrue(sent, sent.contains("msgId=31") && sent.contains("uid=5"));
    }

    @Test
    public void anAnswerToAnAskOnAPointIsSentAndTheAnswersReload() throws Exception {
        TestSupport.logIn(5);
        backend.answer("/api/ask/add_msg", "{\"code\":1}");
        ExameReply reply = openReplies(askItem(8, 0));
        reply.findViewById(R.id.rl_learning).performClick();
        ShadowActivity.IntentForResult write = shadowOf(reply).getNextStartedActivityForResult();
        assertEquals(AddAnswerReply.class.getName(), write.intent.getComponent().getClassName());

        AddAnswerReply add = Robolectric.buildActivity(AddAnswerReply.class, write.intent).setup().get();
        add.findViewById(R.id.iv_singup).performClick();
        // The warning is checked right after the tap. The following idle then proves the empty
        // answer was never sent.
        assertEquals("请输入回答内容", text(add, R.id.tv_warning));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(sent(backend, "/api/ask/add_msg"));

        ((TextView) add.findViewById(R.id.addmsg)).setText("Practise");
        add.findViewById(R.id.iv_singup).performClick();
        idleUntil(add::isFinishing);
        String sent = last(backend, "/api/ask/add_msg");
        // followId=0 because the answer goes to the ask itself rather than to another answer.
        assertTrue(sent, sent.contains("askId=9") && sent.contains("testitemsId=44") && sent.contains("followId=0")
                && sent.contains("content=Practise"));

        // The ask_item loads are counted before the result goes back, so the wait below needs at
        // least one new load.
        int loads = CommentJobsTest.count(backend, "/api/ask/ask_item");
        // The writing screen's own result code and intent are handed back to the reply screen.
        shadowOf(reply).receiveResult(write.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        idleUntil(() -> CommentJobsTest.count(backend, "/api/ask/ask_item") > loads);
    }

    @Test
    public void anAnswerOnAPointIsRepliedTo() throws Exception {
        TestSupport.logIn(5);
        backend.answer("/api/ask/add_msg", "{\"code\":1}");
        ExameReply reply = openReplies(askItem(8, 0));
        ListView list = listOf(reply.getWindow().getDecorView());
        // Position 2 holds answer 32, so the reply goes out with followId=32.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_reply_comment).performClick();
        assertEquals(View.VISIBLE, reply.findViewById(R.id.am_ll_liuyan).getVisibility());
        ((TextView) reply.findViewById(R.id.am_et_msg)).setText("Thanks");
        reply.findViewById(R.id.am_b_save).performClick();
        idleUntil(() -> sent(backend, "/api/ask/add_msg"));
        String sent = last(backend, "/api/ask/add_msg");
        assertTrue(sent, sent.contains("askId=9") && sent.contains("followId=32") && sent.contains("content=Thanks"));
    }

    @Test
    public void aReplyAfterTappingTheAcceptedAnswerGoesToIt() throws Exception {
        TestSupport.logIn(5);
        backend.answer("/api/ask/add_msg", "{\"code\":1}");
        ExameReply reply = openReplies(askItem(8, 0));
        ListView list = listOf(reply.getWindow().getDecorView());
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        // Tapping the accepted answer header after the row moves the reply target to answer 31.
        reply.findViewById(R.id.include_exam_question_header2).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_reply_comment).performClick();
        ((TextView) reply.findViewById(R.id.am_et_msg)).setText("Thanks");
        reply.findViewById(R.id.am_b_save).performClick();
        idleUntil(() -> sent(backend, "/api/ask/add_msg"));
        String sent = last(backend, "/api/ask/add_msg");
        assertTrue(sent, sent.contains("followId=31"));
    }

    @Test
    public void anAskOnAPointWhosePageHasNoListStillOpens() throws Exception {
        TestSupport.logIn(5);
        // The greedy pattern replaces everything from the first "[" to the last "]", which here is
        // only the answer list, so askMsgPage gets "list":null.
        backend.answer("/api/ask/ask_item", askItem(8, 0).replaceAll("\\[.*\\]", "null"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExameReply.class);
        intent.putExtra("askId", "9");
        ExameReply reply = Robolectric.buildActivity(ExameReply.class, intent).setup().get();
        // The screen has to clear its error layout and stay open even without an answer list.
        idleUntil(() -> reply.findViewById(R.id.error_layout).getVisibility() == View.GONE);
        assertFalse(reply.isFinishing());
    }

    @Test
    public void theAskerEditsAnAskOnAPoint() throws Exception {
        // Logging in as 8 matches the asker of askItem(8, 0), so this user may edit.
        TestSupport.logIn(8);
        backend.answer("/api/ask/edit_ask", "{\"code\":1}");
        ExameReply reply = openReplies(askItem(8, 0));
        reply.findViewById(R.id.ll_edit).performClick();
        Intent edit = started(reply, AddAnswerAsk.class);
        AddAnswerAsk ask = Robolectric.buildActivity(AddAnswerAsk.class, edit).setup().get();
        TextView text = (TextView) ask.findViewById(R.id.et_tab11_lsv);
        // The edit screen starts with the current ask text filled in.
        assertEquals("How to pass?", text.getText().toString());
        text.setText("How to pass the exam?");
        ask.findViewById(R.id.iv_singup).performClick();
        idleUntil(ask::isFinishing);
        String sent = last(backend, "/api/ask/edit_ask");
        // URL encoding turns spaces into "+" and "?" into "%3F".
        assertTrue(sent, sent.contains("askId=9") && sent.contains("content=How+to+pass+the+exam%3F") && sent.contains("uid=8"));
    }

    @Test
    public void anAskOnAPointIsWrittenAndTheListReloads() throws Exception {
        TestSupport.logIn(5);
        backend.answer("/api/ask/testitems_list", ASKS_OF_POINT);
        // The user_info reply supplies the 30 gold shown in the reward label; the wait on that
        // label proves the reply was read.
        backend.answer("/api/user/user_info", "{\"code\":1,\"user\":{\"id\":5,\"userGold\":30}}");
        backend.answer("/api/ask/add_ask", "{\"code\":1}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamAnswerActivity.class);
        intent.putExtra("id", "44");
        intent.putExtra("titleName", "Point");
        intent.putExtra("index", 3);
        ExamAnswerActivity point = Robolectric.buildActivity(ExamAnswerActivity.class, intent).setup().get();
        final ListView list = listOf(point.getWindow().getDecorView());
        idleUntil(() -> count(list) == 2);

        point.findViewById(R.id.tv_right).performClick();
        ShadowActivity.IntentForResult write = shadowOf(point).getNextStartedActivityForResult();
        assertEquals(AddAnswerAsk.class.getName(), write.intent.getComponent().getClassName());
        AddAnswerAsk ask = Robolectric.buildActivity(AddAnswerAsk.class, write.intent).setup().get();
        idleUntil(() -> text(ask, R.id.tv_answer_value_coins).equals("悬赏（可用学金币30）"));
        // Choosing the 10 reward is what produces rewardGold=10 in the add_ask request.
        ask.findViewById(R.id.tv_reward_10_).performClick();
        ((TextView) ask.findViewById(R.id.et_tab11_lsv)).setText("How to pass the exam?");
        ask.findViewById(R.id.iv_singup).performClick();
        idleUntil(ask::isFinishing);
        String sent = last(backend, "/api/ask/add_ask");
        assertTrue(sent, sent.contains("testitemsId=44") && sent.contains("rewardGold=10")
                && sent.contains("content=How+to+pass+the+exam%3F") && sent.contains("uid=5"));

        // The list loads are counted first, so handing back the result must add at least one more.
        int loads = CommentJobsTest.count(backend, "/api/ask/testitems_list");
        shadowOf(point).receiveResult(write.intent, shadowOf(ask).getResultCode(), shadowOf(ask).getResultIntent());
        idleUntil(() -> CommentJobsTest.count(backend, "/api/ask/testitems_list") > loads);
    }
}
