/*
 * Robolectric tests for the HelloActivity splash: its version check, its update prompt and
 * download, and which screen it starts next. Before each test StandInServer.start resets the
 * server's state, so the settings one test posts to /stub/state never reach the next test. Tests
 * change only the server's version reply or cut a reply short, then read the started activity, the
 * dialog or the toast.
 */
package com.dalnetec.gassteward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.dalnetec.gassteward.activity.HelloActivity;
import com.dalnetec.gassteward.activity.LoginActivity;
import com.dalnetec.gassteward.activity.MainActivity;
import com.dalnetec.gassteward.activity.UseGasMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The splash: version check, then login or the main screen of the user's company type. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        app = (MyApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the splash and returns the class of the activity it started.
     */
    private Class<?> startedFromSplash() throws Exception {
        Screens.launch(HelloActivity.class);
        return Screens.follow().getClass();
    }

    @Test
    public void upToDateVersionMovesOnByCompanyType() throws Exception {
        // The first start clears a stored login.
        Sessions.logIn(app, "demo-admin-token", "1");
        // The second login is needed because the first splash run cleared the stored login.
        assertEquals(LoginActivity.class, startedFromSplash());
        Sessions.logIn(app, "demo-admin-token", "1");
        // Company type "1" leads to MainActivity and type "2" to UseGasMainActivity.
        assertEquals(MainActivity.class, startedFromSplash());
        Sessions.logIn(app, "demo-haigang-token", "2");
        assertEquals(UseGasMainActivity.class, startedFromSplash());
    }

    @Test
    public void newerVersionShowsUpdatePrompt() throws Exception {
        // A version of 2 in the server's reply is treated as newer than the app's, so the splash
        // stops at the update prompt.
        StandInServer.post("/stub/state", "{\"settings\":{\"version\":{\"version\":2}}}");
        HelloActivity hello = Screens.launch(HelloActivity.class);
        Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(prompt).getTitle().toString());
        assertTrue(shadowOf(prompt).getMessage().toString().startsWith("1.0 正式版"));
        // Declining the update ends the splash without starting any screen.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.waitFor(hello::isFinishing);
        assertNull(Screens.nextStarted());
    }

    @Test
    public void acceptedUpdateIsDownloadedAndHandedToTheInstaller() throws Exception {
        StandInServer.post("/stub/state", "{\"settings\":{\"version\":{\"version\":2}}}");
        HelloActivity hello = Screens.launch(HelloActivity.class);
        Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] install = new Intent[1];
        Screens.waitFor(() -> (install[0] = Screens.nextStarted()) != null);
        // The downloaded file is passed to the installer by its Android package MIME type.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(hello.isFinishing());
    }

    @Test
    public void aDownloadCutOffMidBodyReportsTheFailure() throws Exception {
        // The APK download is cut off partway, so the splash ends with the failure toast and never
        // reaches the installer.
        StandInServer.post("/stub/state",
                "{\"settings\":{\"version\":{\"version\":2},\"cutReply\":\"/upload/apk/handgas.apk\"}}");
        HelloActivity hello = Screens.launch(HelloActivity.class);
        Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(hello::isFinishing);
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.nextStarted());
    }

    @Test
    public void failedVersionCheckStillMovesOn() throws Exception {
        // With no version in the reply, the check fails but the splash still moves on to login.
        StandInServer.post("/stub/state", "{\"settings\":{\"version\":null}}");
        assertEquals(LoginActivity.class, startedFromSplash());
    }
}
