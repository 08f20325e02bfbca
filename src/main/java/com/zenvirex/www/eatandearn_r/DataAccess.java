/*
 * Reads the sign-in server address straight from the database file and converts dates between the
 * text forms listed below. Apart from getDate, the date methods slice strings at fixed positions,
 * so each expects its input in exactly the stated form. getdt_monstr_yr and getDateYr_Mn_Dt both
 * feed into or mirror getDateFormat. getDateandtimstamp reverses the shown form through the same
 * MONTHS table.
 */
package com.zenvirex.www.eatandearn_r;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * Server address and date helpers. Dates move through these forms:
 *   picker          yyyyMMdd            "20250305"
 *   getDate()       yyyy-MM-dd          "2025-03-05" (also what getDateYr_Mn_Dt gives)
 *   shown in fields dd-MMM-yyyy         "05-Mar-2025" (getDateFormat, getDateinDayFormat)
 *   sent and stored yyyy-MM-ddT00:00:00 "2025-03-05T00:00:00" (getDateandtimstamp)
 */
public class DataAccess {

    /**
     * Index 0 is January. The same table builds dd-MMM-yyyy and parses it back, so shown text and
     * parsed text always agree.
     */
    private static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
            "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    public DataAccess() {
    }

    // The server address typed at sign-in (ITPARM CONN/USER), "" before there is one.
    public String CONNECT_URL() {
        // Uses its own read-only connection, not DataHelper1's shared one, and gives "" without
        // creating the file when the database does not exist yet.
        File dbFile = new File(DataHelper1.getDbPath());
        if (!dbFile.exists()) {
            return "";
        }
        String url = "";
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("SELECT PMMEMO FROM ITPARM WHERE PMHARD = ? AND PMSOFT = ?",
                new String[]{"CONN", "USER"});
        // A NULL PMMEMO or a missing row also gives "".
        if (c.moveToFirst() && !c.isNull(0)) {
            url = c.getString(0).trim();
        }
        c.close();
        db.close();
        return url;
    }

    // Today as yyyy-MM-dd.
    public String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    // yyyyMMdd or yyyy-MM-dd to yyyy-MM-dd.
    public String getDateYr_Mn_Dt(String date) {
        // Dashes are removed first so both input forms line up: "yyyy-MM-dd" becomes "yyyyMMdd",
        // and then dashes are put back after the 4th and 6th characters.
        String d = date.replace("-", "");
        return d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6, 8);
    }

    // yyyyMMdd to dd-MMM-yyyy, the text shown in date fields.
    public String getDateFormat(String date) {
        // The month digits go from 1-based to the 0-based MONTHS index: "03" gives 3 - 1 = 2,
        // "Mar"; "12" gives 11, "Dec".
        return date.substring(6, 8) + "-" + getmonthString(Integer.parseInt(date.substring(4, 6)) - 1)
                + "-" + date.substring(0, 4);
    }

    // A picked date is shown the same way as a loaded one, so getDateandtimstamp reads both.
    public String getDateinDayFormat(String date) {
        return getDateFormat(date);
    }

    // dd-MMM-yyyy (as shown) to yyyy-MM-ddT00:00:00; other text is returned as it is.
    public String getDateandtimstamp(String date) {
        String[] parts = date.trim().split("-");
        // The day must be exactly two digits and the year four, so "5-Mar-…" or any already
        // converted timestamp fails the test and is returned unchanged. Month names match in any
        // case.
        if (parts.length == 3 && parts[0].matches("[0-9]{2}") && parts[2].matches("[0-9]{4}")) {
            for (int i = 0; i < MONTHS.length; i++) {
                if (MONTHS[i].equalsIgnoreCase(parts[1])) {
                    // i is 0-based, so i + 1 is the month; i < 9 pads months 1..9 to two digits,
                    // e.g. i = 2 gives "03".
                    String month = (i < 9 ? "0" : "") + (i + 1);
                    return parts[2] + "-" + month + "-" + parts[0] + "T00:00:00";
                }
            }
        }
        return date;
    }

    // A stored date (yyyy-MM-dd...) as dd-MMM-yyyy; text shorter than a date is returned as it is.
    public String getdt_monstr_yr(String date) {
        if (date.length() < 10) {
            return date;
        }
        // Takes characters 0-3, 5-6 and 8-9, so dashes are expected at positions 4 and 7; anything
        // after the date, such as "T00:00:00", is ignored.
        return getDateFormat(date.substring(0, 4) + date.substring(5, 7) + date.substring(8, 10));
    }

    // 0 (January) .. 11 (December) to "Jan" .. "Dec".
    public String getmonthString(int month) {
        // An index outside 0..11 throws ArrayIndexOutOfBoundsException.
        return MONTHS[month];
    }

    public boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
