/*
 * Exercises the offer list and the offer entry screen against the test server. Offers POSTed
 * straight to /api/EEOFFRs stand for another device's data, and sign-in syncs them into the local
 * EEOFFR table and the list. Changes made on the entry screen are then checked in the list, the
 * local table and the server. Private helpers act as the user's hands (tapping, typing, saving
 * through the toolbar's data item) and as the server's view (reading offers and served photos over
 * HTTP). cards() turns each laid-out card into its non-empty texts joined by '|', so list
 * assertions compare plain strings, and photo tests run with native graphics so PNG bytes really
 * decode.
 */
package com.zenvirex.www.eatandearn_r;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The offer list (ListOffer_r) and planning an offer (OfferEntry_r). */
@RunWith(RobolectricTestRunner.class)
public class OffersTest extends AppTestSupport {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void listShowsTheLiveOffersSyncedWithTheirPhotoAndATapOpensOne() throws Exception {
        // A1 carries a 40 by 30 PNG as Base64 in OFIMAG.
        serverHas(offer("A1", "R001", "Free dessert", "2031-03-05", "R", "N")
                .put("OFIMAG", Base64.encodeToString(png(40, 30), Base64.DEFAULT)));
        serverHas(offer("A2", "R001", "Kids eat free", "2031-06-01", "P", "N"));
        // A3 is flagged deleted and B1 belongs to R002, so neither may appear in R001's list.
        serverHas(offer("A3", "R001", "Deleted deal", "2031-07-01", "P", "Y"));
        serverHas(offer("B1", "R002", "Other restaurant", "2031-07-01", "P", "N"));
        signIn("R001");
        // A card reads description, OFDES2, "BONUS" with OFBONS and %, the validity date as
        // dd-MMM-yyyy, and the status name: P is Planned, R is Released. A2 is expected above A1.
        assertEquals(asList("Kids eat free|with mains|BONUS 10%|VALID TILL 01-Jun-2031|Planned",
                "Free dessert|with mains|BONUS 10%|VALID TILL 05-Mar-2031|Released"), cards());
        // Card 1 is A1, whose photo is 40 wide.
        assertEquals(40, photoWidth(1));
        tapCard(1);
        assertEquals("Free dessert", text(R.id.txtdes1));
        assertEquals("05-Mar-2031", text(R.id.butdate));
    }

