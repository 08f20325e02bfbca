/*
 * Drives the menu-photo screen the way a user would. Each test taps the add controls, answers the
 * permission request and the camera-or-gallery chooser, and hands back a result intent for a
 * freshly written PNG. It then checks the photo list, the server's rows and served files, and the
 * full-screen pager. Server state is read over plain HTTP, so assertions compare what the screen
 * shows against what was actually stored remotely. The static helpers take the test and the screen
 * as parameters rather than using this instance's fields, so other tests can call them.
 */
package com.zenvirex.www.eatandearn_r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import rewards.RewardsServer;

/** Menu photos uploaded, listed, paged full screen and deleted (AddMenu_r). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuPhotosTest extends AppTestSupport {

    /**
     * Granted together before the result is replayed. The grant arrays passed to
     * onRequestPermissionsResult have one entry per element here, so their length must stay at
     * three.
     */
    static final String[] ASKED = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Test
    public void galleryAndCameraPhotosAreUploadedListedAndPaged() throws Exception {
        signIn("R001");
        open(new AddMenu_r(), args("ResId", "R001"));
        // Without the camera permission the tap asks for it; the grant opens the chooser.
        current().getView().findViewById(R.id.butadd).performClick();
        // The request code checked here is the same 0 that is replayed into
        // onRequestPermissionsResult just below.
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The grant is applied to the application before the result arrives, so any permission
        // check made while handling the result already sees the permissions as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
        // Each 0 is PackageManager.PERMISSION_GRANTED, one per permission in ASKED.
        activity.onRequestPermissionsResult(0, ASKED, new int[]{0, 0, 0});
        addFromGallery(this, "dish.png");
        assertEquals(1, list().getAdapter().getItemCount());

        // With the permissions now held, this tap goes straight to the chooser, whose item 0
        // starts the camera.
        current().getView().findViewById(R.id.cardadd).performClick();
        choose(0);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // The camera result carries an empty Intent, so the photo must already sit at this fixed
        // external-storage path before the result is delivered. The file holds PNG bytes despite
        // its .jpg name.
        png(new File(Environment.getExternalStorageDirectory(), "ZENVIREX/EATANDEARN/IMAGE/offer.jpg"));
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        settle();

        // Both uploads must exist on the server as rows of R001 that are not flagged deleted.
        assertEquals(2, count(server, "/api/EEMENUs?ResCode=R001", "MNRCST", "N"));
        assertEquals(2, list().getAdapter().getItemCount());
        // Newest-first with OFFSET 1 picks the older of the two photos; its PNG must then be
        // served under its MNCODE.
        String second = dh.selectViewName("SELECT MNCODE FROM EEMENU ORDER BY MNSYDT DESC LIMIT 1 OFFSET 1", null);
        assertEquals(200, status(server, "/Photos/" + second + ".png"));

        // List position 1 opens the pager at page 2 of 2, which is where pagesThroughTwo expects
        // to start.
        tapPhoto(1);
        assertTrue(current() instanceof FullScreenViewFragment_r);
        pagesThroughTwo(this);
        assertTrue(current() instanceof AddMenu_r);
    }

    @Test
    public void deleteMarksThePhotoOnTheServerAndDropsItFromListAndPager() throws Exception {
        openWith(this, new AddMenu_r(), "a.png", "b.png");
        assertEquals(2, list().getAdapter().getItemCount());

        // Deletion flags the server row with MNRCST Y instead of removing it, so the count of Y
        // rows becomes 1 while the list drops to one card.
        deletePhoto(0);
        assertEquals(1, count(server, "/api/EEMENUs?ResCode=R001", "MNRCST", "Y"));
        assertEquals(1, list().getAdapter().getItemCount());

        // A first sync (no local rows of this restaurant; another's later row does not count)
        // brings both back from the server and lists the live one.
        dh.ExecStatement("DELETE FROM EEMENU");
        dh.ExecStatement("INSERT INTO EEMENU (MNCODE, MNRECO, MNSYDT, MNRCST) VALUES ('X1', 'R002', '2099-01-01T00:00:00', 'N')");
        // Reopening the screen with an empty local table makes it sync from the server. Only the
        // photo not flagged deleted is listed.
        open(new AddMenu_r(), args("ResId", "R001"));
        assertEquals(1, list().getAdapter().getItemCount());
        tapPhoto(0);
        // The pager shows one page, so the deleted photo is excluded there as well as from the
        // list.
        assertEquals("1/1", label(current()));
        pressBack();

        // Deleting the last photo empties the list too.
        deletePhoto(0);
        // Both server rows are now flagged Y.
        assertEquals(2, count(server, "/api/EEMENUs?ResCode=R001", "MNRCST", "Y"));
        RecyclerView r = list();
        // The assertion accepts either a detached adapter or an empty one.
        assertTrue(r.getAdapter() == null || r.getAdapter().getItemCount() == 0);
    }

    @Test
    public void aFailedUploadLeavesTheListAsItWas() throws Exception {
        openWith(this, new AddMenu_r(), "a.png");
        // From here on the server answers 500, so the next upload fails.
        serverAnswers(500);
        // openWith already granted the permissions, so this tap opens the chooser without a
        // permission request.
        current().getView().findViewById(R.id.butadd).performClick();
        addFromGallery(this, "b.png");
        // Exactly one live row remains in the local table, so the failed upload wrote nothing
        // locally.
        assertEquals("1", dh.selectViewName("SELECT COUNT(*) FROM EEMENU WHERE MNRCST = 'N'", null));
        assertEquals(1, list().getAdapter().getItemCount());
    }

    private RecyclerView list() {
        return list(current());
    }

    private void tapPhoto(int position) throws Exception {
        // imageView6 is the photo in a row, and tapping it opens the full-screen pager. settle()
        // puts the screen change in place before callers check current().
        click(current(), position, R.id.imageView6);
        settle();
    }

    private void deletePhoto(int position) throws Exception {
        // imageView5 is the row's delete control.
        click(current(), position, R.id.imageView5);
        settle();
    }

    // Shared with RestaurantPhotosTest: both screens use the chooser, menuentryr and imglayoutr1.

    /** Signs in as R001 with the photo permissions granted, opens the screen and adds these photos. */
    static void openWith(AppTestSupport test, Fragment screen, String... photos) throws Exception {
        // The permissions are granted before the screen opens, so every butadd tap in the loop
        // goes straight to the chooser.
        test.signIn("R001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
        test.open(screen, args("ResId", "R001"));
        for (String name : photos) {
            test.current().getView().findViewById(R.id.butadd).performClick();
            addFromGallery(test, name);
        }
    }

    /** On a full-screen pager of two photos opened at the second: the label follows the page. */
    static void pagesThroughTwo(AppTestSupport test) throws Exception {
        ViewPager pager = (ViewPager) test.current().getView().findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("2/2", label(test.current()));
        // The label is asserted right after setCurrentItem, so it must update synchronously with
        // the page change.
        pager.setCurrentItem(0);
        assertEquals("1/2", label(test.current()));
        // Leaves the pager, returning to the screen that opened it.
        test.pressBack();
    }

    /** With the chooser open: picks the gallery entry and answers with a PNG file. */
    static void addFromGallery(AppTestSupport test, String name) throws Exception {
        // Item 1 is the gallery entry and item 0 the camera.
        choose(1);
        // The intent the chooser started is answered with RESULT_OK and a file Uri pointing at a
        // new PNG in the cache directory.
        ShadowActivity.IntentForResult pick = shadowOf(test.activity).getNextStartedActivityForResult();
        shadowOf(test.activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png(new File(test.activity.getCacheDir(), name)))));
        test.settle();
    }

    static String label(Fragment screen) {
        // button5 shows "page/total", for example "2/2" for the second of two photos.
        return ((Button) screen.getView().findViewById(R.id.button5)).getText().toString();
    }

    static void choose(int item) {
        // The chooser is taken to be the latest AlertDialog shown.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
    }

    static RecyclerView list(Fragment screen) {
        RecyclerView r = (RecyclerView) screen.getView().findViewById(R.id.listmenu);
        // A RecyclerView creates no row views until it is measured and laid out, so without this
        // findViewHolderForAdapterPosition returns null. measure(0, 0) passes UNSPECIFIED specs,
        // and layout then uses a fixed 2000 by 600 box.
        r.measure(0, 0);
        r.layout(0, 0, 2000, 600);
        return r;
    }

    static void click(Fragment screen, int position, int id) {
        // Only rows inside the 600-pixel layout box have a view holder, so a position outside it
        // would throw a NullPointerException here.
        list(screen).findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    static File png(File f) throws Exception {
        // Parent folders are created first because the camera path under external storage may not
        // exist yet.
        f.getParentFile().mkdirs();
        // Writes an 8 by 8 single-colour image and returns the same File so callers can wrap it in
        // a Uri.
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff336699);
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return f;
    }

    /** How many of the server's rows at path have field = value. */
    static int count(RewardsServer server, String path, String field, String value) throws Exception {
        InputStream in = new URL(server.url() + path).openStream();
        // The "\\A" delimiter makes next() return the whole body as one token.
        String rows = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        // Splitting on the literal "field":"value" and subtracting one gives the number of
        // matches. For example, a body with two "MNRCST":"N" pairs splits into 3 pieces, giving 2.
        // The limit of -1 keeps a trailing empty piece when a match ends the body. field and value
        // are used as a regex, and the pattern only matches JSON without a space after the colon.
        return rows.split("\"" + field + "\":\"" + value + "\"", -1).length - 1;
    }

    static int status(RewardsServer server, String path) throws Exception {
        // getResponseCode returns error codes such as 404 without throwing, so a missing photo
        // gives its code rather than an exception.
        return ((HttpURLConnection) new URL(server.url() + path).openConnection()).getResponseCode();
    }
}
