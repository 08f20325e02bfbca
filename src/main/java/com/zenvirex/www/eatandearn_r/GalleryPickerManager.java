/*
 * The gallery form of PickerManager. sendToExternalApp asks any app for an image with request code
 * 100. When PickerManager.deliverResult gets RESULT_OK, onResultOk copies the returned content
 * into imageFile, so the listener always receives a file Uri.
 */
package com.zenvirex.www.eatandearn_r;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GalleryPickerManager extends PickerManager {

    public GalleryPickerManager(Activity context) {
        super(context);
    }

    @Override
    protected void sendToExternalApp() {
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");

        activity.startActivityForResult(intent, 100);
    }

    // The picked image is copied into the image file, so the screens get a file of their own.
    @Override
    protected void onResultOk(Intent data) throws IOException {
        // makeImageFile sets imageFile from imageName and folderName, so both must be set through
        // PickerBuilder first; deliverResult later hands out this same file.
        mProcessingPhotoUri = Uri.fromFile(makeImageFile());
        InputStream in = activity.getContentResolver().openInputStream(data.getData());
        OutputStream out = new FileOutputStream(imageFile);
        byte[] buffer = new byte[8192];
        int n;
        // An IOException during the copy propagates to deliverResult, which prints it and does not
        // call the listener.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        out.close();
    }
}
