/*
 * Drives the exam-point practice screen and its answer card under Robolectric. startPractice opens
 * point 31 with three questions. The tests answer through each page's radio group or checkboxes,
 * then check the answers the activity records, the marks on the answer card and the postOpt
 * request that submits them. The activity holds the answers, single-choice in getReceivedMessages
 * and multiple-choice in getMessageMap, and both the card page inside the pager and the separate
 * AnswerCardActivity read them. idle drains main-looper work after page changes and clicks, while
 * idleUntil waits for backend replies.
 */
package com.cybevel.cloudinstitute.jobs;

import static com.cybevel.cloudinstitute.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.TestSupport;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.AnswerData;
import com.cybevel.cloudinstitute.ui.activity.AnswerCardActivity;
import com.cybevel.cloudinstitute.ui.activity.AnswerResults;
import com.cybevel.cloudinstitute.ui.activity.ExamPonitLearing;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StandInBackend;

/** Practising an exam point and its answer card. */
@RunWith(RobolectricTestRunner.class)
public class PracticeJobsTest {
    /** Two single-choice questions (101, 102) and one multiple-choice question (201). */
    static final String QUESTIONS = "{\"code\":1,\"radioList\":[" + question(101, "First", "B") + ","
            + question(102, "Second", "A") + "],\"checkboxList\":[" + question(201, "Third", "AC") + "]}";

    /**
     * Recreated per test in setUp; tests register replies with answer before the call that needs
     * them.
     */
    private StandInBackend backend;

    @Before
    public void setUp() {
        backend = TestSupport.emptyBackend();
        // User 7's id is expected as uid=7 in both the q_list and the postOpt requests.
        TestSupport.logIn(7);
    }

    @After
    public void tearDown() {
        backend.stop();
        TestSupport.freshProcess();
    }


    /** A question as q_list and q_listparse send it, options A to C. */
    static String question(int id, String title, String answer) {
        // Every question has the same options A, B and C, so option child indexes 0, 1 and 2 stand
        // for A, B and C throughout the tests.
        return "{\"id\":" + id + ",\"pic_title\":\"" + title + "\",\"answer\":\"" + answer + "\",\"standpoint\":\"s\","
                + "\"explain\":\"e\",\"coverImg\":[],\"intakeShop\":{\"id\":5,\"shop_name\":\"Shop\"},"
                + "\"testpaper\":{\"name\":\"Paper\"},\"opts\":[{\"opt\":\"A\",\"pic_title\":\"one\"},"
                + "{\"opt\":\"B\",\"pic_title\":\"two\"},{\"opt\":\"C\",\"pic_title\":\"three\"}]}";
    }