    @Test
    public void aNewOfferIsPostedAndListedThenEditedAndPut() throws Exception {
        signIn("R001");
        click(R.id.floatingActionButton1);
        type(R.id.txtdes1, "Two for one, all week");
        save();
        assertEquals("Added  Successfully", ShadowToast.getTextOfLatestToast());
        // Today's date is formatted with the app's own DataAccess, so the expectation uses the
        // same dd-MMM-yyyy form as the card.
        String today = new DataAccess().getdt_monstr_yr(new DataAccess().getDate());
        // A new offer has no OFDES2 or bonus, so its card skips the empty text and shows "BONUS %"
        // with no number.
        assertEquals(asList("Two for one, all week|BONUS %|VALID TILL " + today + "|Planned"), cards());
        assertEquals("Two for one, all week", serverOffers().getJSONObject(0).getString("OFDES1"));

        tapCard(0);
        type(R.id.txtdes1, "Three for two");
        save();
        assertEquals("Updated  Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("Three for two|BONUS %|VALID TILL " + today + "|Planned"), cards());
        // The edit updates the existing server row instead of posting a second one.
        assertEquals(1, serverOffers().length());
        assertEquals("Three for two", serverOffers().getJSONObject(0).getString("OFDES1"));
    }

    /** Also the date round trip: shown text, stored timestamp, shown again. */
    @Test
    public void anOfferGivenADateAndReleasedIsListedSoAndReopensSo() throws Exception {
        serverHas(offer("A1", "R001", "Free dessert", "2031-03-05", "P", "N"));
        signIn("R001");
        tapCard(0);
        click(R.id.butdate);
        DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("Datepickerdialog");
        // The picker's month is zero-based: 5 March 2031 reads "2031 2 5".
        assertEquals("2031 2 5", picker.getSelectedDay().getYear() + " " + picker.getSelectedDay().getMonth()
                + " " + picker.getSelectedDay().getDay());
        // Month 3 is April, so the button must show 20-Apr-2031.
        picker.onDayOfMonthSelected(2031, 3, 20);
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        assertEquals("20-Apr-2031", text(R.id.butdate));
        ((Switch) current().getView().findViewById(R.id.btn)).setChecked(true);
        save();
        assertEquals(asList("Free dessert|with mains|BONUS 10%|VALID TILL 20-Apr-2031|Released"), cards());
        // The chosen date is stored as a midnight timestamp.
        assertEquals("2031-04-20T00:00:00", dh.selectViewName("SELECT OFVALD FROM EEOFFR", null));
        JSONObject sent = serverOffers().getJSONObject(0);
        assertEquals("2031-04-20T00:00:00 R", sent.getString("OFVALD") + " " + sent.getString("OFSTAT"));
        // A released offer is sent with a non-empty OFREON.
        assertFalse(sent.getString("OFREON").isEmpty());
        tapCard(0);
        assertEquals("20-Apr-2031", text(R.id.butdate));
        Switch release = (Switch) current().getView().findViewById(R.id.btn);
        assertTrue(release.isChecked());
        // Once an offer is released the switch stays on and can no longer be changed.
        assertFalse(release.isEnabled());
    }

    @Test
    public void aSaveTheServerDoesNotTakeStaysOnTheScreenAndWritesNothing() throws Exception {
        signIn("R001");
        // Held here only: the server answers its PUT 404.
        dh.ExecStatement("INSERT INTO EEOFFR (OFCODE, OFREID, OFDES1, OFVALD, OFSTAT, OFRCST)"
                + " VALUES ('L1', 'R001', 'Local only', '2031-03-05T00:00:00', 'P', 'N')");
        // Reopened with the row already held locally, so it can be tapped even though the server
        // has never seen it.
        open(new ListOffer_r(), args("UserCode", "R001", "CODE", " ", "ResId", "R001"));
        tapCard(0);
        type(R.id.txtdes1, "Changed");
        save();
        // The server's 404 for the PUT yields the update-failure toast, and the entry screen stays
        // open.
        assertEquals("Updated  Failure. Please try again later.", ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof OfferEntry_r);
        // With the server stopped, the same save fails with a shorter toast that drops the word
        // "Updated".
        server.stop();
        save();
        assertEquals("Failure. Please try again later.", ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof OfferEntry_r);
        // The local row keeps its text after both failures, so nothing is written locally unless
        // the server accepts.
        assertEquals("Local only", dh.selectViewName("SELECT OFDES1 FROM EEOFFR", null));
    }

    @Test
    public void aDeletedOfferLeavesTheList() throws Exception {
        serverHas(offer("A1", "R001", "Free dessert", "2031-03-05", "P", "N"));
        signIn("R001");
        tapCard(0);
        // Delete is offered for an existing offer but hidden on a new one.
        assertTrue(menuItem(R.id.delete).isVisible());
        shadowOf(activity).clickMenuItem(R.id.delete);
        settle();
        assertEquals(new ArrayList<String>(), cards());
        // The server keeps the row, flagged OFRCST Y, while the list shows nothing.
        assertEquals("Y", serverOffers().getJSONObject(0).getString("OFRCST"));
    }

    @Test
    public void anOfferWithoutDescriptionIsRefused() throws Exception {
        signIn("R001");
        click(R.id.floatingActionButton1);
        assertFalse(menuItem(R.id.delete).isVisible());
        save();
        assertEquals("Please Enter Offer Description", ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof OfferEntry_r);
        // A refused save posts nothing to the server.
        assertEquals(0, serverOffers().length());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aGalleryPhotoIsSentWithTheOfferServedUnderItsCodeAndListed() throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Files.write(picked.toPath(), png(40, 30));
        signIn("R001");
        click(R.id.floatingActionButton1);
        type(R.id.txtdes1, "Chef's special");
        ShadowActivity.IntentForResult gallery = choosePhoto(1);
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The photo field's text changes once a picture is attached.
        assertEquals("Photo uploaded", text(R.id.txtIMAGE));
        save();
        // A gallery photo is sent at its full 40-pixel width, and the list shows it at the same
        // width.
        assertEquals(40, servedPhoto().getWidth());
        assertEquals(40, photoWidth(0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCameraPhotoIsSentWithTheOfferAtAQuarterOfItsSize() throws Exception {
        signIn("R001");
        click(R.id.floatingActionButton1);
        type(R.id.txtdes1, "Chef's special");
        ShadowActivity.IntentForResult camera = choosePhoto(0);
        // The camera path must hold the photo before the result arrives, because that result
        // carries no Intent data.
        Files.write(new File(Environment.getExternalStorageDirectory(), "ZENVIREX/EATANDEARN/IMAGE/offer.jpg").toPath(),
                png(40, 30));
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals("Photo uploaded", text(R.id.txtIMAGE));
        save();
        // The 40-wide camera photo arrives 10 wide, a quarter per side.
        assertEquals(10, servedPhoto().getWidth());
    }

    @Test
    public void theListSyncAsksOnlyForOffersChangedSinceTheLastOneItHolds() throws Exception {
        serverHas(offer("A1", "R001", "Free dessert", "2031-03-05", "P", "N"));
        signIn("R001");
        // The local edit survives a reopen, so the sync did not bring back A1's older server copy.
        dh.ExecStatement("UPDATE EEOFFR SET OFDES1 = 'Changed here'");
        open(new ListOffer_r(), args("UserCode", "R001", "CODE", " ", "ResId", "R001"));
        assertTrue(cards().get(0).startsWith("Changed here|"));
        // Dating the held row back to 2000 makes the server's copy newer, so the next sync
        // restores "Free dessert".
        dh.ExecStatement("UPDATE EEOFFR SET OFSYDT = '2000-01-01 00:00:00'");
        open(new ListOffer_r(), args("UserCode", "R001", "CODE", " ", "ResId", "R001"));
        assertTrue(cards().get(0).startsWith("Free dessert|"));
    }

    // ---- the user's hands ----

    private void click(int id) throws Exception {
        // Settling after the click lets any screen change finish before the next step looks at
        // current().
        current().getView().findViewById(id).performClick();
        settle();
    }

    private void type(int id, String text) {
        ((TextView) current().getView().findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) current().getView().findViewById(id)).getText().toString();
    }

    private void save() throws Exception {
        // Saving is the toolbar's data item, not a button.
        shadowOf(activity).clickMenuItem(R.id.data);
        settle();
    }

    private MenuItem menuItem(int id) {
        // Reads the entry screen's toolbar1 menu, where the data and delete items live.
        return ((Toolbar) current().getView().findViewById(R.id.toolbar1)).getMenu().findItem(id);
    }

    /** Taps the photo field, allows what it asks, and picks item 0 (camera) or 1 (gallery). */
    private ShadowActivity.IntentForResult choosePhoto(int item) throws Exception {
        click(R.id.txtIMAGE);
        // Grants whatever the photo field asked for. The zero-filled array of the same length
        // marks every permission as granted.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        activity.onRequestPermissionsResult(0, asked, new int[asked.length]);
        // Answers the chooser: 0 starts the camera, 1 the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private RecyclerView list() {
        assertTrue(current() instanceof ListOffer_r);
        RecyclerView r = (RecyclerView) current().getView().findViewById(R.id.listView1);
        // An exact 1080 by 4000 box lays out every card these tests create. Child index i
        // therefore equals adapter position i, since all cards fit from the top.
        r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 1080, 4000);
        return r;
    }

    /** Each card's non-empty texts, joined by '|'. */
    private List<String> cards() {
        RecyclerView r = list();
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < r.getChildCount(); i++) {
            ViewGroup card = (ViewGroup) r.getChildAt(i);
            StringBuilder b = new StringBuilder();
            for (int j = 0; j < card.getChildCount(); j++) {
                // Only direct TextView children of a card are read; nested texts and empty ones
                // are skipped.
                if (card.getChildAt(j) instanceof TextView && ((TextView) card.getChildAt(j)).length() > 0) {
                    b.append(b.length() > 0 ? "|" : "").append(((TextView) card.getChildAt(j)).getText());
                }
            }
            shown.add(b.toString());
        }
        return shown;
    }

    private void tapCard(int position) throws Exception {
        list().getChildAt(position).performClick();
        settle();
    }

    /** The width of the photo a card shows once loaded; 0 while it shows the placeholder. */
    private int photoWidth(int position) throws Exception {
        ImageView image = (ImageView) list().getChildAt(position).findViewById(R.id.docimg);
        // Polls up to 100 rounds. Each round sleeps 50 ms of real time so background decoding can
        // run, then advances the looper 250 ms. It reports 40 only for a 40-wide bitmap, and 0
        // after about five seconds of real time otherwise.
        for (int i = 0; i < 100; i++) {
            if (image.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 40) {
                return 40;
            }
            // Picasso hands its results over in batches, 200 ms apart on the device's clock.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        return 0;
    }

    // ---- the server ----

    private static JSONObject offer(String code, String restaurant, String text, String validTill, String status,
                                    String deleted) throws Exception {
        // Every fixture offer has OFDES2 "with mains" and OFBONS "10", and its date becomes a
        // midnight timestamp.
        return new JSONObject().put("OFCODE", code).put("OFREID", restaurant).put("OFDES1", text)
                .put("OFDES2", "with mains").put("OFBONS", "10").put("OFVALD", validTill + "T00:00:00")
                .put("OFSTAT", status).put("OFRCST", deleted);
    }

    /** An offer another device of the restaurant sent. */
    private void serverHas(JSONObject offer) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/api/EEOFFRs").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(offer.toString().getBytes("UTF-8"));
        // The server must answer 201 to the POST, otherwise the fixture was not stored.
        assertEquals(201, c.getResponseCode());
    }

    private JSONArray serverOffers() throws Exception {
        return new JSONArray(new String(get("/api/EEOFFRs?ResId=R001"), "UTF-8"));
    }

    /** The photo the server serves for the restaurant's first offer. */
    private Bitmap servedPhoto() throws Exception {
        // The first offer's OFCODE names its photo under /Photos.
        byte[] png = get("/Photos/" + serverOffers().getJSONObject(0).getString("OFCODE") + ".png");
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    private byte[] get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        // A status other than 200 fails here, before the body is read.
        assertEquals(200, c.getResponseCode());
        return c.getInputStream().readAllBytes();
    }

    private static byte[] png(int width, int height) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The bitmap is left unfilled; only its width and height matter to these tests.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }
}
