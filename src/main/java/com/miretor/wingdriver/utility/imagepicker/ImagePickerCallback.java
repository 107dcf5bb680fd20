package com.miretor.wingdriver.utility.imagepicker;

import android.net.Uri;

import java.util.Date;

/**
 * What ImagePicker reports. Every method has an empty default, so a caller overrides only what it
 * needs. Two events have two names: onImagePicked (its default passes on to onImageSelected) and
 * onImageUriCreated (its default passes on to onImageCaptured).
 */
public interface ImagePickerCallback {

    default void onStarted() {
    }

    default void onFinished() {
    }

    /**
     * The photo is ready: when it was taken, where it is, its source (0, the camera) and the
     * request key given to takePhoto/openCamera.
     */
    default void onImagePicked(Date date, Uri imageUri, int imageType, int imageKey) {
        onImageSelected(date, imageUri, imageType, imageKey);
    }

    default void onImageSelected(Date date, Uri imageUri, int imageType, int imageKey) {
    }

    /**
     * The location the camera will write to was created.
     */
    default void onImageUriCreated(Uri imageUri) {
        onImageCaptured(imageUri);
    }

    default void onImageCaptured(Uri imageUri) {
    }

    default void onCanceled() {
    }

    default void onError(Exception e) {
    }

    default void onTempFileCreationFailed() {
    }

    default void onStoragePermissionUnavailable() {
    }

    default void onSdCardNotMounted() {
    }
}
