/*
 * Tests the gallery picker on a Robolectric activity. Without storage permission, start() reports
 * a refusal and starts nothing; with it, start() opens an ACTION_GET_CONTENT chooser for result
 * with request code 100. Results go back to the builder through PickerManager.deliverResult with
 * that code. A cancel ends the pick. An OK after a fresh start copies the picked file into the
 * image folder and hands its file Uri to the listener.
 */
package com.zenvirex.www.eatandearn_r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** The gallery picker the photo screens start with new PickerBuilder(activity, 0). */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    /**
     * setup() takes the activity through create, start and resume, so the builder can start a
     * chooser for result from it and shadowOf(activity) records that start.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * One-slot holders that the listeners write and the assertions read; each test gets a new
     * instance, so they start as null and false.
     */
    final Uri[] received = new Uri[1];
    final boolean[] refused = new boolean[1];

    /**
     * Builds a fresh PickerBuilder on every call with the same listeners, image name and folder;
     * the second test needs this to start a new pick after the first one has ended.
     */
    PickerBuilder picker() {
        return new PickerBuilder(activity, 0)
                .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                    public void onImageReceived(Uri imageUri) {
                        received[0] = imageUri;
                    }
                })
                .setImageName("menu")
                .setImageFolderName("/ZENVIREX/EATANDEARN/IMAGE")
                .setOnPermissionRefusedListener(new PickerBuilder.onPermissionRefusedListener() {
                    public void onPermissionRefused() {
                        refused[0] = true;
                    }
                });
    }

    @Test
    public void refusedStoragePermissionCallsOnPermissionRefusedAndStartsNothing() {
        // Robolectric grants no permissions until told to, so this first start must report a
        // refusal and launch nothing.
        picker().start();
        assertTrue(refused[0]);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        refused[0] = false;
        // Read permission alone lets the chooser start, with request code 100, the same code
        // deliverResult is given in the next test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        picker().start();
        assertFalse(refused[0]);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals(100, pick.requestCode);
    }

    @Test
    public void cancelledPickHandsNothingAndTheNextPickLandsInTheImageFolder() throws Exception {
        // Only write permission is granted here, and the picks below still run through to a copied
        // file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The picked content is a three-byte file in the cache directory; the copy's length is
        // checked against it at the end.
        File picked = new File(activity.getCacheDir(), "p.png");
        FileOutputStream out = new FileOutputStream(picked);
        out.write(new byte[]{1, 2, 3});
        out.close();
        Intent data = new Intent().setData(Uri.fromFile(picked));
        picker().start();
        // The cancel ends this pick, so the OK result that follows for the same request code is
        // ignored and nothing is received.
        PickerManager.deliverResult(100, Activity.RESULT_CANCELED, null);
        PickerManager.deliverResult(100, Activity.RESULT_OK, data);
        assertNull(received[0]);

        picker().start();
        PickerManager.deliverResult(100, Activity.RESULT_OK, data);
        // The folder was given with a leading slash yet lands directly under external storage, and
        // the file takes the name menu.jpg from setImageName even though the picked file is a PNG.
        File landed = new File(Environment.getExternalStorageDirectory(), "ZENVIREX/EATANDEARN/IMAGE/menu.jpg");
        assertEquals(Uri.fromFile(landed), received[0]);
        // The copy has the source's length of 3 bytes.
        assertEquals(3, landed.length());
    }
}
