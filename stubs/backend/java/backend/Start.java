/*
 * The start: runs the app as its users do, in Robolectric. The Application from the manifest, then
 * the manifest's launcher activity, with the backend stand-in serving stubs/backend/data; it follows
 * the activities the app itself starts, doing what a new user does: on the guide it pages to the
 * end and taps the enter button, on the category choice it picks the first category, on the main
 * screen it taps away the first-run overlay, closes the ad that follows and taps each tab in turn.
 * For each screen it prints the activity and the texts it shows, and writes a PNG into
 * target/start/ where Robolectric's native graphics runs on the machine.
 * Run it after the build with: mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 * (its name keeps it out of the normal test run).
 */
package backend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {
    private static final File PICTURES = new File("target/start");

    private StandInBackend backend;
    private int screens;

    @Test
    public void start() throws Exception {
        backend = StandInBackend.start(new File("stubs/backend/data"));
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("Application: " + app.getClass().getName());
            Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            ActivityController<? extends Activity> previous = null;
            boolean reachedMain = false;
            while (next != null && !reachedMain) {
                Class<? extends Activity> type =
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
                leave(previous);
                previous = controller;
                Activity activity = controller.get();
                settle();
                show(activity, "");
                reachedMain = activity.getClass().getSimpleName().equals("MainActivity");
                if (reachedMain) {
                    tapTabs(activity);
                } else {
                    act(activity);
                    next = nextStarted();
                    if (next == null) {
                        System.out.println("It started no other screen.");
                    }
                }
            }
            System.out.println("Requests the app sent (times each):");
            Map<String, Integer> sent = new LinkedHashMap<>();
            for (String request : backend.requests()) {
                sent.merge(request.split("\n")[0], 1, Integer::sum);
            }
            for (Map.Entry<String, Integer> request : sent.entrySet()) {
                System.out.println("  " + request.getKey() + "  x" + request.getValue());
            }
            if (!reachedMain) {
                throw new AssertionError("the start did not reach MainActivity");
            }
        } finally {
            backend.stop();
        }
    }

    /** Does what a user does on the screen to go on. */
    private void act(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        if (name.equals("GuideActivity")) {
            ViewPager pager = first(activity.findViewById(R.id.banner_guide_foreground), ViewPager.class);
            for (int page = 1; page < pager.getAdapter().getCount(); page++) {
                pager.setCurrentItem(page, false);
                settle();
            }
            show(activity, " (last page)");
            System.out.println("  tap: " + ((TextView) activity.findViewById(R.id.btn_guide_enter)).getText());
            activity.findViewById(R.id.btn_guide_enter).performClick();
        } else if (name.equals("CategoryActivity")) {
            ListView list = (ListView) activity.findViewById(R.id.lsv_home_selected);
            View row = list.getChildAt(0);
            System.out.println("  tap the first category: " + String.join(" ", texts(row)));
            list.performItemClick(row, 0, list.getAdapter().getItemId(0));
        }
        settle();
    }

    private void tapTabs(Activity activity) throws Exception {
        ViewGroup main = (ViewGroup) activity.findViewById(R.id.ll_main).getParent();
        if (main.getChildCount() > 1) {
            System.out.println("  tap the first-run overlay");
            main.getChildAt(main.getChildCount() - 1).performClick();
            settle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog " + dialog.getClass().getName());
            for (String text : texts(dialog.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
            System.out.println("  tap its close button");
            dialog.findViewById(R.id.ib_close).performClick();
            settle();
        }
        int[] tabs = {R.id.tab_1, R.id.tab_2, R.id.tab_3, R.id.tab_4};
        for (int i = 0; i < tabs.length; i++) {
            View tab = activity.findViewById(tabs[i]);
            System.out.println("  tap tab " + (i + 1) + ": " + String.join(" ", texts(tab)));
            tab.performClick();
            settle();
            show(activity, " tab " + (i + 1));
        }
    }

    /** The next activity the app started, waiting through the splash's delays. */
    private Intent nextStarted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 100; i++) {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return null;
    }

    /** Pauses and stops the screen left behind, and destroys it if it finished. */
    private static void leave(ActivityController<? extends Activity> controller) {
        if (controller == null) {
            return;
        }
        controller.pause().stop();
        if (controller.get().isFinishing()) {
            controller.destroy();
        }
    }

    /** Lets the main looper run until the backend has had no new request for half a second. */
    private void settle() throws Exception {
        int seen = -1;
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            int now = backend.requests().size();
            if (now != seen) {
                seen = now;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 500) {
                return;
            }
            Thread.sleep(20);
        }
    }

    private void show(Activity activity, String what) {
        screens++;
        System.out.println("== " + activity.getClass().getName() + what);
        View root = activity.getWindow().getDecorView();
        for (String text : texts(root)) {
            System.out.println("  " + text);
        }
        String file = String.format("%02d-%s%s.png", screens, activity.getClass().getSimpleName(),
                what.replaceAll("[^A-Za-z0-9]+", "-").replaceAll("-$", ""));
        System.out.println("  " + picture(root, new File(PICTURES, file)));
    }

    /** The texts of the shown TextViews under the view, in tree order. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            String text = String.valueOf(((TextView) view).getText()).trim().replace('\n', ' ');
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private static <T> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = first(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String picture(View root, File file) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return "picture: " + file;
        } catch (Throwable e) {
            return "no picture was written (native graphics did not run here: " + e + ")";
        }
    }
}
