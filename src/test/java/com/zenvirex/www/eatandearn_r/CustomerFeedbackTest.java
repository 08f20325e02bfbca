/*
 * Tests CustomerFeedback_r and CustomerResponse_r as a signed-in user reaches them from the
 * drawer. Text is typed into the current fragment's fields, and saving is a menu click. Results
 * are checked in the local tables through dh and, for customers, by reading the server's
 * /api/EECUSTs list. serve restarts RewardsServer on extra JSON before sign-in, so a test can
 * shape the survey or its sync dates.
 */
package com.zenvirex.www.eatandearn_r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import rewards.RewardsServer;

/** CustomerFeedback_r (survey sync, phone lookup, save) and CustomerResponse_r. */
@RunWith(RobolectricTestRunner.class)
public class CustomerFeedbackTest extends AppTestSupport {

    /** Opens Customer Feedback from the drawer, as a user does after sign-in. */
    private void openFeedback() throws Exception {
        // Drawer position 2 is the Customer Feedback entry, which the assertion below confirms.
        signIn("R001");
        ((ListView) activity.findViewById(R.id.list_slidermenu)).performItemClick(null, 2, 2);
        settle();
        assertTrue(current() instanceof CustomerFeedback_r);
    }

    private String text(int id) {
        return ((TextView) current().getView().findViewById(id)).getText().toString();
    }

    private void type(int id, String value) throws Exception {
        ((EditText) current().getView().findViewById(id)).setText(value);
        // settle after typing lets any lookup the text starts finish before the test reads the
        // fields.
        settle();
    }

    private void save() throws Exception {
        // Saving is the R.id.data menu item, and settle waits for its server call and screen
        // change.
        shadowOf(activity).clickMenuItem(R.id.data);
        settle();
    }

    /** Restarts the stand-in server, before sign-in, on this data and then the files named. */
    private void serve(String json, String... more) throws Exception {
        // The temporary JSON comes first, then the named files, so its rows are listed ahead of
        // theirs.
        File f = File.createTempFile("data", ".json");
        f.deleteOnExit();
        Files.write(f.toPath(), json.getBytes(StandardCharsets.UTF_8));
        String[] files = new String[more.length + 1];
        files[0] = f.getPath();
        System.arraycopy(more, 0, files, 1, more.length);
        // The new server gets a new port, so the app only uses it when signIn runs afterwards and
        // types the new server.url().
        server.stop();
        server = RewardsServer.start(0, files);
    }

