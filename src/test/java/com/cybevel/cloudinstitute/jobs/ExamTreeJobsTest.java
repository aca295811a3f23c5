/*
 * Drives the exam-point screens in Robolectric against a `StandInBackend` that replies to each API
 * path with fixed JSON. Each test answers its routes first, then builds the activity and waits
 * with `idleUntil` for the asynchronous load to finish. It then checks the rendered text, the
 * Intents the screen starts and the requests the backend recorded. Three screens are covered in
 * order: the book tree on the study tab, one package's exam-point list, and one exam point's paged
 * detail view.
 */
package com.cybevel.cloudinstitute.jobs;

import static com.cybevel.cloudinstitute.TestSupport.idleUntil;
import static com.cybevel.cloudinstitute.jobs.PracticeJobsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.TestSupport;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.PackagePageList;
import com.cybevel.cloudinstitute.ui.activity.BalanceNewActivity;
import com.cybevel.cloudinstitute.ui.activity.ExamPointActivity;
import com.cybevel.cloudinstitute.ui.activity.ExamPointDetailsActivity;
import com.cybevel.cloudinstitute.ui.activity.ExamPointFeedBackActivity;
import com.cybevel.cloudinstitute.ui.activity.ExamPonitLearing;
import com.cybevel.cloudinstitute.ui.activity.MainActivity;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.lee.pullrefresh.ui.PullToRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import backend.StandInBackend;

/** The exam-point tree, a package's points and a point's page. */
@RunWith(RobolectricTestRunner.class)
public class ExamTreeJobsTest {
    /**
     * A new backend is made for every test in `setUp` and stopped in `tearDown`, so answers and
     * recorded requests never carry over between tests.
     */
    private StandInBackend backend;

    @Before
    public void setUp() {
        backend = TestSupport.emptyBackend();
        // The session is set up before any activity is built, because every test builds its screen
        // after this method has run.
        TestSupport.logIn(7);
    }

    @After
    public void tearDown() {
        backend.stop();
        // Runs after the backend has stopped, so that process-wide state from one test does not
        // reach the next.
        TestSupport.freshProcess();
    }

    /**
     * Reads the text of the view with this id under `root`; it throws if the id is missing or is
     * not a `TextView`.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theStudyTabShowsEveryChapterOpenWithItsExamPoints() throws Exception {
        // Builds a tree of two chapters with three points; Point B has `packageBuyed` 0 and Point
        // C has no `graspTestitemsCount`, which sets up the locked case and the missing-count case
        // checked below.
        backend.answer("/api/book/book_package1", "{\"code\":1,\"book\":{\"id\":5,\"is_section\":1,\"book_name\":\"Book\","
                + "\"bookTestitemsCount\":3,\"pic_intro\":\"<p>About</p>\","
                + "\"rlBookPackageList\":[{\"title\":\"Chapter 1\",\"packageList\":[{\"id\":11,\"title\":\"Point A\","
                + "\"packageBuyed\":1,\"graspTestitemsCount\":2,\"packageTestitemsCount\":5,\"weight\":3},"
                + "{\"id\":12,\"title\":\"Point B\",\"packageBuyed\":0}]},{\"title\":\"Chapter 2\",\"packageList\":"
                + "[{\"id\":13,\"title\":\"Point C\",\"packageBuyed\":1,\"packageTestitemsCount\":4}]}]}}");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_2).performClick();
        // The study tab loads its data asynchronously, so the test waits until both the list view
        // and its adapter exist before it reads anything.
        idleUntil(() -> main.findViewById(R.id.rv_bookpackage) != null
                && ((PullToRefreshRecyclerView) main.findViewById(R.id.rv_bookpackage)).getRefreshableView().getAdapter() != null);
        idleUntil(() -> "Book".equals(text(main.getWindow().getDecorView(), R.id.tv_book_name)));
        // The count in this label comes from `bookTestitemsCount` (3) in the answer.
        assertEquals("3个考点 ｜ ", text(main.getWindow().getDecorView(), R.id.tv_book_exampoint));
        idleUntil(() -> main.findViewById(R.id.ns_webview) != null);
        // With an intro present, the intro view is shown and the content block stays hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ns_webview).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rl_content).getVisibility());
        RecyclerView tree = ((PullToRefreshRecyclerView) main.findViewById(R.id.rv_bookpackage)).getRefreshableView();
        // A `RecyclerView` creates its child views only during layout, so without this measure and
        // layout pass `getChildCount` would stay 0; the height of 1600 leaves room for all five
        // rows.
        tree.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        tree.layout(0, 0, 480, 1600);
        // Five rows: two chapter headers and three points, so both chapters are already open.
        assertEquals(5, tree.getChildCount());
        assertEquals("Chapter 1", text(tree.getChildAt(0), R.id.parentName));
        assertEquals("Point A", text(tree.getChildAt(1), R.id.tv_menu1));
        // Built as `graspTestitemsCount`/`packageTestitemsCount`, which gives 2/5 for Point A.
        assertEquals("掌握考点2/5", text(tree.getChildAt(1), R.id.tv_menu2));
        assertEquals("Point B", text(tree.getChildAt(2), R.id.tv_menu1));
        assertEquals("Chapter 2", text(tree.getChildAt(3), R.id.parentName));
        // Point C has no `graspTestitemsCount` in the answer, so the mastered count shows as 0,
        // giving 0/4.
        assertEquals("掌握考点0/4", text(tree.getChildAt(4), R.id.tv_menu2));

        // A chapter can't be folded: a tap on it changes nothing and opens nothing.
        tree.getChildAt(0).performClick();
        // The item count is still 5 after the tap, so the header neither folds its points nor
        // starts a screen.
        assertEquals(5, tree.getAdapter().getItemCount());
        assertNull(shadowOf(main).getNextStartedActivity());

        tree.getChildAt(1).performClick();
        // A bought point (`packageBuyed` 1) opens its details, with the id passed as the string
        // "11" rather than an int.
        Intent bought = shadowOf(main).getNextStartedActivity();
        assertEquals(ExamPointDetailsActivity.class.getName(), bought.getComponent().getClassName());
        assertEquals("11", bought.getStringExtra("id"));
        assertEquals("Point A", bought.getStringExtra("titleName"));
        tree.getChildAt(2).performClick();
        // An unbought point opens the balance screen instead, carrying the whole `PackagePageList`
        // entry so that id 12 travels with it.
        Intent locked = shadowOf(main).getNextStartedActivity();
        assertEquals(BalanceNewActivity.class.getName(), locked.getComponent().getClassName());
        assertEquals(12, ((PackagePageList) locked.getSerializableExtra("PackagePageList")).getId());
    }

    /**
     * Returns null until the first page's fragment has a view, which lets `idleUntil` keep polling
     * rather than throw while the pager is still being built.
     */
    private static ListView firstTab(ExamPointDetailsActivity details) {
        ViewPager pager = (ViewPager) details.findViewById(R.id.vp_content_center);
        View tab = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        return tab == null ? null : ((PullToRefreshListView) tab.findViewById(R.id.ll_tab11_lsv)).getRefreshableView();
    }

