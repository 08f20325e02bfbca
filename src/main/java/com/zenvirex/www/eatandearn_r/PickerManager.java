/*
 * Base of the gallery and camera pickers, and the link between a launch and its result. start puts
 * the manager in the static current slot and calls the subclass's sendToExternalApp. Later the
 * activity's onActivityResult calls deliverResult, which clears the slot, lets the subclass fill
 * imageFile through onResultOk, and passes the file Uri to imageReceivedListener. PickerBuilder
 * sets the package-private fields, and they must be in place before start.
 */
package com.zenvirex.www.eatandearn_r;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;

/**
 * Starts another app for an image (sendToExternalApp) and, when Activity123_r hands the result
 * to deliverResult, gives the image file to the listener. Made and set up by PickerBuilder.
 */
public abstract class PickerManager {

    // The manager whose request is open; only one picker runs at a time.
    private static PickerManager current;

    protected Activity activity;
    /**
     * Subclasses set this to the Uri of the file being filled.
     */
    protected Uri mProcessingPhotoUri;

    /**
     * imageName, folderName and imageReceivedListener are package-private so PickerBuilder can
     * write them directly.
     */
    String imageName;
    String folderName;
    PickerBuilder.onImageReceivedListener imageReceivedListener;
    /**
     * Set only by makeImageFile; deliverResult reads it, so a subclass must call makeImageFile,
     * directly or through getImageFile, before a result arrives.
     */
    File imageFile;

    public PickerManager(Activity activity) {
        this.activity = activity;
    }

    /** The FileProvider Uri of the image file, which another app can write to. */
    protected Uri getImageFile() {
        // The authority is the package name plus this suffix; FileProvider.getUriForFile throws
        // IllegalArgumentException unless a provider with that authority is declared.
        return FileProvider.getUriForFile(activity, activity.getPackageName()
                + ".com.zenvirex.www.eatandearn_r.provider", makeImageFile());
    }

    /** Makes <external>/<folder> and sets imageFile to <name>.jpg in it. */
    File makeImageFile() {
        // folderName is appended straight to the storage root, so it must begin with "/": "/Pics"
        // gives <root>/Pics, and the file becomes <imageName>.jpg there.
        File folder = new File(Environment.getExternalStorageDirectory() + folderName);
        // The result of mkdirs is ignored; a folder that already exists is fine.
        folder.mkdirs();
        imageFile = new File(folder, imageName + ".jpg");
        return imageFile;
    }

    protected abstract void sendToExternalApp();

    /**
     * Called when the other app answered RESULT_OK; the image file must then hold the image. The
     * camera writes it itself, so by default there is nothing to do.
     */
    protected void onResultOk(Intent data) throws IOException {
    }

    void start() {
        // A new start overwrites current, so the result of an earlier unfinished request is
        // delivered to the newer manager.
        current = this;
        sendToExternalApp();
    }

    /**
     * Activity123_r passes every activity result here. Request codes 100 (GalleryPickerManager)
     * and 200 (CameraPickerManager) go to the manager that started the request; others are not a
     * picker's.
     */
    public static void deliverResult(int requestCode, int resultCode, Intent data) {
        PickerManager manager = current;
        // Results with other request codes leave current as it is, so a pending pick survives
        // unrelated results.
        if (manager == null || (requestCode != 100 && requestCode != 200)) {
            return;
        }
        // Cleared before the result code is checked, so a cancelled pick is not left pending and
        // no result is delivered twice.
        current = null;
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        try {
            manager.onResultOk(data);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        manager.imageReceivedListener.onImageReceived(Uri.fromFile(manager.imageFile));
    }
}