    /** The customers the server holds, as CUAUDT%CUNAME%CUMOBL%CUANNV rows. */
    private String serverCustomers() throws Exception {
        // Reads the server's customer list directly, without going through the app.
        JSONArray rows = new JSONArray(new String(new URL(server.url() + "/api/EECUSTs").openStream().readAllBytes(), StandardCharsets.UTF_8));
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            // Each row ends with ';', so an empty list gives "", and the DOB is not part of the
            // string.
            b.append(r.getString("CUAUDT")).append('%').append(r.getString("CUNAME")).append('%')
                    .append(r.getString("CUMOBL")).append('%').append(r.getString("CUANNV")).append(';');
        }
        return b.toString();
    }

    private String count(String table) {
        // The table name is joined into the SQL, and the tests pass only fixed names.
        return dh.selectViewName("SELECT COUNT(*) FROM " + table, null);
    }

    @Test
    public void openingSyncsTheFourSurveyTables() throws Exception {
        openFeedback();
        // These counts are the sizes of the survey tables in example.json.
        assertEquals("1", count("EEPAGE"));
        assertEquals("1", count("EESECT"));
        assertEquals("3", count("EESUQU"));
        assertEquals("3", count("EESUTM"));
        assertEquals("Would you visit again?", dh.selectViewName("SELECT QUNAME FROM EESUQU WHERE QUCODE = ?", new String[]{"Q02"}));
    }

    @Test
    public void memberPhoneFillsNameAndDatesFromTheServer() throws Exception {
        openFeedback();
        type(R.id.txtmemid, "9876543210");
        assertEquals("Asha", text(R.id.txtmemname));
        // The screen shows dates as dd-MMM-yyyy, while EECUST stores them as yyyy-MM-dd, as the
        // next test's row shows.
        assertEquals("15-Jun-1990", text(R.id.butdate));
        assertEquals("20-Nov-2015", text(R.id.butadate));
        // After a server fill the name cannot be edited.
        assertFalse(current().getView().findViewById(R.id.txtmemname).isEnabled());
    }

    @Test
    public void saveSendsTheCustomerAndOpensItsResponseWithTheSurveyInOrder() throws Exception {
        // Listed before the example survey, out of order: a second section and a tenth question.
        serve("{\"EESECT\":[{\"SECODE\":\"S02\",\"SENAME\":\"Service\",\"SESEQN\":\"2\"}],\"EESUQU\":["
                + "{\"QUCODE\":\"Q05\",\"QUNAME\":\"Was it quick?\",\"QUSEID\":\"S02\",\"QUSEQN\":\"1\"},"
                + "{\"QUCODE\":\"Q04\",\"QUNAME\":\"Last one?\",\"QUSEID\":\"S01\",\"QUSEQN\":\"10\"}]}", "stubs/server/data/example.json");
        openFeedback();
        type(R.id.txtmemid, "9876543210");
        save();
        // The message is the current fragment, so a failure shows which screen was reached.
        assertTrue(String.valueOf(current()), current() instanceof CustomerResponse_r);
        String code = current().getArguments().getString("CODE");
        assertEquals("M", current().getArguments().getString("SCREEN"));
        // The local row holds the phone, both dates in ISO form, and the restaurant code R001 from
        // sign-in.
        assertEquals("Asha%9876543210%1990-06-15%2015-11-20%R001",
                dh.selectList("SELECT CUNAME, CUMOBL, CUDOBH, CUANNV, CUREST FROM EECUST WHERE CUAUDT = ?", new String[]{code}, 5).get(0));
        assertEquals("Asha", text(R.id.txtcustname));
        assertEquals("9876543210", text(R.id.txtcustphone));
        RecyclerView list = (RecyclerView) current().getView().findViewById(R.id.listView1);
        // Measuring and laying out lets the RecyclerView create its children. Its 2000 height
        // leaves room for all five rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView section = (TextView) list.getChildAt(i).findViewById(R.id.txtsection);
            // The section title is visible only on a section's first row, so each title appears
            // once.
            shown.append(section.getVisibility() == View.VISIBLE ? section.getText() + ": " : "")
                    .append(((TextView) list.getChildAt(i).findViewById(R.id.txtquestion)).getText()).append(";");
        }
        // Section S02 (sequence 2) comes after S01, and question Q04 with sequence 10 follows the
        // example's questions in S01.
        assertEquals("Your visit: How was the food?;Would you visit again?;Anything we should improve?;Last one?;"
                + "Service: Was it quick?;", shown.toString());
        // The server list holds the customer under the same code the response screen received.
        assertEquals(code + "%Asha%9876543210%2015-11-20;", serverCustomers());
        pressBack();
        assertTrue(current() instanceof CustomerFeedback_r);
    }

    @Test
    public void todaysCustomerFillsFromTheLocalRowAndSavesAgainByPutAnotherNumberIsAnotherCustomer() throws Exception {
        openFeedback();
        // An unknown number leaves the name empty for the user to type.
        type(R.id.txtmemid, "9000000001");
        assertEquals("", text(R.id.txtmemname));
        type(R.id.txtmemname, "Ravi");
        save();
        String code = current().getArguments().getString("CODE");
        pressBack();
        type(R.id.txtmemid, "9000000001");
        // The number saved earlier fills the name back from the local EECUST row.
        assertEquals("Ravi", text(R.id.txtmemname));
        type(R.id.txtmemname, "Ravi Kumar");
        save();
        // A second POST of the same CUAUDT is refused (409): only a PUT reaches CustomerResponse_r.
        assertTrue(ShadowToast.getTextOfLatestToast(), current() instanceof CustomerResponse_r);
        assertEquals(code, current().getArguments().getString("CODE"));
        assertEquals("Ravi Kumar", text(R.id.txtcustname));
        // Still one local row: the second save updated the first rather than adding another.
        assertEquals("1", count("EECUST"));
        assertEquals(code + "%Ravi Kumar%9000000001%;", serverCustomers());

        pressBack();
        type(R.id.txtmemid, "9000000001");
        // Changing the number after a fill is expected to make the next save a new customer with
        // its own code.
        type(R.id.txtmemid, "9000000002");
        type(R.id.txtmemname, "Mala");
        save();
        assertTrue(ShadowToast.getTextOfLatestToast(), current() instanceof CustomerResponse_r);
        String other = current().getArguments().getString("CODE");
        assertEquals(code + "%Ravi Kumar%9000000001%;" + other + "%Mala%9000000002%;", serverCustomers());
        assertEquals("2", count("EECUST"));
    }

    @Test
    public void aCustomerTypedWithoutLookupKeepsDatesUnpickedAndSavesWithACommaInTheName() throws Exception {
        openFeedback();
        type(R.id.txtmemid, "12345");
        // getDate is compared with the picker's date as yyyy-MM-dd.
        String today = new DataAccess().getDate();
        current().getView().findViewById(R.id.butdate).performClick();
        DatePickerDialog picker = picker();
        assertEquals(today, String.format("%04d-%02d-%02d", picker.getSelectedDay().getYear(),
                picker.getSelectedDay().getMonth() + 1, picker.getSelectedDay().getDay()));
        // Cancelling both pickers leaves both dates unpicked, so they are stored empty below.
        picker.getDialog().cancel();
        current().getView().findViewById(R.id.butadate).performClick();
        picker().getDialog().cancel();
        type(R.id.txtmemname, "Rao, Ravi");
        save();
        assertTrue(current() instanceof CustomerResponse_r);
        String code = current().getArguments().getString("CODE");
        // The comma stays within one column because the row's columns are joined by '%'.
        assertEquals("Rao, Ravi%12345%%", dh.selectList("SELECT CUNAME, CUMOBL, CUDOBH, CUANNV FROM EECUST", null, 4).get(0));
        assertEquals(code + "%Rao, Ravi%12345%;", serverCustomers());
    }

    private DatePickerDialog picker() throws Exception {
        settle();
        // The picker sits in the framework fragment manager under the tag "Datepickerdialog".
        return (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("Datepickerdialog");
    }

    @Test
    public void phoneAndNameAreMandatory() throws Exception {
        openFeedback();
        save();
        // The phone is checked before the name.
        assertEquals("Phone number is Mandatory", ShadowToast.getTextOfLatestToast());
        type(R.id.txtmemid, "9000000001");
        save();
        assertEquals("Name is Mandatory", ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof CustomerFeedback_r);
        // Neither failed save wrote a customer.
        assertEquals("0", count("EECUST"));
    }

    @Test
    public void surveySyncSinceTheLastSydtTakesOnlyNewerRows() throws Exception {
        // The server's QUSYDT values use a 'T' separator, while the local row below uses a space.
        serve("{\"EESUQU\":["
                + "{\"QUCODE\":\"Q01\",\"QUNAME\":\"old on the server\",\"QUSYDT\":\"2026-01-01T09:00:00\"},"
                + "{\"QUCODE\":\"Q02\",\"QUNAME\":\"new on the server\",\"QUSYDT\":\"2026-01-01T10:00:01\"}]}");
        // The local Q01 was synced at 10:00:00. The server's Q01 (09:00) is older and is skipped,
        // but Q02 (10:00:01) is newer and is taken.
        dh.ExecStatement("INSERT INTO EESUQU (QUCODE, QUNAME, QUSYDT) VALUES ('Q01', 'kept here', '2026-01-01 10:00:00')");
        openFeedback();
        assertEquals("Q01%kept here;Q02%new on the server;",
                String.join(";", dh.selectList("SELECT QUCODE, QUNAME FROM EESUQU ORDER BY QUCODE", null, 2)) + ";");
    }
}
