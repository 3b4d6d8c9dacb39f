/*
 * Tests the teacher login screen: code and password sign-in, checks on the fields, the title
 * toggle and back, password setting for a new phone, and the QQ and WeChat buttons. Helpers work
 * on the fragment on top of the activity's stack, so views are always found on the page the user
 * sees. Sent codes and sessions are read from the test server's data: codes keyed by phone and
 * session tokens mapped to user ids. Taps idle the main looper before and after, so posted work
 * has run before the next check.
 */
package com.zero.xbzx.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zero.xbzx.AppTestCase;
import com.zero.xbzx.module.account.prefs.AppSettings;
import com.zero.xbzx.module.home.presenter.NewTeacherMainActivity;
import com.zero.xbzx.module.login.presenter.TeacherLoginActivity;
import com.zero.xbzx.module.question.FreeJobInviteActivityTest;
import com.zero.xbzx.module.user.session.UserSession;
import com.zero.xbzx.teacher.R;
import com.zero.xbzx.teacher.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class LoginTest extends AppTestCase {
    private TeacherLoginActivity login;
    private TextView rightTitle;

    /**
     * Builds a fresh login screen and keeps its title button, which switches modes and, on the
     * password page, reads as set-later.
     */
    private void open() {
        login = Robolectric.buildActivity(TeacherLoginActivity.class).setup().get();
        rightTitle = login.findViewById(R.id.rightTitleView);
    }

    /** A view of the page on top. */
    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        // The last fragment in the stack is the one on top.
        List<Fragment> pages = login.getFragmentStack();
        return (T) pages.get(pages.size() - 1).requireView().findViewById(id);
    }

    /** Taps as a user would: a while after the tap before. */
    private void tap(int id) {
        // A second of fake time passes before each tap, so taps are spaced as a user's would be.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private void toast(String text) {
        // Waits until the latest toast has exactly this text.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String sentCode(String phone) {
        // Waits until the server holds a code for this phone, then returns it.
        JsonObject codes = server.data.getAsJsonObject("codes");
        waitUntil(() -> codes.has(phone));
        return codes.getAsJsonObject(phone).get("code").getAsString();
    }

    /** From the sign-in page: the phone, its code, sign in. */
    private void signInByCode(String phone) {
        type(R.id.phoneEt, phone);
        // A code sent before must not be taken for the one this tap asks for.
        server.data.getAsJsonObject("codes").remove(phone);
        tap(R.id.getCodeBtn);
        type(R.id.codeEt, sentCode(phone));
        tap(R.id.codeLoginBtn);
    }

    /**
     * Waits for the screen to finish, then returns the class it started; a null intent here would
     * throw.
     */
    private String next(Activity activity) {
        waitUntil(activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void passwordSignInOpensTheMainScreen() {
        open();
        // The title button switches to password mode.
        rightTitle.performClick();
        type(R.id.phoneEt, "13800000001");
        type(R.id.passwordEt, "123456");
        tap(R.id.loginBtn);
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(NewTeacherMainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The stored token must map to t1001 on the server.
        assertEquals("t1001", server.data.getAsJsonObject("sessions").get(UserSession.getToken()).getAsString());
        assertTrue(AppSettings.isMember());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        open();
        rightTitle.performClick();
        type(R.id.phoneEt, "13800000001");
        type(R.id.passwordEt, "654321");
        tap(R.id.loginBtn);
        toast("手机号或密码错误");
        // The screen stays: nothing is started and no one is signed in.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(UserSession.isLoggedIn());
    }

    @Test
    public void emptyOrMalformedFieldsAreRefusedBeforeAnyRequest() {
        List<String> asked = new ArrayList<>();
        // Both routes record any request that arrives; the test ends by requiring that none did.
        server.route("POST", "xueba/user/login", r -> asked.add(r.path));
        server.route("POST", "xueba/user/sendCode", r -> asked.add(r.path));
        open();
        tap(R.id.getCodeBtn);
        toast("请输入手机号");
        // A phone number of only 7 digits is refused.
        type(R.id.phoneEt, "1380000");
        tap(R.id.getCodeBtn);
        toast("请输入正确的手机号");
        // In password mode, a valid phone with an empty password is refused too.
        rightTitle.performClick();
        type(R.id.phoneEt, "13800000001");
        tap(R.id.loginBtn);
        toast("请输入密码");
        assertTrue(asked.isEmpty());
    }

    @Test
    public void titleSwitchesBetweenCodeAndPasswordAndBackReturns() {
        open();
        assertEquals(View.GONE, login.findViewById(R.id.passwordEt).getVisibility());
        assertEquals(View.VISIBLE, rightTitle.getVisibility());
        assertEquals("密码登录", rightTitle.getText().toString());
        rightTitle.performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.passwordEt).getVisibility());
        assertEquals("手机验证码登录", rightTitle.getText().toString());
        rightTitle.performClick();
        assertEquals(View.GONE, login.findViewById(R.id.passwordEt).getVisibility());

        // Back in password mode returns to code mode without finishing; a second back finishes the
        // screen.
        rightTitle.performClick();
        login.onBackPressed();
        assertEquals(View.GONE, login.findViewById(R.id.passwordEt).getVisibility());
        assertEquals("密码登录", rightTitle.getText().toString());
        assertFalse(login.isFinishing());
        login.onBackPressed();
        assertTrue(login.isFinishing());
    }

    @Test
    public void codeSignInOpensTheMainScreenOverAClearedStack() {
        // An activity built before the login screen must finish when sign-in succeeds.
        Activity earlier = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        open();
        type(R.id.phoneEt, "13800000001");
        tap(R.id.getCodeBtn);
        // The send button counts down from 60 seconds once a code is sent.
        waitUntil(() -> ((TextView) view(R.id.sendCodeTv)).getText().toString().equals("60s后重新获取"));
        type(R.id.codeEt, sentCode("13800000001"));
        tap(R.id.codeLoginBtn);
        assertEquals(NewTeacherMainActivity.class.getName(), next(login));
        assertTrue(earlier.isFinishing());
        assertEquals("t1001", server.data.getAsJsonObject("sessions").get(UserSession.getToken()).getAsString());
    }

    @Test
    public void wrongOrExpiredCodesAreRefused() {
        open();
        type(R.id.phoneEt, "13800000001");
        tap(R.id.getCodeBtn);
        String code = sentCode("13800000001");
        type(R.id.codeEt, "12");
        tap(R.id.codeLoginBtn);
        toast("请输入6位验证码");
        // Any code other than the real one is typed, so the server must reject it as wrong.
        type(R.id.codeEt, code.equals("000000") ? "111111" : "000000");
        tap(R.id.codeLoginBtn);
        toast("验证码错误");
        // An expiresAt of 0 makes the stored code expired.
        server.data.getAsJsonObject("codes").getAsJsonObject("13800000001").addProperty("expiresAt", 0);
        type(R.id.codeEt, code);
        tap(R.id.codeLoginBtn);
        toast("验证码已过期，请重新获取");
        assertFalse(UserSession.isLoggedIn());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aNewPhoneSetsItsPasswordAfterCodeSignIn() {
        open();
        // An unknown phone signs in by code and is then shown the password-setting page, titled
        // set-later.
        signInByCode("13900000009");
        waitUntil(() -> login.getSettingPasswordFragment() != null && "稍后设置".contentEquals(rightTitle.getText()));
        type(R.id.newPasswordEt, "abc");
        tap(R.id.savePasswordBtn);
        // A 3-character password is refused.
        toast("请设置6-16位字母或数字的密码");
        type(R.id.newPasswordEt, "abc123");
        tap(R.id.savePasswordBtn);
        assertEquals(NewTeacherMainActivity.class.getName(), next(login));
        // The server must now hold the new password for this phone.
        assertEquals("abc123", server.userByPhone("13900000009").get("password").getAsString());
    }

    @Test
    public void backLeavesTheCodePageAndSetLaterSkipsThePassword() {
        open();
        type(R.id.phoneEt, "13900000009");
        tap(R.id.getCodeBtn);
        // Asking for a code opens the code page and shows the back icon; back pops it to leave one
        // page.
        assertEquals(View.VISIBLE, login.findViewById(R.id.leftIconView).getVisibility());
        login.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, login.getFragmentStack().size());
        assertEquals(View.GONE, login.findViewById(R.id.leftIconView).getVisibility());
        assertTrue(login.getLoginFragment().requireView().isShown());

        signInByCode("13900000009");
        waitUntil(() -> "稍后设置".contentEquals(rightTitle.getText()));
        rightTitle.performClick();
        assertEquals(NewTeacherMainActivity.class.getName(), next(login));
        // Set-later signs in without storing any password.
        assertFalse(server.userByPhone("13900000009").has("password"));
        assertTrue(UserSession.isLoggedIn());
    }

    @Test
    public void qqAndWeChatSayWhySignInStops() {
        open();
        // The QQ sign-in ends as cancelled, and the WeChat one stops because no WeChat client is
        // installed here.
        tap(R.id.qqLoginTv);
        toast("已取消QQ登录");
        tap(R.id.wxLoginTv);
        toast("您还未安装微信客户端");
    }

    @Test
    public void weChatsSignInAnswerSignsInTheBoundTeacher() {
        // The teacher is bound to the code that the WeChat answer carries. Building
        // WXEntryActivity with that answer signs the teacher in, and the login screen then opens
        // the main screen.
        server.userById("t1001").addProperty("wxOpenId", "wx-code-1");
        open();
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.code = "wx-code-1";
        Robolectric.buildActivity(WXEntryActivity.class, FreeJobInviteActivityTest.weChatAnswer(answer)).setup();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(NewTeacherMainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("t1001", server.data.getAsJsonObject("sessions").get(UserSession.getToken()).getAsString());
    }
}
