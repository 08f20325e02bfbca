/*
 * Drives the restaurant photo screen AddResImg_r against the test server from AppTestSupport,
 * reusing the menu-photo helpers. Photos added from the gallery or the camera are uploaded as
 * EEIMGS rows with IMRCST N for the restaurant, and are listed and paged full screen. A delete
 * flags the server row with IMRCST Y and drops the photo from both the list and the pager. A
 * camera result with no photo file uploads nothing. A delete the server answers with 500 leaves a
 * failure toast and the local row unchanged.
 */
package com.zenvirex.www.eatandearn_r;

import static com.zenvirex.www.eatandearn_r.MenuPhotosTest.ASKED;
import static com.zenvirex.www.eatandearn_r.MenuPhotosTest.addFromGallery;
import static com.zenvirex.www.eatandearn_r.MenuPhotosTest.choose;
import static com.zenvirex.www.eatandearn_r.MenuPhotosTest.click;
import static com.zenvirex.www.eatandearn_r.MenuPhotosTest.count;
import static com.zenvirex.www.eatandearn_r.MenuPhotosTest.label;
import static com.zenvirex.www.eatandearn_r.MenuPhotosTest.list;
import static com.zenvirex.www.eatandearn_r.MenuPhotosTest.openWith;
import static com.zenvirex.www.eatandearn_r.MenuPhotosTest.pagesThroughTwo;
import static com.zenvirex.www.eatandearn_r.MenuPhotosTest.png;
import static com.zenvirex.www.eatandearn_r.MenuPhotosTest.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Restaurant photos uploaded (EEREIMs), listed (EEIMGS), paged and deleted (AddResImg_r). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RestaurantPhotosTest extends AppTestSupport {

    @Test
    public void galleryAndCameraPhotosAreUploadedListedAndPaged() throws Exception {
        signIn("R001");
        // The ResId argument names the restaurant whose photos the screen manages; the server
        // queries below filter on the same code as HeaderCode.
        open(new AddResImg_r(), args("ResId", "R001"));
        // Clicking cardadd makes the screen ask for permissions. They are then granted on the
        // shadow application and the three results are handed back as 0 (PERMISSION_GRANTED), so
        // the add flow can go on.
        current().getView().findViewById(R.id.cardadd).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
        activity.onRequestPermissionsResult(0, ASKED, new int[]{0, 0, 0});
        addFromGallery(this, "front.png");
        assertEquals(1, list(current()).getAdapter().getItemCount());

        current().getView().findViewById(R.id.butadd).performClick();
        // choose(0) takes the first option of the add dialog, the camera; its intent is captured
        // so that its result can be delivered by hand.
        choose(0);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // The photo is written where the app looks for the camera's output before the result comes
        // back. The result intent is empty, so the app has to read that file rather than the
        // intent's data.
        png(new File(Environment.getExternalStorageDirectory(), "ZENVIREX/EATANDEARN/IMAGE/offer.jpg"));
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        settle();

        // Both the gallery photo and the camera photo reach the server as rows for R001 with
        // IMRCST N.
        assertEquals(2, count(server, "/api/EEIMGS?HeaderCode=R001", "IMRCST", "N"));
        assertEquals(2, list(current()).getAdapter().getItemCount());
        // The newest row by IMSYDT names the last upload, and its image must be served at
        // /Photos/<IMCODE>.png.
        String first = dh.selectViewName("SELECT IMCODE FROM EEIMGS ORDER BY IMSYDT DESC LIMIT 1", null);
        assertEquals(200, status(server, "/Photos/" + first + ".png"));

        // Tapping imageView6 on the second row opens the full-screen pager; pagesThroughTwo steps
        // over both photos and ends back on the list.
        click(current(), 1, R.id.imageView6);
        settle();
        assertTrue(current() instanceof FullScreenViewFragmentRes_r);
        pagesThroughTwo(this);
        assertTrue(current() instanceof AddResImg_r);
    }

    @Test
    public void deleteMarksThePhotoOnTheServerAndDropsItFromListAndPager() throws Exception {
        openWith(this, new AddResImg_r(), "a.png", "b.png");
        assertEquals(2, list(current()).getAdapter().getItemCount());

        // A delete sets IMRCST to Y on the server rather than removing the row, so the Y count
        // grows by one with each delete.
        delete(0);
        assertEquals(1, count(server, "/api/EEIMGS?HeaderCode=R001", "IMRCST", "Y"));
        assertEquals(1, list(current()).getAdapter().getItemCount());
        click(current(), 0, R.id.imageView6);
        settle();
        // The pager is built from the list as it now stands: with one photo left, its label reads
        // 1/1.
        assertEquals("1/1", label(current()));
        pressBack();

        delete(0);
        assertEquals(2, count(server, "/api/EEIMGS?HeaderCode=R001", "IMRCST", "Y"));
        RecyclerView r = list(current());
        // After the last delete, the screen may drop the adapter or leave an empty one; both are
        // accepted.
        assertTrue(r.getAdapter() == null || r.getAdapter().getItemCount() == 0);
    }

    @Test
    public void aCameraWithoutAPhotoSendsNothingAndAFailedDeleteKeepsThePhoto() throws Exception {
        openWith(this, new AddResImg_r());
        current().getView().findViewById(R.id.butadd).performClick();
        choose(0);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // The camera returns OK, but no file was written at its output path; no upload may follow,
        // so no N row appears.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        settle();
        assertEquals(0, count(server, "/api/EEIMGS?HeaderCode=R001", "IMRCST", "N"));

        current().getView().findViewById(R.id.butadd).performClick();
        addFromGallery(this, "a.png");
        // From here on the server answers 500, so the delete below fails.
        serverAnswers(500);
        delete(0);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Deleted  Failure."));
        // The failed delete leaves the local EEREIM row with MNRCST N, and the toast text is
        // matched with its two spaces exactly.
        assertEquals("N", dh.selectViewName("SELECT MNRCST FROM EEREIM", null));
    }

    /**
     * Clicks the delete control, imageView5, in the given row and then settles, so callers can
     * check the server and the list straight afterwards.
     */
    private void delete(int position) throws Exception {
        click(current(), position, R.id.imageView5);
        settle();
    }
}
