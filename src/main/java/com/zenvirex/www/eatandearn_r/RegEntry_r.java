/*
 * Entry screen that either goes straight to Activity123_r or asks for a user code and a server
 * address. onCreate first reads the remember flag and the stored user; when both are usable it
 * opens the main screen at once, without showing any layout. Otherwise the login button checks the
 * code, writes both values into ITPARM and then opens Activity123_r with the code as the UserCode
 * extra.
 */
package com.zenvirex.www.eatandearn_r;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * The sign-in screen. The user code becomes ITPARM LICN/USER and the server address CONN/USER,
 * which DataAccess.CONNECT_URL() reads. Nothing is checked against a server.
 */
public class RegEntry_r extends AppCompatActivity {
    DataHelper1 dh;
    EditText txtUser, txtURL;
    Button btnLog, btnExit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dh = new DataHelper1(this);
        try {
            // A failure is only printed; selectViewName opens the database again on each call.
            dh.openDataBase();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // "Remember" (SettingFrag's toggle) skips the sign-in for the user it stored.
        String remember = dh.selectViewName("Select PMVALU from ITPARM Where PMHARD ='SETT' AND PMSOFT='CODE'", null);
        String user = dh.selectViewName("Select PMVALU from ITPARM Where PMHARD ='LOGG' AND PMSOFT='USCO'", null);
        // The flag must be exactly "1" after trimming, and the stored user must not be blank;
        // otherwise the form is shown.
        if (remember.trim().equals("1") && !user.trim().equals("")) {
            openMain(user.trim());
            // The return skips setContentView, because openMain has already finished this
            // activity.
            return;
        }

        setContentView(R.layout.main1r);
        txtUser = (EditText) findViewById(R.id.txtUserName);
        txtURL = (EditText) findViewById(R.id.txtURL);
        btnLog = (Button) findViewById(R.id.btnLogin);
        btnExit = (Button) findViewById(R.id.btnCancel);
        // Filled with the stored address, or "" when there is none.
        txtURL.setText(dh.selectViewName("Select PMMEMO from ITPARM Where PMHARD ='CONN' AND PMSOFT='USER'", null));

        btnLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = txtUser.getText().toString().trim();
                if (name.equals("")) {
                    Toast.makeText(RegEntry_r.this, "User code is Mandatory", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Stored without a trailing slash, as the screens append "/api/...".
                String url = txtURL.getText().toString().trim().replaceAll("/+$", "");
                // UPDATE only changes an existing row; if ITPARM has no LICN/USER or CONN/USER
                // row, nothing is stored, but the main screen still gets the code through the
                // extra.
                execSQL("update ITPARM set PMMEMO=? Where PMHARD ='LICN' AND PMSOFT='USER'", name);
                execSQL("update ITPARM set PMMEMO=? Where PMHARD ='CONN' AND PMSOFT='USER'", url);
                openMain(name);
            }
        });

        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void openMain(String usercode) {
        Intent i = new Intent(RegEntry_r.this, Activity123_r.class);
        i.putExtra("UserCode", usercode);
        startActivity(i);
        // Finished so that Back from the main screen does not come back here.
        finish();
    }

    private void execSQL(String sql, String value) {
        // Opens its own connection for each statement, separate from DataHelper1's shared one, so
        // the value can be passed as a bind argument. The connection is closed right after.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DataHelper1.getDbPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL(sql, new Object[]{value});
        db.close();
    }
}
