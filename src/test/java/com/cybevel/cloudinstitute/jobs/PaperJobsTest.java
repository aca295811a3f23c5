/*
 * Robolectric tests that drive the past-paper screens from end to end: listing and buying papers,
 * a shop's paged list, sitting a paper, sending the answers, and the results, explanations and
 * collected questions that follow. Each test logs in as user 7, sets the backend's JSON reply for
 * a path before the action that requests it, builds the screen, and waits with idleUntil until the
 * reply shows. They then check the views and decode the form each screen posted with lastForm and
 * form. The backend and examController fields carry one test's state into tearDown, which closes
 * any exam first and then stops the backend and resets the process.
 */
package com.cybevel.cloudinstitute.jobs;

import static com.cybevel.cloudinstitute.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.TestSupport;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.AnswerData;
import com.cybevel.cloudinstitute.data.PageTest;
import com.cybevel.cloudinstitute.ui.activity.BalanceActivity;
import com.cybevel.cloudinstitute.ui.activity.BookHomeActivity;
import com.cybevel.cloudinstitute.ui.activity.ChersultPastActivity;
import com.cybevel.cloudinstitute.ui.activity.FavoriteExActivity;
import com.cybevel.cloudinstitute.ui.activity.MainActivity;
import com.cybevel.cloudinstitute.ui.activity.OverYearsCarActivity;
import com.cybevel.cloudinstitute.ui.activity.OverYearsResults;
import com.cybevel.cloudinstitute.ui.activity.OverYearsResultsActivity;
import com.cybevel.cloudinstitute.ui.activity.OverYearsdoExame;
import com.cybevel.cloudinstitute.ui.activity.QuestionChersultActivity;
import com.cybevel.cloudinstitute.ui.activity.ReadingQuestions;
import com.cybevel.cloudinstitute.ui.activity.SelectBookTestItemActivity;
import com.cybevel.cloudinstitute.ui.fragment.OverYearsFragment;
import com.cybevel.cloudinstitute.ui.fragment.OverYearsIndexFragment;
import com.cybevel.cloudinstitute.ui.fragment.StudyFragment;
import com.cybevel.cloudinstitute.util.cache.FileCache;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.StandInBackend;

/**
 * Every test gets a new backend and a reset process from the start and tearDown pair, so no reply,
 * request or login carries from one test to the next.
 */
@RunWith(RobolectricTestRunner.class)
public class PaperJobsTest {
    /**
     * Made fresh in start and stopped in tearDown; tests read its request log through lastForm and
     * TestSupport.requested.
     */
    private StandInBackend backend;
    /**
     * Set only by tests that build the exam screen; it stays null otherwise, so tearDown has
     * nothing to close.
     */
    private ActivityController<OverYearsdoExame> examController;

    @Before
    public void start() {
        // The backend starts with no replies, so each test registers the paths its screens will
        // call.
        backend = TestSupport.emptyBackend();
    }

    @After
    public void tearDown() {
        // The exam is closed while the backend still runs, before the backend stops and the
        // process is reset.
        if (examController != null) {
            // Closes the exam as leaving it does, which empties the reading pages' shared web views.
            examController.pause().stop().destroy();
        }
        backend.stop();
        // Runs last, after the activities are destroyed and the backend is stopped.
        TestSupport.freshProcess();
    }


    /**
     * Builds one paper's JSON. Only id, name, isBuy and notCount vary, and the other counts are
     * fixed. For example, paper(11, "2019 paper", 0, -1) starts {"id":11,"name":"2019
     * paper","isBuy":0,"notCount":-1. The name goes between quotes unescaped, so it must hold no
     * quote or backslash.
     */
    private static String paper(int id, String name, int isBuy, int notCount) {
        return "{\"id\":" + id + ",\"name\":\"" + name + "\",\"isBuy\":" + isBuy + ",\"notCount\":" + notCount
                + ",\"integral\":30,\"person_count\":5,\"total_num\":20,\"errorCount\":2}";
    }

