/*
 * Robolectric tests of the launch path. They cover where SplashActivity routes depending on the
 * first-install flag, the category-selected flag and a cached category tree; the guide pager and
 * its enter button; and the category choice that saves the chosen exam for MainActivity. Most
 * tests use TestSupport.backend(), whose category tree the assertions rely on: two exams under the
 * first group, the first with id 11 leading to index 111 and "基础医学", and one exam with id 21 under
 * the second group. The splash and list helpers advance the main looper's clock, because timing
 * drives both the splash delay and the rows appearing.
 */
package com.cybevel.cloudinstitute.jobs;

import static com.cybevel.cloudinstitute.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.TestSupport;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.CategoryData;
import com.cybevel.cloudinstitute.model.CategoryModel;
import com.cybevel.cloudinstitute.ui.activity.CategoryActivity;
import com.cybevel.cloudinstitute.ui.activity.GuideActivity;
import com.cybevel.cloudinstitute.ui.activity.MainActivity;
import com.cybevel.cloudinstitute.ui.activity.SelectedCategory;
import com.cybevel.cloudinstitute.ui.activity.SplashActivity;
import com.cybevel.cloudinstitute.util.ConfigSpUtil;
import com.cybevel.cloudinstitute.util.PreferenceUtil;
import com.cybevel.cloudinstitute.util.cache.ConfigPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import backend.StandInBackend;

