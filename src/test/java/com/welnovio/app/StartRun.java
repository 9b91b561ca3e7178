/*
 * Hands the app's launcher Intent to StartJobTest.launch, which gives back either the Intent of
 * the next screen or null; on null it prints the latest toast and stops there. Otherwise it builds
 * the activity named in that Intent, lets queued main-thread work run, and prints the activity's
 * class, the Intent's extras and the title the user would see. The finally block stops both
 * servers whichever way the run ends.
 */
package com.welnovio.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import harbor.HarborServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import web.WebServer;

/**
 * The host's part of a run (not part of the test run): starts the harbor and web replacements,
 * launches the app from its launcher, lets its tasks finish and prints the screen that opened and
 * what its title shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartJobTest.MountedApp.class)
public class StartRun {

    @Test
    public void run() throws Exception {
        HarborServer harbor = HarborServer.start(HarborServer.PORT);
        WebServer.start(80);
        try {
            Context app = RuntimeEnvironment.getApplication();
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Intent next = StartJobTest.launch(launcher, new Activity[1]);
            if (next == null) {
                System.out.println("The start page closed with the message: " + ShadowToast.getTextOfLatestToast());
                return;
            }
            // Class.forName only works when the Intent names an explicit component; setup() takes
            // the activity through create, start and resume so that its views and action bar
            // exist.
            Activity screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
            // Robolectric holds the main looper paused, so this moves its clock on by one second
            // and runs every message posted up to then, including delayed ones.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            CharSequence title = screen.getTitle();
            // The support action bar's title is what is shown on screen, so it replaces the window
            // title when there is one; a missing bar or a null title keeps the window title.
            if (screen instanceof AppCompatActivity) {
                ActionBar bar = ((AppCompatActivity) screen).getSupportActionBar();
                if (bar != null && bar.getTitle() != null)
                    title = bar.getTitle();
            }
            System.out.println("Opened " + screen.getClass().getSimpleName() + " " + next.getExtras()
                    + ", title: " + title);
        } finally {
            WebServer.stop();
            harbor.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // A launch Intent without a component makes getComponent() return null, and this line
        // throws NullPointerException.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }
}
