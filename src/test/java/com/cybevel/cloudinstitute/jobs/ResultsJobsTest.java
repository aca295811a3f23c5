/*
 * Drives the practice-results, explanation and error-report screens under Robolectric and checks
 * them against a StandInBackend that serves JSON per API path and records each request. Each test
 * first registers the responses it needs with backend.answer, then builds the activity with an
 * intent shaped like the one the calling screen sends. It then waits with idleUntil for the loaded
 * data to reach the views. Assertions cover the recorded request bodies, view text, colours and
 * drawables, and the intents the screens start or broadcast.
 */
package com.cybevel.cloudinstitute.jobs;

import static com.cybevel.cloudinstitute.TestSupport.idleUntil;
import static com.cybevel.cloudinstitute.jobs.PracticeJobsTest.idle;
import static com.cybevel.cloudinstitute.jobs.PracticeJobsTest.question;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.TestSupport;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.AnswerData;
import com.cybevel.cloudinstitute.data.QListBean;
import com.cybevel.cloudinstitute.data.Radioboxte;
import com.cybevel.cloudinstitute.ui.activity.AnswerResults;
import com.cybevel.cloudinstitute.ui.activity.ChersultAllActivity;
import com.cybevel.cloudinstitute.ui.activity.CommentListActivity;
import com.cybevel.cloudinstitute.ui.activity.ErrorFeedBackActivity;
import com.cybevel.cloudinstitute.ui.activity.ExamPointFeedBackActivity;
import com.cybevel.cloudinstitute.ui.activity.ToExamPoActivity;
import com.cybevel.cloudinstitute.util.PreferenceUtil;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import backend.StandInBackend;

/** The results of a practice, its explanations and error reports. */
@RunWith(RobolectricTestRunner.class)
public class ResultsJobsTest {
    /**
     * Replaced before every test, so index 0 of requests() is always the first call the screen
     * under test made.
     */
    private StandInBackend backend;

    @Before
    public void setUp() {
        // The tests expect uid=7 in the sent bodies; that value comes from this login.
        backend = TestSupport.emptyBackend();
        TestSupport.logIn(7);
    }

    @After
    public void tearDown() {
        // Stops the backend before the process state is reset, so the next test starts with
        // neither.
        backend.stop();
        TestSupport.freshProcess();
    }

    /**
     * Builds the /api/testitems/result response. Only the rate and the three counts vary; point
     * 31, the 85% beat figure, the outcome list (101 right, 201 wrong) and a one-branch category,
     * chapter and point tree are fixed. Java prints 1f as "1.0" and 0.3333f as "0.3333".
     */
    private static String result(float rate, int right, int error, int not) {
        return "{\"code\":1,\"testitems_name\":\"Point A\",\"beatPercent\":\"85%\",\"result\":{\"right_count\":" + right
                + ",\"error_count\":" + error + ",\"not_count\":" + not + ",\"right_rate\":" + rate + ",\"status\":1,"
                + "\"testitems_id\":31,\"use_time\":90},\"questionList\":[{\"question_id\":101,\"is_right\":1},"
                + "{\"question_id\":201,\"is_right\":0}],\"errorCategoryList\":[{\"name\":\"Nursing\",\"errorChapterList\":"
                + "[{\"title\":\"Chapter 1\",\"errorTestitemsList\":[{\"testitemsNum\":\"1\",\"name\":\"Point A\"}]}]}]}";
    }

