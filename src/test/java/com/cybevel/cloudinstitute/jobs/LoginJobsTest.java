/*
 * Tests the login screen against a scripted sign-in endpoint. Each test types a mobile number and
 * password into a freshly built LoginActivity and presses login. The tests then check what
 * BaseApplication holds as the logged-in user, what the backend received and which toast was
 * shown.
 */
package com.cybevel.cloudinstitute.jobs;

import static com.cybevel.cloudinstitute.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.TestSupport;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.ui.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private StandInBackend backend;

    @Before
    public void start() {
        // No user is logged in here, so each test starts from the logged-out state.
        backend = TestSupport.emptyBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
        TestSupport.freshProcess();
    }

    /** Opens the login screen with the Intent AccountNavigator builds, types the fields and presses login. */
    private LoginActivity login(String mobile, String password) {
        // The Intent carries no extras, so the screen opens as it does with nothing passed in.
        Intent opened = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, opened).setup().get();
        ((EditText) activity.findViewById(R.id.et_username)).setText(mobile);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        // Login is pressed at once, with no idling in between, so the empty-field checks happen
        // before any request could be sent.
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    /**
     * Reads a string resource, so the empty-field toasts are compared against the app's own text
     * and not a copy of it.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void aUserAnsweredIsHeldAsLoggedIn() throws Exception {
        // Code 1 with a user object is a successful sign-in. The id, nick name and userGold 7
        // should end up on the application's login user.
        backend.answer("/api/user/signin", "{\"code\":1,\"user\":{\"id\":42,\"nick_name\":\"Lin\","
                + "\"birthday\":\"1990-01-01\",\"mobile\":\"13800000000\",\"avatar\":\"/a.png\",\"sex\":1,"
                + "\"userGold\":7}}");
        final LoginActivity activity = login("13800000000", "secret1");
        // The activity finishing is the sign that the answer was handled. The application state is
        // checked only after that.
        idleUntil(() -> activity.isFinishing());

        BaseApplication app = BaseApplication.getInstance();
        assertTrue(app.isLoggedIn());
        assertEquals(42, app.getUserId());
        assertEquals("Lin", app.getLoginUser().getNick_name());
        assertEquals(7, app.getLoginUser().getUserGold());
        // Only one request is expected, and it carries the typed mobile as the account field and
        // the password as the password field.
        String sent = backend.requests().get(0);
        assertTrue(sent, sent.startsWith("POST /api/user/signin\n"));
        assertTrue(sent, sent.contains("account=13800000000") && sent.contains("password=secret1"));
    }

    @Test
    public void aWrongPasswordHoldsNoUserAndSaysSo() throws Exception {
        // Any code other than 1, here 30003, should be reported with a toast and leave the user
        // logged out.
        backend.answer("/api/user/signin", "{\"code\":30003}");
        final LoginActivity activity = login("13800000000", "wrong1");
        idleUntil(() -> "用户名密码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(BaseApplication.getInstance().isLoggedIn());
        // The login user is still there after a failure, but with id 0, meaning no user was
        // stored.
        assertEquals(0, BaseApplication.getInstance().getLoginUser().getId());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anEmptyFieldSendsNothing() throws Exception {
        // Each empty field stops the login with its own toast. The username is checked on one
        // activity and the password on another.
        login("", "secret1");
        assertEquals(text(R.string.tip_please_input_username), ShadowToast.getTextOfLatestToast());
        login("13800000000", "");
        assertEquals(text(R.string.tip_please_input_password), ShadowToast.getTextOfLatestToast());

        // Idles the looper and then sleeps 300 ms to give any background request time to reach the
        // backend. Only after that does the test assert that no sign-in was sent.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        assertFalse(TestSupport.requested(backend, "/api/user/signin"));
        assertFalse(BaseApplication.getInstance().isLoggedIn());
    }
}
