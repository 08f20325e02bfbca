/*
 * Starts the app as a user does and prints each screen it reaches. It builds SplashScreen_r from
 * the launcher intent, grants the permissions the splash asks for, and lets its timer run. It then
 * types a user code and the server address into RegEntry_r, clicks login, and builds Activity123_r
 * from the intent that sign-in started. The server and the database come from AppTestSupport.
 */
package com.zenvirex.www.eatandearn_r;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/**
 * The README's start command (not part of the test run): the stand-in server on 127.0.0.1, then
 * the app from the manifest's launcher intent, as a user starts it, printing each screen reached.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppTestSupport {

    @Test
    public void start() throws Exception {
        System.out.println("Stand-in server at " + server.url());
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashScreen_r splash = Robolectric.buildActivity(SplashScreen_r.class, launch).setup().get();
        // The permissions are granted in the shadow, and the result is delivered with all zeros,
        // which is PERMISSION_GRANTED for each one.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        splash.onRequestPermissionsResult(0, asked, new int[asked.length]);
        // Moves the main looper on two seconds so the splash's delayed step runs before its
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        print(splash);

        // Built from the intent the splash started, so the sign-in screen gets what the splash
        // passed to it.
        RegEntry_r reg = Robolectric.buildActivity(RegEntry_r.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        ((EditText) reg.findViewById(R.id.txtUserName)).setText("R001");
        ((EditText) reg.findViewById(R.id.txtURL)).setText(server.url());
        print(reg);
        reg.findViewById(R.id.btnLogin).performClick();

        // Stored in the inherited activity field, which current() in print reads. settle lets the
        // screen's AsyncTasks finish first.
        activity = Robolectric.buildActivity(Activity123_r.class, shadowOf(reg).getNextStartedActivity()).setup().get();
        settle();
        print(activity);
    }

    private void print(Activity screen) {
        String title = screen instanceof AppCompatActivity && ((AppCompatActivity) screen).getSupportActionBar() != null
                ? " \"" + ((AppCompatActivity) screen).getSupportActionBar().getTitle() + "\"" : "";
        String fragment = screen instanceof Activity123_r ? " showing " + current().getClass().getSimpleName() : "";
        System.out.println("Screen reached: " + screen.getClass().getSimpleName() + fragment + title);
    }
}