    /**
     * Three rows cover three cases. Paper 11 has isBuy 0 and shows a buy button that leads to
     * BalanceActivity. Paper 12 has isBuy 1 and notCount -1 and opens ReadingQuestions. Paper 13
     * has isBuy 1 and notCount 3 and opens the results.
     */
    @Test
    public void thePastPapersTabListsThePapersAndOpensOrBuysThem() throws Exception {
        // Logs in as user 7 before any screen is built.
        TestSupport.logIn(7);
        // One page of three rows (totalPage 1, totalRow 3), so the list needs only this one
        // request.
        backend.answer("/api/testpaper/testpaper_index", "{\"code\":1,\"pageTestpaper\":{\"pageNumber\":1,\"pageSize\":10,"
                + "\"totalPage\":1,\"totalRow\":3,\"list\":[" + paper(11, "2019 paper", 0, -1) + ","
                + paper(12, "2020 paper", 1, -1) + "," + paper(13, "2021 paper", 1, 3) + "]}}");
        Intent intent = new Intent(BaseApplication.getInstance(), MainActivity.class);
        intent.putExtra("from", "MyMembership_real");
        // The main screen is opened with a "from" extra of "MyMembership_real"; the test needs the
        // past-papers page to be among its fragments, which pastPapers finds or else fails on.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        final ListView list = pastPapers(main).getListView();
        // The rows arrive after the asynchronous request, so the test waits for the adapter to
        // exist and hold all three.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);
        // Passing a null convertView makes the adapter inflate a fresh row, whose views are then
        // checked and clicked directly.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("2019 paper", ((TextView) row.findViewById(R.id.tv_menu1)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.bt_buy).getVisibility());
        row.findViewById(R.id.bt_buy).performClick();
        // getNextStartedActivity takes the oldest started intent off the queue, so each later call
        // sees the next one.
        Intent buy = shadowOf(main).getNextStartedActivity();
        assertEquals(BalanceActivity.class.getName(), buy.getComponent().getClassName());
        // The buy screen gets the whole PageTest as a serializable extra, not just its id.
        assertEquals(11, ((PageTest) buy.getSerializableExtra("pageTest")).getId());

        // performItemClick sends the row view, its position and an id, as a tap on the list does.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ReadingQuestions.class.getName(), open.getComponent().getClassName());
        // The paper id goes to the next screen as a String extra, "12", even though the JSON id is
        // a number.
        assertEquals("12", open.getStringExtra("testpaperId"));
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Intent results = shadowOf(main).getNextStartedActivity();
        assertEquals(OverYearsResultsActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("13", results.getStringExtra("testpaperId"));
    }

    // A tall screen, so that the short list ends on it and a scroll that stops there loads more.
    @Test
    @Config(qualifiers = "h1200dp")
    public void aShopsPapersLoadPageByPageAndTheChosenCategoryIsNamed() throws Exception {
        // The shop id comes from the intent's int extra 5 and is sent as the form field shopId
        // "5".
        TestSupport.logIn(7);
        // The first page has pageSize 2 and totalRow 3, so two rows show now and one remains for a
        // second page.
        backend.answer("/api/testpaper/shop_testpaper", "{\"code\":1,\"pageTestpaper\":{\"pageSize\":2,\"totalRow\":3,\"list\":["
                + paper(21, "Shop paper A", 1, -1) + "," + paper(22, "Shop paper B", 1, -1) + "]}}");
        Intent intent = new Intent(BaseApplication.getInstance(), BookHomeActivity.class);
        intent.putExtra("shop_id", 5);
        BookHomeActivity shop = Robolectric.buildActivity(BookHomeActivity.class, intent).setup().get();
        // Finds the papers fragment among the shop's fragments. If there is more than one, the
        // last one wins; if there is none, papers stays null and the lookup below throws.
        OverYearsFragment papers = null;
        for (Fragment f : shop.getSupportFragmentManager().getFragments()) {
            if (f instanceof OverYearsFragment) {
                papers = (OverYearsFragment) f;
            }
        }
        // PullToRefreshListView wraps the real ListView, which getRefreshableView returns.
        final ListView list = ((PullToRefreshListView) papers.getView().findViewById(R.id.ll_tab2_lsv)).getRefreshableView();
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("5", form(lastForm(backend, "/api/testpaper/shop_testpaper")).get("shopId"));

        // The reply is replaced before the scroll, so the second request gets the third paper
        // alone.
        backend.answer("/api/testpaper/shop_testpaper", "{\"code\":1,\"pageTestpaper\":{\"pageSize\":2,\"totalRow\":3,\"list\":["
                + paper(23, "Shop paper C", 1, -1) + "]}}");
        // Calls the list's own scroll listener with the idle state, as a scroll that stops at the
        // end does. The tall screen keeps the end in view, so this asks for page 2, and the
        // adapter grows from 2 to 3 rows.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idleUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals("2", form(lastForm(backend, "/api/testpaper/shop_testpaper")).get("page"));
        assertEquals("Shop paper C", ((PageTest) list.getAdapter().getItem(2)).getName());

        // Set before the category result arrives, because receiving it makes the screen ask for
        // the category names.
        backend.answer("/api/category/tree_json", "{\"code\":1,\"first_category_name\":\"Law\",\"second_category_name\":\"Civil\"}");
        papers.getView().findViewById(R.id.tv_book_selected).performClick();
        Intent select = shadowOf(shop).getNextStartedActivity();
        assertEquals(SelectBookTestItemActivity.class.getName(), select.getComponent().getClassName());
        // Delivers result code 100 with c_id 9, as the category picker returns. The screen then
        // shows the names as "Law>Civil" and reloads the papers with category_id "9".
        shadowOf(shop).receiveResult(select, 100, new Intent().putExtra("c_id", 9));
        final TextView category = (TextView) papers.getView().findViewById(R.id.tv_book_category);
        idleUntil(() -> "Law>Civil".equals(category.getText().toString()));
        assertEquals("9", form(lastForm(backend, "/api/testpaper/shop_testpaper")).get("category_id"));
    }

    /**
     * Builds one question's JSON: right answer "B", options A, B and C, and shop 5. Other tests in
     * the package use it too. The title is placed unescaped, as paper does with names.
     */
    static String question(int id, String title) {
        return "{\"id\":" + id + ",\"pic_title\":\"" + title + "\",\"answer\":\"B\",\"coverImg\":[],"
                + "\"intakeShop\":{\"id\":5,\"shop_name\":\"Law shop\"},\"opts\":["
                + "{\"opt\":\"A\",\"pic_title\":\"yes\"},{\"opt\":\"B\",\"pic_title\":\"no\"},{\"opt\":\"C\",\"pic_title\":\"maybe\"}]}";
    }

    /**
     * Opens paper 31 as the list does, and starts it: two single-choice questions, then one each of
     * multiple-choice, true-or-false and reading.
     */
    private OverYearsdoExame startPaper() throws Exception {
        // Frames take no time here, so layout passes do not delay the exam's one-second ticks.
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        // Five questions in four non-empty lists (inputList is empty), with answer_time 90. The
        // overview shows this as "5", the four-type line, and 01:30:00, so 90 is taken as minutes.
        // The reading question gets "type":1 spliced in ahead of its id.
        backend.answer("/api/testpaper/question/list1", "{\"code\":1,\"testpaper\":{\"name\":\"2020 paper\",\"answer_time\":90},"
                + "\"radioList\":[" + question(101, "First") + "," + question(102, "Second") + "],\"checkboxList\":["
                + question(201, "Third") + "],\"estimateList\":[" + question(301, "Fourth") + "],\"readingList\":["
                + question(401, "Fifth").replace("{\"id\"", "{\"type\":1,\"id\"") + "],\"inputList\":[]}");
        Intent intent = new Intent(BaseApplication.getInstance(), ReadingQuestions.class);
        intent.putExtra("testpaperId", "31");
        ReadingQuestions overview = Robolectric.buildActivity(ReadingQuestions.class, intent).setup().get();
        final TextView count = (TextView) overview.findViewById(R.id.tv_menu2);
        // The overview fills in after its request, so the test waits for the count of 5.
        idleUntil(() -> "5".equals(count.getText().toString()));
        assertEquals("道题,分4个题型", ((TextView) overview.findViewById(R.id.tv_menu3)).getText().toString());
        assertEquals("01:30:00", ((TextView) overview.findViewById(R.id.tv_comint11)).getText().toString());
        assertEquals("31", form(lastForm(backend, "/api/testpaper/question/list1")).get("testpaperId"));
        // The start button opens the exam. The exam is then built from that very intent, so it
        // gets the extras the overview put in.
        overview.findViewById(R.id.bt_chresult).performClick();
        Intent exam = shadowOf(overview).getNextStartedActivity();
        assertEquals(OverYearsdoExame.class.getName(), exam.getComponent().getClassName());
        // Kept in the field so that tearDown can close the exam.
        examController = Robolectric.buildActivity(OverYearsdoExame.class, exam).setup();
        return examController.get();
    }

    /**
     * The exam's pages in pager order: the five questions at indexes 0 to 4, then the answer card
     * at 5. getView is null for a page the pager has not yet created.
     */
    private static View page(OverYearsdoExame exam, int index) {
        return exam.getSimpleActivityName().get(index).getView();
    }

    /** Answers 101 B, 102 C, 201 A and C (B is ticked and unticked), 301 true and 401 A, as a user does. */
    private static void answerPaper(OverYearsdoExame exam) {
        ((RadioGroup) page(exam, 0).findViewById(R.id.frg_vote)).getChildAt(1).performClick();
        // Each idle lets the exam act on a choice before the next page is used. After the whole
        // paper, the pager stands at item 5.
        shadowOf(Looper.getMainLooper()).idle();
        ((RadioGroup) page(exam, 1).findViewById(R.id.frg_vote)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The multiple-choice page has its option views directly under rl_opts, in the order A, B,
        // C.
        ViewGroup options = (ViewGroup) page(exam, 2).findViewById(R.id.rl_opts);
        // Ticks C, A and B, then B again to untick it. The recorded answer is "AC", in option
        // order rather than click order.
        options.getChildAt(2).performClick();
        options.getChildAt(0).performClick();
        options.getChildAt(1).performClick();
        options.getChildAt(1).performClick();
        // Moves to the true-or-false page by hand, then idles so that its view exists before
        // estimate_true is clicked.
        exam.getViewPager().setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        page(exam, 3).findViewById(R.id.estimate_true).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((RadioGroup) page(exam, 4).findViewById(R.id.frg_vote)).getChildAt(0).performClick();
    }

    /**
     * Answers are kept per question id in one map per type. Ticking true on question 301 is
     * recorded as "1".
     */
    @Test
    public void doingAPaperRecordsTheAnswersAndCountsTheTimeSpentOnIt() throws Exception {
        TestSupport.logIn(7);
        OverYearsdoExame exam = startPaper();
        assertEquals("2020 paper", ((TextView) exam.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("1/5", ((TextView) page(exam, 0).findViewById(R.id.tv_menu2)).getText().toString());

        answerPaper(exam);
        assertEquals("B", exam.getChoiceAnswers().get(101));
        assertEquals("C", exam.getChoiceAnswers().get(102));
        assertEquals("AC", exam.getCheckboxAnswers().get(201));
        assertEquals("1", exam.getEstimateAnswers().get(301));
        assertEquals("A", exam.getReadingAnswers().get(401));
        // Answering the reading question leaves the pager on item 5, the answer card.
        assertEquals(5, exam.getViewPager().getCurrentItem());

        TextView time = (TextView) exam.findViewById(R.id.tv_time);
        // The clock ticks once a second: 65 seconds read 00:01:05.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        assertEquals("00:01:05", time.getText().toString());
        // The 30 seconds spent paused are not counted. Two seconds after resume the clock reads
        // 00:01:07, not 00:01:37.
        examController.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        examController.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00:01:07", time.getText().toString());
    }

    /**
     * Recreating the exam while it shows a later page must rebuild it with its title and must not
     * throw.
     */
    @Test
    public void aPaperBeingSatSurvivesBeingBuiltAgain() throws Exception {
        TestSupport.logIn(7);
        OverYearsdoExame exam = startPaper();
        exam.getViewPager().setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        // Page 0's counter stays "1/5" after the pager has moved on to item 4.
        assertEquals("1/5", ((TextView) page(exam, 0).findViewById(R.id.tv_menu2)).getText().toString());
        // as after a rotation: the system builds the question pages again
        examController.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The title is read from the new activity instance, which examController.get returns after
        // recreate.
        assertEquals("2020 paper", ((TextView) examController.get().findViewById(R.id.tv_title)).getText().toString());
    }

    /**
     * Taps the positive button of the most recent dialog. Other tests in the package use it; it
     * throws if no dialog has been shown.
     */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
    }

    /**
     * Each question type is sent in its own field, as a JSON array of
     * {"check":answer,"id":questionId}. checkedTime is the seconds spent, as a string.
     */
    private static void assertSentAnswers(Map<String, String> sent, String seconds) {
        assertEquals("31", sent.get("testpaperId"));
        assertEquals("7", sent.get("uid"));
        assertEquals(seconds, sent.get("checkedTime"));
        assertEquals("[{\"check\":\"B\",\"id\":101},{\"check\":\"C\",\"id\":102}]", sent.get("radio_data"));
        assertEquals("[{\"check\":\"AC\",\"id\":201}]", sent.get("ckbox_data"));
        assertEquals("[{\"check\":\"1\",\"id\":301}]", sent.get("estma_data"));
        assertEquals("[{\"check\":\"A\",\"id\":401}]", sent.get("read_data"));
    }

    /**
     * The result fixture: right_rate 0.6 shows as 60%, use_time 65 as 00:01:05 (seconds), and
     * recommend_time 90 as 01:30:00 (minutes). Its two questionList entries fill the grid with two
     * cells, and its one error category heads the tree.
     */
    private static final String RESULT = "{\"code\":1,\"testpaperResult\":{\"right_count\":3,\"not_count\":1,\"error_count\":1,"
            + "\"right_rate\":0.6,\"use_time\":65,\"recommend_time\":90,\"testpaperName\":\"2020 paper\"},"
            + "\"chapter_title\":\"Contracts\",\"testitems_name\":\"Offer\",\"questionList\":[{\"question_id\":101,\"is_do\":1,\"is_right\":1},"
            + "{\"question_id\":102,\"is_do\":1,\"is_right\":0}],\"errorCategoryList\":[{\"id\":1,\"name\":\"Civil law\","
            + "\"errorChapterList\":[{\"id\":2,\"title\":\"Contracts\"}]}]}";

    @Test
    public void theAnswerCardSendsTheAnswersAndTheResultsShowTheScore() throws Exception {
        TestSupport.logIn(7);
        OverYearsdoExame exam = startPaper();
        answerPaper(exam);
        // After 65 seconds on the clock, the answers go out with checkedTime "65".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        assertEquals("00:01:05", ((TextView) exam.findViewById(R.id.tv_time)).getText().toString());
        View card = page(exam, 5);
        assertEquals("本套试卷共5道题,分4个题型。", ((TextView) card.findViewById(R.id.tv_tile)).getText().toString());
        backend.answer("/api/testpaper/question/postOpt", "{\"code\":1}");
        // Submitting asks for confirmation first, and nothing is sent until confirm taps the
        // dialog's positive button.
        card.findViewById(R.id.bt_chresult).performClick();
        confirm();
        // The post is asynchronous; the exam finishes only after the reply with code 1.
        idleUntil(() -> exam.isFinishing());
        assertSentAnswers(form(lastForm(backend, "/api/testpaper/question/postOpt")), "65");
        // The exam hands the paper id to OverYearsResults as "testpaperId".
        Intent next = shadowOf(exam).getNextStartedActivity();
        assertEquals(OverYearsResults.class.getName(), next.getComponent().getClassName());
        assertEquals("31", next.getStringExtra("testpaperId"));

        backend.answer("/api/testpaper/testpaper_result2", RESULT);
        OverYearsResults results = Robolectric.buildActivity(OverYearsResults.class, next).setup().get();
        final TextView rate = (TextView) results.findViewById(R.id.tv_menu1);
        // The results fill in after their request, so the test waits for the rate text.
        idleUntil(() -> rate.getText().toString().equals("正确率60%"));
        assertEquals("3", ((TextView) results.findViewById(R.id.tv_comint11)).getText().toString());
        assertEquals("5", ((TextView) results.findViewById(R.id.tv_comint5)).getText().toString());
        assertEquals("用时时间00:01:05", ((TextView) results.findViewById(R.id.tv_time1)).getText().toString());
        assertEquals("建议用时时间01:30:00", ((TextView) results.findViewById(R.id.tv_time2)).getText().toString());
        assertEquals(2, ((GridView) results.findViewById(R.id.fl_radio)).getAdapter().getCount());
        RecyclerView tree = (RecyclerView) results.findViewById(R.id.ll_content);
        // Idling lets the RecyclerView lay out its rows before getChildAt(0) reads the first one.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("科目:Civil law", ((TextView) tree.getChildAt(0).findViewById(R.id.tv_tag_txt)).getText().toString());
        assertEquals("31", form(lastForm(backend, "/api/testpaper/testpaper_result2")).get("testpaperId"));
    }

    /**
     * The reply leaves out the checkbox, reading and input lists entirely. The exam must still
     * build one page per question that is present, plus the card.
     */
    @Test
    public void aPaperWithoutMultipleChoiceQuestionsOpensWithItsOtherPages() throws Exception {
        TestSupport.logIn(7);
        backend.answer("/api/testpaper/question/list1", "{\"code\":1,\"testpaper\":{\"name\":\"2021 paper\",\"answer_time\":90},"
                + "\"radioList\":[" + question(101, "First") + "],\"estimateList\":[" + question(301, "Fourth") + "]}");
        Intent intent = new Intent(BaseApplication.getInstance(), ReadingQuestions.class);
        intent.putExtra("testpaperId", "32");
        ReadingQuestions overview = Robolectric.buildActivity(ReadingQuestions.class, intent).setup().get();
        final TextView count = (TextView) overview.findViewById(R.id.tv_menu2);
        // Two questions in total: one single-choice and one true-or-false.
        idleUntil(() -> "2".equals(count.getText().toString()));
        overview.findViewById(R.id.bt_chresult).performClick();
        examController = Robolectric.buildActivity(OverYearsdoExame.class, shadowOf(overview).getNextStartedActivity()).setup();
        OverYearsdoExame exam = examController.get();
        shadowOf(Looper.getMainLooper()).idle();
        // Two question pages plus the answer card make 3.
        assertEquals(3, exam.getSimpleActivityName().size());
        // The true-or-false question is second of two, so its counter reads "2/2".
        assertEquals("2/2", ((TextView) page(exam, 1).findViewById(R.id.tv_menu2)).getText().toString());
    }

    /**
     * Only question 101 is answered before sending from the card. The exam then leaves an
     * AnswerData under "answer_data" in FileCache.
     */
    @Test
    public void aPartlyAnsweredPaperSentFromTheAnswerCardCachesItsRadioNumbers() throws Exception {
        TestSupport.logIn(7);
        OverYearsdoExame exam = startPaper();
        ((RadioGroup) page(exam, 0).findViewById(R.id.frg_vote)).getChildAt(1).performClick();
        exam.getViewPager().setCurrentItem(5);
        // Three seconds on the clock, so the time sent is not zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        backend.answer("/api/testpaper/question/postOpt", "{\"code\":1}");
        page(exam, 5).findViewById(R.id.bt_chresult).performClick();
        confirm();
        idleUntil(() -> exam.isFinishing());
        AnswerData cached = (AnswerData) FileCache.load(exam, "answer_data");
        // For this paper of two single-choice questions and one reading question, the cached lists
        // hold [1, 2] and [1].
        assertEquals("[1, 2]", cached.getArrayRList().toString());
        assertEquals("[1]", cached.getArrayReadingList().toString());
    }

    /**
     * A done paper's results lead on to all of its explanations, and from there to sitting it
     * again through a second list request.
     */
    @Test
    public void aDonePapersResultsOpenItsExplanationsAndItCanBeTakenAgain() throws Exception {
        TestSupport.logIn(7);
        backend.answer("/api/testpaper/testpaper_result2", RESULT);
        Intent intent = new Intent(BaseApplication.getInstance(), OverYearsResultsActivity.class);
        intent.putExtra("testpaperId", "31");
        // OverYearsResultsActivity asks for the same testpaper_result2 as OverYearsResults and
        // shows the same rate and time.
        OverYearsResultsActivity results = Robolectric.buildActivity(OverYearsResultsActivity.class, intent).setup().get();
        final TextView rate = (TextView) results.findViewById(R.id.tv_menu1);
        idleUntil(() -> rate.getText().toString().equals("正确率60%"));
        assertEquals("用时时间00:01:05", ((TextView) results.findViewById(R.id.tv_time1)).getText().toString());

        // rl_all opens the explanations for every question, which the screen requests with is_all
        // "1".
        results.findViewById(R.id.rl_all).performClick();
        Intent all = shadowOf(results).getNextStartedActivity();
        assertEquals(ChersultPastActivity.class.getName(), all.getComponent().getClassName());
        backend.answer("/api/testpaper/question/list_parse1", "{\"code\":1,\"radioList\":[" + question(101, "First") + ","
                + question(102, "Second") + "],\"checkboxList\":[],\"estimateList\":[],\"inputList\":[],\"readingList\":[]}");
        ChersultPastActivity explanations = Robolectric.buildActivity(ChersultPastActivity.class, all).setup().get();
        final ViewPager pages = (ViewPager) explanations.findViewById(R.id.viewpager_radio);
        // The pager's adapter is set only once the reply is in, which gives one page per question.
        idleUntil(() -> pages.getAdapter() != null);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals("全部解析", ((TextView) explanations.findViewById(R.id.tv_title)).getText().toString());
        Map<String, String> asked = form(lastForm(backend, "/api/testpaper/question/list_parse1"));
        assertEquals("31", asked.get("testpaperId"));
        assertEquals("1", asked.get("is_all"));
        shadowOf(Looper.getMainLooper()).idle();
        // Pages are fragments, so the first page's view is read through the adapter after an idle.
        View first = ((FragmentPagerAdapter) pages.getAdapter()).getItem(0).getView();
        // tv_parse_2 shows the question's right answer, "B".
        assertEquals("B", ((TextView) first.findViewById(R.id.tv_parse_2)).getText().toString());

        // Sitting the paper again uses /api/testpaper/question/list, not list1, so that reply is
        // set before learn_again is clicked.
        backend.answer("/api/testpaper/question/list", "{\"code\":1,\"testpaper\":{\"name\":\"2020 paper\",\"answer_time\":90},"
                + "\"radioList\":[" + question(101, "First") + "],\"checkboxList\":[],\"estimateList\":[],\"readingList\":[],\"inputList\":[]}");
        // learn_again finishes the explanations and starts the exam with the id under
        // "testPageId", a different key from "testpaperId".
        explanations.findViewById(R.id.learn_again).performClick();
        idleUntil(() -> explanations.isFinishing());
        Intent again = shadowOf(explanations).getNextStartedActivity();
        assertEquals("31", again.getStringExtra("testPageId"));
        examController = Robolectric.buildActivity(OverYearsdoExame.class, again).setup();
        assertFalse(examController.get().isFinishing());
        // The exam built from that intent stays open and shows its single question as "1/1".
        assertEquals("1/1", ((TextView) page(examController.get(), 0).findViewById(R.id.tv_menu2)).getText().toString());
    }

    /**
     * No assertion follows; the test passes as long as recreating on the second page throws
     * nothing.
     */
    @Test
    public void aPapersExplanationsSurviveBeingBuiltAgain() throws Exception {
        TestSupport.logIn(7);
        // One single-choice and one input question, so page 1 is the input question's explanation.
        backend.answer("/api/testpaper/question/list_parse1", "{\"code\":1,\"radioList\":[" + question(101, "First")
                + "],\"checkboxList\":[],\"estimateList\":[],\"inputList\":[" + question(401, "Say") + "],\"readingList\":[]}");
        Intent all = new Intent(BaseApplication.getInstance(), ChersultPastActivity.class)
                .putExtra("testpaperId", "31").putExtra("is_all", 1).putExtra("position", 0);
        ActivityController<ChersultPastActivity> explaining = Robolectric.buildActivity(ChersultPastActivity.class, all).setup();
        final ViewPager pages = (ViewPager) explaining.get().findViewById(R.id.viewpager_radio);
        idleUntil(() -> pages.getAdapter() != null);
        pages.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // as after a rotation: the system builds the pages again
        explaining.recreate();
    }

    /**
     * The reply adds type 1, testpaper_pid 0 and myanswer "C" ahead of the question's id.
     */
    @Test
    public void aQuestionsExplanationShowsTheRightAndTheGivenAnswer() throws Exception {
        TestSupport.logIn(7);
        backend.answer("/api/testpaper/question/show", "{\"code\":1,\"question\":" + question(501, "Sixth")
                .replace("{\"id\"", "{\"type\":1,\"testpaper_pid\":0,\"myanswer\":\"C\",\"id\"") + "}");
        Intent intent = new Intent(BaseApplication.getInstance(), QuestionChersultActivity.class);
        intent.putExtra("questionId", 501);
        QuestionChersultActivity explanation = Robolectric.buildActivity(QuestionChersultActivity.class, intent).setup().get();
        // The explanation views exist only after the reply, so the test waits for tv_parse_4 to
        // appear.
        idleUntil(() -> explanation.findViewById(R.id.tv_parse_4) != null);
        // tv_parse_2 holds the right answer, "B", and tv_parse_4 holds the given answer, "C".
        assertEquals("B", ((TextView) explanation.findViewById(R.id.tv_parse_2)).getText().toString());
        assertEquals("C", ((TextView) explanation.findViewById(R.id.tv_parse_4)).getText().toString());
        assertEquals("501", form(lastForm(backend, "/api/testpaper/question/show")).get("id"));
    }

    /** Opens a question's menu from the title bar's index button, as a user does, once the collect state is known. */
    static View openMenu(StandInBackend backend, View indexButton, int isCollect) throws Exception {
        // The menu shows only once the collect state is known, so the reply is set before the
        // click. isCollect 0 gives the uncollected label and 1 the collected one.
        backend.answer("/api/testpaper/question/is_collect", "{\"code\":1,\"isCollect\":" + isCollect + "}");
        // Remembers the latest popup before the click and waits for a different one, so an earlier
        // menu is never returned in place of the new one.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        indexButton.performClick();
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * An unanswered paper is refused on the spot, with a toast and no request. An answered paper
     * that the backend rejects with code 0 keeps the exam open.
     */
    @Test
    public void theAnswerCardRefusesAnUnansweredPaperAndKeepsOneTheBackendRejects() throws Exception {
        TestSupport.logIn(7);
        OverYearsdoExame exam = startPaper();
        exam.getViewPager().setCurrentItem(5);
        shadowOf(Looper.getMainLooper()).idle();
        View card = page(exam, 5);
        card.findViewById(R.id.bt_chresult).performClick();
        assertEquals("您还没有做题!", ShadowToast.getTextOfLatestToast());
        // No postOpt request reached the backend, because the check happens before any sending.
        assertFalse(TestSupport.requested(backend, "/api/testpaper/question/postOpt"));

        answerPaper(exam);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The reply carries code 0, which the exam treats as a failed submission.
        backend.answer("/api/testpaper/question/postOpt", "{\"code\":0}");
        card.findViewById(R.id.bt_chresult).performClick();
        confirm();
        idleUntil(() -> "提交失败，请重新提交".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(exam.isFinishing());
        // The exam started no screen, so there is nothing for getNextStartedActivity to return.
        assertEquals(null, shadowOf(exam).getNextStartedActivity());
    }

    /**
     * The answer card opened from the menu gets the clock's reading as a "time" extra. Picking a
     * cell returns to that question, and sending from the card submits the exam's answers with
     * that time.
     */
    @Test
    public void theMenusAnswerCardJumpsToAQuestionAndSendsTheAnswersWithTheTimeShown() throws Exception {
        TestSupport.logIn(7);
        OverYearsdoExame exam = startPaper();
        answerPaper(exam);
        exam.getViewPager().setCurrentItem(0);
        // The pager is put back on item 0 and the clock runs to 42 seconds, so the extra reads
        // "00:00:42".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(42));
        // llayout02 is the menu's answer-card entry; llayout01 is its collect entry.
        openMenu(backend, exam.getIndexButton(), 0).findViewById(R.id.llayout02).performClick();
        Intent cardIntent = shadowOf(exam).getNextStartedActivity();
        assertEquals(OverYearsCarActivity.class.getName(), cardIntent.getComponent().getClassName());
        assertEquals("00:00:42", cardIntent.getStringExtra("time"));

        OverYearsCarActivity card = Robolectric.buildActivity(OverYearsCarActivity.class, cardIntent).setup().get();
        assertEquals("本套试卷共5道题,分4个题型。", ((TextView) card.findViewById(R.id.tv_tile)).getText().toString());
        GridView radios = (GridView) card.findViewById(R.id.fl_radio);
        // Tapping cell 1 finishes the card with a result. Handing that result to the exam moves
        // its pager to item 1.
        radios.performItemClick(radios.getAdapter().getView(1, null, radios), 1, 1);
        assertTrue(card.isFinishing());
        shadowOf(exam).receiveResult(cardIntent, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        assertEquals(1, exam.getViewPager().getCurrentItem());

        // A second card built from the same intent carries the same time. Its submission sends
        // checkedTime "42", converted from "00:00:42".
        OverYearsCarActivity again = Robolectric.buildActivity(OverYearsCarActivity.class, cardIntent).setup().get();
        backend.answer("/api/testpaper/question/postOpt", "{\"code\":1}");
        again.findViewById(R.id.bt_chresult).performClick();
        confirm();
        idleUntil(() -> again.isFinishing());
        assertSentAnswers(form(lastForm(backend, "/api/testpaper/question/postOpt")), "42");
        assertEquals(OverYearsResults.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // A submission from the card also finishes the exam behind it.
        assertTrue(exam.isFinishing());
    }

    @Test
    public void aPaperQuestionIsCollectedFromTheExamAndUncollectedFromTheCollectedList() throws Exception {
        TestSupport.logIn(7);
        OverYearsdoExame exam = startPaper();
        View menu = openMenu(backend, exam.getIndexButton(), 0);
        assertEquals("收藏", ((TextView) menu.findViewById(R.id.textView1)).getText().toString());
        backend.answer("/api/testpaper/question/question_collect", "{\"code\":1}");
        // Collecting sends questionId and uid, and after the reply the label changes without
        // reopening the menu.
        menu.findViewById(R.id.llayout01).performClick();
        idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已收藏", ((TextView) menu.findViewById(R.id.textView1)).getText().toString());
        Map<String, String> collected = form(lastForm(backend, "/api/testpaper/question/question_collect"));
        assertEquals("101", collected.get("questionId"));
        assertEquals("7", collected.get("uid"));

        // The collected list nests each question under "question", with its options in "optList"
        // rather than "opts".
        backend.answer("/api/testpaper/question/collect_questions", "{\"code\":1,\"collectQuestion\":{\"list\":[{\"id\":9,"
                + "\"question_id\":101,\"question\":{\"id\":101,\"type\":1,\"answer\":\"B\",\"myAnswer\":\"B\",\"pic_title\":\"First\","
                + "\"shopName\":\"Law shop\",\"coverImg\":[],\"optList\":[{\"opt\":\"A\",\"pic_title\":\"yes\"},{\"opt\":\"B\",\"pic_title\":\"no\"}]}}]}}");
        Intent intent = new Intent(BaseApplication.getInstance(), FavoriteExActivity.class);
        intent.putExtra("chapterId", "3");
        intent.putExtra("type", "1");
        intent.putExtra("titleName", "Contracts");
        // The list is requested with chapterId "3" from the intent's extra.
        FavoriteExActivity favorites = Robolectric.buildActivity(FavoriteExActivity.class, intent).setup().get();
        final ViewPager pages = (ViewPager) favorites.findViewById(R.id.viewpager_radio);
        idleUntil(() -> pages.getAdapter() != null);
        assertEquals(1, pages.getAdapter().getCount());
        assertEquals("3", form(lastForm(backend, "/api/testpaper/question/collect_questions")).get("chapterId"));
        shadowOf(Looper.getMainLooper()).idle();

        View favoriteMenu = openMenu(backend, favorites.getIndexButton(), 1);
        assertEquals("已收藏", ((TextView) favoriteMenu.findViewById(R.id.textView1)).getText().toString());
        // Uncollecting posts to delect_collect with the question id and the type "1" from the
        // intent.
        backend.answer("/api/testpaper/question/delect_collect", "{\"code\":1}");
        favoriteMenu.findViewById(R.id.llayout01).performClick();
        idleUntil(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> removed = form(lastForm(backend, "/api/testpaper/question/delect_collect"));
        assertEquals("101", removed.get("questionId"));
        assertEquals("1", removed.get("type"));
        // The broadcast with action UPDATA_FAVORITE_EX is the last one sent after uncollecting.
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("UPDATA_FAVORITE_EX", broadcasts.get(broadcasts.size() - 1).getAction());
    }

    /** The decoded fields of a form. */
    static Map<String, String> form(String body) throws Exception {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                // Splits on the first "=" only, so a value that holds "=" stays whole. A piece
                // with no "=" makes kv[1] throw. A null body, which lastForm gives when nothing
                // matched, throws on split and fails the test.
                String[] kv = pair.split("=", 2);
                fields.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        return fields;
    }

    /** The form of the last request for the path. */
    static String lastForm(StandInBackend backend, String path) {
        String form = null;
        for (String request : backend.requests()) {
            // The newline after the path keeps "/api/testpaper/question/list" from matching a
            // request to ".../list1".
            if (request.startsWith("POST " + path + "\n")) {
                form = request.substring(request.indexOf('\n') + 1);
            }
        }
        return form;
    }

    /**
     * The past-papers page is a child of the study page, so it is searched for one level down and
     * never among the main screen's own fragments.
     */
    private static OverYearsIndexFragment pastPapers(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof StudyFragment) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (child instanceof OverYearsIndexFragment) {
                        return (OverYearsIndexFragment) child;
                    }
                }
            }
        }
        // Failing with an AssertionError gives a clear test failure, instead of a null that would
        // throw later.
        throw new AssertionError("no past papers page");
    }
}
