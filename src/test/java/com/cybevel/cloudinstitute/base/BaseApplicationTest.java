/*
 * Checks app-wide behavior that lives outside any single screen: a saved user survives a new start
 * until cleared, the manifest settings the app relies on, and how the WeChat pay answer screen
 * reacts to a cancelled payment. freshProcess after each test keeps the saved user and the caches
 * out of later tests.
 */
package com.cybevel.cloudinstitute.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.cybevel.cloudinstitute.data.User;
import com.cybevel.physician.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

import com.cybevel.cloudinstitute.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    @After
    public void forget() {
        TestSupport.freshProcess();
    }

    @Test
    public void aSavedUserIsLoggedInAgainAtTheNextStartUntilCleared() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        assertFalse(app.isLoggedIn());
        User user = new User();
        user.setId(42);
        user.setNick_name("Lin");
        user.setMobile("13800000000");
        user.setIsVip(0);
        user.setAvatar("http://app.example/a.png");
        app.saveUserInfo(user);

        // Calling onCreate again acts as the next start of the app, which must restore the user
        // from what saveUserInfo stored.
        app.onCreate();
        assertTrue(app.isLoggedIn());
        assertEquals(42, app.getUserId());
        assertEquals("Lin", app.getLoginUser().getNick_name());
        assertEquals("13800000000", app.getLoginUser().getMobile());

        app.clearUserData();
        // After clearUserData a new start finds no user, yet getLoginUser still returns an object,
        // with id 0.
        app.onCreate();
        assertFalse(app.isLoggedIn());
        assertEquals(0, app.getLoginUser().getId());
    }

    /** Android 14 refuses the app's receivers, registered with no exported flag, above target 33; the app asks over http. */
    @Test
    public void theAppMayRegisterItsReceiversAndAskOverPlainHttp() {
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        assertTrue(info.targetSdkVersion <= 33);
        assertTrue((info.flags & ApplicationInfo.FLAG_USES_CLEARTEXT_TRAFFIC) != 0);
    }

    @Test
    public void anUnpaidWeChatAnswerReportsTheFailureAndCloses() {
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        // The anonymous BaseResp sets the inherited errCode in an initializer block, and getType
        // is supplied because the subclass has to provide it.
        activity.onResp(new BaseResp() {
            {
                errCode = ErrCode.ERR_USER_CANCEL;
            }

            @Override
            public int getType() {
                return 5;
            }
        });
        assertTrue(activity.isFinishing());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast must be the failure action, whose expected text begins with a space,
        // and no broadcast may be a gold update.
        assertEquals(" RECHARGE_FAILURE", sent.get(sent.size() - 1).getAction());
        for (Intent intent : sent) {
            assertFalse("UPDATA_GOLD".equals(intent.getAction()));
        }
    }
}
