/*
 * Sets up one image pick. The constructor chooses the manager by type, and the setters write
 * straight into that manager's fields. start checks storage permission before handing control to
 * PickerManager.start. Every setter must run before start, because the manager reads the name,
 * folder and listener while the pick is under way.
 */
package com.zenvirex.www.eatandearn_r;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;

/**
 * Gets an image from the gallery (type 0) or the camera (any other type) into
 * <external>/<folder>/<name>.jpg and hands its Uri to the image listener. Without the storage
 * permission the permission listener is called instead.
 */
public class PickerBuilder {

    public interface onImageReceivedListener {
        void onImageReceived(Uri imageUri);
    }

    public interface onPermissionRefusedListener {
        void onPermissionRefused();
    }

    private Activity activity;
    private PickerManager imageManager;
    private onPermissionRefusedListener permissionRefusedListener;

    public PickerBuilder(Activity activity, int type) {
        this.activity = activity;
        // Only 0 means gallery; 1, 2 and any other value pick the camera.
        if (type == 0) {
            imageManager = new GalleryPickerManager(activity);
        } else {
            imageManager = new CameraPickerManager(activity);
        }
    }

    public PickerBuilder setOnImageReceivedListener(onImageReceivedListener listener) {
        // Stored on the manager rather than the builder, so deliverResult can call it after the
        // builder is gone.
        imageManager.imageReceivedListener = listener;
        return this;
    }

    public PickerBuilder setImageName(String imageName) {
        imageManager.imageName = imageName;
        return this;
    }

    public PickerBuilder setImageFolderName(String folderName) {
        imageManager.folderName = folderName;
        return this;
    }

    // There is no crop step, so the colour of its screen is not used.
    public PickerBuilder setCropScreenColor(int cropScreenColor) {
        return this;
    }

    public PickerBuilder setOnPermissionRefusedListener(onPermissionRefusedListener listener) {
        permissionRefusedListener = listener;
        return this;
    }

    public void start() {
        // Storage is one permission group: where one of the two is granted, so is the other.
        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Called without a null check, so setOnPermissionRefusedListener must be called before
            // start whenever the permission may be missing. The pick goes ahead if either storage
            // permission is granted.
            permissionRefusedListener.onPermissionRefused();
            return;
        }
        // PickerManager.start records this manager as the pending one and then launches the other
        // app.
        imageManager.start();
    }
}
