/*
 * Drives push handling end to end under Robolectric. The first test checks that the Application
 * handed itself to JPushInterface at start, that logging out stops push, and that a successful
 * login restarts it with the user's id as alias. The second checks that MainActivity registers
 * exactly one MessageReceiver for the message action while alive and drops it on destroy. Each
 * test gets a fresh empty backend in start, and tearDown stops it before TestSupport.freshProcess,
 * so no answer or login carries over into the next test.
 */
package com.cybevel.cloudinstitute.jobs;

import static com.cybevel.cloudinstitute.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.widget.EditText;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.TestSupport;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.ui.activity.LoginActivity;
import com.cybevel.cloudinstitute.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import backend.StandInBackend;
import cn.jpush.android.api.JPushInterface;

/** Push, from the Application's start to the main screen's message receiver. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    /**
     * The receiver lookups below match on this action, so it must equal the action MainActivity
     * registers for, or both receiver assertions fail.
     */
    private static final String MESSAGE_ACTION = "com.cybevel.cloudinstitute.MESSAGE_RECEIVED_ACTION";

    private StandInBackend backend;

    @Before
    public void start() {
        backend = TestSupport.emptyBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
        TestSupport.freshProcess();
    }

    @Test
    public void theAppStartsPushAndALoginResumesItUnderTheUsersAlias() throws Exception {
        // No activity has been built yet, so only the Application's own start can have set this
        // context.
        assertSame(RuntimeEnvironment.getApplication(), JPushInterface.context);
        // Logging out first makes the later pushStopped being false a result of the login and not
        // of startup.
        BaseApplication.getInstance().logout();
        assertTrue(JPushInterface.pushStopped);

        backend.answer("/api/user/signin", "{\"code\":1,\"user\":{\"id\":42,\"nick_name\":\"Lin\","
                + "\"birthday\":\"1990-01-01\",\"mobile\":\"13800000000\",\"avatar\":\"/a.png\",\"sex\":1,"
                + "\"userGold\":7}}");
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText("13800000000");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        // The sign-in reply is handled asynchronously, so the looper is pumped until the login
        // screen finishes before push state is read.
        idleUntil(() -> login.isFinishing());
        assertFalse(JPushInterface.pushStopped);
        // The alias is the signin reply's user.id, 42, as a string.
        assertEquals("42", JPushInterface.alias);
    }

    @Test
    public void theMainScreenTakesTheAppsMessageBroadcastWhileItLives() throws Exception {
        BaseApplication app = BaseApplication.getInstance();
        // MainActivity's start fetches the category tree, so the shared reply from MainJobsTest is
        // registered before it is built.
        backend.answer("/api/category/tree_json", MainJobsTest.CATEGORY_TREE);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup();
        List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(new Intent(MESSAGE_ACTION));
        assertEquals(1, receivers.size());
        assertTrue(receivers.get(0) instanceof MainActivity.MessageReceiver);

        // This is the badge visibility before the broadcast. The check below requires only that
        // the message leaves it unchanged, not any particular state.
        int badge = main.get().findViewById(R.id.tv_message_num).getVisibility();
        app.sendBroadcast(new Intent(MESSAGE_ACTION).putExtra("message", "New paper")
                .putExtra("extras", "{\"id\":3}"));
        // An always-true condition is used only to let pending main-thread work, such as the
        // broadcast, run.
        TestSupport.idleUntil(() -> true);
        assertEquals(badge, main.get().findViewById(R.id.tv_message_num).getVisibility());

        // The full pause, stop, destroy path is walked, and the receiver must be unregistered
        // somewhere along it for the list to end empty.
        main.pause().stop().destroy();
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(MESSAGE_ACTION)).isEmpty());
    }
}
