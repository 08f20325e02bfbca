/*
 * Tests how the splash screen handles a database backup left on external storage. Before each
 * test, the app database is created through DataHelper1 and a backup SQLite file is written at
 * DataHelper1.getBackupPath with one ITPARM row whose memo is R001. launch() starts the splash and
 * lets its two-second delay run, returning any dialog it showed; opensSignIn() waits again and
 * checks that RegEntry_r was started. A backup modified within the hour is restored without a
 * question; an older one is restored only after Yes. A restore is seen in the USER memo turning
 * from empty to R001 and in the backup file being deleted.
 */
package com.zenvirex.www.eatandearn_r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * SplashScreen_r with its permissions granted, over a database that exists and a backup waiting:
 * a backup changed within the last hour is restored without asking, an older one after a Yes.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashDatabaseTest {

    /**
     * The licence user memo: empty in the freshly created database, and R001 once the backup has
     * been restored over it.
     */
    private static final String USER = "Select PMMEMO from ITPARM Where PMHARD ='LICN' AND PMSOFT='USER'";
    private Application app;
    private DataHelper1 dh;
    /**
     * Path of the backup the splash looks for; databaseAndBackup writes it, and each test checks
     * whether it survives.
     */
    private File backup = new File(DataHelper1.getBackupPath());

    @Before
    public void databaseAndBackup() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // All four permissions the splash asks for are granted up front, so it goes straight to
        // the database and backup check without a request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA);
        dh = new DataHelper1(app);
        dh.createDataBase();
        // openOrCreateDatabase needs the parent folder to exist before it can create the file.
        backup.getParentFile().mkdirs();
        // The backup holds only an ITPARM table with the one row the USER query reads. Its file
        // time is now, which is inside the hour.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(backup, null);
        db.execSQL("CREATE TABLE ITPARM (PMHARD TEXT, PMSOFT TEXT, PMVALU TEXT, PMMEMO TEXT)");
        db.execSQL("INSERT INTO ITPARM VALUES (?, ?, ?, ?)", new Object[]{"LICN", "USER", "", "R001"});
        db.close();
    }

    /** Starts the splash and lets its delay run out; the dialog it shows, if any. */
    private Dialog launch(SplashScreen_r[] splash) {
        // Cleared first because the second test launches three times, and getLatestDialog would
        // otherwise return a dialog from an earlier launch.
        ShadowDialog.reset();
        splash[0] = Robolectric.buildActivity(SplashScreen_r.class).setup().get();
        // Two seconds let the splash delay run out; by then the splash has either restored quietly
        // or shown its question.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        return ShadowDialog.getLatestDialog();
    }

    private void opensSignIn(SplashScreen_r splash) {
        // A further two seconds for the step after the backup check, which must start RegEntry_r
        // whatever the answer was.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(RegEntry_r.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backupChangedWithinTheHourIsRestoredWithoutAskingThenDeleted() {
        SplashScreen_r[] splash = new SplashScreen_r[1];
        // No dialog is shown, because the backup's time is within the hour.
        assertNull(launch(splash));
        opensSignIn(splash[0]);
        assertEquals("R001", dh.selectViewName(USER, null));
        assertFalse(backup.exists());
    }

    @Test
    public void olderBackupAsksNoOrBackKeepsTheDatabaseYesRestoresIt() {
        // Moving the time two hours back (7,200,000 ms) puts the backup outside the one-hour
        // window, so every launch below asks.
        assertTrue(backup.setLastModified(System.currentTimeMillis() - 2 * 60 * 60 * 1000L));
        SplashScreen_r[] splash = new SplashScreen_r[1];
        Dialog asked = launch(splash);
        assertEquals(" Do You Want To Restore Old Database ?", ((TextView) asked.findViewById(R.id.editdescription123)).getText().toString());
        asked.findViewById(R.id.btnNo).performClick();
        opensSignIn(splash[0]);
        assertFalse(asked.isShowing());
        // No leaves the database as created and the backup in place, so the next launch asks
        // again.
        assertEquals("", dh.selectViewName(USER, null));
        assertTrue(backup.exists());

        // Cancelling the dialog, as the back key does, counts as No.
        launch(splash).cancel();
        opensSignIn(splash[0]);
        assertEquals("", dh.selectViewName(USER, null));

        asked = launch(splash);
        // Only Yes restores: the memo becomes R001 and the backup file is removed.
        asked.findViewById(R.id.btnYes).performClick();
        opensSignIn(splash[0]);
        assertEquals("R001", dh.selectViewName(USER, null));
        assertFalse(backup.exists());
    }
}