    /** The results of exam point 31 as the answer card opens them: B to 101 and AC to 201 answered. */
    private AnswerResults startResults() throws Exception {
        // The question set is shared with PracticeJobsTest, so the card here lists the same
        // questions: 101, 102 and 201.
        QListBean questions = new Gson().fromJson(PracticeJobsTest.QUESTIONS, QListBean.class);
        Map<Integer, String> radios = new HashMap<>();
        radios.put(101, "B");
        Map<Integer, String> checks = new HashMap<>();
        checks.put(201, "AC");
        AnswerData data = new AnswerData(Arrays.asList(1), Arrays.asList(1, 2), questions.getCheckboxList(),
                questions.getRadioList(), Arrays.asList(101), Arrays.asList(201), checks, radios);
        // testitemsId goes in as a String; the explanation intent checked later carries it back as
        // the same String.
        Intent intent = new Intent(BaseApplication.getInstance(), AnswerResults.class);
        intent.putExtra("testitemsId", "31");
        intent.putExtra("titleName", "Point A");
        intent.putExtra("AnswerData", data);
        // setup() runs the activity through create, start and resume, and the result request is
        // sent from there. The response must therefore already be registered.
        final AnswerResults results = Robolectric.buildActivity(AnswerResults.class, intent).setup().get();
        final RecyclerView tree = (RecyclerView) results.findViewById(R.id.ll_content);
        // The tree gets its adapter only once the response has been applied, so this wait marks
        // the point where every view is filled.
        idleUntil(() -> tree.getAdapter() != null);
        return results;
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if root does
     * not contain it.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Inflates a fresh card cell for the position and returns the resource id its icon drawable
     * was created from, or 0 when the cell has no drawable.
     */
    private static int cardIcon(GridView grid, int position) {
        ImageView icon = (ImageView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.iv_item_card);
        return icon.getDrawable() == null ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theResultsShowTheCountsTheCardAndTheChapterTreeAndOpenTheExplanations() throws Exception {
        // With a rate of 0.3333 and one question each right, wrong and unanswered, the screen
        // takes the below-perfect path.
        backend.answer("/api/testitems/result", result(0.3333f, 1, 1, 1));
        AnswerResults results = startResults();
        View root = results.getWindow().getDecorView();
        String sent = backend.requests().get(0);
        // The whole request is also the assertion message, so a failure prints what was actually
        // posted.
        assertTrue(sent, sent.startsWith("POST /api/testitems/result\n") && sent.contains("id=31") && sent.contains("uid=7"));
        // A right_rate of 0.3333 is shown as a percentage with two decimals: 0.3333 × 100 = 33.33.
        assertEquals("正确率33.33%", text(root, R.id.tv_menu1));
        assertEquals("1", text(root, R.id.tv_comint11));
        assertEquals("1", text(root, R.id.tv_comint3));
        // 3 is both the sum of right, wrong and unanswered (1+1+1) and the number of cells on the
        // card.
        assertEquals("3", text(root, R.id.tv_comint5));
        // Below a perfect rate the detail panel is shown and the perfect-score panel is hidden;
        // the next test checks the reverse.
        assertEquals(View.VISIBLE, results.findViewById(R.id.fl_content).getVisibility());
        assertEquals(View.GONE, results.findViewById(R.id.rl_result_layout).getVisibility());

        GridView card = (GridView) results.findViewById(R.id.fl_radio);
        // Cells follow the question order 101, 102, 201. 101 is marked is_right 1 and gets the
        // right icon. 102 is absent from questionList and has no icon. 201 is is_right 0 and gets
        // the error icon.
        assertEquals(3, card.getAdapter().getCount());
        assertEquals(R.drawable.the_right_background, cardIcon(card, 0));
        assertEquals(0, cardIcon(card, 1));
        assertEquals(R.drawable.error_background, cardIcon(card, 2));

        RecyclerView tree = (RecyclerView) results.findViewById(R.id.ll_content);
        // A RecyclerView creates child rows only after measure and layout; without this pass
        // getChildCount would be 0.
        tree.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        tree.layout(0, 0, 480, 1600);
        // One category, one chapter and one point flatten into three rows, in that order.
        assertEquals(3, tree.getChildCount());
        assertEquals("科目:Nursing", text(tree.getChildAt(0), R.id.tv_tag_txt));
        assertEquals("Chapter 1", text(tree.getChildAt(1), R.id.tv_two_txt));
        // The row prefixes testitemsNum "1" to the point name.
        assertEquals("1、Point A", text(tree.getChildAt(2), R.id.tv_one_txt));

        // Clicking cell 2 opens the full explanation list at that position. The question ids
        // travel as the list's string form, e.g. "[101, 102, 201]".
        card.performItemClick(card.getAdapter().getView(2, null, card), 2, 2);
        Intent all = shadowOf(results).getNextStartedActivity();
        assertEquals(ChersultAllActivity.class.getName(), all.getComponent().getClassName());
        assertEquals(1, all.getIntExtra("is_all", -1));
        assertEquals(2, all.getIntExtra("position", -1));
        assertEquals("[101, 102, 201]", all.getStringExtra("q_ids"));
        assertEquals("31", all.getStringExtra("testitemsId"));
        // Below a perfect rate this button opens the explanations with is_all 0, the wrong-only
        // set. At a perfect rate it moves to the next point instead.
        results.findViewById(R.id.rl_past).performClick();
        Intent wrong = shadowOf(results).getNextStartedActivity();
        assertEquals(ChersultAllActivity.class.getName(), wrong.getComponent().getClassName());
        assertEquals(0, wrong.getIntExtra("is_all", -1));
    }

    @Test
    public void aPerfectScoreShowsWhomTheUserBeatAndMovesOnToTheNextPointUnlessItWasTheLast() throws Exception {
        // A rate of 1 with all three questions right selects the perfect-score panel.
        backend.answer("/api/testitems/result", result(1f, 3, 0, 0));
        AnswerResults results = startResults();
        assertEquals(View.VISIBLE, results.findViewById(R.id.rl_result_layout).getVisibility());
        assertEquals(View.GONE, results.findViewById(R.id.fl_content).getVisibility());
        // beatPercent "85%" from the response is placed into the sentence unchanged.
        assertEquals("您击败了85%考生", ((TextView) results.findViewById(R.id.tv_desc_beat)).getText().toString());
        assertEquals("Lin", ((TextView) results.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("下个考点", ((TextView) results.findViewById(R.id.tv_past)).getText().toString());
        // At a perfect score the button finishes the screen and starts no activity; the next point
        // is requested by broadcast instead.
        results.findViewById(R.id.rl_past).performClick();
        assertTrue(results.isFinishing());
        assertNull(shadowOf(results).getNextStartedActivity());
        boolean next = false;
        // Every broadcast sent so far is scanned, and |= keeps a match wherever it appears in the
        // list.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            next |= "EXAMPOINT_NEXT_NOE".equals(sent.getAction());
        }
        assertTrue(next);

        // With this preference set, a second results screen treats point 31 as the last one. It
        // changes the label and makes the button unclickable. The registered result response is
        // served again for it.
        PreferenceUtil.putBoolean(results, "isLast_Ponint", "isLast_Ponint", true);
        AnswerResults last = startResults();
        assertEquals("本章学完了", ((TextView) last.findViewById(R.id.tv_past)).getText().toString());
        assertFalse(last.findViewById(R.id.rl_past).isClickable());
    }

    /**
     * Kept as a field so a test can call recreate() on the same activity it started.
     */
    private ActivityController<ChersultAllActivity> explaining;

    /** The explanations of exam point 31 as the results screen opens them, with the given questions. */
    private ChersultAllActivity startExplanations(String questions) throws Exception {
        backend.answer("/api/testitems/q_listparse", questions);
        Intent intent = new Intent(BaseApplication.getInstance(), ChersultAllActivity.class);
        intent.putExtra("testitemsId", "31");
        intent.putExtra("titleName", "Point A");
        // Five ids, is_all 1 and position 0 match what the results screen sends when the first
        // card cell is clicked.
        intent.putExtra("q_ids", "[101, 102, 103, 201, 202]");
        intent.putExtra("is_all", 1);
        intent.putExtra("position", 0);
        // The answer data is all nulls. The answers the tests expect on each page come from the
        // myanswer fields in the served JSON, and a question without one shows as unanswered.
        intent.putExtra("AnswerData", new AnswerData(null, null, null, null, null, null, null, null));
        explaining = Robolectric.buildActivity(ChersultAllActivity.class, intent).setup();
        final ChersultAllActivity explanations = explaining.get();
        // The extra idle() after the item count appears lets the pager create its first page
        // views.
        idleUntil(() -> explanations.getItemCount() > 0);
        idle();
        return explanations;
    }

    /**
     * setCurrentItem followed by idle() makes the pager create the fragment for index.
     * instantiateItem then returns that fragment, and its view is used for assertions.
     */
    private static View page(ChersultAllActivity explanations, int index) {
        ViewPager pager = (ViewPager) explanations.findViewById(R.id.viewpager_radio);
        pager.setCurrentItem(index);
        idle();
        return ((Fragment) pager.getAdapter().instantiateItem(pager, index)).getView();
    }

    /**
     * Drops the question JSON's closing brace and appends a myanswer field. The input must end in
     * "}"; e.g. {"id":101} with "B" becomes {"id":101,"myanswer":"B"}.
     */
    private static String answered(String question, String myAnswer) {
        return question.substring(0, question.length() - 1) + ",\"myanswer\":\"" + myAnswer + "\"}";
    }

    @Test
    public void theExplanationsMarkEachSingleAndMultipleChoiceAnswerRightWrongOrUnanswered() throws Exception {
        // Radio 101 answered right (B), 102 answered wrong (C against A), 103 unanswered; checkbox
        // 201 answered right (AC), 202 answered partly (A against AC).
        ChersultAllActivity explanations = startExplanations("{\"code\":1,\"radioList\":["
                + answered(question(101, "First", "B"), "B") + "," + answered(question(102, "Second", "A"), "C") + ","
                + question(103, "Third", "A") + "],\"checkboxList\":[" + answered(question(201, "Fourth", "AC"), "AC") + ","
                + answered(question(202, "Fifth", "AC"), "A") + "]}");
        String sent = backend.requests().get(0);
        assertTrue(sent, sent.startsWith("POST /api/testitems/q_listparse\n") && sent.contains("id=31")
                && sent.contains("is_all=1"));
        assertEquals("全部解析", ((TextView) explanations.findViewById(R.id.tv_title)).getText().toString());
        int green = explanations.getResources().getColor(R.color.tab_main_text_green);
        int red = explanations.getResources().getColor(R.color.red);
        // Each row holds the type label, the right answer in tv_parse_2 and the user's answer in
        // tv_parse_4. The unanswered label stands in for a missing answer.
        String[][] expected = {{"单选题", "B", "B"}, {"单选题", "A", "C"}, {"单选题", "A", "未作答"}, {"多选题", "AC", "AC"},
                {"多选题", "AC", "A"}};
        // Only exact matches are green. A partial multiple-choice answer (A for AC) and an
        // unanswered question are both red.
        int[] colors = {green, red, red, green, red};
        for (int i = 0; i < expected.length; i++) {
            View page = page(explanations, i);
            assertEquals(expected[i][0], text(page, R.id.tv_menu1));
            // The counter is the 1-based page over the total of five.
            assertEquals((i + 1) + "/5", text(page, R.id.tv_menu2));
            assertEquals(expected[i][1], text(page, R.id.tv_parse_2));
            assertEquals(expected[i][2], text(page, R.id.tv_parse_4));
            assertEquals("page " + i, colors[i], ((TextView) page.findViewById(R.id.tv_parse_4)).getCurrentTextColor());
        }
    }

    @Test
    public void theIndexButtonServesThePageInViewAndThePagesSurviveBeingBuiltAgain() throws Exception {
        ChersultAllActivity explanations = startExplanations("{\"code\":1,\"radioList\":[" + question(101, "First", "B")
                + "],\"checkboxList\":[" + question(201, "Fourth", "AC") + "]}");
        ViewPager pager = (ViewPager) explanations.findViewById(R.id.viewpager_radio);
        // The index image's click listener is the fragment of the page in view, and it is
        // reassigned when the page changes from 0 to 1.
        ImageView index = explanations.getIndexImage();
        assertSame(pager.getAdapter().instantiateItem(pager, 0), shadowOf(index).getOnClickListener());
        page(explanations, 1);
        assertSame(pager.getAdapter().instantiateItem(pager, 1), shadowOf(index).getOnClickListener());
        // as after a rotation: the system builds the pages again
        explaining.recreate();
    }

    @Test
    public void anExplanationOpensItsCommentsAnErrorReportAndItsExamPoint() throws Exception {
        String first = question(101, "First", "B");
        // The closing brace of question 101 is cut off so a testitemsList naming point 32 can be
        // added. The trailing "]}" then closes both the radioList array and the response object.
        ChersultAllActivity explanations = startExplanations("{\"code\":1,\"radioList\":["
                + first.substring(0, first.length() - 1) + ",\"testitemsList\":[{\"id\":32,\"name\":\"Point B\"}]}]}");
        View page = page(explanations, 0);
        // The discussion button opens the comment list with the page's question serialized as a
        // Radioboxte.
        page.findViewById(R.id.btn_participate_discussions1).performClick();
        Intent comments = shadowOf(explanations).getNextStartedActivity();
        assertEquals(CommentListActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(101, ((Radioboxte) comments.getSerializableExtra("radioboxte")).getId());
        // The error report gets the question id as the String "101", the form
        // ErrorFeedBackActivity is started with later.
        page.findViewById(R.id.rl_error_feedback).performClick();
        Intent report = shadowOf(explanations).getNextStartedActivity();
        assertEquals(ErrorFeedBackActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("101", report.getStringExtra("questionId"));

        // ll_vi holds one row per linked exam point; its first row is point 32.
        LinearLayout points = (LinearLayout) page.findViewById(R.id.ll_vi);
        assertEquals("Point B", text(points.getChildAt(0), R.id.tv_parse_txt));
        points.getChildAt(0).performClick();
        Intent point = shadowOf(explanations).getNextStartedActivity();
        assertEquals(ToExamPoActivity.class.getName(), point.getComponent().getClassName());
        // Registered before the exam point screen is built from the intent just captured, which
        // carries point 32.
        backend.answer("/api/testitems", "{\"code\":1,\"right_rate\":0.5,\"sum\":8,\"error\":4,\"zhangwo\":0,"
                + "\"intakeShop\":{\"id\":5,\"shop_name\":\"Shop\"},\"data\":{\"id\":32,\"name\":\"Point B\",\"content\":\"<p>x</p>\"}}");
        final ToExamPoActivity shown = Robolectric.buildActivity(ToExamPoActivity.class, point).setup().get();
        // The title changes to the point's name only once the response is applied, so this wait
        // covers the whole load.
        idleUntil(() -> "Point B".equals(((TextView) shown.findViewById(R.id.tv_title)).getText().toString()));
        // The most recent request is the one this screen sent, and it carries id=32 from the
        // intent.
        assertTrue(backend.requests().get(backend.requests().size() - 1).contains("id=32"));
        assertEquals("Shop >", ((TextView) shown.findViewById(R.id.tv_parse_14)).getText().toString());
        // A right_rate of 0.5 is shown as a whole percentage: 0.5 × 100 = 50%.
        assertEquals("50%", ((TextView) shown.findViewById(R.id.tv_zhangwolv)).getText().toString());
        assertEquals("8", ((TextView) shown.findViewById(R.id.tv_comint11)).getText().toString());
        assertEquals("4", ((TextView) shown.findViewById(R.id.tv_comint3)).getText().toString());
    }

    /**
     * Both report screens use et_tab11_lsv as their text field, so this helper serves both.
     */
    private static void type(Activity activity, String text) {
        ((TextView) activity.findViewById(R.id.et_tab11_lsv)).setText(text);
    }

    /**
     * Presses submit and reads the message of the most recent dialog. It depends on the press
     * raising a dialog.
     */
    private static String refusal(Activity activity) {
        activity.findViewById(R.id.iv_singup).performClick();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message)).getText().toString();
    }

    @Test
    public void anErrorReportNeedsTextAndAKindAndSendsBothForTheQuestion() throws Exception {
        backend.answer("/api/testitemsFeedback/add", "{\"code\":1}");
        Intent intent = new Intent(BaseApplication.getInstance(), ErrorFeedBackActivity.class).putExtra("questionId", "101");
        final ErrorFeedBackActivity report = Robolectric.buildActivity(ErrorFeedBackActivity.class, intent).setup().get();
        // Empty text is refused first.
        assertEquals("你输入的信息为空，请重新输入", refusal(report));
        type(report, "wrong key");
        // Text alone is still refused until a kind is chosen.
        assertEquals("请选择错误类型", refusal(report));
        // This kind is sent as type=3 in the request checked at the end.
        report.findViewById(R.id.error_answer).performClick();
        // new char[151] is filled with '\0', and replace turns every one into 'x', giving 151
        // characters, one over the 150 limit. This refusal appears in tv_ip rather than in a
        // dialog.
        type(report, new String(new char[151]).replace('\0', 'x'));
        report.findViewById(R.id.iv_singup).performClick();
        assertEquals("反馈长度不能超过150字", ((TextView) report.findViewById(R.id.tv_ip)).getText().toString());
        // None of the three refusals reached the backend.
        assertFalse(TestSupport.requested(backend, "/api/testitemsFeedback/add"));

        // With a short text and the kind still selected, the report is sent, and the screen
        // finishes after the response.
        type(report, "wrong key");
        report.findViewById(R.id.iv_singup).performClick();
        idleUntil(report::isFinishing);
        String sent = backend.requests().get(0);
        // The body is form-encoded, so the space in "wrong key" travels as '+'.
        assertTrue(sent, sent.startsWith("POST /api/testitemsFeedback/add\n") && sent.contains("question_id=101")
                && sent.contains("type=3") && sent.contains("content=wrong+key") && sent.contains("uid=7"));
    }

    @Test
    public void anExamPointErrorReportSendsTheKindAndTextForThePoint() throws Exception {
        backend.answer("/api/testitemsFeedback/add", "{\"code\":1}");
        // Here testitemsId is an int extra (32), unlike the String id used for questions.
        Intent intent = new Intent(BaseApplication.getInstance(), ExamPointFeedBackActivity.class).putExtra("testitemsId", 32);
        final ExamPointFeedBackActivity report = Robolectric.buildActivity(ExamPointFeedBackActivity.class, intent).setup().get();
        type(report, "typo");
        assertEquals("请选择错误类型", refusal(report));
        // error_title selects the kind sent as type=2.
        report.findViewById(R.id.error_title).performClick();
        report.findViewById(R.id.iv_singup).performClick();
        idleUntil(report::isFinishing);
        String sent = backend.requests().get(0);
        assertTrue(sent, sent.startsWith("POST /api/testitemsFeedback/add\n") && sent.contains("testitems_id=32")
                && sent.contains("type=2") && sent.contains("content=typo"));
    }
}
