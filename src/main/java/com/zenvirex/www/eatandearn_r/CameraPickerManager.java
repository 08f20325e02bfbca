/*
 * Starts the device camera for a still photo and tells it to save the picture at the location from
 * the inherited getImageFile, kept in mProcessingPhotoUri.
 */
package com.zenvirex.www.eatandearn_r;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

public class CameraPickerManager extends PickerManager {

    public CameraPickerManager(Activity context) {
        super(context);
    }

    @Override
    protected void sendToExternalApp() {
        // Determine Uri of camera image to save.
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        mProcessingPhotoUri = getImageFile();

        intent.putExtra(MediaStore.EXTRA_OUTPUT, mProcessingPhotoUri);

        // The result goes to the activity's onActivityResult with request code 200.
        activity.startActivityForResult(intent, 200);
    }

}
