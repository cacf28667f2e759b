/*
 * Opens every activity listed in the app's manifest and checks that each puts a view into its
 * content frame. The launcher is checked on its own without a session. The others are launched one
 * by one with a session and fixed date extras. Every failure, an empty content frame or any
 * Throwable, is collected, so one broken screen does not hide the rest.
 */
package com.dalnetec.gassteward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;

import com.dalnetec.gassteward.activity.HelloActivity;
import com.dalnetec.gassteward.utility.MyUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Every activity of the manifest opens and shows its layout: no screen lacks a resource or class. */
@RunWith(RobolectricTestRunner.class)
public class EveryScreenOpensTest {

    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // The cast requires the test application to be MyApplication.
        app = (MyApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void launcherOpensWithoutSession() {
        Activity hello = Screens.launch(HelloActivity.class);
        assertTrue(((ViewGroup) hello.findViewById(android.R.id.content)).getChildCount() > 0);
    }

    @Test
    public void everyActivityShowsItsLayoutWithSession() throws Exception {
        List<String> failed = new ArrayList<>();
        // GET_ACTIVITIES fills the activities array from the manifest.
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : activities) {
            // The launcher is opened above; the share SDK's callback screen has no layout of the app.
            if (info.name.equals(HelloActivity.class.getName()) || info.name.endsWith(".WXEntryActivity")) {
                continue;
            }
            // Logging in on every pass gives each activity the same session, whatever the one
            // before did.
            Sessions.logIn(app, "demo-admin-token", "1");
            try {
                Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
                // The statistics screens' callers always pass the period.
                Bundle extras = new Bundle();
                extras.putString("startDate", MyUtils.getBeforeDataTime(0, -9));
                extras.putString("endDate", MyUtils.getTime("yyyy-MM-dd"));
                Intent intent = new Intent(app, type).putExtras(extras);
                Activity a = Screens.launch(type, intent);
                if (((ViewGroup) a.findViewById(android.R.id.content)).getChildCount() == 0) {
                    failed.add(info.name + ": no layout");
                }
            } catch (Throwable t) {
                failed.add(info.name + ": " + t);
            }
        }
        // Comparing with an empty list makes a failure print every collected name and reason at
        // once.
        assertEquals(new ArrayList<String>(), failed);
    }
}
