/*
 * Robolectric tests for the VIP question screens, run against a backend that answers each API path
 * with JSON the test registers and records every request it gets. Each test primes paths, builds
 * an activity, and uses idleUntil to run the main looper until list rows, toasts or finishing
 * appear. It then clicks views and checks started intents, dialogs, toast text and the recorded
 * POST bodies. start gives every test an empty backend and logs in user 42, whose uid the
 * assertions expect. The static helpers build page replies, count data rows and find sent
 * requests.
 */
package com.cybevel.cloudinstitute.jobs;

import static com.cybevel.cloudinstitute.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.TestSupport;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.AskContentData;
import com.cybevel.cloudinstitute.data.Radioboxte;
import com.cybevel.cloudinstitute.ui.activity.AddAnswerVipAsk;
import com.cybevel.cloudinstitute.ui.activity.AddAnswerVipReply;
import com.cybevel.cloudinstitute.ui.activity.AddMsgVipActivity;
import com.cybevel.cloudinstitute.ui.activity.AddQuestionVipActivity;
import com.cybevel.cloudinstitute.ui.activity.ExVipPrivateCoach;
import com.cybevel.cloudinstitute.ui.activity.ExameVipReply;
import com.cybevel.cloudinstitute.ui.activity.MainActivity;
import com.cybevel.cloudinstitute.ui.activity.QuestionDetailVipActivity;
import com.cybevel.cloudinstitute.ui.activity.TestVipPrivateCoach;
import com.cybevel.cloudinstitute.ui.activity.VipPrivateZone;
import com.cybevel.cloudinstitute.ui.activity.WebViewAvtivity;
import com.cybevel.cloudinstitute.ui.fragment.ExamVipAnswerFragment;
import com.cybevel.cloudinstitute.ui.fragment.VipAnswerFragment;
import com.cybevel.cloudinstitute.ui.fragment.VipAskFragment;
import com.cybevel.cloudinstitute.ui.fragment.VipAskFragment2;
import com.cybevel.cloudinstitute.util.ConfigSpUtil;
import com.cybevel.cloudinstitute.util.cache.ConfigPrefs;
import com.cybevel.cloudinstitute.view.empty.JeaEmptyLayout;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class VipJobsTest {
    /**
     * Created afresh in start and stopped in tearDown; tests register replies with answer(path,
     * json) and read what the screens posted through requests().
     */
    private StandInBackend backend;

    /**
     * User 42 is logged in here, which is why requests are expected to carry uid=42 and purchase
     * URLs to start with uid=42.
     */
    @Before
    public void start() {
        backend = TestSupport.emptyBackend();
        TestSupport.logIn(42);
    }

    /**
     * Runs after every test, stopping the backend before freshProcess so the next test begins with
     * a new backend.
     */
    @After
    public void tearDown() {
        backend.stop();
        TestSupport.freshProcess();
    }

    /**
     * Builds a reply with code 1, the given myIsVip flag, a vipIntroducePath and, under the key
     * page, one page holding a row per id. For example, asks("askPage", 0, 1, 2) gives rows with
     * ids 1 and 2, user names u1 and u2, contents "ask 1" and "ask 2", and totalRow 2. The key
     * differs by endpoint: askPage, testitemsAskPage or questionAskPage.
     */
    private static String asks(String page, int isVip, int... ids) {
        StringBuilder list = new StringBuilder();
        for (int id : ids) {
            // A comma goes before every row but the first, since the builder is empty only before
            // the first append.
            list.append(list.length() == 0 ? "" : ",").append("{\"id\":").append(id)
                    .append(",\"user_name\":\"u").append(id).append("\",\"user_img\":\"/u.png\",\"content\":\"ask ")
                    .append(id).append("\",\"create_time\":\"2024-01-02 10:00\"}");
        }
        return "{\"code\":1,\"myIsVip\":" + isVip + ",\"vipIntroducePath\":\"https://pay.example/vip\",\"" + page
                + "\":{\"list\":[" + list + "],\"pageNumber\":1,\"pageSize\":10,\"totalPage\":1,\"totalRow\":"
                + ids.length + "}}";
    }

    /**
     * Counts only data rows by subtracting header and footer views from the adapter count. It
     * returns -1 while no adapter is set, so an idleUntil condition comparing against a row count
     * stays false until the list is bound.
     */
    private static int rows(Activity activity, int id) {
        ListView list = ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount()
                - list.getFooterViewsCount();
    }

    /**
     * Returns the inner list of the first fragment of the given type whose view exists. It returns
     * null while no such fragment has a view, so callers can wait for fragments to attach.
     */
    private static ListView fragmentList(FragmentActivity activity, Class<?> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return ((PullToRefreshListView) fragment.getView().findViewById(R.id.ll_tab11_lsv)).getRefreshableView();
            }
        }
        return null;
    }

    /**
     * Gives -1 both when the fragment has no view yet and when its list has no adapter, so waits
     * on a count cannot pass early.
     */
    private static int fragmentRows(FragmentActivity activity, Class<?> type) {
        ListView list = fragmentList(activity, type);
        return list == null || list.getAdapter() == null ? -1
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Requests are recorded as text starting with the method, the path and a newline; matching up
     * to that newline keeps a path from matching a longer one with the same prefix. It returns the
     * first match, so tests that post to one path twice use CommentJobsTest.last instead, and a
     * missing call fails the test.
     */
    private static String sent(StandInBackend backend, String path) {
        for (String request : backend.requests()) {
            if (request.startsWith("POST " + path + "\n")) {
                return request;
            }
        }
        throw new AssertionError("nothing sent to " + path);
    }

    /**
     * Reads the text from the toast's own layout (tv_toast), because the screens show a custom
     * toast view; callers wait for a toast before calling it.
     */
    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /**
     * With myIsVip 0 the zone lists the three rows itself, and asking is turned into an offer to
     * buy: the dialog's negative button opens the web page.
     */
    @Test
    public void vipZoneListsTheQuestionsAndSendsAUserWhoIsNotVipToThePurchase() throws Exception {
        backend.answer("/api/vipAsk/vip_ask_index", asks("askPage", 0, 1, 2, 3));
        final VipPrivateZone zone = Robolectric.buildActivity(VipPrivateZone.class).setup().get();
        idleUntil(() -> rows(zone, R.id.ll_tab11_lsv) == 3);
        assertTrue(sent(backend, "/api/vipAsk/vip_ask_index").contains("uid=42"));

        // tv_right is the ask action in the title bar.
        zone.findViewById(R.id.tv_right).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您需要申请成为vip后才可以提问哦",
                ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        dialog.findViewById(R.id.btn_dialog_negative).performClick();
        Intent next = shadowOf(zone).getNextStartedActivity();
        assertEquals(WebViewAvtivity.class.getName(), next.getComponent().getClassName());
        // The expected URL is the vipIntroducePath from asks, followed by the logged-in uid and
        // the application's current category index.
        assertEquals("https://pay.example/vip?uid=42&category_id=" + BaseApplication.getInstance().getCurrentIndex(),
                next.getStringExtra("URL"));
    }

    @Test
    public void aScrollLoadAfterTheFirstListRequestFailedKeepsTheZoneShowingTheNetworkError() throws Exception {
        // no list request is answered; a user who is not VIP has the zone's own list, a VIP user two tabs
        for (final boolean vip : new boolean[]{false, true}) {
            // The application's debug mode is set to the VIP case being run; the discover-tab test
            // waits for the same flag after a user with isVip 1 loads.
            BaseApplication.getInstance().setDebugMode(vip);
            final VipPrivateZone zone = Robolectric.buildActivity(VipPrivateZone.class).setup().get();
            // For a user who is not VIP the condition is true at once; for a VIP user it waits
            // until the tab fragments have views.
            idleUntil(() -> !vip || fragmentList(zone, VipAskFragment.class) != null);
            ListView[] lists = vip ? new ListView[]{fragmentList(zone, VipAskFragment2.class),
                    fragmentList(zone, VipAskFragment.class)}
                    : new ListView[]{((PullToRefreshListView) zone.findViewById(R.id.ll_tab11_lsv)).getRefreshableView()};
            for (ListView list : lists) {
                // The list's parent is the PullToRefreshListView, and that view's parent is the
                // container that also holds error_layout.
                final JeaEmptyLayout error = (JeaEmptyLayout) ((View) list.getParent().getParent())
                        .findViewById(R.id.error_layout);
                // The first load must have failed before the scroll, so the check below covers a
                // load-more after an error and not the first request.
                idleUntil(error::isLoadError);
                // Scrolling to the end starts a further page load; idling the main looper lets it
                // run before the error view is checked.
                CommentJobsTest.scrollToEnd((PullToRefreshListView) list.getParent());
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(error.isLoadError() && error.getVisibility() == View.VISIBLE);
            }
        }
    }

    @Test
    public void aLikeOnTheTopRowOfTheScrolledRepliesRaisesItsCount() throws Exception {
        // The %d fills the last digit, so the three replies get ids 40, 41 and 42, each with
        // top_count 3.
        String row = "{\"id\":4%d,\"ask_id\":4,\"user_name\":\"c\",\"content\":\"Because\",\"status\":1,\"top_count\":3}";
        backend.answer("/api/ask/ask_item", "{\"code\":1,\"askInfo\":{\"id\":4,\"content\":\"Why B?\",\"user_name\":\"u4\"},"
                + "\"askMsgPage\":{\"list\":[" + String.format(row, 0) + "," + String.format(row, 1) + ","
                + String.format(row, 2) + "],\"pageNumber\":1,\"pageSize\":10,\"totalPage\":1,\"totalRow\":3}}");
        backend.answer("/api/ask/top_count", "{\"code\":1}");
        Intent intent = new Intent(BaseApplication.getInstance(), ExameVipReply.class).putExtra("askId", "4")
                .putExtra("type", 1);
        final ExameVipReply reply = Robolectric.buildActivity(ExameVipReply.class, intent).setup().get();
        final ListView list = ((PullToRefreshListView) reply.findViewById(R.id.ll_tab11_lsv)).getRefreshableView();
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() == 3);
        // The reply screen has one header at position 0, so position 2 is the second reply (id
        // 41), which becomes the first visible child; the msgId=41 assertion depends on this.
        list.setSelection(2);
        idleUntil(() -> list.getFirstVisiblePosition() == 2);
        View top = list.getChildAt(0);
        top.findViewById(R.id.rl_dianzan).performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("点赞成功!", toastText());
        assertTrue(sent(backend, "/api/ask/top_count").contains("msgId=41"));
        // A successful like raises the shown count by one, from the top_count of 3 to 4.
        assertEquals("4", ((TextView) top.findViewById(R.id.iv_answer_number2)).getText().toString());
    }

    @Test
    public void aVipUserReachesTheZoneFromTheDiscoverTabAndSeesAllAndOwnQuestionsAndMayAsk() throws Exception {
        backend.answer("/api/category/tree_json", "{\"code\":1,\"categoryList\":[{\"id\":1,\"name\":\"M\","
                + "\"childList\":[{\"id\":20,\"name\":\"N\",\"childList\":[{\"id\":31,\"name\":\"A\"}]}]}]}");
        backend.answer("/api/user/user_info", "{\"code\":1,\"user\":{\"id\":42,\"nick_name\":\"Lin\",\"avatar\":\"/a.png\","
                + "\"mobile\":\"13800000000\",\"isVip\":1}}");
        backend.answer("/api/vipAsk/vip_ask_index", asks("askPage", 1, 1, 2, 3));
        backend.answer("/api/vipAsk/vip_my_msg_list", asks("askPage", 1, 7));
        BaseApplication app = BaseApplication.getInstance();
        // Marks a category as chosen and stores child category 20, which exists in the tree reply
        // above, so MainActivity can open with these stored settings.
        ConfigSpUtil.putBoolean2(app, "CATEGORY_SELECTED", true);
        ConfigPrefs.putInt2(app, "CategoryActivity_categoryChild", 20);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        main.findViewById(R.id.tab_3).performClick();
        // The flag turns on once the user reply with isVip 1 has been handled; clicking rl_my_vip
        // before that would test the path for a user who is not VIP.
        idleUntil(app::isDebugMode);
        main.findViewById(R.id.rl_my_vip).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VipPrivateZone.class.getName(), intent.getComponent().getClassName());

        final VipPrivateZone zone = Robolectric.buildActivity(VipPrivateZone.class, intent).setup().get();
        // VipAskFragment2 gets the three rows from vip_ask_index, and VipAskFragment gets the one
        // row from vip_my_msg_list.
        idleUntil(() -> fragmentRows(zone, VipAskFragment2.class) == 3 && fragmentRows(zone, VipAskFragment.class) == 1);
        assertEquals(View.VISIBLE, zone.findViewById(R.id.rl_all).getVisibility());
        assertEquals(View.GONE, zone.findViewById(R.id.rl_past).getVisibility());
        // For a VIP user the ask action opens the question form directly, with no purchase dialog
        // in between.
        zone.findViewById(R.id.tv_right).performClick();
        assertEquals(AddQuestionVipActivity.class.getName(),
                shadowOf(zone).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void examPointCoachListsTheVipAnswersAndAVipAsksTheCoach() throws Exception {
        // The test-item coach reads its page from the testitemsAskPage key, with myIsVip 1.
        backend.answer("/api/vipAsk/vip_ask_list", asks("testitemsAskPage", 1, 4, 5));
        Intent intent = new Intent(BaseApplication.getInstance(), ExVipPrivateCoach.class)
                .putExtra("id", "55").putExtra("type", 0).putExtra("titleName", "Point").putExtra("index", 1);
        final ExVipPrivateCoach coach = Robolectric.buildActivity(ExVipPrivateCoach.class, intent).setup().get();
        idleUntil(() -> fragmentRows(coach, ExamVipAnswerFragment.class) == 2);
        // Unlike the question coach below, this list has no header row.
        assertEquals(0, fragmentList(coach, ExamVipAnswerFragment.class).getHeaderViewsCount());
        assertTrue(sent(backend, "/api/vipAsk/vip_ask_list").contains("testitemsId=55"));

        coach.findViewById(R.id.tv_right).performClick();
        Intent next = shadowOf(coach).getNextStartedActivity();
        assertEquals(AddAnswerVipAsk.class.getName(), next.getComponent().getClassName());
        assertEquals("55", next.getStringExtra("id"));
        // The ask intent carries the item id 55 and type 1, though the coach was opened with type
        // 0.
        assertEquals(1, next.getIntExtra("type", 0));
    }

    @Test
    public void questionCoachShowsTheBuyRowToAUserWhoIsNotVipAndOffersThePurchaseOnAsking() throws Exception {
        backend.answer("/api/vipAsk/vip_ask_list", asks("questionAskPage", 0, 8, 9, 10));
        Radioboxte question = new Radioboxte();
        // The question id 88 goes in both the Radioboxte extra and the id extra; the later request
        // is expected to carry questionId=88.
        question.setId(88);
        Intent intent = new Intent(BaseApplication.getInstance(), TestVipPrivateCoach.class)
                .putExtra("radioboxte", question).putExtra("id", "88").putExtra("titleName", "Q")
                .putExtra("index", 1).putExtra("type", 0);
        ActivityController<TestVipPrivateCoach> coaching = Robolectric.buildActivity(TestVipPrivateCoach.class, intent).setup();
        final TestVipPrivateCoach coach = coaching.get();
        idleUntil(() -> fragmentRows(coach, VipAnswerFragment.class) == 3);
        // With myIsVip 0 the list carries one header row above the three answers.
        assertEquals(1, fragmentList(coach, VipAnswerFragment.class).getHeaderViewsCount());

        coach.findViewById(R.id.tv_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_negative).performClick();
        Intent next = shadowOf(coach).getNextStartedActivity();
        assertEquals(WebViewAvtivity.class.getName(), next.getComponent().getClassName());
        // Only the uid part of the purchase URL is checked here; the parameters that follow are
        // not pinned.
        assertTrue(next.getStringExtra("URL"), next.getStringExtra("URL").startsWith("https://pay.example/vip?uid=42&"));

        // as after a rotation: the VIP tab asks for the same question again
        int sent = backend.requests().size();
        // Recreating the activity rebuilds the fragments; only requests recorded after the saved
        // count are searched, so the first load cannot satisfy the check.
        coaching.recreate();
        idleUntil(() -> fragmentRows(coaching.get(), VipAnswerFragment.class) == 3);
        assertTrue(backend.requests().subList(sent, backend.requests().size()).stream()
                .anyMatch(r -> r.startsWith("POST /api/vipAsk/vip_ask_list\n") && r.contains("questionId=88")));
    }

    @Test
    public void askingWithAPictureUploadsItAndSendsItsPathWithTheQuestion() throws Exception {
        // The JSON escapes the slashes, so picPath reads /upload/q1.png, which the ask request
        // must then send form-encoded as img=%2Fupload%2Fq1.png.
        backend.answer("/api/web/upload_pic", "{\"code\":1,\"picPath\":\"\\/upload\\/q1.png\"}");
        backend.answer("/api/vipAsk/vip_add_ask", "{\"code\":1,\"addGoldValue\":2}");
        final AddQuestionVipActivity ask = Robolectric.buildActivity(AddQuestionVipActivity.class).setup().get();
        File picture = new File(ask.getCacheDir(), "q1.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes a real 8 by 6 PNG into the cache dir so the picked Uri points to a file the
            // screen can read and upload.
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ask.findViewById(R.id.ask_img).performClick();
        Intent chooser = shadowOf(ask).getNextStartedActivity();
        // Answers the chooser the screen started with RESULT_OK and the file's Uri, as a picked
        // gallery image would arrive.
        shadowOf(ask).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The hint is hidden once the chosen picture is shown.
        idleUntil(() -> ask.findViewById(R.id.hint).getVisibility() == View.GONE);

        ((TextView) ask.findViewById(R.id.et_tab11_lsv)).setText("How is the second question marked?");
        // Choosing the exam option is what makes the request carry type=1.
        ask.findViewById(R.id.rb_exam).performClick();
        ask.findViewById(R.id.iv_singup).performClick();
        idleUntil(ask::isFinishing);
        String request = sent(backend, "/api/vipAsk/vip_add_ask");
        // The body is form-encoded, so spaces become + and the question mark becomes %3F.
        assertTrue(request, request.contains("img=%2Fupload%2Fq1.png") && request.contains("type=1")
                && request.contains("content=How+is+the+second+question+marked%3F"));
        assertTrue(sent(backend, "/api/web/upload_pic").contains("q1.png"));
        assertEquals("提问成功!", toastText());
    }

    @Test
    public void vipQuestionDetailShowsTheQuestionAndItsAnswersAndSendsAnAnswer() throws Exception {
        backend.answer("/api/ask/ask_item", "{\"code\":1,\"askInfo\":{\"id\":2,\"content\":\"What is a pass mark?\","
                + "\"ask_count\":2,\"user_name\":\"u2\",\"user_img\":\"/u.png\",\"small_img\":\"\"},\"askMsgPage\":{\"list\":["
                + "{\"id\":30,\"ask_id\":2,\"user_name\":\"t\",\"content\":\"Sixty\",\"user_img\":\"/t.png\"},"
                + "{\"id\":31,\"ask_id\":2,\"user_name\":\"s\",\"content\":\"Yes\",\"user_img\":\"/s.png\"}],"
                + "\"pageNumber\":1,\"pageSize\":10,\"totalPage\":1,\"totalRow\":2}}");
        backend.answer("/api/ask/add_msg", "{\"code\":1}");
        // Only the id is set on the row passed in; the screen loads everything else, and the
        // request is expected to carry askId=2.
        AskContentData row = new AskContentData();
        row.setId(2);
        Intent intent = new Intent(BaseApplication.getInstance(), QuestionDetailVipActivity.class)
                .putExtra("AskContentData", row);
        final QuestionDetailVipActivity detail = Robolectric.buildActivity(QuestionDetailVipActivity.class, intent)
                .setup().get();
        final ListView list = ((PullToRefreshListView) detail.findViewById(R.id.ll_tab11_lsv)).getRefreshableView();
        // One header holding the question plus the two answers makes an adapter count of 3.
        idleUntil(() -> list.getHeaderViewsCount() == 1 && list.getAdapter().getCount() == 3);
        // The question text is found inside the list, in the header row.
        assertEquals("What is a pass mark?", ((TextView) list.findViewById(R.id.content)).getText().toString());
        assertTrue(sent(backend, "/api/ask/ask_item").contains("askId=2"));

        detail.findViewById(R.id.iv_singup).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(AddMsgVipActivity.class.getName(), next.getComponent().getClassName());
        AddMsgVipActivity answer = Robolectric.buildActivity(AddMsgVipActivity.class, next).setup().get();
        ((TextView) answer.findViewById(R.id.addmsg)).setText("Sixty of a hundred");
        answer.findViewById(R.id.iv_singup).performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        String request = sent(backend, "/api/ask/add_msg");
        assertTrue(request, request.contains("askId=2") && request.contains("content=Sixty+of+a+hundred"));
        assertEquals("回答成功!", toastText());

        // a reply to an answer: an empty one is refused, a written one goes out for that answer
        TestSupport.logIn(5);
        // Position 1 is the first answer (id 30) after the header, so the reply must go out with
        // followId=30.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        CommentJobsTest.replyFromPopup(detail, "Thanks");
        // add_msg was already posted once for the answer above, so sent would return that first
        // request; last picks the reply.
        request = CommentJobsTest.last(backend, "/api/ask/add_msg");
        assertTrue(request, request.contains("followId=30") && request.contains("content=Thanks"));
    }

    @Test
    public void coachReplyLoadsTheAnswersAndAnAnswerGoesOutForTheQuestion() throws Exception {
        backend.answer("/api/ask/ask_item", "{\"code\":1,\"msgTotalCount\":1,\"askInfo\":{\"id\":4,\"question_id\":66,"
                + "\"content\":\"Why B?\",\"user_name\":\"u4\",\"user_img\":\"/u.png\"},\"askMsgPage\":{\"list\":["
                + "{\"id\":40,\"ask_id\":4,\"user_name\":\"coach\",\"content\":\"Because\",\"user_img\":\"/c.png\"}],"
                + "\"pageNumber\":1,\"pageSize\":10,\"totalPage\":1,\"totalRow\":1}}");
        backend.answer("/api/ask/add_msg", "{\"code\":1}");
        Intent intent = new Intent(BaseApplication.getInstance(), ExameVipReply.class).putExtra("askId", "4")
                .putExtra("type", 1);
        final ExameVipReply reply = Robolectric.buildActivity(ExameVipReply.class, intent).setup().get();
        final ListView list = ((PullToRefreshListView) reply.findViewById(R.id.ll_tab11_lsv)).getRefreshableView();
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() == 1);
        // The question content appears in the header title view tv_empty_title5.
        assertEquals("Why B?", ((TextView) list.findViewById(R.id.tv_empty_title5)).getText().toString());

        reply.findViewById(R.id.tv_right).performClick();
        Intent next = shadowOf(reply).getNextStartedActivity();
        assertEquals(AddAnswerVipReply.class.getName(), next.getComponent().getClassName());
        final AddAnswerVipReply answer = Robolectric.buildActivity(AddAnswerVipReply.class, next).setup().get();
        ((TextView) answer.findViewById(R.id.addmsg)).setText("See the second rule");
        answer.findViewById(R.id.iv_singup).performClick();
        idleUntil(answer::isFinishing);
        String request = sent(backend, "/api/ask/add_msg");
        // question_id 66 comes from askInfo in the reply, and askId 4 from the extra the reply
        // screen was opened with.
        assertTrue(request, request.contains("question_id=66") && request.contains("askId=4"));
        // A successful answer finishes the screen with result code 900.
        assertEquals(900, shadowOf(answer).getResultCode());
    }
}
