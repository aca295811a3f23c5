/*
 * Shares an exam result from OverYearsResultsActivity to four platforms through the share popup
 * and checks the toast each platform answers with, since the toast is the only visible outcome of
 * a share here. start logs in user 42 under the name Lin; tearDown stops the backend and resets
 * process state. The Weibo share is tried twice: first without a token, then after the mine tab of
 * MainActivity has loaded a user whose info includes one. The popup stays open across all the
 * shares.
 */
package com.cybevel.cloudinstitute.jobs;

import static com.cybevel.cloudinstitute.TestSupport.idleUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.TestSupport;
import com.cybevel.cloudinstitute.model.ShareWeibo;
import com.cybevel.cloudinstitute.ui.activity.MainActivity;
import com.cybevel.cloudinstitute.ui.activity.OverYearsResultsActivity;
import com.cybevel.cloudinstitute.view.SharePopuWindown;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.StandInBackend;

/** Sharing a result to WeChat, moments, QQ and Weibo. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {
    private StandInBackend backend;

    @Before
    public void start() {
        backend = TestSupport.emptyBackend();
        MainJobsTest.logIn(42, "Lin");
    }

    @After
    public void tearDown() {
        backend.stop();
        TestSupport.freshProcess();
    }

    /** The text of the latest toast, from its own text or from the view ToastUtil.showSignToast gives it. */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // A toast built with a custom view keeps its text in tv_toast; a plain toast has no such
        // view, so the text comes from the shadow instead.
        View text = toast.getView() == null ? null : toast.getView().findViewById(R.id.tv_toast);
        return text == null ? ShadowToast.getTextOfLatestToast() : ((TextView) text).getText().toString();
    }

    /** Picks the platform in the share popup and waits for the answer the app shows. */
    private static void shareTo(PopupWindow popup, int platform, String answer) throws Exception {
        // Both WeChat targets expect the same text, so without this reset the wait would match the
        // toast left by the previous click and pass too early.
        ShadowToast.reset();
        popup.getContentView().findViewById(platform).performClick();
        idleUntil(() -> answer.equals(toast()));
    }

    /** Taps a share image the screen lays out itself and waits for the answer the app shows. */
    static void shareTo(View platform, String answer) throws Exception {
        // Same reset as above, for views that sit in the screen's own layout rather than in a
        // popup.
        ShadowToast.reset();
        platform.performClick();
        idleUntil(() -> answer.equals(toast()));
    }

    @Test
    public void aPaperResultIsSharedToEachPlatformWhichAnswersNotInstalledCancelledOrUnauthorised() throws Exception {
        // right_count 6 appears in tv_comint11, so waiting for "6" proves the result has loaded
        // before the share icon is used.
        backend.answer("/api/testpaper/testpaper_result2", "{\"code\":1,\"testpaperResult\":{\"right_count\":6,"
                + "\"not_count\":2,\"error_count\":2,\"right_rate\":0.6,\"use_time\":90,\"testpaperName\":\"Paper 1\"},"
                + "\"errorCategoryList\":[]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OverYearsResultsActivity.class)
                .putExtra("testpaperId", "9");
        final OverYearsResultsActivity results = Robolectric.buildActivity(OverYearsResultsActivity.class, intent)
                .setup().get();
        final TextView right = (TextView) results.findViewById(R.id.tv_comint11);
        idleUntil(() -> "6".equals(right.getText().toString()));

        results.findViewById(R.id.iv_share).performClick();
        // The popup is not part of the activity's view tree, so it is found through the
        // application's shadow, which tracks the latest shown popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof SharePopuWindown);
        assertTrue(popup.isShowing());
        // Both WeChat targets give the same answer, while QQ and Weibo each give their own.
        shareTo(popup, R.id.share_weixin, "您还没安装微信");
        shareTo(popup, R.id.share_timeline, "您还没安装微信");
        shareTo(popup, R.id.share_qq, "分享取消!");
        shareTo(popup, R.id.share_weibo, "请先授权新浪微博");

        // once the mine tab has the user info's Weibo token, the share goes out (the stand-in fails it)
        backend.answer("/api/user/user_info", "{\"code\":1,\"user\":{\"id\":42,\"nick_name\":\"Lin\","
                + "\"avatar\":\"/a.png\",\"weibo_token\":\"t42\"}}");
        // MainActivity starts while the results popup is still open; once ShareWeibo.getToken
        // returns a non-empty token, the same popup's Weibo button takes a different path and ends
        // in the failure toast.
        MainActivity main = MainJobsTest.startMain(backend);
        main.findViewById(R.id.tab_4).performClick();
        idleUntil(() -> !ShareWeibo.getToken(main).isEmpty());
        shareTo(popup, R.id.share_weibo, "分享失败!");
    }
}
