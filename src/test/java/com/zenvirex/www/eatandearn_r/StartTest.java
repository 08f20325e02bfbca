/*
 * Tests the cold start. The splash is started with the package's launcher intent and asks for four
 * permissions. Once they are granted, the database file is created at DataHelper1.getDbPath, the
 * sign-in screen RegEntry_r is started, and the splash finishes. If any permission is denied, the
 * splash shows a toast and finishes instead.
 */
package com.zenvirex.www.eatandearn_r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherIntentAsksPermissionsMakesTheDatabaseAndOpensSignIn() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof GlobalClass);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Built with the package's launcher intent, so the splash starts as it would from the home
        // screen.
        SplashScreen_r splash = Robolectric.buildActivity(SplashScreen_r.class, launch).setup().get();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // Four permissions are asked for, the camera fourth; all are granted and reported back as
        // 0 (PERMISSION_GRANTED).
        assertEquals(Manifest.permission.CAMERA, asked[3]);
        shadowOf(app).grantPermissions(asked);
        splash.onRequestPermissionsResult(0, asked, new int[]{0, 0, 0, 0});
        // Once the two-second splash delay has run, the database file exists and the sign-in
        // screen has been started.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertTrue(new File(DataHelper1.getDbPath()).exists());
        assertEquals(RegEntry_r.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusedPermissionsToastAndClose() {
        SplashScreen_r splash = Robolectric.buildActivity(SplashScreen_r.class).setup().get();
        // The permission names are left null; only the results are read, and one denial among the
        // four is enough to show the toast and finish.
        splash.onRequestPermissionsResult(0, new String[4], new int[]{0, 0, 0, PackageManager.PERMISSION_DENIED});
        assertEquals("Please allow all the permissions", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
    }
}
