/*
 * Exercises the collected exam points and the error book along their path, from a chapter list to
 * the chapter's entries to the review screen each entry opens. It also exercises the older
 * ExpandableListView versions of those lists. Each test gets a fresh StandInBackend and a login as
 * user 7. It registers responses per API path before building a screen, and waits with idleUntil
 * for adapters or items to appear. The helpers idle() and idleUntil come from the practice tests'
 * support.
 */
package com.cybevel.cloudinstitute.jobs;

import static com.cybevel.cloudinstitute.TestSupport.idleUntil;
import static com.cybevel.cloudinstitute.jobs.PracticeJobsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.TestSupport;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.CollectQuestion;
import com.cybevel.cloudinstitute.ui.activity.ErroeTextActivity;
import com.cybevel.cloudinstitute.ui.activity.ErrorExamActivity;
import com.cybevel.cloudinstitute.ui.activity.ErrorExamTextActivity;
import com.cybevel.cloudinstitute.ui.activity.ErrorFeedBackActivity;
import com.cybevel.cloudinstitute.ui.activity.ExamPointActivity;
import com.cybevel.cloudinstitute.ui.activity.FavoriteExActivity;
import com.cybevel.cloudinstitute.ui.activity.FavoriteExamActivity;
import com.cybevel.cloudinstitute.ui.activity.FavoriteExamPoDetails;
import com.cybevel.cloudinstitute.ui.activity.FavoritePoActivity;
import com.cybevel.cloudinstitute.ui.activity.FavoritePointActivity;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import backend.StandInBackend;

/** The collected exam points and the error book. */
@RunWith(RobolectricTestRunner.class)
public class ReviewJobsTest {
    /**
     * One category under parent "Medicine" with chapters 41 (two entries) and 42 (one entry).
     * Every chapter list in this file is served this same response, and it renders as three rows:
     * header, Chapter 1, Chapter 2.
     */
    private static final String CHAPTERS = "{\"code\":1,\"categoryList\":[{\"name\":\"Nursing\",\"parentName\":\"Medicine\","
            + "\"chapterList\":[{\"id\":41,\"title\":\"Chapter 1\",\"countCollect\":2},{\"id\":42,\"title\":\"Chapter 2\",\"countCollect\":1}]}]}";
    /**
     * Replaced before every test, so request indices start at 0 per test.
     */
    private StandInBackend backend;

    @Before
    public void setUp() {
        // The requests checked below carry uid=7 from this login.
        backend = TestSupport.emptyBackend();
        TestSupport.logIn(7);
    }

    @After
    public void tearDown() {
        // Stops the backend, then resets process state for the next test.
        backend.stop();
        TestSupport.freshProcess();
    }

