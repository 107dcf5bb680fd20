/*
 * Keeps one camera request in flight at a time: pendingUri and pendingKey are set by takePhoto and
 * cleared by the first result that matches them, so a later result with the same code is ignored.
 * The picker sees no activity events itself; the host must forward its results and its save and
 * restore calls to it. A successful start reports onImageUriCreated, then onStarted, and later
 * either onImagePicked or onCanceled, always followed by onFinished.
 */
package com.miretor.wingdriver.utility.imagepicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.miretor.wingdriver.utility.AppUtils;

import java.util.Date;

/**
 * Takes a photo with the camera app. takePhoto/openCamera creates a MediaStore entry for the
 * picture and starts the camera with the given request key; the activity result goes back through
 * onActivityResult/handleActivityResult, which reports the picture or the cancel. The pending
 * picture survives recreation through saveState/restoreState.
 */
public class ImagePicker {
    private static final String KEY_URI = "image_picker_uri";
    private static final String KEY_REQUEST = "image_picker_request";

    private final Activity activity;
    private final ImagePickerCallback callback;
    private Uri pendingUri;
    /**
     * -1 means no request is pending; restoreState falls back to the same value.
     */
    private int pendingKey = -1;

    public ImagePicker(Activity activity, ImagePickerCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void takePhoto(int imageKey) {
        // Both checks run before any field changes, so a failure here leaves an earlier pending
        // request as it was.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            callback.onSdCardNotMounted();
            return;
        }
        Uri uri = AppUtils.createImageUri(activity);
        if (uri == null) {
            callback.onTempFileCreationFailed();
            return;
        }
        // Stored before the camera starts so the result can still be matched after the activity is
        // recreated, once saveState and restoreState have carried these values over.
        pendingUri = uri;
        pendingKey = imageKey;
        callback.onImageUriCreated(uri);
        callback.onStarted();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        try {
            // imageKey doubles as the request code, which is what onActivityResult compares with
            // pendingKey.
            activity.startActivityForResult(intent, imageKey);
        } catch (ActivityNotFoundException e) {
            callback.onError(e);
            callback.onFinished();
        }
    }

    public void openCamera(int imageKey) {
        takePhoto(imageKey);
    }

    /**
     * Handles the camera's result for the pending request; other request codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For example, with pendingKey 7, a result for request 3 returns here and the pending
        // request stays intact.
        if (pendingUri == null || requestCode != pendingKey) {
            return;
        }
        Uri uri = pendingUri;
        // Cleared before any callback runs, so a callback that calls takePhoto again keeps its new
        // request.
        pendingUri = null;
        pendingKey = -1;
        if (resultCode == Activity.RESULT_OK) {
            // The date is taken when the result arrives, not when the shot was made.
            callback.onImagePicked(new Date(), uri, 0, requestCode);
        } else {
            callback.onCanceled();
        }
        callback.onFinished();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    public void saveState(Bundle outState) {
        // A null uri is stored when nothing is pending and is read back as null.
        outState.putParcelable(KEY_URI, pendingUri);
        outState.putInt(KEY_REQUEST, pendingKey);
    }

    public void onSaveState(Bundle outState) {
        saveState(outState);
    }

    public void restoreState(Bundle savedState) {
        if (savedState != null) {
            pendingUri = savedState.getParcelable(KEY_URI);
            pendingKey = savedState.getInt(KEY_REQUEST, -1);
        }
    }

    public void onRestoreState(Bundle savedState) {
        restoreState(savedState);
    }
}
