/*
 * Decides at launch how the app's survey database is prepared, then opens RegEntry_r after a 1.5
 * second delay. Startup runs once storage, phone-state and camera permissions are in place, either
 * directly from onCreate or from onRequestPermissionsResult after the user answers the request.
 * DataHelper1 checks decide whether to create and open a database or to look at the age of a
 * database file; a file changed within the hour is restored silently, an older one through a
 * Yes/No dialog. The fields dh, da, noDatabase and backupWaiting are shared by these paths, and
 * each path ends by finishing this activity.
 */
package com.zenvirex.www.eatandearn_r;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class SplashScreen_r extends AppCompatActivity {

    /**
     * Delay in milliseconds before RegEntry_r is started; every path out of this screen posts its
     * navigation with this value, including the ones that run after the restore dialog is
     * answered.
     */
    private static int SPLASH_TIME_OUT = 1500;
    /**
     * Created in onCreate before any permission request, so the later permission callback and
     * RestoreOldDB1 can use it.
     */
    DataHelper1 dh;
    /**
     * Used only to delete the backup file after a restore.
     */
    DataAccess da;
    ScaleAnimation scale;
    /**
     * Set from checkDataBase1 only when checkDataBase returned false; after a fresh create it
     * stays false, so that path never restores.
     */
    Boolean backupWaiting = false;
    Boolean noDatabase = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashr);

        ImageView img=(ImageView)findViewById(R.id.imgLogo);
        dh = new DataHelper1(getBaseContext());
        da = new DataAccess();
        // Runtime permissions exist from API 23; older versions grant them at install, so the else
        // branch runs the startup sequence at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only the camera grant is checked; if it is held, startup runs now, otherwise the
            // four permissions are requested and startup waits for onRequestPermissionsResult.
            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                // Request code 0 is the only code handled in onRequestPermissionsResult, and the
                // array order matters there, since grantResults is read by index 0 to 3.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.CAMERA}, 0);
            }
            else {

                // A true result leads to creating and opening a database; a false one lets
                // checkDataBase1 decide whether a backup is waiting.
                noDatabase = dh.checkDataBase();
                if (!noDatabase) {
                    backupWaiting = dh.checkDataBase1();
                }
                else {
                    // A failed create is turned into an Error, which ends the app at launch
                    // instead of continuing without a database.
                    try {
                        dh.createDataBase();
                    } catch (IOException ioe) {
                        Log.e("Error in Creae ", ioe.getMessage());
                        throw new Error("Unable to create database");
                    }
                    // Open failures are logged and rethrown unchanged, so they also stop startup.
                    try {
                        dh.openDataBase();
                    } catch (SQLException sqle) {
                        Log.d("Error in Open Database ", sqle.getMessage());
                        throw sqle;
                    }
                }
                if (backupWaiting) {
                    // Age in minutes of the chosen file; both times are cut to whole minutes since
                    // the epoch before subtracting. Example: a file written at 10:00:40 and
                    // checked at 10:59:10 gives 59, so it is restored silently; checked at
                    // 11:01:00 it gives 61 and the dialog is shown.
                    long minutes=0;
                    // The backup copy on external storage is the preferred time source; it is also
                    // the file RestoreOldDB1 deletes after restoring.
                    File dbFile = new File(Environment.getExternalStorageDirectory() + "/ACMEAPPS/EATANDEARN/BACKUP/survey.db");
                     if(dbFile.exists()) {
                            Date fileDate = new Date(dbFile.lastModified());
                            Long fileTime = fileDate.getTime();
                            long phoneDate = new Date().getTime() / 1000 / 60;
                         minutes = (phoneDate - fileTime / 1000 / 60);
                     }
                    else
                     {
                         // Without a backup file, the live database file's modification time is
                         // used. File.lastModified returns 0 for a missing file, which makes the
                         // age very large and leads to the dialog.
                         File dbFile1 = new File(Environment.getExternalStorageDirectory() + "/ACMEAPPS/EATANDEARN/DATABASE/survey.db");
                         Date fileDate = new Date(dbFile1.lastModified());
                         Long fileTime = fileDate.getTime();
                         long phoneDate = new Date().getTime() / 1000 / 60; // minutes
                         minutes = (phoneDate - fileTime / 1000 / 60);
                     }
                    // A database changed within the last hour is restored without asking
                    if(minutes<=60)
                    {

                        // The restore runs on the main thread before the delay is posted, so any
                        // restore error is thrown before navigation is scheduled.
                        RestoreOldDB1();
                        // A Handler created here is bound to the main looper, so the runnable runs
                        // on the UI thread after SPLASH_TIME_OUT.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                Intent i = new Intent(SplashScreen_r.this, RegEntry_r.class);
                                startActivity(i);
                                // Finishing removes the splash screen from the back stack, so Back
                                // from RegEntry_r does not return here.
                                finish();
                            }
                        }, SPLASH_TIME_OUT);
                    }
                    else {
                        // Older than an hour: navigation happens only after the user answers the
                        // dialog.
                        RestoreOldDB();
                    }

                } else {
                    // No backup waiting, or a database was just created: go straight to RegEntry_r
                    // after the delay.
                    new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // This method will be executed once the timer is over
                        // Start your app main activity
                        Intent i = new Intent(SplashScreen_r.this, RegEntry_r.class);
                        startActivity(i);
                        // close this activity
                        finish();
                    }
                }, SPLASH_TIME_OUT);
                }
            }
        }
         else
        {
            // Same sequence as the granted branch above and the permission callback; a change to
            // one of the three copies must be made to the others.
            noDatabase = dh.checkDataBase();
            if (!noDatabase) {
                backupWaiting = dh.checkDataBase1();
            }
            else {
                try {
                    dh.createDataBase();
                } catch (IOException ioe) {
                    Log.e("Error in Creae ", ioe.getMessage());
                    throw new Error("Unable to create database");
                }
                try {
                    dh.openDataBase();
                } catch (SQLException sqle) {
                    Log.d("Error in Open Database ", sqle.getMessage());
                    throw sqle;
                }
            }
            if (backupWaiting) {
                long minutes=0;
                File dbFile = new File(Environment.getExternalStorageDirectory() + "/ACMEAPPS/EATANDEARN/BACKUP/survey.db");
                if(dbFile.exists()) {
                    Date fileDate = new Date(dbFile.lastModified());
                    Long fileTime = fileDate.getTime();
                    long phoneDate = new Date().getTime() / 1000 / 60;
                    minutes = (phoneDate - fileTime / 1000 / 60);
                }
                else
                {
                    File dbFile1 = new File(Environment.getExternalStorageDirectory() + "/ACMEAPPS/EATANDEARN/DATABASE/survey.db");
                    Date fileDate = new Date(dbFile1.lastModified());
                    Long fileTime = fileDate.getTime();
                    long phoneDate = new Date().getTime() / 1000 / 60;
                    minutes = (phoneDate - fileTime / 1000 / 60);
                }
                // Same one-hour threshold, counted in minutes, as the other two copies.
                if(minutes<=60)
                {

                    RestoreOldDB1();
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Intent i = new Intent(SplashScreen_r.this, RegEntry_r.class);
                            startActivity(i);
                            finish();
                        }
                    }, SPLASH_TIME_OUT);
                }
                else {
                    RestoreOldDB();
                }

            } else {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // This method will be executed once the timer is over
                        // Start your app main activity
                        Intent i = new Intent(SplashScreen_r.this, RegEntry_r.class);
                        startActivity(i);
                        // close this activity
                        finish();
                    }
                }, SPLASH_TIME_OUT);
            }


        }

        }

    /**
     * Continues startup only after the user answers the request made in onCreate.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0:
                // All four grants must be given, read in the order they were requested, for
                // startup to proceed; any refusal leads to the else branch.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED && grantResults[3] == PackageManager.PERMISSION_GRANTED) {
                    // Runs here because onCreate returned without starting up while the request
                    // was pending.
                    noDatabase = dh.checkDataBase();
                    if (!noDatabase) {
                        backupWaiting = dh.checkDataBase1();
                    }
                    else {
                        try {
                            dh.createDataBase();
                        } catch (IOException ioe) {
                            Log.e("Error in Creae ", ioe.getMessage());
                            throw new Error("Unable to create database");
                        }
                        try {
                            dh.openDataBase();
                        } catch (SQLException sqle) {
                            Log.d("Error in Open Database ", sqle.getMessage());
                            throw sqle;
                        }
                    }
                    if (backupWaiting) {
                        long minutes=0;
                        File dbFile = new File(Environment.getExternalStorageDirectory() + "/ACMEAPPS/EATANDEARN/BACKUP/survey.db");
                        if(dbFile.exists()) {
                            Date fileDate = new Date(dbFile.lastModified());
                            Long fileTime = fileDate.getTime();
                            long phoneDate = new Date().getTime() / 1000 / 60;
                            minutes = (phoneDate - fileTime / 1000 / 60);
                        }
                        else
                        {
                            File dbFile1 = new File(Environment.getExternalStorageDirectory() + "/ACMEAPPS/EATANDEARN/DATABASE/survey.db");
                            Date fileDate = new Date(dbFile1.lastModified());
                            Long fileTime = fileDate.getTime();
                            long phoneDate = new Date().getTime() / 1000 / 60;
                            minutes = (phoneDate - fileTime / 1000 / 60 );
                        }
                        if(minutes<=60)
                        {

                            RestoreOldDB1();
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    Intent i = new Intent(SplashScreen_r.this, RegEntry_r.class);
                                    startActivity(i);
                                    finish();
                                }
                            }, SPLASH_TIME_OUT);
                        }
                        else {
                            RestoreOldDB();
                        }

                    } else {
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // This method will be executed once the timer is over
                                // Start your app main activity
                                Intent i = new Intent(SplashScreen_r.this, RegEntry_r.class);
                                startActivity(i);
                                // close this activity
                                finish();
                            }
                        }, SPLASH_TIME_OUT);
                    }

                } else {
                    // Without the permissions the activity closes and no database work is done.
                    Toast.makeText(this, "Please allow all the permissions", Toast.LENGTH_LONG).show();
                    SplashScreen_r.this.finish();
                }
                break;
        }
    }

    /**
     * Asks whether to restore; either answer, or cancelling, starts RegEntry_r after the delay,
     * and only Yes runs RestoreOldDB1.
     */
    private void RestoreOldDB() {
        final Dialog d1 = new Dialog(SplashScreen_r.this);
        d1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = getResources().getDisplayMetrics().density;
        if (density == 1.5) {
            d1.setContentView(R.layout.dialogcloser);
        }
        else
            d1.setContentView(R.layout.dialogcloser);
        // The cancel listener below fires only because the dialog is cancelable; without this it
        // could be left only through its buttons.
        d1.setCancelable(true);
        d1.show();
        // Views are looked up on the dialog, since they belong to dialogcloser rather than the
        // activity layout.
        TextView txt1 = (TextView) d1.findViewById(R.id.editdescription123);
        txt1.setText(" Do You Want To Restore Old Database ?");
        Button yes = (Button)d1.findViewById(R.id.btnYes);
        Button no = (Button)d1.findViewById(R.id.btnNo);
        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The restore runs before dismissal and before navigation is posted, so RegEntry_r
                // is started only after createDataBase2 and the backup deletion have returned.
                RestoreOldDB1();
                d1.dismiss();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // This method will be executed once the timer is over
                        // Start your app main activity
                        Intent i = new Intent(SplashScreen_r.this, RegEntry_r.class);
                        startActivity(i);
                        // close this activity
                        finish();
                    }
                }, SPLASH_TIME_OUT);
            }
        });
        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // No leaves the current database and the backup file untouched and only moves on.
                d1.dismiss();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // This method will be executed once the timer is over
                        // Start your app main activity
                        Intent i = new Intent(SplashScreen_r.this, RegEntry_r.class);
                        startActivity(i);
                        // close this activity
                        finish();
                    }
                }, SPLASH_TIME_OUT);
            }
        });
        // Back or a tap outside the dialog answers No.
        d1.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Reuses the No handler, so a cancel also dismisses and navigates.
                no.performClick();
            }
        });

    }
    /**
     * Runs createDataBase2 and then deletes the backup file; the delete comes second, so the
     * backup is kept if the create step throws. Called from both the silent and the dialog restore
     * paths.
     */
    public void RestoreOldDB1()
    {
        try {
                dh.createDataBase2();
        } catch (IOException ioe) {
                Log.e("Erro Database ", ioe.getMessage());
                // The IOException is logged and replaced by an Error, so a failed restore stops
                // the app instead of going on to RegEntry_r.
                throw new Error("Unable to create database");
        }
        // The same BACKUP path the age check reads first.
        da.deleteFile(Environment.getExternalStorageDirectory() + "/ACMEAPPS/EATANDEARN/BACKUP/survey.db");
    }
    }
