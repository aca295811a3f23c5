/*
 * Exercises the video course list, the course player and the buy path under Robolectric, with the
 * course list answered in start() for every test. courses() builds VideoListActivity and waits for
 * its two rows, and button() binds a fresh row to read its action button. Player tests build
 * IjkVideoActicity from an intent carrying courseId. They wait for the course_video answer to fill
 * the title and the chapter list, then check the vid handed to IjkVideoView. Login state is set
 * through MainJobsTest.logIn or BaseApplication.logout before the taps that depend on it.
 */
package com.cybevel.cloudinstitute.jobs;

import static com.cybevel.cloudinstitute.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.TestSupport;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.CoursePageList;
import com.cybevel.cloudinstitute.ui.activity.LoginActivity;
import com.cybevel.cloudinstitute.ui.activity.VideoBalanceActivity;
import com.cybevel.cloudinstitute.ui.activity.VideoListActivity;
import com.easefun.polyvsdk.demo.IjkVideoActicity;
import com.easefun.polyvsdk.demo.MediaController;
import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StandInBackend;

/** The video courses, their chapters and lessons, and the player. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {
    /**
     * Course 7 is bought (buyStatus 1) and course 8 is not, so the first row shows the watch label
     * and the second the buy label. The intents carry course_id (7, 8), not the list id (1, 2).
     */
    private static final String COURSES = "{\"code\":1,\"coursePage\":{\"list\":["
            + "{\"id\":1,\"course_id\":7,\"courseTitle\":\"Anatomy\",\"courseSubtitle\":\"Basics\","
            + "\"courseImage\":\"/a.png\",\"integral\":30,\"buyStatus\":1},"
            + "{\"id\":2,\"course_id\":8,\"courseTitle\":\"Surgery\",\"courseSubtitle\":\"Advanced\","
            + "\"courseImage\":\"/s.png\",\"integral\":50,\"buyStatus\":0}],"
            + "\"pageNumber\":1,\"pageSize\":10,\"totalPage\":1,\"totalRow\":2}}";

    private StandInBackend backend;

    @Before
    public void start() {
        backend = TestSupport.emptyBackend();
        // Registered for every test. The empty-list test registers the same path again before
        // building the activity, so that answer is the one used.
        backend.answer("/api/video/course_list", COURSES);
    }

    @After
    public void tearDown() {
        backend.stop();
        TestSupport.freshProcess();
    }

    private static VideoListActivity courses() throws Exception {
        // setup() takes the activity through create, start and resume. The wait ends only once an
        // adapter exists and counts both courses.
        final VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class)).setup().get();
        final ListView list = list(activity);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        return activity;
    }

    private static ListView list(VideoListActivity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.ll_tab22_lsv)).getRefreshableView();
    }

    /** The button of the course's row, as the list shows it. */
    private static Button button(VideoListActivity activity, int position) {
        ListView list = list(activity);
        // Builds a fresh row with a null convertView on each call, so the result is never a
        // recycled on-screen view.
        return (Button) list.getAdapter().getView(position, null, list).findViewById(R.id.bt_buy);
    }

    /** The player controls the video was last given, laid over it. */
    private static MediaController controls(ViewGroup group) {
        // Scans from the last child backwards, so the most recently added MediaController wins
        // when several are attached. If there are none, the test fails.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            if (group.getChildAt(i) instanceof MediaController) {
                return (MediaController) group.getChildAt(i);
            }
        }
        throw new AssertionError("no player controls");
    }

    @Test
    public void aCourseOpensThePlayerWithItsChaptersAndLessonsAndALessonPlays() throws Exception {
        // Logged in so course_video is asked for with uid=42 and the watch button opens the player
        // instead of login.
        MainJobsTest.logIn(42, "Lin");
        backend.answer("/ios/course/course_video", "{\"polyv_vid\":\"vid-7\",\"course\":{\"title\":\"Anatomy\","
                + "\"chapterList\":[{\"chapterTitle\":\"Chapter 1\",\"nodeList\":[{\"nodeTitle\":\"Lesson 1\","
                + "\"videoPath\":\"path-1\"},{\"nodeTitle\":\"Lesson 2\",\"videoPath\":\"path-2\"}]}]}}");
        VideoListActivity activity = courses();
        Button watch = button(activity, 0);
        assertEquals("立即观看", watch.getText().toString());
        watch.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(IjkVideoActicity.class.getName(), opened.getComponent().getClassName());
        // The course id goes to the player as the string "7".
        assertEquals("7", opened.getStringExtra("courseId"));

        // The started intent is only recorded, so it is replayed here to build the player activity
        // itself.
        final IjkVideoActicity player = Robolectric.buildActivity(IjkVideoActicity.class, opened).setup().get();
        final TextView title = (TextView) player.findViewById(R.id.tv_16);
        idleUntil(() -> "Anatomy".equals(title.getText().toString()));
        assertTrue(backend.requests().stream().anyMatch(r -> r.startsWith("POST /ios/course/course_video\n")
                && r.contains("courseId=7") && r.contains("uid=42")));
        final IjkVideoView video = (IjkVideoView) player.findViewById(R.id.videoview);
        assertEquals("vid-7", video.getVid());
        idleUntil(() -> player.findViewById(R.id.logo).getVisibility() == View.VISIBLE);

        final ListView lessons = (ListView) player.findViewById(R.id.pinnedSectionListView1);
        // Three rows: the Chapter 1 header plus its two lessons. Position 2 is therefore Lesson 2,
        // and tapping it hands path-2 to the video view.
        idleUntil(() -> lessons != null && lessons.getAdapter().getCount() == 3);
        lessons.performItemClick(lessons.getAdapter().getView(2, null, lessons), 2, 2);
        assertEquals("path-2", video.getVid());

        MediaController controls = controls((ViewGroup) video.getParent());
        // The controls start hidden, and a tap on the video shows them.
        assertEquals(View.GONE, controls.getVisibility());
        video.performClick();
        assertEquals(View.VISIBLE, controls.getVisibility());
    }

    @Test
    public void aCoursePageWithoutAListShowsTheEmptyState() throws Exception {
        // A null list with totalRow 0 replaces the start() answer. The course list must then be
        // hidden and ll_center_add shown.
        backend.answer("/api/video/course_list", "{\"code\":1,\"coursePage\":{\"list\":null,\"pageNumber\":1,"
                + "\"pageSize\":10,\"totalPage\":0,\"totalRow\":0}}");
        final VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class)).setup().get();
        idleUntil(() -> activity.findViewById(R.id.ll_center_add).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_tab22_lsv).getVisibility());
    }

    @Test
    public void aCourseWithoutLessonsOrPolyvVideoShowsItsTitleAndPlaysNothing() throws Exception {
        MainJobsTest.logIn(42, "Lin");
        // An empty polyv_vid and an empty node list leave only the chapter row. getVid stays null,
        // and the player must keep running rather than finish.
        backend.answer("/ios/course/course_video", "{\"polyv_vid\":\"\",\"course\":{\"title\":\"Anatomy\","
                + "\"chapterList\":[{\"chapterTitle\":\"Chapter 1\",\"nodeList\":[]}]}}");
        // Built straight from a courseId extra, skipping the list screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IjkVideoActicity.class).putExtra("courseId", "7");
        final IjkVideoActicity player = Robolectric.buildActivity(IjkVideoActicity.class, intent).setup().get();
        final TextView title = (TextView) player.findViewById(R.id.tv_16);
        idleUntil(() -> "Anatomy".equals(title.getText().toString()));
        final ListView lessons = (ListView) player.findViewById(R.id.pinnedSectionListView1);
        idleUntil(() -> lessons != null && lessons.getAdapter().getCount() == 1);
        assertEquals(null, ((IjkVideoView) player.findViewById(R.id.videoview)).getVid());
        assertTrue(!player.isFinishing());
    }

    @Test
    public void aCourseToBuyOpensItsOrderAndALoggedOutUserIsSentToLogIn() throws Exception {
        // Logged out, so the first tap on the bought course's button must go to login.
        BaseApplication.getInstance().logout();
        VideoListActivity activity = courses();
        button(activity, 0).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        MainJobsTest.logIn(42, "Lin");
        // The second row is bound after logging in, and its buy button opens the order screen.
        Button buy = button(activity, 1);
        assertEquals("购买", buy.getText().toString());
        buy.performClick();
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoBalanceActivity.class.getName(), order.getComponent().getClassName());
        // The order screen receives the whole CoursePageList serialized under "CoursePageList".
        // Its course_id 8 identifies the course.
        assertEquals(8, ((CoursePageList) order.getSerializableExtra("CoursePageList")).getCourse_id());
    }
}