    /**
     * Measures and lays out at a fixed 480×1600 so the RecyclerView creates its rows; before this,
     * getChildCount is 0.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    /**
     * Fails with ClassCastException if the id is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void collectedExamPointsLoadByChapterAndOpenForReview() throws Exception {
        backend.answer("/api/testitems/user_collect1", CHAPTERS);
        final FavoritePointActivity activity = Robolectric.buildActivity(FavoritePointActivity.class).setup().get();
        final RecyclerView tree = (RecyclerView) activity.findViewById(R.id.rl_errorexam);
        idleUntil(() -> tree.getAdapter() != null);
        assertEquals("收藏考点", text(activity.getWindow().getDecorView(), R.id.tv_title));
        laidOut(tree);
        assertEquals(3, tree.getChildCount());
        // The header joins parentName and name with " > ".
        assertEquals("Medicine > Nursing", text(tree.getChildAt(0), R.id.parentName));
        assertEquals("Chapter 1", text(tree.getChildAt(1), R.id.child_name));
        // countCollect 2 from CHAPTERS becomes the count label of the first chapter row.
        assertEquals("共2考点", text(tree.getChildAt(1), R.id.child_count));
        // Clicking chapter row 1 passes the chapter id as the String "41".
        tree.getChildAt(1).performClick();
        Intent chapter = shadowOf(activity).getNextStartedActivity();
        assertEquals(FavoriteExamPoDetails.class.getName(), chapter.getComponent().getClassName());
        assertEquals("41", chapter.getStringExtra("id"));

        // Point 31 has graspStatus 1 and point 32 has graspStatus 2, so the two rows show
        // different mastery labels.
        backend.answer("/api/testitems/collect_testitems", "{\"code\":1,\"pageCollectTestitems\":{\"pageNumber\":1,"
                + "\"pageSize\":10,\"totalPage\":1,\"totalRow\":2,\"list\":[{\"id\":501,\"testitems_id\":31,"
                + "\"testitemsName\":\"Point A\",\"graspStatus\":1,\"rate\":3},{\"id\":502,\"testitems_id\":32,"
                + "\"testitemsName\":\"Point B\",\"graspStatus\":2,\"rate\":4}]}}");
        // Built from the captured intent, so the id "41" becomes chapterId=41 in the list request.
        final FavoriteExamPoDetails details = Robolectric.buildActivity(FavoriteExamPoDetails.class, chapter).setup().get();
        // PullToRefreshListView wraps the real ListView, which getRefreshableView returns.
        final ListView points = ((PullToRefreshListView) details.findViewById(R.id.ll_tab22_lsv)).getRefreshableView();
        idleUntil(() -> points.getAdapter() != null);
        assertEquals("Chapter 1", text(details.getWindow().getDecorView(), R.id.tv_title));
        // anyMatch is used because the request from the chapter screen is recorded before this
        // one.
        assertTrue(backend.requests().stream().anyMatch(r -> r.startsWith("POST /api/testitems/collect_testitems\n")
                && r.contains("chapterId=41") && r.contains("uid=7")));
        assertEquals(2, points.getAdapter().getCount());
        View second = points.getAdapter().getView(1, null, points);
        assertEquals("Point B", text(second, R.id.tv_menu1));
        assertEquals("已掌握", text(second, R.id.tv_menu2));
        assertEquals("基本掌握", text(points.getAdapter().getView(0, null, points), R.id.tv_menu2));
        // Clicking row 1 passes the ids of every listed point in order (31, 32) plus the clicked
        // index, so the next screen can page between them.
        points.performItemClick(second, 1, 1);
        Intent point = shadowOf(details).getNextStartedActivity();
        assertEquals(ExamPointActivity.class.getName(), point.getComponent().getClassName());
        assertEquals(Arrays.asList(31, 32), point.getIntegerArrayListExtra("testitemsIdList"));
        assertEquals(1, point.getIntExtra("index", -1));
    }

    @Test
    public void theErrorBookOpensAChaptersWrongQuestionsForReview() throws Exception {
        // The book's chapter list is served the same CHAPTERS tree.
        backend.answer("/api/testpaper/question/user_collect1", CHAPTERS);
        Intent intent = new Intent(BaseApplication.getInstance(), ErrorExamActivity.class).putExtra("exam_type", 0);
        final ErrorExamActivity book = Robolectric.buildActivity(ErrorExamActivity.class, intent).setup().get();
        final RecyclerView tree = (RecyclerView) book.findViewById(R.id.rl_errorexam);
        idleUntil(() -> tree.getAdapter() != null);
        assertEquals("错题本", text(book.getWindow().getDecorView(), R.id.tv_title));
        // exam_type 0 from the intent is sent as type=0.
        assertTrue(backend.requests().get(0).contains("type=0"));
        // Row 0 is the category header, so row 2 is Chapter 2 and the intent carries its id "42".
        laidOut(tree).getChildAt(2).performClick();
        Intent chapter = shadowOf(book).getNextStartedActivity();
        assertEquals(ErroeTextActivity.class.getName(), chapter.getComponent().getClassName());
        assertEquals("42", chapter.getStringExtra("chapterId"));
        assertEquals("Chapter 2", chapter.getStringExtra("titleName"));

        // Two wrong questions are served: 71 as an ordinary page and 72 as a reading page, picked
        // by the second argument to wrong().
        backend.answer("/api/testpaper/question/collect_questions", "{\"code\":1,\"collectQuestion\":{\"list\":["
                + "{\"id\":601,\"question_id\":71,\"question\":" + wrong(71, 0) + "},"
                + "{\"id\":602,\"question_id\":72,\"question\":" + wrong(72, 1) + "}]}}");
        // Kept as a controller so the test can recreate the activity at the end.
        ActivityController<ErroeTextActivity> reviewing = Robolectric.buildActivity(ErroeTextActivity.class, chapter).setup();
        final ErroeTextActivity review = reviewing.get();
        // The extra idle() after the count appears lets the pager build its first page views.
        idleUntil(() -> review.getQuestionCount() > 0);
        idle();
        assertTrue(backend.requests().stream().anyMatch(r -> r.startsWith("POST /api/testpaper/question/collect_questions\n")
                && r.contains("chapterId=42")));
        assertEquals(2, review.getQuestionCount());
        ViewPager pager = (ViewPager) review.findViewById(R.id.viewpager_radio);
        View first = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        // The right answer "A" goes to tv_parse_2 and the user's "B" to tv_parse_4, both taken
        // from wrong().
        assertEquals("A", text(first, R.id.tv_parse_2));
        assertEquals("B", text(first, R.id.tv_parse_4));

        pager.setCurrentItem(1);
        idle();
        View reading = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
        // The reading page uses tv_menu and tv_menu_count, and the counter is the 1-based page
        // over the total: 2/2.
        assertEquals("单选题", text(reading, R.id.tv_menu));
        assertEquals("2/2", text(reading, R.id.tv_menu_count));
        // The report carries the whole collected question, whose question_id is 72.
        reading.findViewById(R.id.rl_error_feedback).performClick();
        Intent report = shadowOf(review).getNextStartedActivity();
        assertEquals(ErrorFeedBackActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(72, ((CollectQuestion) report.getSerializableExtra("collectQuestion")).getQuestion_id());
        // as after a rotation: the system builds the pages again
        reviewing.recreate();
    }

    @Test
    public void theOlderErrorBookAndCollectionListsShowTheirChaptersAndOpenThem() throws Exception {
        // The older screens call the endpoints without the trailing "1" and receive the same
        // chapter tree.
        backend.answer("/api/testpaper/question/user_collect", CHAPTERS);
        backend.answer("/api/testitems/user_collect", CHAPTERS);
        // Each pair is a list screen and the screen its chapter click opens.
        Class<?>[][] screens = {{ErrorExamTextActivity.class, ErroeTextActivity.class},
                {FavoriteExamActivity.class, FavoriteExActivity.class}, {FavoritePoActivity.class, FavoriteExamPoDetails.class}};
        for (Class<?>[] screen : screens) {
            // The unchecked cast lets one loop build list screens of different activity classes.
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) screen[0]).setup().get();
            final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.lv_errorexam);
            idleUntil(() -> list.getExpandableListAdapter() != null);
            assertEquals(View.VISIBLE, list.getVisibility());
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 1600);
            // Flat position 1 is the first row after the category header: Chapter 1 from CHAPTERS.
            list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
            Intent chapter = shadowOf(activity).getNextStartedActivity();
            assertEquals(screen[1].getName(), chapter.getComponent().getClassName());
            assertEquals("Chapter 1", chapter.getStringExtra("titleName"));
        }
    }

    /** A wrongly answered single-choice question; readType 1 puts it in a reading page. */
    private static String wrong(int id, int readType) {
        // The question is always type 1 with answer A, user answer B, shop "Shop" and options A
        // and B. Only the id and isReadType vary.
        return "{\"id\":" + id + ",\"type\":1,\"isReadType\":" + readType + ",\"readPicTitle\":\"Read\",\"answer\":\"A\","
                + "\"myAnswer\":\"B\",\"shopName\":\"Shop\",\"coverImg\":[],\"pic_title\":\"Q\",\"optList\":"
                + "[{\"opt\":\"A\",\"pic_title\":\"x\"},{\"opt\":\"B\",\"pic_title\":\"y\"}]}";
    }
}
