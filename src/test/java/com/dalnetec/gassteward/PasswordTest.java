package com.dalnetec.gassteward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dalnetec.gassteward.activity.LoginActivity;
import com.dalnetec.gassteward.activity.MainActivity;
import com.dalnetec.gassteward.activity.UpdatePwdActivity;
import com.dalnetec.gassteward.activity.UseGasMainActivity;
import com.dalnetec.gassteward.utility.CheckPwdUtill;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Change password: the prompt a weak or old password gets at login, and UpdatePwdActivity. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        app = (MyApplication) RuntimeEnvironment.getApplication();
    }

    /** The prompt on the main screen that follows; returns its message. */
    private static String prompt(Class<?> main) throws Exception {
        // Fails unless the screen that the login started is the expected main class; the message
        // is read only after that check.
        assertEquals(main, Screens.follow().getClass());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(prompt).getMessage().toString();
    }

    private static void submit(Activity screen, String oldPwd, String newPwd) {
        ((TextView) screen.findViewById(R.id.et_oldPwd)).setText(oldPwd);
        ((TextView) screen.findViewById(R.id.et_newPwd)).setText(newPwd);
        // The submit button reuses the ll_login id of the login layout.
        screen.findViewById(R.id.ll_login).performClick();
    }

    @Test
    public void oldPasswordPromptOpensChangeAndSuccessClearsIt() throws Exception {
        Sessions.logInFromStart("expired", "expired123");
        assertEquals("您的密码已超过3个月未更换，为了账户安全，请修改密码！", prompt(MainActivity.class));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity change = Screens.follow();
        assertEquals(UpdatePwdActivity.class, change.getClass());
        // Back is refused while a change is required: the screen shows a toast and stays open.
        change.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("请修改密码", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());

        submit(change, "expired123", "Better#2024");
        Screens.waitFor(change::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // After a successful change the stored password type is empty, which is what stops the
        // prompt from showing again.
        assertEquals("", CheckPwdUtill.getPwdType(app));
        JSONObject user = StandInServer.state().getJSONArray("users").getJSONObject(2);
        assertEquals("Better#2024", user.getString("password"));
        // Reset so that the null check after relaunching sees only a dialog the new main screen
        // might open.
        ShadowAlertDialog.reset();
        Screens.launch(MainActivity.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void simpleAndInitialPasswordsArePromptedOnTheirMainScreens() throws Exception {
        Sessions.logInFromStart("simple", "123456");
        assertEquals("您的密码过于简单，为了账户安全，请修改密码！", prompt(UseGasMainActivity.class));
        // A second login from a fresh login screen in the same test; the prompt then belongs to
        // the operating main screen.
        Sessions.logInOn(Screens.launch(LoginActivity.class), "initial", "888888");
        assertEquals("为了您的账户安全，请修改初始密码！", prompt(MainActivity.class));
    }

    @Test
    public void emptyWrongAndExpiredAnswersShowTheirMessage() throws Exception {
        Sessions.logIn(app, "demo-admin-token", "1");
        Activity change = Screens.launch(UpdatePwdActivity.class);
        // These toasts are checked at once with no waitFor, so the empty-field messages come
        // before any request is sent.
        submit(change, "", "x");
        assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
        submit(change, "admin123", "");
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        submit(change, "wrong", "Better#2024");
        // The submit view is disabled while the request runs; waiting for it to be enabled again
        // means the answer has been handled.
        Screens.waitFor(() -> change.findViewById(R.id.ll_login).isEnabled());
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("提交", Screens.texts(change.findViewById(R.id.btn_login)).get(0));

        StandInServer.post("/stub/state", "{\"tokens\":{\"demo-admin-token\":null}}");
        submit(change, "admin123", "Better#2024");
        assertEquals(LoginActivity.class, Screens.follow().getClass());
        assertTrue(change.isFinishing());
        assertNull(app.getSession("UserInfo"));
    }
}
