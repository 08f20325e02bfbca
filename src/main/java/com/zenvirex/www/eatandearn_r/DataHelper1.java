/*
 * Owns the app's single SQLite connection, kept in a static field, so every DataHelper1 and every
 * screen uses the same handle. Each query method calls openDataBase first, which reuses the open
 * handle or opens or creates the file, so callers never need an explicit open. Results come back
 * as strings, with rows flattened into delimited text that callers split. createDataBase builds a
 * fresh database from the bundled schema script. createDataBase2 overwrites the file with the
 * backup and leaves the connection closed for the next open.
 */
package com.zenvirex.www.eatandearn_r;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

/*
 * The local database, survey.db on external storage. The splash decides with two checks:
 *   checkDataBase()  true: there is no database file yet, so createDataBase() makes it from
 *                    assets/survey.sql (first run).
 *   checkDataBase1() true: a backup waits at BACKUP/survey.db; createDataBase2() copies it over
 *                    the database (the splash then deletes the backup).
 * Both false is a normal start. One connection is shared by every DataHelper1.
 */
public class DataHelper1 {

    /**
     * Static, so closing it through one instance closes it for all of them; openDataBase reopens
     * it on the next query.
     */
    private static SQLiteDatabase myDataBase;
    private Context myContext;

    public DataHelper1(Context context) {
        this.myContext = context;
    }

    static String getDbPath() {
        return Environment.getExternalStorageDirectory() + "/ACMEAPPS/EATANDEARN/DATABASE/survey.db";
    }

    static String getBackupPath() {
        return Environment.getExternalStorageDirectory() + "/ACMEAPPS/EATANDEARN/BACKUP/survey.db";
    }

    public boolean checkDataBase() {
        return !new File(getDbPath()).exists();
    }

    public boolean checkDataBase1() {
        return new File(getBackupPath()).exists();
    }

    // Makes the database file and runs the schema script in it; an existing file is left as it is.
    public void createDataBase() throws IOException {
        File dbFile = new File(getDbPath());
        // The early return means the schema script never runs over a database that already exists.
        if (dbFile.exists()) {
            return;
        }
        dbFile.getParentFile().mkdirs();
        closeDataBase();
        InputStream in = myContext.getAssets().open("survey.sql");
        StringBuilder script = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        String line;
        while ((line = reader.readLine()) != null) {
            // Only whole lines that start with "--" are dropped; a comment after SQL on the same
            // line stays in the script.
            if (!line.trim().startsWith("--")) {
                script.append(line).append("\n");
            }
        }
        reader.close();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        // Any failing statement throws before setTransactionSuccessful, so endTransaction rolls
        // back every statement. The file itself already exists by then, so a later checkDataBase
        // reports false.
        db.beginTransaction();
        try {
            // Splits where a ';' ends a line (after optional whitespace), so each statement must
            // end its last line with ';'. Every piece is one execSQL call, because execSQL runs a
            // single statement.
            for (String statement : script.toString().split(";\\s*\n")) {
                if (statement.trim().length() > 0) {
                    db.execSQL(statement);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // The new handle stays open as the shared connection.
        myDataBase = db;
    }

    // Copies the backup over the database.
    public void createDataBase2() throws IOException {
        File dbFile = new File(getDbPath());
        dbFile.getParentFile().mkdirs();
        // Closed before the overwrite so no open handle refers to the replaced file; myDataBase
        // stays null, and the next openDataBase opens the copied file.
        closeDataBase();
        InputStream in = new FileInputStream(getBackupPath());
        OutputStream out = new FileOutputStream(dbFile);
        byte[] buffer = new byte[8192];
        int length;
        while ((length = in.read(buffer)) > 0) {
            out.write(buffer, 0, length);
        }
        out.flush();
        out.close();
        in.close();
    }

    // Opens the database, making it first when there is no file.
    public void openDataBase() throws SQLException {
        File dbFile = new File(getDbPath());
        // Reused only while it is still open, on the same path, and the file still exists; if the
        // file is deleted or the path changes, the handle is reopened.
        if (myDataBase != null && myDataBase.isOpen() && myDataBase.getPath().equals(dbFile.getPath())
                && dbFile.exists()) {
            return;
        }
        closeDataBase();
        // Creation errors are wrapped in SQLException, the type this method declares, so callers
        // catch a single exception type.
        if (checkDataBase()) {
            try {
                createDataBase();
            } catch (IOException e) {
                throw new SQLException("Unable to create database: " + e.getMessage());
            }
        } else {
            myDataBase = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        }
    }

    private void closeDataBase() {
        if (myDataBase != null && myDataBase.isOpen()) {
            myDataBase.close();
        }
        // Nulled even when the handle was already closed, so the reuse check in openDataBase fails
        // and a fresh open follows.
        myDataBase = null;
    }

    // First column of the first row as text; "" when there is no row or it is NULL.
    public String selectViewName(String sql, String[] args) {
        openDataBase();
        String value = "";
        Cursor c = myDataBase.rawQuery(sql, args);
        if (c.moveToFirst() && !c.isNull(0)) {
            value = c.getString(0);
        }
        c.close();
        return value;
    }

    // One String per row: its first n columns joined by '%', NULL as "null".
    public ArrayList<String> selectList(String sql, String[] args, int n) {
        openDataBase();
        ArrayList<String> list = new ArrayList<String>();
        Cursor c = myDataBase.rawQuery(sql, args);
        while (c.moveToNext()) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < n; i++) {
                if (i > 0) {
                    row.append("%");
                }
                // A NULL cell becomes the text "null": a row ("Starters", NULL) with n = 2 gives
                // "Starters%null". Callers split on '%' and strip "null".
                row.append(c.isNull(i) ? "null" : c.getString(i));
            }
            list.add(row.toString());
        }
        c.close();
        return list;
    }

    // One String per row: the named columns joined by "<>", NULL as "null".
    public ArrayList<String> selectListColumnDetailsN(String sql, String[] args, String[] cols) {
        openDataBase();
        ArrayList<String> list = new ArrayList<String>();
        Cursor c = myDataBase.rawQuery(sql, args);
        while (c.moveToNext()) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < cols.length; i++) {
                if (i > 0) {
                    row.append("<>");
                }
                // Columns are looked up by name, so the query must return each name in cols, or
                // getColumnIndexOrThrow throws IllegalArgumentException.
                int index = c.getColumnIndexOrThrow(cols[i]);
                row.append(c.isNull(index) ? "null" : c.getString(index));
            }
            list.add(row.toString());
        }
        c.close();
        return list;
    }

    public void ExecStatement(String sql) {
        openDataBase();
        // No bind arguments, so any values must already be written into the SQL text.
        myDataBase.execSQL(sql);
    }

    public void Toastinfo(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    // KEEP/USER holds how many days local notifications (PMNOTF) are kept; older ones are
    // deleted. Anything but a whole number of days keeps them all.
    public void keep(String value) {
        // "30" passes; "", "-1", "3.5" and null return without deleting anything.
        if (value == null || !value.trim().matches("[0-9]+")) {
            return;
        }
        openDataBase();
        // date('now','localtime','-30 days') gives the local date 30 days back as yyyy-MM-dd.
        // substr keeps the first 10 characters of NOCRDT, so both sides are yyyy-MM-dd text and
        // string order is date order.
        myDataBase.execSQL("DELETE FROM PMNOTF WHERE substr(NOCRDT, 1, 10) < date('now', 'localtime', ?)",
                new Object[]{"-" + value.trim() + " days"});
    }
}
