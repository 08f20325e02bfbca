/*
 * Tests the dashboard: viewpagerplan_r with a Line_r page for each tab, showing a total and a bar
 * per group. customer writes EECUST rows straight into the database file, with dates relative to
 * SQLite's today, and page reads the attached Line_r's total text, its bars and its VALUE/VALUE2.
 * The spinners switch to the ZIP_BIRT and ZIP_WEDD tables, and the plan card and text lead to
 * OfferEntry_r, whose cancel and Back return to the same tab.
 */
package com.zenvirex.www.eatandearn_r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The dashboard: counts and bars per tab, period and group, through Line_r as viewpagerplan_r
 * opens it, and the way to OfferEntry_r and back.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends AppTestSupport {

    /** "yyyy-MM-dd" that is `days` from today (the database's today), `yearsBack` years earlier. */
    private String day(int days, int yearsBack) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        // Today comes from SQLite's localtime date, so the test and the app's date queries agree
        // on one today.
        c.setTime(f.parse(dh.selectViewName("SELECT date('now', 'localtime')", null)));
        // Example: day(3, 24) is today plus three days, moved back 24 years, which is a birthday
        // three days away at age 24.
        c.add(Calendar.DATE, days);
        c.add(Calendar.YEAR, -yearsBack);
        return f.format(c.getTime());
    }

    /** A customer born `age` years before the day `birthIn` days away (age a multiple of 4). */
    private void customer(String phone, int age, int birthIn, String anniversary) throws Exception {
        // Opened by path, written and closed, so the app's own connection sees the row.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DataHelper1.getDbPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("INSERT INTO EECUST (CUAUDT, CUNAME, CUMOBL, CUDOBH, CUANNV) VALUES (?, ?, ?, ?, ?)",
                new Object[]{"A" + phone, "N" + phone, phone, day(birthIn, age), anniversary});
        db.close();
    }

    private viewpagerplan_r dashboard(int pos, String value, String value2) throws Exception {
        Bundle b = args("RESCO", "R001", "VALUE", value, "VALUE2", value2);
        // POS is an int, so it cannot go through args, which only puts strings.
        b.putInt("POS", pos);
        return open(new viewpagerplan_r(), b);
    }

    /** The Line_r page at pos of the dashboard shown: "total|label=count,label=count". */
    private String page(int pos) throws Exception {
        viewpagerplan_r d = (viewpagerplan_r) current();
        // Selecting the page and settling lets its Line_r attach and load before it is read.
        d.viewPager.setCurrentItem(pos);
        settle();
        for (Fragment f : d.getChildFragmentManager().getFragments()) {
            // Only a Line_r attached to this pager at this position counts. Another fragment at
            // that position, or one not in the pager, is skipped.
            if (f instanceof Line_r && f.getView() != null && f.getView().getParent() == d.viewPager
                    && f.getArguments().getInt("POS") == pos) {
                StringBuilder s = new StringBuilder(((TextView) f.getView().findViewById(R.id.txt2)).getText() + "|");
                BarData data = ((BarChart) f.getView().findViewById(R.id.chart1)).getData();
                for (BarEntry e : data.getDataSetByIndex(0).getYVals()) {
                    // Each bar is written as x-label=count, for example "21-30=1,".
                    s.append(data.getXVals().get(e.getXIndex())).append('=').append((int) e.getVal()).append(',');
                }
                return s.toString() + ((Line_r) f).VALUE + "/" + ((Line_r) f).VALUE2;
            }
        }
        throw new AssertionError("no page " + pos);
    }

    @Test
    public void drawerOpensDashboardWithTodaysBirthdaysPerAgeGroup() throws Exception {
        signIn("R001");
        customer("9000000001", 24, 0, "");
        customer("9000000002", 48, 0, "");
        customer("9000000003", 24, 3, "");
        activity.mDrawerList.performItemClick(null, 1, 1);
        settle();
        assertTrue(current() instanceof viewpagerplan_r);
        // Two customers are born today, aged 24 (21-30) and 48 (41-50). The birthday three days
        // away is not counted today.
        assertEquals("2|21-30=1,41-50=1,TODAY/AGE GROUP", page(0));
    }

    @Test
    public void eachPeriodCountsTheDatesInsideItsWindow() throws Exception {
        customer("9000000001", 24, 0, "");
        customer("9000000002", 48, 1, "");
        customer("9000000003", 24, 6, "");
        customer("9000000004", 16, 7, "");
        customer("9000000005", 60, 29, "");
        customer("9000000006", 24, 30, "");
        customer("9000000007", 24, -1, "");
        signIn("R001");
        dashboard(0, "TODAY", "AGE GROUP");
        // Worked windows: TOMO takes +1; 7 DAYS takes +0, +1 and +6 (3), not +7; 30 DAYS takes +0
        // to +29 (5), not +30 or -1. Age 16 is in 0-20 and 60 in 51+.
        assertEquals("1|21-30=1,TODAY/AGE GROUP", page(0));
        dashboard(0, "TOMO", "AGE GROUP");
        assertEquals("1|41-50=1,TOMO/AGE GROUP", page(0));
        dashboard(0, "7 DAYS", "AGE GROUP");
        assertEquals("3|21-30=2,41-50=1,7 DAYS/AGE GROUP", page(0));
        dashboard(0, "30 DAYS", "AGE GROUP");
        assertEquals("5|0-20=1,21-30=2,41-50=1,51+=1,30 DAYS/AGE GROUP", page(0));
    }

    @Test
    public void allTabAddsBirthdaysAndAnniversaries() throws Exception {
        customer("9000000001", 24, 0, day(0, 4));
        customer("9000000002", 24, 10, "");
        customer("9000000003", 48, 0, day(-1, 4));
        customer("9000000004", 36, 0, day(0, 8));
        signIn("R001");
        dashboard(2, "TODAY", "AGE GROUP");
        // Page 0 counts today's birthdays (ages 24, 48 and 36), page 1 today's anniversaries
        // (customers 1 and 4, not yesterday's), and page 2, the tab chosen, their sum of 5.
        assertEquals("3|21-30=1,31-40=1,41-50=1,TODAY/AGE GROUP", page(0));
        assertEquals("2|21-30=1,31-40=1,TODAY/AGE GROUP", page(1));
        assertEquals("5|21-30=2,31-40=2,41-50=1,TODAY/AGE GROUP", page(2));
    }

    @Test
    public void spinnersRebuildThePagesFromTheSubUrbanTables() throws Exception {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DataHelper1.getDbPath(), null, SQLiteDatabase.OPEN_READWRITE);
        String row = "(ZIPGROUP, TODAY, TOMO, DATOMO, DAY30) VALUES (?, ?, ?, ?, ?)";
        // ZIP rows give counts per period column: TODAY, TOMO, DATOMO and DAY30.
        db.execSQL("INSERT INTO ZIP_BIRT " + row, new Object[]{"600001", 0, 0, 2, 3});
        db.execSQL("INSERT INTO ZIP_BIRT " + row, new Object[]{"600002", 0, 0, 1, 1});
        db.execSQL("INSERT INTO ZIP_WEDD " + row, new Object[]{"600001", 0, 0, 2, 3});
        db.execSQL("INSERT INTO ZIP_WEDD " + row, new Object[]{"600002", 1, 1, 1, 1});
        db.close();
        signIn("R001");
        viewpagerplan_r d = dashboard(2, "TODAY", "AGE GROUP");
        // The age-group tab has no customers here, so it shows a zero total and no bars.
        assertEquals("0|TODAY/AGE GROUP", page(2));
        d.SpinGroup.setSelection(1);
        settle();
        d.SpinDay.setSelection(2);
        settle();
        assertEquals(2, d.viewPager.getCurrentItem());
        // Sub urban with 7 DAYS reads DATOMO: 600001 has 2 birthdays + 2 weddings = 4, and 600002
        // has 1 + 1 = 2, so the all tab totals 6.
        assertEquals("6|600001=4,600002=2,7 DAYS/SUB URBAN", page(2));
        // The birthday page counts ZIP_BIRT alone: 2 and 1.
        assertEquals("3|600001=2,600002=1,7 DAYS/SUB URBAN", page(0));
    }

    @Test
    public void cardAndTextOpenOfferEntryWhoseCancelAndBackReturnToTheDashboard() throws Exception {
        signIn("R001");
        viewpagerplan_r d = dashboard(1, "TOMO", "SUB URBAN");
        d.PlanCard.performClick();
        settle();
        Fragment entry = current();
        assertTrue(entry instanceof OfferEntry_r);
        // The offer screen opens with SCREEN "V".
        assertEquals("V", entry.getArguments().getString("SCREEN"));
        // Cancelling through the "can" menu item must return to the same tab and choices.
        entry.onOptionsItemSelected(new RoboMenuItem(R.id.can));
        settle();
        assertEquals(1, ((viewpagerplan_r) current()).viewPager.getCurrentItem());
        assertEquals("0|TOMO/SUB URBAN", page(1));
        ((viewpagerplan_r) current()).PlanText.performClick();
        settle();
        assertTrue(current() instanceof OfferEntry_r);
        // The pages go with the dashboard's view: none stays behind the offer screen.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            assertFalse(f instanceof Line_r);
        }
        pressBack();
        assertEquals(1, ((viewpagerplan_r) current()).viewPager.getCurrentItem());
        assertEquals("0|TOMO/SUB URBAN", page(1));
        // Back from the dashboard itself leads to ListOffer_r.
        pressBack();
        assertTrue(current() instanceof ListOffer_r);
    }
}
