/*
 * Runs the daily-practice flow under Robolectric: loading the day's questions, answering single-
 * and multiple-choice pages, the running timer, the answer card, submission, and the results and
 * explanation screens. The practice holds one page per question plus a final answer-card page, so
 * three questions make four fragments. PaperJobsTest supplies the question JSON, the menu opener,
 * the confirm tap and parsing of the posted form. The controller is kept so tearDown can close the
 * practice before the backend stops and state is reset.
 */
package com.cybevel.cloudinstitute.jobs;

import static com.cybevel.cloudinstitute.TestSupport.idleUntil;
import static com.cybevel.cloudinstitute.jobs.PaperJobsTest.confirm;
import static com.cybevel.cloudinstitute.jobs.PaperJobsTest.form;
import static com.cybevel.cloudinstitute.jobs.PaperJobsTest.lastForm;
import static com.cybevel.cloudinstitute.jobs.PaperJobsTest.openMenu;
import static com.cybevel.cloudinstitute.jobs.PaperJobsTest.question;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.TestSupport;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.AnswerData;
import com.cybevel.cloudinstitute.data.TestResultBean;
import com.cybevel.cloudinstitute.ui.activity.ChersultEverydayActivity;
import com.cybevel.cloudinstitute.ui.activity.ChersultEverydayNewActivity;
import com.cybevel.cloudinstitute.ui.activity.EverydayCardActivity;
import com.cybevel.cloudinstitute.ui.activity.EverydayLearning;
import com.cybevel.cloudinstitute.ui.activity.EverydayResults;
import com.cybevel.cloudinstitute.ui.activity.EverydayResultsActivity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class EverydayJobsTest {
    private StandInBackend backend;
    /**
     * Set only by tests that build EverydayLearning themselves; tearDown pauses, stops and
     * destroys it so its one-second ticks do not keep running after the test.
     */
    private ActivityController<EverydayLearning> controller;

    @Before
    public void start() {
        backend = TestSupport.emptyBackend();
    }

    @After
    public void tearDown() {
        // null when a test never opened the practice through this controller.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        backend.stop();
        TestSupport.freshProcess();
    }

    /**
     * Two right, one wrong and none skipped: 0.6667 is shown as 66.67%, and 2 + 1 + 0 gives the
     * total of 3 the results screens show.
     */
    private static final String RESULT = "{\"code\":1,\"testpaperResult\":{\"right_count\":2,"
            + "\"not_count\":0,\"error_count\":1,\"right_rate\":0.6667},\"questionList\":[{\"question_id\":101,\"is_do\":1,"
            + "\"is_right\":1}],\"errorCategoryList\":[{\"id\":1,\"name\":\"Civil law\",\"errorChapterList\":[]}],\"errorChapter\":[]}";

    /** Opens today's practice as the membership screen does: two single-choice questions and one multiple-choice. */
    private EverydayLearning startPractice() throws Exception {
        // Frames take no time here, so layout passes do not delay the practice's one-second ticks.
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        // Two single-choice and one multiple-choice question give the counter "1/3" and the card's
        // count of two question types.
        backend.answer("/api/user/learning/everyday_qlist", "{\"code\":1,\"radioList\":[" + question(101, "First") + ","
                + question(102, "Second") + "],\"checkboxList\":[" + question(201, "Third") + "]}");
        controller = Robolectric.buildActivity(EverydayLearning.class,
                new Intent(BaseApplication.getInstance(), EverydayLearning.class)).setup();
        final EverydayLearning practice = controller.get();
        // Four fragments are the three question pages plus the answer card.
        idleUntil(() -> practice.getFragments2().size() == 4);
        // A further idle lets the pages lay out before their views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return practice;
    }

    private static View page(EverydayLearning practice, int index) {
        return practice.getFragments2().get(index).getView();
    }

    /** Answers 101 B, 102 A and 201 A and C, as a user does. */
    private static void answer(EverydayLearning practice) {
        ((RadioGroup) page(practice, 0).findViewById(R.id.frg_vote)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((RadioGroup) page(practice, 1).findViewById(R.id.frg_vote)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup options = (ViewGroup) page(practice, 2).findViewById(R.id.rl_opts);
        // C is tapped before A, yet the stored answer is "AC", so the saved order follows the
        // options, not the taps.
        options.getChildAt(2).performClick();
        options.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void todaysPracticeIsAnsweredTimedAndSentFromItsAnswerCard() throws Exception {
        TestSupport.logIn(7);
        // The current index becomes the category_id of the submission, checked as "4" below.
        BaseApplication.getInstance().setCurrentIndex(4);
        EverydayLearning practice = startPractice();
        assertEquals("每日一练", ((TextView) practice.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("1/3", ((TextView) page(practice, 0).findViewById(R.id.tv_menu2)).getText().toString());
        answer(practice);
        assertEquals("B", practice.getCallMessages().get(101));
        assertEquals("A", practice.getCallMessages().get(102));
        assertEquals("AC", practice.getMessages().get(201));
        // With frame delay at zero, idling twelve seconds advances the clock exactly twelve ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals("00:00:12", ((TextView) practice.findViewById(R.id.tv_time)).getText().toString());

        // Item 3 is the answer-card page after the three questions.
        practice.getViewPager().setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        View card = page(practice, 3);
        assertEquals("本套试卷共3道题,分2个题型。", ((TextView) card.findViewById(R.id.tv_tile)).getText().toString());
        // The result is queued before the card's submit button, since confirming sends
        // everyday_postopt at once.
        backend.answer("/api/user/learning/everyday_postopt", RESULT);
        card.findViewById(R.id.bt_chresult).performClick();
        confirm();
        idleUntil(() -> practice.isFinishing());
        Map<String, String> sent = form(lastForm(backend, "/api/user/learning/everyday_postopt"));
        assertEquals("4", sent.get("category_id"));
        assertEquals("7", sent.get("uid"));
        // q_ids is sent as a Java list's toString, with spaces after the commas, while my_data is
        // JSON.
        assertEquals("[101, 102, 201]", sent.get("q_ids"));
        assertEquals("[{\"check\":\"B\",\"id\":101},{\"check\":\"A\",\"id\":102},{\"check\":\"AC\",\"id\":201}]", sent.get("my_data"));

        Intent next = shadowOf(practice).getNextStartedActivity();
        assertEquals(EverydayResults.class.getName(), next.getComponent().getClassName());
        EverydayResults results = Robolectric.buildActivity(EverydayResults.class, next).setup().get();
        assertEquals("正确率66.67%", ((TextView) results.findViewById(R.id.tv_menu1)).getText().toString());
        // tv_comint11 shows the right count and tv_comint5 the total of the result.
        assertEquals("2", ((TextView) results.findViewById(R.id.tv_comint11)).getText().toString());
        assertEquals("3", ((TextView) results.findViewById(R.id.tv_comint5)).getText().toString());

        results.findViewById(R.id.rl_all).performClick();
        Intent all = shadowOf(results).getNextStartedActivity();
        assertEquals(ChersultEverydayActivity.class.getName(), all.getComponent().getClassName());
        ChersultEverydayActivity explanations = Robolectric.buildActivity(ChersultEverydayActivity.class, all).setup().get();
        assertEquals("全部解析", ((TextView) explanations.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(3, ((ViewPager) explanations.findViewById(R.id.viewpager_radio)).getAdapter().getCount());
        // Learning again both starts a new practice and finishes the explanations screen.
        explanations.findViewById(R.id.learn_again).performClick();
        assertEquals(EverydayLearning.class.getName(), shadowOf(explanations).getNextStartedActivity().getComponent().getClassName());
        assertTrue(explanations.isFinishing());
    }

    @Test
    public void theMenusAnswerCardJumpsToAQuestionAndSendsThePracticeAfterAPeek() throws Exception {
        TestSupport.logIn(7);
        EverydayLearning practice = startPractice();
        answer(practice);
        practice.getViewPager().setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        View first = page(practice, 0);
        // The toggle on the first page reveals the parse panel and changes its own label.
        first.findViewById(R.id.tv_desc_4).performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.rl_parse).getVisibility());
        assertEquals("B", ((TextView) first.findViewById(R.id.tv_parse_2)).getText().toString());
        assertEquals("收起答案", ((TextView) first.findViewById(R.id.tv_desc_4)).getText().toString());

        // The menu's llayout02 entry opens the answer card in peek mode, flagged by ClickPeep = 1.
        openMenu(backend, practice.getIndexView(), 0).findViewById(R.id.llayout02).performClick();
        Intent cardIntent = shadowOf(practice).getNextStartedActivity();
        assertEquals(EverydayCardActivity.class.getName(), cardIntent.getComponent().getClassName());
        assertEquals(1, cardIntent.getIntExtra("ClickPeep", 0));

        EverydayCardActivity card = Robolectric.buildActivity(EverydayCardActivity.class, cardIntent).setup().get();
        assertEquals("本套试卷共3道题,分2个题型。", ((TextView) card.findViewById(R.id.tv_tile)).getText().toString());
        GridView checkboxes = (GridView) card.findViewById(R.id.fl_checkbox);
        // Position 0 of the checkbox grid is question 201, the practice's third page, so the
        // practice should move to item 2.
        checkboxes.performItemClick(checkboxes.getAdapter().getView(0, null, checkboxes), 0, 0);
        // Robolectric does not return results on its own, so the card's result code and intent are
        // delivered to the practice by hand.
        shadowOf(practice).receiveResult(cardIntent, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        assertEquals(2, practice.getViewPager().getCurrentItem());

        // A second card is built from the same intent to submit; its confirm sends the practice's
        // answers and finishes both the card and the practice.
        EverydayCardActivity again = Robolectric.buildActivity(EverydayCardActivity.class, cardIntent).setup().get();
        backend.answer("/api/user/learning/everyday_postopt", RESULT);
        again.findViewById(R.id.bt_chresult).performClick();
        confirm();
        idleUntil(() -> again.isFinishing());
        Map<String, String> sent = form(lastForm(backend, "/api/user/learning/everyday_postopt"));
        assertEquals("[{\"check\":\"B\",\"id\":101},{\"check\":\"A\",\"id\":102},{\"check\":\"AC\",\"id\":201}]", sent.get("my_data"));
        assertEquals("[101, 102, 201]", sent.get("q_ids"));
        assertEquals(EverydayResults.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(practice.isFinishing());
    }

    @Test
    public void aDonePracticesResultsOpenItsExplanationsAndItCanBeDoneAgain() throws Exception {
        TestSupport.logIn(7);
        Intent intent = new Intent(BaseApplication.getInstance(), EverydayResultsActivity.class);
        // The results screen reads the result from the extra keyed by the TestResultBean class's
        // simple name.
        intent.putExtra(TestResultBean.class.getSimpleName(), new Gson().fromJson(RESULT, TestResultBean.class));
        EverydayResultsActivity results = Robolectric.buildActivity(EverydayResultsActivity.class, intent).setup().get();
        assertEquals("正确率66.67%", ((TextView) results.findViewById(R.id.tv_menu1)).getText().toString());
        assertEquals("3", ((TextView) results.findViewById(R.id.tv_comint5)).getText().toString());

        // Opening all explanations from here first fetches the day's questions again, so the test
        // waits for the started activity instead of reading it at once.
        backend.answer("/api/user/learning/everyday_qlist", "{\"code\":1,\"radioList\":[" + question(101, "First") + "],\"checkboxList\":[]}");
        results.findViewById(R.id.rl_all).performClick();
        idleUntil(() -> shadowOf(results).peekNextStartedActivity() != null);
        Intent all = shadowOf(results).getNextStartedActivity();
        assertEquals(ChersultEverydayNewActivity.class.getName(), all.getComponent().getClassName());
        ChersultEverydayNewActivity explanations = Robolectric.buildActivity(ChersultEverydayNewActivity.class, all).setup().get();
        assertEquals("全部解析", ((TextView) explanations.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(1, ((ViewPager) explanations.findViewById(R.id.viewpager_radio)).getAdapter().getCount());

        // Doing the practice again starts EverydayLearning and closes the results screen.
        results.findViewById(R.id.rl_past).performClick();
        assertEquals(EverydayLearning.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
        assertTrue(results.isFinishing());

        // Learning again from the explanations closes the results screen under them.
        EverydayResultsActivity under = Robolectric.buildActivity(EverydayResultsActivity.class, intent).setup().get();
        explanations.findViewById(R.id.learn_again).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(under.isFinishing());
    }

    @Test
    public void aPracticeOfOnlyMultipleChoiceQuestionsShowsThem() throws Exception {
        TestSupport.logIn(7);
        // No radioList at all: the pages must start with the multiple-choice questions.
        backend.answer("/api/user/learning/everyday_qlist", "{\"code\":1,\"checkboxList\":[" + question(201, "Third") + ","
                + question(202, "Fourth") + "]}");
        controller = Robolectric.buildActivity(EverydayLearning.class,
                new Intent(BaseApplication.getInstance(), EverydayLearning.class)).setup();
        final EverydayLearning practice = controller.get();
        // Three fragments are the two questions plus the answer card.
        idleUntil(() -> practice.getFragments2().size() == 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1/2", ((TextView) page(practice, 0).findViewById(R.id.tv_menu2)).getText().toString());
        assertEquals("多选题", ((TextView) page(practice, 0).findViewById(R.id.tv_menu1)).getText().toString());
    }

    @Test
    public void aSubmitFromTheMultipleChoiceMenuAfterACancelSendsEachQuestionOnce() throws Exception {
        TestSupport.logIn(7);
        EverydayLearning practice = startPractice();
        answer(practice);
        openMenu(backend, practice.getIndexView(), 0).findViewById(R.id.llayout03).performClick();
        // The first submit is cancelled, so nothing should be sent or stored by it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_negative).performClick();
        backend.answer("/api/user/learning/everyday_postopt", RESULT);
        openMenu(backend, practice.getIndexView(), 0).findViewById(R.id.llayout03).performClick();
        confirm();
        idleUntil(() -> shadowOf(practice).peekNextStartedActivity() != null);
        // After the cancel and a confirmed second submit, each id appears once in q_ids.
        assertEquals("[101, 102, 201]", form(lastForm(backend, "/api/user/learning/everyday_postopt")).get("q_ids"));
        AnswerData data = (AnswerData) shadowOf(practice).getNextStartedActivity().getSerializableExtra("AnswerData");
        // One entry per single-choice question and one for the multiple-choice question shows the
        // cancelled attempt added nothing.
        assertEquals("[1, 2]", data.getArrayRList().toString());
        assertEquals("[1]", data.getArrayCList().toString());
    }
}
