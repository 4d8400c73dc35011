/*
 * Drives the splash, register, login, forgotten-password and change-password screens under
 * Robolectric. Each test types into fields with Host.type and clicks with click(). It then checks
 * toasts, started intents, whether the screen is finishing, and what the backend collections and a
 * real HubUser login report. Host.messaging() runs before every test, and logsIn turns the
 * asynchronous login callback into a plain Boolean so a password can be confirmed after a screen
 * has changed it.
 */
package com.ellalin.xutianyi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ellalin.xutianyi.Await;
import com.ellalin.xutianyi.Host;
import com.ellalin.xutianyi.MyApplication;
import com.ellalin.xutianyi.R;
import com.ellalin.xutianyi.model.bean.UserInfo;
import com.ellalin.xutianyi.utils.SPUtils;
import com.ellalin.xutianyi.view.activity.ChangePasswordActivity;
import com.ellalin.xutianyi.view.activity.ForgetPasswordActivity;
import com.ellalin.xutianyi.view.activity.LoginActivity;
import com.ellalin.xutianyi.view.activity.MainActivity;
import com.ellalin.xutianyi.view.activity.RegisterActivity;
import com.ellalin.xutianyi.view.activity.SplashActivity;
import com.zenmeza.baas.android.HubDocument;
import com.zenmeza.baas.android.HubQuery;
import com.zenmeza.baas.android.HubUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** The start and the account screens, through the app's own activities and the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Runs before each test; every later step assumes whatever Host.messaging() prepares, so it
     * must stay ahead of any activity being built.
     */
    @Before
    public void setUp() throws Exception {
        Host.messaging();
    }


    /**
     * Clicks the view with the given id, then waits with Await.idle() so toasts, finishes and
     * backend writes caused by the click are visible to the next assertion; an id missing from the
     * layout makes findViewById return null and the click throw.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        Await.idle();
    }

    /**
     * Logs in by phone and blocks until the callback has stored its isSuccess(); the
     * AtomicReference starts as null, so null means no answer yet and the wait ends on the first
     * answer, true or false.
     */
    static Boolean logsIn(String phone, String password) throws Exception {
        AtomicReference<Boolean> ok = new AtomicReference<>();
        HubUser.withUserPhone(phone).setPassword(password).login(r -> ok.set(r.isSuccess()));
        Await.until(() -> ok.get() != null);
        return ok.get();
    }

    @Test
    public void splashOpensLoginAfterOneSecondAndFinishes() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The start is checked at two points: nothing at 900 ms, LoginActivity at 1100 ms, so the
        // delay must fall between them, and the splash must also be finishing.
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void registerMakesTheAccountAndItsUserInfo() throws Exception {
        // The flag is set before setup() so the register screen is created with it already in
        // place.
        MyApplication.setFlag(0);
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Host.type(a, R.id.etPhoneNumber, "13800000001");
        // The code is requested before one is typed, since the following steps compare against
        // Host.smsCode().
        click(a, R.id.tvVerificationCodeAction);
        // Always types a code different from the sent one: if the sent code is 000000 it types
        // 111111, otherwise 000000, so the wrong-code toast is reached and the screen stays open.
        Host.type(a, R.id.etVerificationCode, "000000".equals(Host.smsCode()) ? "111111" : "000000");
        Host.type(a, R.id.etPassword, "secret");
        click(a, R.id.btnRegister);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // Retyping the real code on the same screen shows that a failed attempt does not block a
        // later correct one.
        Host.type(a, R.id.etVerificationCode, Host.smsCode());
        click(a, R.id.btnRegister);
        assertTrue(a.isFinishing());
        // Registration must leave exactly one userInfo document for the phone with user_type 1 and
        // status 1; the JSON is the assertion message so a failure shows what was stored.
        List<HubDocument> docs = HubDocument.fetchAllSync("userInfo",
                HubQuery.builder().where("phone_number = ?").whereParams("13800000001").criteria()).value();
        assertEquals(1, docs.size());
        String json = docs.get(0).toJson().toString();
        assertTrue(json, json.contains("\"user_type\":1") && json.contains("\"status\":1"));
        assertTrue(logsIn("13800000001", "secret"));

        // A second registration for the same phone is refused already at the code request.
        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Host.type(again, R.id.etPhoneNumber, "13800000001");
        click(again, R.id.tvVerificationCodeAction);
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginKeepsTheUserAndOpensMainAndRefusesBadInput() throws Exception {
        // The app's current user is cleared after the account is made, so the later checks show
        // that login itself fills it in.
        Host.account("13800000002", "secret");
        MyApplication.setUserInfo(null);
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With both fields empty the username check fires first.
        click(a, R.id.btnLogin);
        assertEquals("请输入用户名。", ShadowToast.getTextOfLatestToast());

        Host.type(a, R.id.etUserName, "13800000002");
        Host.type(a, R.id.etPassword, "wrong");
        click(a, R.id.btnLogin);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

        Host.type(a, R.id.etPassword, "secret");
        click(a, R.id.btnLogin);
        // A good login starts MainActivity, stores the user with user_name u plus the phone and
        // the typed password, and saves IS_USER_LOGIN_KEY as true.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        UserInfo user = MyApplication.getUserInfo();
        assertEquals("u13800000002", user.getUser_name());
        assertEquals("secret", user.getPassword());
        assertEquals(true, SPUtils.get(a, "IS_USER_LOGIN_KEY", false));
    }

    @Test
    public void aDisabledAccountIsRefused() throws Exception {
        UserInfo user = Host.account("13800000003", "secret");
        // Status 2 is written straight into the user's document; the right password must still be
        // refused and nothing started.
        HubDocument.fetchSync("userInfo", user.getId()).value().put("status", 2L).saveSync();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Host.type(a, R.id.etUserName, "13800000003");
        Host.type(a, R.id.etPassword, "secret");
        click(a, R.id.btnLogin);
        assertEquals("账号已被停用。", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordSetsANewOne() throws Exception {
        Host.account("13800000004", "old");
        // The controller is kept so the screen can be paused and resumed mid-countdown.
        ActivityController<ForgetPasswordActivity> c = Robolectric.buildActivity(ForgetPasswordActivity.class).setup();
        ForgetPasswordActivity a = c.get();
        Host.type(a, R.id.etPhoneNumber, "13800000004");
        click(a, R.id.tvVerificationCodeAction);
        // After one second of main-looper time the resend action is disabled while it counts down.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TextView resend = a.findViewById(R.id.tvVerificationCodeAction);
        assertFalse(resend.isEnabled());
        c.pause().resume(); // the countdown goes on after the screen comes back
        Thread.sleep(1100); // it counts real seconds
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The pattern only accepts a count from 50 to 59, so the countdown must have moved past
        // its start without being reset by the pause and resume.
        assertTrue(resend.getText().toString(), resend.getText().toString().matches("重发（5\\d）"));
        Host.type(a, R.id.etVerificationCode, Host.smsCode());
        Host.type(a, R.id.etPassword, "new");
        click(a, R.id.btnForgetPassword);
        assertTrue(a.isFinishing());
        // Both directions are checked: the new password logs in and the old one no longer does.
        assertTrue(logsIn("13800000004", "new"));
        assertFalse(logsIn("13800000004", "old"));
    }

    @Test
    public void changePasswordChecksTheOldOne() throws Exception {
        // A wrong old password only gives a toast and leaves the screen open; the right one
        // finishes it, changes the backend login and updates the in-memory user's password.
        Host.account("13800000005", "old");
        ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        Host.type(a, R.id.etOldPassword, "bad");
        Host.type(a, R.id.etNewPassword, "new");
        click(a, R.id.btnSave);
        assertEquals("原密码输入错误", ShadowToast.getTextOfLatestToast());

        Host.type(a, R.id.etOldPassword, "old");
        click(a, R.id.btnSave);
        assertTrue(a.isFinishing());
        assertTrue(logsIn("13800000005", "new"));
        assertEquals("new", MyApplication.getUserInfo().getPassword());
    }
}