/** The splash's routing, the guide and the category choice. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private StandInBackend backend;

    @After
    public void tearDown() {
        backend.stop();
        TestSupport.freshProcess();
    }

    @Test
    public void aFirstInstallGoesFromTheSplashToTheGuide() {
        backend = TestSupport.backend();
        // In a fresh process the first_install flag is unset, so the splash treats the launch as a
        // first install.
        assertEquals(GuideActivity.class.getName(), splashGoesTo());
    }

    @Test
    public void laterTheSplashOpensTheMainScreenOnlyWithACategoryChosenAndCached() throws Exception {
        backend = TestSupport.backend();
        BaseApplication app = BaseApplication.getInstance();
        // Once the first install is marked done but no category is chosen, the splash routes to
        // CategoryActivity.
        PreferenceUtil.putBoolean(app, "first_install", "first_install", false);
        assertEquals(CategoryActivity.class.getName(), splashGoesTo());

        ConfigSpUtil.putBoolean2(app, "CATEGORY_SELECTED", true);
        assertEquals("chosen but none cached", CategoryActivity.class.getName(), splashGoesTo());

        final boolean[] loaded = new boolean[1];
        // Loading the tree through CategoryModel fills the cache the splash checks. The
        // one-element array lets the anonymous callback hand its result back to the test.
        new CategoryModel(app).get(new CategoryModel.CallBack() {
            @Override
            public void onResponse(boolean success, CategoryData data) {
                loaded[0] = success;
            }
        });
        idleUntil(() -> loaded[0]);
        assertEquals(MainActivity.class.getName(), splashGoesTo());

        // Both the flag and the cache are needed: with the cache present but the flag cleared, the
        // route goes back to the category choice.
        ConfigSpUtil.putBoolean2(app, "CATEGORY_SELECTED", false);
        assertEquals("cached but none chosen", CategoryActivity.class.getName(), splashGoesTo());
    }

    @Test
    public void theSplashFinishesAtOnceWhenAMainScreenIsUp() throws Exception {
        backend = TestSupport.backend();
        // With a MainActivity already set up, creating the splash without start or resume is
        // enough for it to finish at once.
        Robolectric.buildActivity(MainActivity.class).setup();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theGuidePagesToItsEnterButtonWhichOpensTheCategoryChoiceWithoutBack() {
        backend = TestSupport.backend();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        idle();
        View enter = guide.findViewById(R.id.btn_guide_enter);
        // The ViewPager is found as the first child of the banner_guide_foreground container. The
        // guide has 4 pages, and the enter button stays hidden until the last one, index 3.
        ViewPager pager = (ViewPager) ((ViewGroup) guide.findViewById(R.id.banner_guide_foreground)).getChildAt(0);
        assertEquals(4, pager.getAdapter().getCount());
        assertFalse(enter.isShown());

        // The page is switched without smooth scrolling, and idle() then lets the page-change
        // handling show the button.
        pager.setCurrentItem(3, false);
        idle();
        assertTrue(enter.isShown());
        enter.performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // Built from the guide's own intent, so its extras are what hides the back button
        // (INVISIBLE).
        CategoryActivity choice = Robolectric.buildActivity(CategoryActivity.class, next).setup().get();
        assertEquals(View.INVISIBLE, choice.findViewById(R.id.zhuce1_back).getVisibility());
    }

    @Test
    public void theChosenCategoryIsSavedAndTheMainScreenUsesIt() throws Exception {
        backend = TestSupport.backend();
        BaseApplication app = BaseApplication.getInstance();
        CategoryActivity choice = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        ListView list = listed(choice);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("临床执业医师", rowText(list, 0, R.id.tv_category_name));

        // Row 0 is the first exam. Choosing it stores CATEGORY_SELECTED, stores 11 as
        // CategoryActivity_categoryChild, fills the category cache and starts MainActivity.
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(choice).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(ConfigSpUtil.getBooleanOrDefault(app, "CATEGORY_SELECTED", false));
        assertEquals(11, ConfigPrefs.getInt2(app, "CategoryActivity_categoryChild"));
        assertFalse(CategoryModel.noCache(app));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // MainActivity derives the current index 111 and the label "基础医学" from the saved choice,
        // and the home request then carries category_id=111.
        idleUntil(() -> BaseApplication.getInstance().getCurrentIndex() == 111);
        assertEquals("基础医学", ((TextView) main.findViewById(R.id.supplier_list_product_tv)).getText().toString());
        idleUntil(() -> sent("/api/package/index_packages", "category_id=111"));
    }

    @Test
    public void aGroupPickedInTheFirstLevelListOffersItsOwnExams() throws Exception {
        backend = TestSupport.backend();
        BaseApplication app = BaseApplication.getInstance();
        ActivityController<SelectedCategory> groups = Robolectric.buildActivity(SelectedCategory.class).setup();
        ListView list = listed(groups.get());
        // Row 1 of the group list is "护士资格". Clicking it starts CategoryActivity limited to that
        // group's single exam, id 21.
        assertEquals("护士资格", rowText(list, 1, R.id.tv_tab1_lsv1));

        shadowOf(list).performItemClick(1);
        Intent next = shadowOf(groups.get()).getNextStartedActivity();
        ActivityController<CategoryActivity> exams = Robolectric.buildActivity(CategoryActivity.class, next).setup();
        ListView examList = listed(exams.get());
        assertEquals(1, examList.getAdapter().getCount());
        assertEquals("护士执业资格", rowText(examList, 0, R.id.tv_category_name));

        shadowOf(examList).performItemClick(0);
        assertEquals(21, ConfigPrefs.getInt2(app, "CategoryActivity_categoryChild"));
        // The group list is expected to finish only after the choice screen is torn down and the
        // main looper has run.
        exams.pause().stop().destroy();
        idle();
        assertTrue("the choice's close broadcast ends the group list", groups.get().isFinishing());
    }

    @Test
    public void aSecondChoiceWithFewerExamsLeavesTheFirstChoicesRowsWhole() throws Exception {
        backend = TestSupport.backend();
        // The first choice screen shows the full tree with 2 rows, and the second shows one
        // group's single exam. Reading row 1 from the first adapter afterwards checks that the
        // later, shorter list did not overwrite the first screen's data.
        ListView first = listed(Robolectric.buildActivity(CategoryActivity.class).setup().get());
        ActivityController<SelectedCategory> groups = Robolectric.buildActivity(SelectedCategory.class).setup();
        shadowOf(listed(groups.get())).performItemClick(1);
        CategoryActivity second = Robolectric.buildActivity(CategoryActivity.class,
                shadowOf(groups.get()).getNextStartedActivity()).setup().get();
        assertEquals(1, listed(second).getAdapter().getCount());
        View row = first.getAdapter().getView(1, null, first);
        assertEquals("口腔执业医师", ((TextView) row.findViewById(R.id.tv_category_name)).getText().toString());
    }

    @Test
    public void whenTheTreeCannotBeLoadedTheChoiceShowsTheErrorAndItsRetryLoadsAgain() throws Exception {
        // The empty backend has no answer for the tree, so the choice screen shows its network
        // error and the bt_rest retry button.
        backend = TestSupport.emptyBackend();
        CategoryActivity choice = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        final View retry = choice.findViewById(R.id.bt_rest);
        idleUntil(retry::isShown);
        assertEquals("啊哦，网络连接失败", ((TextView) choice.findViewById(R.id.tv_error_layout)).getText().toString());

        // The answer is registered only after the failure and before the retry. The retry must
        // hide the error and list the new tree's exam "执业药师".
        backend.answer("/api/category/tree_json", "{\"code\":1,\"categoryList\":[{\"id\":5,\"name\":\"药师\","
                + "\"childList\":[{\"id\":51,\"name\":\"执业药师\",\"childList\":[{\"id\":511,\"name\":\"药学\"}]}]}]}");
        retry.performClick();
        ListView list = listed(choice);
        assertFalse(retry.isShown());
        assertEquals("执业药师", rowText(list, 0, R.id.tv_category_name));
    }

    /** Starts the splash as the launcher does and lets its animation and delay run out. */
    private static String splashGoesTo() {
        // After setup the main looper runs 3 seconds of clock time to cover the splash's animation
        // and delay. The result is a NullPointerException if nothing was started.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Waits for a non-empty adapter, then idles 100 ms so the list lays out its rows; rowText
     * reads attached children, not adapter views.
     */
    private static ListView listed(Activity activity) throws Exception {
        final ListView list = (ListView) activity.findViewById(R.id.lsv_home_selected);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        idle();
        return list;
    }

    /**
     * getChildAt takes a child index, which equals the adapter position only while the list shows
     * from its first row.
     */
    private static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    /**
     * Matching "POST " + path + "\n" requires the exact path followed by the line break, so a
     * longer path sharing the prefix is not counted.
     */
    private boolean sent(String path, String form) {
        for (String request : backend.requests()) {
            if (request.startsWith("POST " + path + "\n") && request.contains(form)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Advances the main looper's clock by 100 ms and runs whatever falls due in that window.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
