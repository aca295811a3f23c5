/*
 * Drives the account screens under Robolectric against a scripted HTTP backend. Each test tells
 * the backend what JSON to answer for a path with backend.answer, then opens a screen and types
 * and clicks through it. It then checks toasts, view text, started activities and the URL-decoded
 * requests the backend recorded. A new backend is made before every test and stopped after it, and
 * TestSupport.freshProcess runs after that, so answers and recorded requests do not carry from one
 * test to the next. Replies are awaited with idleUntil instead of being asserted right after a
 * click, and helpers find the last request for a path and work the city picker popup.
 */
package com.cybevel.cloudinstitute.jobs;

import static com.cybevel.cloudinstitute.TestSupport.idleUntil;
import static com.cybevel.cloudinstitute.TestSupport.requested;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.TestSupport;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.ui.activity.AboutUs;
import com.cybevel.cloudinstitute.ui.activity.FeadActivity;
import com.cybevel.cloudinstitute.ui.activity.ForgetPwdActivity;
import com.cybevel.cloudinstitute.ui.activity.InviteShareActivity;
import com.cybevel.cloudinstitute.ui.activity.LoginActivity;
import com.cybevel.cloudinstitute.ui.activity.MemberInfoActivity;
import com.cybevel.cloudinstitute.ui.activity.ModifyAddressActivity;
import com.cybevel.cloudinstitute.ui.activity.ModifyGenderActivity;
import com.cybevel.cloudinstitute.ui.activity.ModifyNameActivity;
import com.cybevel.cloudinstitute.ui.activity.ModifyPasswordActivity;
import com.cybevel.cloudinstitute.ui.activity.PaymentSuecssltActivity;
import com.cybevel.cloudinstitute.ui.activity.PersonalAccount;
import com.cybevel.cloudinstitute.ui.activity.RegisterActivity;
import com.cybevel.cloudinstitute.ui.activity.RegisterSuccess;
import com.cybevel.cloudinstitute.ui.activity.SelectAddress;
import com.cybevel.cloudinstitute.ui.fragment.OrderHistoryFragment;
import com.cybevel.cloudinstitute.ui.fragment.RechargeLogFragment;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Set anew in start for every test; answer scripts it per request path, and requests() returns
     * the raw HTTP text of every request it received, which requestFor and the isEmpty checks
     * read.
     */
    private StandInBackend backend;

    @Before
    public void start() {
        // Starts each test with nothing scripted and nothing recorded, which the
        // requests().isEmpty() assertions depend on.
        backend = TestSupport.emptyBackend();
    }

    @After
    public void tearDown() {
        // Stopped before freshProcess so that no request from this test reaches a backend while
        // the next test's process state is being set up.
        backend.stop();
        TestSupport.freshProcess();
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // setup runs create, start, resume and makes the activity visible, so its views and first
        // requests exist on return; screens that need extras are built directly in their tests
        // instead.
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /**
     * Replaces the whole text with setText, unlike keyIn, which edits the field's existing
     * Editable.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String toast() {
        // Reads the text Robolectric recorded for the latest toast; toasts built on a custom view
        // are read with signToast instead.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The text of the last toast ToastUtil.showSignToast showed. */
    private static String signToast() {
        // Gives null when no toast was shown or it has no custom view, otherwise the text of the
        // tv_toast view inside that view.
        Toast toast = ShadowToast.getLatestToast();
        View text = toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.tv_toast);
        return text == null ? null : ((TextView) text).getText().toString();
    }

    /** The last request sent for the path, its form decoded. */
    private String requestFor(String path) throws Exception {
        String found = null;
        for (String request : backend.requests()) {
            // The first line of a raw request is "METHOD target HTTP/x", so index 1 is the target,
            // and cutting at '?' drops the query; "GET /a/b?x=1 HTTP/1.1" matches path "/a/b". The
            // loop keeps overwriting found, so the last matching request wins.
            if (request.split("\n")[0].split(" ")[1].split("\\?")[0].equals(path)) {
                // The whole request, headers and body, is decoded, so form fields can be matched
                // as plain text: '+' becomes a space, which is how "content=Too slow" is found,
                // and Chinese values read as typed.
                found = URLDecoder.decode(request, "UTF-8");
            }
        }
        if (found == null) {
            // Failing here names the missing path, instead of a later contains() check failing on
            // a null.
            throw new AssertionError("not sent: " + path);
        }
        return found;
    }

    /** Types into the field as the keyboard does, changing its text in place. */
    private static void keyIn(Activity activity, int id, String text) {
        EditText edit = (EditText) activity.findViewById(id);
        // Clearing and appending keep the same Editable object, so listeners attached to it see
        // the edits; used on the change-password screen.
        edit.getText().clear();
        edit.getText().append(text);
    }

    private static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }


    /** Turns the district wheel of the open city picker to the district and confirms. */
    private static void pickDistrict(String district) {
        // The picker is taken to be the application's latest popup window; every view in its
        // content is gathered into one list.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        List<View> views = new ArrayList<>();
        collect(popup.getContentView(), views);
        NumberPicker districts = null;
        View confirm = null;
        // The last NumberPicker in tree order is kept as the district wheel, and the confirm
        // button is the TextView whose text is 确定.
        for (View view : views) {
            if (view instanceof NumberPicker) {
                districts = (NumberPicker) view;
            } else if (view instanceof TextView && "确定".equals(((TextView) view).getText().toString())) {
                confirm = view;
            }
        }
        // The wheel value is the district's index in the wheel's displayed values; province and
        // city stay as the picker already shows them.
        districts.setValue(Arrays.asList(districts.getDisplayedValues()).indexOf(district));
        confirm.performClick();
    }

    private static void collect(View view, List<View> into) {
        // Depth-first, parent before its children, so views are listed in layout tree order.
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    private void idleAWhile() throws InterruptedException {
        // Runs pending main-looper work, waits 300 ms of real time so any background request can
        // go out, then runs whatever that posted; used before asserting that nothing was sent,
        // where there is no condition to wait on.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Asks for the SMS code on the register or forgot-password screen: the phone typed, then the
     * picture code typed in the dialog.
     */
    private Dialog askSmsCode(Activity activity, String phone) throws Exception {
        type(activity, R.id.et_reg_phone, phone);
        activity.findViewById(R.id.btn_fasong).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        final ImageView picture = (ImageView) dialog.findViewById(R.id.iv_code);
        // The picture arrives asynchronously; once a drawable is set, the refurbishCode request
        // has been made and can be asserted.
        idleUntil(() -> picture.getDrawable() != null);
        assertTrue(requested(backend, "/api/user/register/refurbishCode"));
        ((EditText) dialog.findViewById(R.id.tv_code)).setText("ab12");
        dialog.findViewById(R.id.bt_comfirm).performClick();
        // Returned so the caller can wait for it to close on success or check that it stays open
        // on a rejected code.
        return dialog;
    }

    @Test
    public void registerLogsTheUserInAndOpensTheInviteStep() throws Exception {
        // Both register calls answer code 1; the reg_m user with id 77 is what the logged-in user
        // id is later compared with.
        backend.answer("/api/user/register/send_validcode", "{\"code\":1}");
        backend.answer("/api/user/register/reg_m", "{\"code\":1,\"user\":{\"id\":77,\"nick_name\":\"New\","
                + "\"avatar\":\"/a.png\",\"mobile\":\"13800000001\",\"sex\":0,\"create_time\":\"2020-01-01\"}}");
        final RegisterActivity activity = open(RegisterActivity.class);
        final Dialog dialog = askSmsCode(activity, "13800000001");
        // the stand-in has no picture for the code, so the screen shows its placeholder
        ImageView picture = (ImageView) dialog.findViewById(R.id.iv_code);
        // The placeholder is identified by the resource it was created from, since no image is
        // served.
        assertEquals(R.drawable.img_bg, shadowOf(picture.getDrawable()).getCreatedFromResId());
        // The dialog closes only after the send_validcode answer is handled, so the toast and
        // request checks below wait on this.
        idleUntil(() -> !dialog.isShowing());
        assertEquals("短信验证码获取成功!", toast());
        String sms = requestFor("/api/user/register/send_validcode");
        // account carries the phone typed on the screen and valideCode the picture code typed in
        // the dialog.
        assertTrue(sms, sms.contains("account=13800000001") && sms.contains("valideCode=ab12"));

        type(activity, R.id.et_password, "secret1");
        type(activity, R.id.et_message, "5678");
        activity.findViewById(R.id.btn_register_commit).performClick();
        // A successful register finishes this screen, so finishing marks that the reg_m answer was
        // handled.
        idleUntil(() -> activity.isFinishing());

        String sent = requestFor("/api/user/register/reg_m");
        assertTrue(sent, sent.contains("mobile=13800000001") && sent.contains("password=secret1")
                && sent.contains("regCode=5678"));
        // The user from the reg_m answer becomes the logged-in user, so no separate login is
        // needed.
        assertTrue(BaseApplication.getInstance().isLoggedIn());
        assertEquals(77, BaseApplication.getInstance().getUserId());
        // RegisterSuccess is the invite-code step tested on its own below.
        assertEquals(RegisterSuccess.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSmsCountdownEndsWithTheButtonUsableAgain() throws Exception {
        backend.answer("/api/user/register/send_validcode", "{\"code\":1}");
        final RegisterActivity activity = open(RegisterActivity.class);
        final Dialog dialog = askSmsCode(activity, "13800000001");
        idleUntil(() -> !dialog.isShowing());
        Button send = (Button) activity.findViewById(R.id.btn_fasong);
        // One second of simulated time starts the countdown: the button text ends in 秒 and clicks
        // are refused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(send.getText().toString(), send.getText().toString().endsWith("秒"));
        assertFalse(send.isClickable());

        // After 120 more simulated seconds the countdown is over; the text is reset to 重新获取(120s)
        // and the button is clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertEquals("重新获取(120s)", send.getText().toString());
        assertTrue(send.isClickable());
    }

    @Test
    public void theRegisterFormIsCheckedBeforeAnythingIsSent() throws Exception {
        // The answer code 30018 is only reached at the end, through the wrong-picture-code case;
        // every check before it must stop on the device.
        backend.answer("/api/user/register/send_validcode", "{\"code\":30018}");
        RegisterActivity activity = open(RegisterActivity.class);
        // Each row is phone, password, SMS code and expected toast. A 7-digit phone passes the
        // empty checks and fails only the format check, and the 3-character password fails only
        // the length check.
        String[][] cases = {
                {"", "secret1", "5678", "手机号码不能为空!"},
                {"13800000001", "", "5678", "密码不能为空!"},
                {"13800000001", "secret1", "", "请填写短信验证码!"},
                {"1380000", "secret1", "5678", "请填写正确的手机号码!"},
                {"13800000001", "abc", "5678", "密码至少需要6位!"},
        };
        for (String[] c : cases) {
            // All three fields are overwritten on every round, so one row's values never leak into
            // the next.
            type(activity, R.id.et_reg_phone, c[0]);
            type(activity, R.id.et_password, c[1]);
            type(activity, R.id.et_message, c[2]);
            activity.findViewById(R.id.btn_register_commit).performClick();
            assertEquals(c[3], toast());
        }
        type(activity, R.id.et_reg_phone, "1380000");
        activity.findViewById(R.id.btn_fasong).performClick();
        assertEquals("请填写正确的手机号码!", toast());
        idleAWhile();
        // The empty request list proves every refusal above happened before anything was sent.
        assertTrue(backend.requests().toString(), backend.requests().isEmpty());

        // a wrong picture code keeps the dialog open, says so and fetches a new picture
        final Dialog dialog = askSmsCode(activity, "13800000001");
        // The dialog check below only means something once the code has actually been sent and
        // answered.
        idleUntil(() -> requested(backend, "/api/user/register/send_validcode"));
        idleUntil(() -> "验证码错误".equals(((TextView) dialog.findViewById(R.id.tv_tip)).getText().toString()));
        assertTrue(dialog.isShowing());
        // On rejection the tip shows the error, the dialog stays open and the typed picture code
        // is cleared.
        assertEquals("", ((EditText) dialog.findViewById(R.id.tv_code)).getText().toString());
    }

    @Test
    public void theInviteCodeIsRecorded() throws Exception {
        // 10003 makes the server refuse the code; the same path is scripted again with 1 further
        // down.
        backend.answer("/api/user/invite/save_log", "{\"code\":10003}");
        RegisterSuccess activity = open(RegisterSuccess.class);
        TextView tip = (TextView) activity.findViewById(R.id.tv_tip);
        activity.findViewById(R.id.btn_commit).performClick();
        // An empty code is reported in tv_tip, not as a toast, and nothing is sent.
        assertEquals("请输入邀请码", tip.getText().toString());

        type(activity, R.id.et_invitation_code, "abc123");
        activity.findViewById(R.id.btn_commit).performClick();
        idleUntil(() -> "邀请码不存在".equals(tip.getText().toString()));
        assertTrue(requestFor("/api/user/invite/save_log").contains("inviteCode=abc123"));

        // Scripting the same path again replaces its answer for the next request, so the same
        // typed code now succeeds.
        backend.answer("/api/user/invite/save_log", "{\"code\":1}");
        activity.findViewById(R.id.btn_commit).performClick();
        idleUntil(() -> activity.isFinishing());
        // The success message is a custom-view toast, so it is read with signToast.
        assertEquals("提交成功", signToast());
    }

    @Test
    public void forgotPasswordSendsTheNewPasswordWithTheSmsCode() throws Exception {
        backend.answer("/api/user/register/send_validcode", "{\"code\":1}");
        backend.answer("/api/user/retrieve_password", "{\"code\":1}");
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.tv_forget).performClick();
        // Built from the intent the login screen started, so any extras it put in reach the
        // screen.
        final ForgetPwdActivity activity = Robolectric.buildActivity(ForgetPwdActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        final Dialog dialog = askSmsCode(activity, "13800000001");
        idleUntil(() -> !dialog.isShowing());
        String sms = requestFor("/api/user/register/send_validcode");
        // The forgot-password flow sends the same validcode path as register, with type=1 added.
        assertTrue(sms, sms.contains("account=13800000001") && sms.contains("valideCode=ab12") && sms.contains("type=1"));

        type(activity, R.id.et_password, "secret2");
        type(activity, R.id.et_message, "5678");
        activity.findViewById(R.id.btn_register_commit).performClick();
        idleUntil(() -> activity.isFinishing());
        // Success is toasted and the screen finishes.
        assertEquals("恭喜你,修改密码成功!", toast());
        String sent = requestFor("/api/user/retrieve_password");
        assertTrue(sent, sent.contains("mobile=13800000001") && sent.contains("password=secret2")
                && sent.contains("validCode=5678"));
    }

    @Test
    public void changePasswordOverHttpsClosesOnSuccessAndNamesAWrongOldOne() throws Exception {
        // 30014 is the answer the screen reports as a wrong old password; the screen must stay
        // open.
        backend.answer("/api/user/update_password", "{\"code\":30014}");
        // Logging in as 42 is what makes uid=42 appear in the request.
        TestSupport.logIn(42);
        final ModifyPasswordActivity activity = open(ModifyPasswordActivity.class);
        keyIn(activity, R.id.et_old_pwd, "secret1");
        keyIn(activity, R.id.et_password, "secret2");
        keyIn(activity, R.id.et_confirm_password, "secret2");
        activity.findViewById(R.id.tv_save).performClick();
        idleUntil(() -> "原密码错误!".equals(toast()));
        assertFalse(activity.isFinishing());
        String sent = requestFor("/api/user/update_password");
        assertTrue(sent, sent.contains("uid=42") && sent.contains("oldpwd=secret1") && sent.contains("pwd=secret2")
                && sent.contains("rpwd=secret2"));

        // With the answer now 1, the same filled form succeeds and the screen closes.
        backend.answer("/api/user/update_password", "{\"code\":1}");
        activity.findViewById(R.id.tv_save).performClick();
        idleUntil(() -> activity.isFinishing());
        assertEquals("修改密码成功!", toast());
    }

    @Test
    public void changePasswordRefusesMismatchedEmptyOrShortPasswords() throws Exception {
        TestSupport.logIn(42);
        ModifyPasswordActivity activity = open(ModifyPasswordActivity.class);
        keyIn(activity, R.id.et_old_pwd, "secret1");
        keyIn(activity, R.id.et_password, "secret2");
        // A mismatch between new and confirm is reported even though the old password is filled.
        keyIn(activity, R.id.et_confirm_password, "secret3");
        activity.findViewById(R.id.tv_save).performClick();
        assertEquals("两次新密码不一致!", toast());

        // The empty old password is checked with matching new passwords, so only that rule fails.
        keyIn(activity, R.id.et_old_pwd, "");
        keyIn(activity, R.id.et_confirm_password, "secret2");
        activity.findViewById(R.id.tv_save).performClick();
        assertEquals("原密码不能为空!", toast());

        keyIn(activity, R.id.et_old_pwd, "secret1");
        keyIn(activity, R.id.et_password, "abc");
        keyIn(activity, R.id.et_confirm_password, "abc");
        activity.findViewById(R.id.tv_save).performClick();
        // A too-short new password is shown by making the tv_tip view visible rather than by a
        // toast.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_tip).getVisibility());
        idleAWhile();
        // None of the three refusals reached the backend.
        assertTrue(backend.requests().toString(), backend.requests().isEmpty());
    }

    @Test
    public void memberInfoShowsTheUserAndSavesAPickedPicture() throws Exception {
        // sex 1 is shown as 男, and the birthday's time part is dropped, leaving 1990-05-06.
        backend.answer("/api/user/user_info", "{\"code\":1,\"user\":{\"id\":42,\"nick_name\":\"Lin\","
                + "\"avatar\":\"/a.png\",\"mobile\":\"13812345678\",\"sex\":1,\"birthday\":\"1990-05-06 00:00:00\"}}");
        // The JSON data decodes to a path with escaped slashes; the saved avatar below shows the
        // screen turns it into /upload/me.jpg behind the review path.
        backend.answer("/wx/web/uploadPic_P", "{\"code\":20001,\"data\":\"\\\\/upload\\\\/me.jpg\"}");
        backend.answer("/api/user/update_user", "{\"code\":1}");
        TestSupport.logIn(42);
        final MemberInfoActivity activity = open(MemberInfoActivity.class);
        idleUntil(() -> "Lin".equals(textOf(activity, R.id.tv_memberinfo_name)));
        // The middle four digits are masked: 13812345678 shows as 138****5678.
        assertEquals("138****5678", textOf(activity, R.id.tv_memberinfo_phone));
        assertEquals("男", textOf(activity, R.id.tv_memberinfo_gender));
        assertEquals("1990-05-06", textOf(activity, R.id.tv_memberinfo_brithday));

        activity.findViewById(R.id.av_memberinfo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // Clicking the avatar asks for a picture through a chooser, awaiting a result.
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        File picture = new File(activity.getCacheDir(), "me.jpg");
        // A tiny file in the cache dir is enough to be uploaded; its name travels as the multipart
        // filename.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        // Delivering the picked file's uri as the chooser's result starts the upload and then the
        // profile update.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The success toast comes after both requests, so both can be looked up right away.
        idleUntil(() -> "修改成功!".equals(signToast()));
        assertTrue(requestFor("/wx/web/uploadPic_P").contains("filename=\"me.jpg\""));
        String saved = requestFor("/api/user/update_user");
        assertTrue(saved, saved.contains("uid=42") && saved.contains("avatar=/wx/web/review?path=/upload/me.jpg"));
    }

    @Test
    public void leavingMemberInfoKeepsTheRealMobileNotTheMaskedOne() throws Exception {
        backend.answer("/api/user/user_info", "{\"code\":1,\"user\":{\"id\":42,\"nick_name\":\"Lin\","
                + "\"avatar\":\"/a.png\",\"mobile\":\"13812345678\",\"sex\":1}}");
        TestSupport.logIn(42);
        // The controller is kept so the lifecycle can be run down to destroy.
        ActivityController<MemberInfoActivity> controller = Robolectric.buildActivity(MemberInfoActivity.class).setup();
        idleUntil(() -> "138****5678".equals(textOf(controller.get(), R.id.tv_memberinfo_phone)));
        controller.pause().stop().destroy();
        // After the screen is gone, the stored login user still holds the full number, not the
        // masked text the screen showed.
        assertEquals("13812345678", BaseApplication.getInstance().getLoginUser().getMobile());
    }

    @Test
    public void nameAndGenderChangeAndShowOnReturn() throws Exception {
        backend.answer("/api/user/user_info", "{\"code\":1,\"user\":{\"id\":42,\"nick_name\":\"Lin\","
                + "\"avatar\":\"/a.png\",\"mobile\":\"13812345678\",\"sex\":0}}");
        backend.answer("/api/user/update_user", "{\"code\":1}");
        TestSupport.logIn(42);
        final MemberInfoActivity info = open(MemberInfoActivity.class);
        idleUntil(() -> "Lin".equals(textOf(info, R.id.tv_memberinfo_name)));

        info.findViewById(R.id.rl_memberinfo_name).performClick();
        // The current name travels to the edit screen in this intent, which is why the edit field
        // starts with it.
        Intent toName = shadowOf(info).getNextStartedActivityForResult().intent;
        final ModifyNameActivity name = Robolectric.buildActivity(ModifyNameActivity.class, toName).setup().get();
        assertEquals("Lin", textOf(name, R.id.et_modify_name));
        type(name, R.id.et_modify_name, "王小明");
        name.findViewById(R.id.tv_save).performClick();
        idleUntil(() -> name.isFinishing());
        assertTrue(requestFor("/api/user/update_user").contains("nickname=王小明"));
        // The two activities are built separately, so the edit screen's result is handed back by
        // hand with receiveResult.
        shadowOf(info).receiveResult(toName, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        assertEquals("王小明", textOf(info, R.id.tv_memberinfo_name));

        info.findViewById(R.id.rl_memberinfo_gender).performClick();
        Intent toGender = shadowOf(info).getNextStartedActivityForResult().intent;
        // sex 0 from the user info is passed on as 女.
        assertEquals("女", toGender.getStringExtra("gender"));
        final ModifyGenderActivity gender = Robolectric.buildActivity(ModifyGenderActivity.class, toGender).setup().get();
        // Choosing the male row saves sex=1 and finishes at once, with no save button.
        gender.findViewById(R.id.rl_man).performClick();
        idleUntil(() -> gender.isFinishing());
        assertTrue(requestFor("/api/user/update_user").contains("sex=1"));
        shadowOf(info).receiveResult(toGender, shadowOf(gender).getResultCode(), shadowOf(gender).getResultIntent());
        // The returned result updates the shown gender to 男.
        assertEquals("男", textOf(info, R.id.tv_memberinfo_gender));
    }

    @Test
    public void aNameOverTheLimitOpensCutToTheLimit() {
        Intent toName = new Intent(BaseApplication.getInstance(), ModifyNameActivity.class)
                .putExtra("name", "一二三四五六七八九十甲乙丙");
        ModifyNameActivity name = Robolectric.buildActivity(ModifyNameActivity.class, toName).setup().get();
        // The thirteen-character name comes in cut to twelve: 甲乙丙 loses its last 丙.
        assertEquals("一二三四五六七八九十甲乙", textOf(name, R.id.et_modify_name));
    }

    @Test
    public void theSavedAddressLoadsAndAPickedAreaIsSaved() throws Exception {
        backend.answer("/api/userAddress/my_addr", "{\"code\":1,\"userAddress\":{\"id\":3,\"receiver\":\"Lin\","
                + "\"telephone\":\"13800000000\",\"province\":\"北京市\",\"city\":\"北京市\",\"region\":\"海淀区\","
                + "\"location\":\"Road 1\"}}");
        backend.answer("/api/userAddress/add_addr", "{\"code\":1}");
        TestSupport.logIn(42);
        final ModifyAddressActivity activity = open(ModifyAddressActivity.class);
        // The area field joins province, city and region: 北京市 + 北京市 + 海淀区.
        idleUntil(() -> "北京市北京市海淀区".equals(textOf(activity, R.id.et_add)));
        assertEquals("Lin", textOf(activity, R.id.et_consignee));
        assertEquals("Road 1", textOf(activity, R.id.et_detail_add));

        activity.findViewById(R.id.ll_add).performClick();
        // Only the district changes, so the area becomes 北京市北京市朝阳区 and the request carries
        // region=朝阳区.
        pickDistrict("朝阳区");
        assertEquals("北京市北京市朝阳区", textOf(activity, R.id.et_add));
        activity.findViewById(R.id.iv_singup).performClick();
        idleUntil(() -> activity.isFinishing());
        String sent = requestFor("/api/userAddress/add_addr");
        // The phone from the saved address is sent back although the test never typed it.
        assertTrue(sent, sent.contains("uid=42") && sent.contains("receiver=Lin") && sent.contains("province=北京市")
                && sent.contains("city=北京市") && sent.contains("region=朝阳区") && sent.contains("location=Road 1")
                && sent.contains("telephone=13800000000"));
    }

    @Test
    public void anAddressForAnOrderIsSavedAndLeadsToThePaidScreen() throws Exception {
        backend.answer("/api/wxpay/vip_addr", "{\"code\":1}");
        TestSupport.logIn(42);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectAddress.class);
        intent.putExtra("orderId", "9");
        intent.putExtra("group_name", "group");
        // orderId 9 and group_name are the extras this screen is opened with for an order.
        final SelectAddress activity = Robolectric.buildActivity(SelectAddress.class, intent).setup().get();
        type(activity, R.id.et_consignee, "Lin");
        type(activity, R.id.et_detail_add, "Road 1");
        type(activity, R.id.et_tel, "13800000000");
        activity.findViewById(R.id.ll_add).performClick();
        // Province and city are not turned in this test; the request still carries 广东省 and 广州市,
        // the values the picker already showed.
        pickDistrict("越秀区");
        activity.findViewById(R.id.iv_singup).performClick();
        idleUntil(() -> activity.isFinishing());

        String sent = requestFor("/api/wxpay/vip_addr");
        assertTrue(sent, sent.contains("orderId=9") && sent.contains("province=广东省") && sent.contains("city=广州市")
                && sent.contains("region=越秀区"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Saving for an order moves on to the paid screen and passes the same order id along.
        assertEquals(PaymentSuecssltActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9", next.getStringExtra("orderId"));
    }

    @Test
    public void anIncompleteAddressIsRefused() throws Exception {
        TestSupport.logIn(42);
        ModifyAddressActivity activity = open(ModifyAddressActivity.class);
        activity.findViewById(R.id.iv_singup).performClick();
        // An empty form is first refused on the consignee.
        assertEquals("收货人不能为空!", toast());
        type(activity, R.id.et_consignee, "Lin");
        type(activity, R.id.et_detail_add, "Road 1");
        type(activity, R.id.et_tel, "1380000");
        activity.findViewById(R.id.iv_singup).performClick();
        // With the other fields filled, a 7-digit phone is refused.
        assertEquals("请填写正确的手机号码!", toast());
        idleAWhile();
        // Neither refusal sent add_addr.
        assertFalse(requested(backend, "/api/userAddress/add_addr"));
    }

    private static ListView listOf(PersonalAccount activity, Class<? extends Fragment> tab) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // A tab counts only once its fragment has a view; until then null is returned, which
            // count turns into -1 so idleUntil keeps waiting.
            if (tab.isInstance(fragment) && fragment.getView() != null) {
                return ((PullToRefreshListView) fragment.getView().findViewById(R.id.ll_tab11_lsv)).getRefreshableView();
            }
        }
        return null;
    }

    private static int count(ListView list) {
        // -1 marks a missing list or adapter, so it is never confused with an empty list of 0.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    private static String page(String listName, String items, int totalRow) {
        // Every page claims pageNumber 1, pageSize 2 and totalPage 2; page("orderPage", order +
        // "," + order, 3) gives two of three rows, so a second page is still due.
        return "{\"code\":1,\"" + listName + "\":{\"list\":[" + items + "],\"pageNumber\":1,\"pageSize\":2,"
                + "\"totalPage\":2,\"totalRow\":" + totalRow + "}}";
    }

    @Test
    public void personalAccountShowsTheBalanceAndPagesThroughBothLogs() throws Exception {
        String recharge = "{\"id\":1,\"activityTitle\":\"Top up\",\"fee\":10.0,\"pay_time\":\"2020-01-01\"}";
        String order = "{\"id\":1,\"detail_type\":1,\"integral\":5,\"pay_time\":\"2020-01-02\"}";
        backend.answer("/api/user/user_info", "{\"code\":1,\"user\":{\"id\":42,\"userGold\":35}}");
        backend.answer("/api/user/recharge_log", page("rechargeLogPage", recharge + "," + recharge, 3));
        backend.answer("/api/user/user_order3", page("orderPage", order + "," + order, 3));
        TestSupport.logIn(42);
        final PersonalAccount activity = open(PersonalAccount.class);
        // userGold 35 from the user info is shown as the balance.
        idleUntil(() -> "35".equals(textOf(activity, R.id.tv_conins)));
        idleUntil(() -> count(listOf(activity, RechargeLogFragment.class)) == 2
                && count(listOf(activity, OrderHistoryFragment.class)) == 2);

        // The second page holds one item, so after loading it each list holds 2 + 1 = 3.
        backend.answer("/api/user/recharge_log", page("rechargeLogPage", recharge, 3));
        backend.answer("/api/user/user_order3", page("orderPage", order, 3));
        for (final ListView list : new ListView[]{listOf(activity, RechargeLogFragment.class),
                listOf(activity, OrderHistoryFragment.class)}) {
            // a page loads when the scrolling stops at the end of the list
            list.setSelection(list.getCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            // The listener is called directly with the idle scroll state, since no real fling
            // happens under Robolectric.
            shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            idleUntil(() -> count(list) == 3);
        }
        // The extra rows came from requests for page 2.
        assertTrue(requestFor("/api/user/recharge_log").contains("page=2"));
        String orders = requestFor("/api/user/user_order3");
        assertTrue(orders, orders.contains("page=2") && orders.contains("uid=42"));

        // a change of gold lists the recharges afresh from page 1
        activity.sendBroadcast(new Intent("UPDATA_GOLD"));
        final ListView recharges = listOf(activity, RechargeLogFragment.class);
        idleUntil(() -> count(recharges) != 3);
        assertEquals(1, count(recharges));
    }

    @Test
    public void inviteShowsTheCodePageAndSharingReachesTheShareStandIns() throws Exception {
        backend.answer("/api/shareLog/share_info", "{\"code\":1,\"shareId\":\"s1\",\"shareUrl\":\"http://share.example/i\","
                + "\"showTitle\":\"Invite\",\"showSubtitle\":\"Join\"}");
        TestSupport.logIn(42);
        final InviteShareActivity activity = open(InviteShareActivity.class);
        WebView page = (WebView) activity.findViewById(R.id.webview);
        // The web view loads the invite code page with the logged-in uid in the query.
        assertEquals("http://api.app.example/api/user/invite/show_code?uid=42", shadowOf(page).getLastLoadedUrl());
        idleUntil(() -> requested(backend, "/api/shareLog/share_info"));
        // type=4 is sent with the request for the invite share text.
        assertTrue(requestFor("/api/shareLog/share_info").contains("type=4"));

        // a click shares nothing until the share text has arrived
        idleUntil(() -> {
            // The click is repeated on each wait until it produces the not-installed toast, which
            // only happens once the share text has arrived.
            activity.findViewById(R.id.share_weixin).performClick();
            return "您还没安装微信".equals(toast());
        });
        activity.findViewById(R.id.share_qq).performClick();
        // The QQ share ends in a cancel message shown as a custom-view toast.
        idleUntil(() -> "分享取消!".equals(signToast()));
    }

    @Test
    public void feedbackSendsTheTextAndRefusesAnEmptyOne() throws Exception {
        backend.answer("/api/feedback/add", "{\"code\":1}");
        TestSupport.logIn(42);
        final FeadActivity activity = open(FeadActivity.class);
        activity.findViewById(R.id.iv_singup).performClick();
        // Empty feedback is refused with a toast and sends nothing.
        assertEquals("反馈内容不能为空", toast());
        assertTrue(backend.requests().isEmpty());

        type(activity, R.id.et_tab11_lsv, "Too slow");
        type(activity, R.id.et_username, "lin@example.com");
        // The counter shows typed length over the limit: "Too slow" is 8 characters of 250.
        assertEquals("8/250", textOf(activity, R.id.tv_total));
        activity.findViewById(R.id.iv_singup).performClick();
        idleUntil(() -> "反馈成功!".equals(signToast()));
        String sent = requestFor("/api/feedback/add");
        assertTrue(sent, sent.contains("content=Too slow") && sent.contains("uid=42")
                && sent.contains("contact=lin@example.com"));
        // The screen finishes after the success toast.
        idleUntil(() -> activity.isFinishing());
    }

    @Test
    public void aboutUsShowsItsVersion() {
        AboutUs activity = open(AboutUs.class);
        // The version is shown in the tv_qq view.
        assertEquals("1.0", textOf(activity, R.id.tv_qq));
        activity.findViewById(R.id.zhuce1_back).performClick();
        // The back view finishes the screen straight away, with no request.
        assertTrue(activity.isFinishing());
    }
}
