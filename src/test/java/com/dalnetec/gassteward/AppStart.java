package com.dalnetec.gassteward;

import android.app.Activity;

import com.dalnetec.gassteward.activity.HelloActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start (no test): launches the launcher activity against the stand-in server, lets the
 * activities it starts come up, prints the screen reached and saves it as target/start.png.
 * Run with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        Screens.launch(HelloActivity.class);
        Activity screen = Screens.follow();
        long settled = System.currentTimeMillis() + 1500;
        Screens.waitFor(() -> System.currentTimeMillis() > settled);
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : Screens.texts(screen)) {
            System.out.println("  " + text);
        }
        Screens.savePng(screen, new File("target/start.png"));
        System.out.println("Saved target/start.png");
    }
}
