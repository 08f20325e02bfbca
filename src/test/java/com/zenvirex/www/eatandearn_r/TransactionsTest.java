/*
 * Tests the transactions screens after sign-in. Opening drawer item 3 shows TranSummary_r, which
 * syncs the restaurant's EEACTV rows from the server into the local table and lists one row per
 * month with amount, points and bill count. Tapping a month opens TransDet_r, which shows the same
 * totals above that month's bills, and back returns to the unchanged list. The last test swaps in
 * a server with its own data to check that a later sync only asks for rows from five minutes
 * before the newest local TRSYDT onwards. list() and rows() lay out the RecyclerView and read its
 * row texts into one string for comparison.
 */
package com.zenvirex.www.eatandearn_r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import rewards.RewardsServer;

/** TranSummary_r syncs EEACTV and lists month totals; a month opens TransDet_r. */
@RunWith(RobolectricTestRunner.class)
public class TransactionsTest extends AppTestSupport {

    /** Opens Transactions from the drawer, as a user does after sign-in. */
    private void openTransactions() throws Exception {
        signIn("R001");
        ((ListView) activity.findViewById(R.id.list_slidermenu)).performItemClick(null, 3, 3);
        settle();
    }

    private RecyclerView list() {
        RecyclerView list = (RecyclerView) current().getView().findViewById(R.id.listView1);
        // A RecyclerView creates its row views only during layout, so it is measured and laid out
        // at 480 by 2000 pixels before its children are read; rows below that height would not be
        // seen.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /** Each row of the list as its texts joined by '|', rows ending in ';'. */
    private String rows(int... ids) {
        // Reads only the rows laid out by list(). Each id is compared with the last one to choose
        // the separator, so rows(R.id.txttrbill, R.id.txtamount) gives "Bill B1003|Rs.1500;" for
        // one row.
        RecyclerView list = list();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : ids) {
                shown.append(((TextView) list.getChildAt(i).findViewById(id)).getText()).append(id == ids[ids.length - 1] ? ";" : "|");
            }
        }
        return shown.toString();
    }

    private static final int[] MONTH = {R.id.txtmonthyear, R.id.txtamount, R.id.txtbonus, R.id.txttotbills};
    /**
     * Two month rows for R001 from the server's default data, January first.
     */
    private static final String MONTHS = "JAN 2026|Rs.2,000|20 Points given|2 Bill(s);"
            + "FEB 2026|Rs.2,100|21 Points given|2 Bill(s);";

    @Test
    public void syncListsTheRestaurantsMonthTotals() throws Exception {
        openTransactions();
        assertTrue(current() instanceof TranSummary_r);
        // Four EEACTV rows for R001 after the sync, two behind each month row.
        assertEquals("4", dh.selectViewName("SELECT COUNT(*) FROM EEACTV WHERE TRREID = 'R001'", null));
        assertEquals(MONTHS, rows(MONTH));
    }

    @Test
    public void aMonthTappedShowsItsTransactionsAndBackReturns() throws Exception {
        openTransactions();
        // Position 1 is FEB 2026.
        list().findViewHolderForAdapterPosition(1).itemView.performClick();
        settle();
        assertTrue(current() instanceof TransDet_r);
        View view = current().getView();
        StringBuilder head = new StringBuilder();
        for (int id : MONTH) {
            head.append(((TextView) view.findViewById(id)).getText()).append(id == R.id.txttotbills ? ";" : "|");
        }
        assertEquals("FEB 2026|Rs.2,100|21 Points given|2 Bill(s);", head.toString());
        // February's two bills, 1500 and 600, add up to the Rs.2,100 shown in the header.
        assertEquals("Bill B1003|Rs.1500;Bill B1004|Rs.600;", rows(R.id.txttrbill, R.id.txtamount));
        pressBack();
        assertTrue(current() instanceof TranSummary_r);
        // Back brings the same month list back, unchanged.
        assertEquals(MONTHS, rows(MONTH));
    }

    @Test
    public void syncSinceTheLastSydtAsksFromFiveMinutesEarlierAcrossTheHour() throws Exception {
        File data = File.createTempFile("actv", ".json");
        data.deleteOnExit();
        // Every row is worth 100 with 1 point in Mar 2026; only TRCODE, TRREID and TRSYDT differ.
        String row = "{\"TRCODE\":\"%s\",\"TRREID\":\"%s\",\"TRAMNT\":\"100\",\"TRPONT\":\"1\",\"TRMNYR\":\"Mar 2026\","
                + "\"TRDATE\":\"2026-03-01T09:00:00\",\"TRSYDT\":\"%s\"}";
        Files.write(data.toPath(), ("{\"EEACTV\":["
                + String.format(row, "OLD", "R001", "2026-03-01T09:57:00") + ","
                + String.format(row, "NEAR", "R001", "2026-03-01T09:59:00") + ","
                + String.format(row, "OTHER", "R002", "2026-03-01T12:00:00") + "]}").getBytes(StandardCharsets.UTF_8));
        // The default server is replaced by one serving only this file, so the sync sees nothing
        // but these three rows.
        server.stop();
        server = RewardsServer.start(0, data.getPath());
        // The last sync ended at 10:03, so the app asks for SYDT=2026-03-01T9:58:00.
        dh.ExecStatement("INSERT INTO EEACTV (TRCODE, TRREID, TRAMNT, TRPONT, TRMNYR, TRDATE, TRSYDT) "
                + "VALUES ('LAST', 'R001', '100', '1', 'Mar 2026', '2026-03-01T09:00:00', '2026-03-01T10:03:00')");
        openTransactions();
        // LAST was seeded locally. NEAR, at 9:59, is after the 9:58 cutoff and gets stored. OLD,
        // at 9:57, falls before the cutoff, and OTHER belongs to R002, so neither is stored.
        assertEquals("LAST;NEAR", String.join(";", dh.selectList("SELECT TRCODE FROM EEACTV ORDER BY TRCODE", null, 1)));
        // The month total comes from LAST and NEAR: 2 × 100 gives Rs.200, 2 × 1 gives 2 points,
        // and there are 2 bills.
        assertEquals("MAR 2026|Rs.200|2 Points given|2 Bill(s);", rows(MONTH));
    }
}