    @Test
    public void aPackageListsItsExamPointsByMasteryAndOpensOne() throws Exception {
        // Returns one page of two points; `rightIf` is 0 for point 31 and 2 for point 32, and the
        // list below is checked against those values.
        backend.answer("/api/package/package_detail", "{\"code\":1,\"pageTestitems\":{\"pageNumber\":1,\"pageSize\":10,"
                + "\"totalRow\":2,\"testitemsIdList\":[31,32],\"testitemsList\":[{\"rightIf\":0,\"testitems\":{\"id\":31,"
                + "\"name\":\"Point A\",\"rate\":3}},{\"rightIf\":2,\"testitems\":{\"id\":32,\"name\":\"Point B\",\"rate\":4}}]}}");
        Intent intent = new Intent(BaseApplication.getInstance(), ExamPointDetailsActivity.class);
        // These are the extras the tree's tap would supply.
        intent.putExtra("type", 1);
        intent.putExtra("id", "11");
        intent.putExtra("titleName", "Point A");
        final ExamPointDetailsActivity details = Robolectric.buildActivity(ExamPointDetailsActivity.class, intent).setup().get();
        idleUntil(() -> firstTab(details) != null && firstTab(details).getAdapter() != null);
        assertEquals("Point A", text(details.getWindow().getDecorView(), R.id.tv_title));
        // The screen must have asked for this package once for each of the types 2, 0 and 1; each
        // recorded request begins with its method and path and then a newline.
        for (String type : new String[]{"type=2", "type=0", "type=1"}) {
            assertTrue(type, backend.requests().stream().anyMatch(r -> r.startsWith("POST /api/package/package_detail\n")
                    && r.contains("packageId=11") && r.contains(type)));
        }
        ListView points = firstTab(details);
        assertEquals(2, points.getAdapter().getCount());
        View second = points.getAdapter().getView(1, null, points);
        // The entry with `rightIf` 2 gets this label, and the entry with `rightIf` 0 gets the
        // other one checked on the next line.
        assertEquals("已掌握", text(second, R.id.tv_menu2));
        assertEquals("未掌握", text(points.getAdapter().getView(0, null, points), R.id.tv_menu2));

        // Clicking row 1 passes that position on as `index`, together with the full id list, so
        // the detail screen can page between both points.
        points.performItemClick(second, 1, 1);
        Intent opened = shadowOf(details).getNextStartedActivity();
        assertEquals(ExamPointActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("32", opened.getStringExtra("id"));
        assertEquals(1, opened.getIntExtra("index", -1));
        assertEquals(Arrays.asList(31, 32), opened.getIntegerArrayListExtra("testitemsIdList"));
    }

    /**
     * Opens the index button's popup again on every call and reads the label from the newest
     * popup, so each returned label is a fresh view.
     */
    private static TextView collectLabel(ExamPointActivity point) {
        point.getIndexButton().performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return (TextView) menu.getContentView().findViewById(R.id.textView1);
    }

    @Test
    public void anExamPointShowsItsMasteryIsCollectedAndUncollectedAndOpensItsPractice() throws Exception {
        // `isCollect` false means the point starts out uncollected, which is why the first label
        // read below shows the uncollected text.
        backend.answer("/api/testitems", "{\"code\":1,\"isCollect\":false,\"chapterTitle\":\"Chapter 1\",\"askCount\":4,"
                + "\"right_rate\":0.75,\"sum\":8,\"error\":2,\"zhangwo\":1,\"questionSize\":5,"
                + "\"data\":{\"id\":32,\"name\":\"Point B\",\"content\":\"<p>text</p>\",\"rate\":4}}");
        backend.answer("/api/testitems/save_collect", "{\"code\":1}");
        backend.answer("/api/testitems/delete_collect", "{\"code\":1}");
        Intent intent = new Intent(BaseApplication.getInstance(), ExamPointActivity.class);
        intent.putExtra("id", "32");
        intent.putIntegerArrayListExtra("testitemsIdList", new ArrayList<>(Arrays.asList(31, 32)));
        intent.putExtra("index", 1);
        ActivityController<ExamPointActivity> viewing = Robolectric.buildActivity(ExamPointActivity.class, intent).setup();
        final ExamPointActivity point = viewing.get();
        // Runs main-looper tasks queued for up to one second before polling the collect state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idleUntil(() -> point.getCollectStates().containsKey(32));
        idle();
        // The counter reads 2/2 because it is `index` 1 plus one, out of the list size of 2.
        assertEquals("考点详情(2/2)", text(point.getWindow().getDecorView(), R.id.tv_title));
        // The first recorded request is the detail fetch for the point that was opened, id 32.
        assertTrue(backend.requests().get(0).contains("id=32"));
        ViewPager pager = (ViewPager) point.findViewById(R.id.viewpager_radio);
        // Pager position 1 matches `index` 1, so this page shows point 32.
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
        assertEquals("Point B", text(page, R.id.tv_menu1));
        // 4 comes from `askCount`, 75% from a `right_rate` of 0.75, and 8 from `sum`.
        assertEquals("问答(4)", text(page, R.id.tv_answer));
        assertEquals("75%", text(page, R.id.tv_zhangwolv));
        assertEquals("8", text(page, R.id.tv_comint11));

        TextView label = collectLabel(point);
        assertEquals("收藏", label.getText().toString());
        ((View) label.getParent()).performClick();
        idleUntil(() -> Boolean.TRUE.equals(point.getCollectStates().get(32)));
        assertEquals("已收藏", label.getText().toString());
        // Reopening the popup shows the collected text as well, so the state outlives a single
        // popup.
        label = collectLabel(point);
        assertEquals("已收藏", label.getText().toString());
        ((View) label.getParent()).performClick();
        idleUntil(() -> Boolean.FALSE.equals(point.getCollectStates().get(32)));
        assertEquals("收藏", label.getText().toString());
        assertTrue(backend.requests().stream().anyMatch(r -> r.startsWith("POST /api/testitems/save_collect\n") && r.contains("testitemsId=32")));
        assertTrue(backend.requests().stream().anyMatch(r -> r.startsWith("POST /api/testitems/delete_collect\n") && r.contains("testitemsId=32")));

        // The practice screen also receives `chapterTitle`, which comes from the detail answer and
        // not from the launching Intent.
        page.findViewById(R.id.rl_learning).performClick();
        Intent practice = shadowOf(point).getNextStartedActivity();
        assertEquals(ExamPonitLearing.class.getName(), practice.getComponent().getClassName());
        assertEquals("32", practice.getStringExtra("id"));
        assertEquals("Point B", practice.getStringExtra("titleName"));
        assertEquals("Chapter 1", practice.getStringExtra("chapterTitle"));
        page.findViewById(R.id.rl_error_point_feedback).performClick();
        Intent report = shadowOf(point).getNextStartedActivity();
        assertEquals(ExamPointFeedBackActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(32, report.getIntExtra("testitemsId", 0));
        // The page beside it reports its own point.
        ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(R.id.rl_error_point_feedback).performClick();
        assertEquals(31, shadowOf(point).getNextStartedActivity().getIntExtra("testitemsId", 0));

        // as after a rotation: the pages the system builds again keep their points
        viewing.recreate();
        ExamPointActivity again = viewing.get();
        ViewPager pages = (ViewPager) again.findViewById(R.id.viewpager_radio);
        ((Fragment) pages.getAdapter().instantiateItem(pages, 1)).getView().findViewById(R.id.rl_error_point_feedback).performClick();
        assertEquals(32, shadowOf(again).getNextStartedActivity().getIntExtra("testitemsId", 0));
    }
}