    static void idle() {
        // Runs every task queued on the main looper, including fragment transactions from page
        // switches and work posted by clicks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the practice of exam point 31 as its detail page does, and waits for the questions. */
    private ExamPonitLearing startPractice() throws Exception {
        // Registered before the activity is built because q_list is requested during setup.
        backend.answer("/api/testitems/q_list", QUESTIONS);
        Intent intent = new Intent(BaseApplication.getInstance(), ExamPonitLearing.class);
        intent.putExtra("id", "31");
        intent.putExtra("titleName", "Point A");
        intent.putExtra("chapterTitle", "Chapter 1");
        final ExamPonitLearing practice = Robolectric.buildActivity(ExamPonitLearing.class, intent).setup().get();
        // getListBean stays null until the q_list reply is parsed. The extra idle then lets the
        // pager build its fragments.
        idleUntil(() -> practice.getListBean() != null);
        idle();
        return practice;
    }

    private static View page(ExamPonitLearing practice, int index) {
        // Selecting the page and idling gives its fragment a view. Index 3 is the answer-card page
        // after the three questions.
        practice.getViewPager().setCurrentItem(index);
        idle();
        return practice.getFragmentList().get(index).getView();
    }

    private static boolean marked(GridView grid, int position) {
        // Asks the adapter for a new item view, so the result reflects the answers at the time of
        // the call rather than a view already on screen. An item counts as marked only when its
        // icon was created from selected_qid_background, and a missing drawable counts as
        // unmarked.
        ImageView icon = (ImageView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.iv_item_card);
        return icon.getDrawable() != null
                && shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.selected_qid_background;
    }

    @Test
    public void practiceRecordsTheChosenAnswersAndTheAnswerCardSubmitsThem() throws Exception {
        ExamPonitLearing practice = startPractice();
        View first = page(practice, 0);
        assertEquals("1.First", ((TextView) first.findViewById(R.id.tv_tile1)).getText().toString());
        assertEquals("1/3", ((TextView) first.findViewById(R.id.tv_menu2)).getText().toString());
        // The first request is the q_list fetch with point id 31 and the user id. (?s) lets .*
        // cross the newline after the request line.
        assertTrue(backend.requests().get(0).matches("(?s)POST /api/testitems/q_list\n.*id=31.*")
                && backend.requests().get(0).contains("uid=7"));

        ((RadioGroup) first.findViewById(R.id.frg_vote)).getChildAt(1).performClick();
        // Choosing B stores it under question 101 and moves the pager on to the next question.
        idle();
        assertEquals("B", practice.getReceivedMessages().get(101));
        assertEquals(1, practice.getViewPager().getCurrentItem());

        LinearLayout options = (LinearLayout) page(practice, 2).findViewById(R.id.rl_opts);
        // Clicking A and then C on the multiple-choice question records the letters joined as AC.
        options.getChildAt(0).performClick();
        options.getChildAt(2).performClick();
        assertEquals("AC", practice.getMessageMap().get(201));

        View card = page(practice, 3);
        assertEquals("答题卡", practice.getTitleView().getText().toString());
        // Three questions in two types: two single-choice questions and one multiple-choice
        // question.
        assertEquals("本套试卷共3道题,分2个题型。", ((TextView) card.findViewById(R.id.tv_tile)).getText().toString());
        GridView radios = (GridView) card.findViewById(R.id.fl_radio);
        GridView checks = (GridView) card.findViewById(R.id.fl_checkbox);
        assertEquals(2, radios.getAdapter().getCount());
        // Question 101 is marked because it was answered, and 102 is not. The multiple-choice grid
        // numbers its item 3, continuing after the two single-choice items.
        assertTrue(marked(radios, 0));
        assertFalse(marked(radios, 1));
        assertEquals("3", ((TextView) checks.getAdapter().getView(0, null, checks).findViewById(R.id.tv_item_card2)).getText().toString());
        assertTrue(marked(checks, 0));

        backend.answer("/api/testitems/postOpt", "{\"code\":1}");
        // Submitting first asks for confirmation in a dialog. Its positive button posts postOpt,
        // and a code 1 reply finishes the practice and opens AnswerResults.
        card.findViewById(R.id.bt_chresult).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        idleUntil(practice::isFinishing);
        String sent = backend.requests().get(backend.requests().size() - 1);
        assertTrue(sent, sent.startsWith("POST /api/testitems/postOpt\n") && sent.contains("testitemsId=31")
                && sent.contains("q_size=3") && sent.contains("uid=7"));
        // Cuts the form-encoded my_data value out of the body and decodes it into the JSON list of
        // answers, one object with check and id per question.
        String answers = java.net.URLDecoder.decode(sent.replaceAll("(?s).*my_data=([^&]*).*", "$1"), "UTF-8");
        assertTrue(answers, answers.contains("{\"check\":\"B\",\"id\":101}") && answers.contains("{\"check\":\"AC\",\"id\":201}"));
        Intent results = shadowOf(practice).getNextStartedActivity();
        assertEquals(AnswerResults.class.getName(), results.getComponent().getClassName());
        assertEquals("31", results.getStringExtra("testitemsId"));
        assertEquals("Point A", results.getStringExtra("titleName"));
        // The results screen also gets the answers: a radio list with both single-choice questions
        // and the multiple-choice map keyed by question id.
        AnswerData data = (AnswerData) results.getSerializableExtra("AnswerData");
        assertEquals(2, data.getRadiolist().size());
        assertEquals("AC", data.getmCmap().get(201));
    }

    @Test
    public void aMultipleChoiceAnswerKeepsItsLettersInOrderAndForgetsUncheckedOnes() throws Exception {
        ExamPonitLearing practice = startPractice();
        LinearLayout options = (LinearLayout) page(practice, 2).findViewById(R.id.rl_opts);
        CheckBox a = (CheckBox) options.getChildAt(0);
        CheckBox c = (CheckBox) options.getChildAt(2);
        // Checking C before A still yields AC, so letters are kept in option order, not click
        // order. tv_parse_4 on that page shows the same value.
        c.performClick();
        a.performClick();
        assertEquals("AC", practice.getMessageMap().get(201));
        assertEquals("AC", ((TextView) practice.getFragmentList().get(2).getView().findViewById(R.id.tv_parse_4)).getText().toString());
        // Unchecking removes a letter. Unchecking the last letter removes the question's entry
        // entirely, so the card no longer marks it.
        c.performClick();
        assertEquals("A", practice.getMessageMap().get(201));
        a.performClick();
        assertNull(practice.getMessageMap().get(201));

        GridView checks = (GridView) page(practice, 3).findViewById(R.id.fl_checkbox);
        assertFalse(marked(checks, 0));
    }

    @Test
    public void theMenuOpensTheAnswerCardWhichLeadsBackToAQuestionOrSubmits() throws Exception {
        // Opening the menu asks whether the question is collected; isCollect 0 makes the menu
        // offer collecting it.
        backend.answer("/api/testpaper/question/is_collect", "{\"code\":1,\"isCollect\":0}");
        ExamPonitLearing practice = startPractice();
        ((RadioGroup) page(practice, 0).findViewById(R.id.frg_vote)).getChildAt(0).performClick();
        idle();
        // getIndexView opens a popup menu, and its llayout02 entry starts AnswerCardActivity for a
        // result.
        practice.getIndexView().performClick();
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("收藏", ((TextView) menu.getContentView().findViewById(R.id.textView1)).getText().toString());
        menu.getContentView().findViewById(R.id.llayout02).performClick();

        // The same intent is used below to build the card and to deliver its result back to the
        // practice.
        Intent opened = shadowOf(practice).getNextStartedActivityForResult().intent;
        assertEquals(AnswerCardActivity.class.getName(), opened.getComponent().getClassName());
        AnswerCardActivity card = Robolectric.buildActivity(AnswerCardActivity.class, opened).setup().get();
        assertEquals("本套试卷共3道题,分2个题型。", ((TextView) card.findViewById(R.id.tv_tile)).getText().toString());
        GridView radios = (GridView) card.findViewById(R.id.fl_radio);
        // The separate card reads the same answers as the in-pager card: only 101, answered A, is
        // marked.
        assertTrue(marked(radios, 0));
        assertFalse(marked(radios, 1));
        assertFalse(marked((GridView) card.findViewById(R.id.fl_checkbox), 0));

        // Clicking question 102 finishes the card with result code 200. Delivering that result to
        // the practice makes it jump to page 1.
        radios.performItemClick(radios.getAdapter().getView(1, null, radios), 1, 1);
        assertTrue(card.isFinishing());
        shadowOf(practice).receiveResult(opened, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        idle();
        assertEquals(200, shadowOf(card).getResultCode());
        assertEquals(1, practice.getViewPager().getCurrentItem());

        backend.answer("/api/testitems/postOpt", "{\"code\":1}");
        // A second card built from the same intent submits directly. The expected my_data is
        // compared in its form-encoded form and holds only question 101's answer A.
        final AnswerCardActivity again = Robolectric.buildActivity(AnswerCardActivity.class, opened).setup().get();
        again.findViewById(R.id.bt_chresult).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        idleUntil(again::isFinishing);
        String sent = backend.requests().get(backend.requests().size() - 1);
        assertTrue(sent, sent.startsWith("POST /api/testitems/postOpt\n") && sent.contains("q_size=3")
                && sent.contains("my_data=%5B%7B%22check%22%3A%22A%22%2C%22id%22%3A101%7D%5D"));
        Intent results = shadowOf(again).getNextStartedActivity();
        assertEquals(AnswerResults.class.getName(), results.getComponent().getClassName());
        assertEquals("Point A", results.getStringExtra("titleName"));
        // After the card's successful submit, the practice behind it finishes too once the looper
        // runs.
        idle();
        assertTrue(practice.isFinishing());
    }

    @Test
    public void theAnswerCardRefusesAnEmptySubmissionAndKeepsAFailedOneOpen() throws Exception {
        ExamPonitLearing practice = startPractice();
        View card = page(practice, 3);
        // With no answers, the card refuses at once with a toast and sends nothing.
        card.findViewById(R.id.bt_chresult).performClick();
        assertEquals("您还没有做题!", ShadowToast.getTextOfLatestToast());
        assertFalse(TestSupport.requested(backend, "/api/testitems/postOpt"));

        ((RadioGroup) page(practice, 1).findViewById(R.id.frg_vote)).getChildAt(0).performClick();
        // The card page is fetched again after question 102 is answered, so it reflects the new
        // answer.
        card = page(practice, 3);
        // Code 0 from postOpt is a failed submission. It leads to a retry toast, and the practice
        // stays open with no results screen started.
        backend.answer("/api/testitems/postOpt", "{\"code\":0}");
        card.findViewById(R.id.bt_chresult).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_dialog_positive).performClick();
        idleUntil(() -> "提交失败，请重新提交".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(practice.isFinishing());
        assertNull(shadowOf((Activity) practice).getNextStartedActivity());
    }
}
