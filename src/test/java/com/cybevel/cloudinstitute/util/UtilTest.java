/*
 * Checks small app helpers under Robolectric. These cover toast text and drawables from the app's
 * resources, time formatting and parsing, DES encryption of a string, default request parameters,
 * JSON output and settings stored through ConfigSpUtil.
 */
package com.cybevel.cloudinstitute.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.util.http.HttpParamsMap;

import com.cybevel.cloudinstitute.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @After
    public void forget() {
        TestSupport.freshProcess();
    }

    @Test
    public void toastAndDrawableComeFromTheAppResources() {
        Application app = RuntimeEnvironment.getApplication();
        // ResourceUtil.getDrawable is given no context, so the test first confirms that
        // Robolectric started the app's own BaseApplication.
        assertTrue(app instanceof BaseApplication);
        ToastUtil.showToast(app, R.string.unlogin);
        assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
        assertTrue(ResourceUtil.getDrawable(R.drawable.already_collected) instanceof BitmapDrawable);
    }

    @Test
    public void durationsFormatAndParseBack() {
        // 3723000 ms is 3723 s, that is 1 h 2 min 3 s, which formats as 01:02:03 and parses back
        // to the seconds as a String.
        assertEquals("01:02:03", TimeUtil.formatDuration(3723000L));
        assertEquals("3723", TimeUtil.parseDurationToSeconds("01:02:03"));
        // The difference is the first time minus the second, in milliseconds; an unparseable time
        // gives 0 instead of an exception.
        assertEquals(3723000L, TimeUtil.getTimeDiff("2020-01-01 01:02:03", "2020-01-01 00:00:00"));
        assertEquals(0L, TimeUtil.getTimeDiff("not a time", "2020-01-01 00:00:00"));
        // 90061000 ms = 86400000 + 3600000 + 60000 + 1000, exactly one of each unit.
        assertEquals("1天1小时1分1秒", TimeUtil.formatChineseDuration(90061000L));
        assertEquals("03月05日", TimeUtil.formatToMonthDay("2020-03-05 10:00:00"));
    }

    @Test
    public void passwordIsDesEncryptedToUpperHex() {
        String sealed = DesUtil.encrypt("12345678", "secret");
        // 16 upper-case hex digits are 8 bytes, one DES block; equal inputs give equal output, a
        // different first argument gives a different one, and a null second argument gives null.
        assertEquals(16, sealed.length());
        assertEquals(sealed.toUpperCase(), sealed);
        assertEquals(sealed, DesUtil.encrypt("12345678", "secret"));
        assertNotEquals(sealed, DesUtil.encrypt("87654321", "secret"));
        assertNull(DesUtil.encrypt("12345678", null));
    }

    @Test
    public void requestParamsCarryTheAppKeyAndSettingsPersist() {
        assertTrue(new HttpParamsMap().containsKey("appKey"));
        assertEquals("{\"a\":1}", JsonUtil.toJson2(java.util.Collections.singletonMap("a", 1)));
        Application app = RuntimeEnvironment.getApplication();
        // Written by putString2 and read back by getString3, which shows the two share one store.
        ConfigSpUtil.putString2(app, "seletecd_category", "12");
        assertEquals("12", ConfigSpUtil.getString3(app, "seletecd_category"));
        assertEquals("x", ConfigSpUtil.getStringOrDefault(app, "missing", "x"));
    }
}
