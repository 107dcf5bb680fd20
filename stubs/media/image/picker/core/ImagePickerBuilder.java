// Stand-in for the multi-image picker library the app imports as media.image.picker.core (no
// registry serves it): not the real library. start() opens the stand-in's own small picker screen,
// ImagePickerActivity, which returns the chosen file paths in the "images" extra.
package media.image.picker.core;

import android.content.Intent;

import androidx.fragment.app.Fragment;

public class ImagePickerBuilder {

    private Fragment fragment;
    private int requestCode;
    private int maxCount;
    private boolean cameraMode;

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setCameraMode(boolean cameraMode) {
        this.cameraMode = cameraMode;
    }

    /** Opens the picker for the fragment; its result comes back to the fragment's onActivityResult. */
    public void start() {
        Intent intent = new Intent(fragment.requireContext(), ImagePickerActivity.class)
                .putExtra(ImagePickerActivity.EXTRA_MAX_COUNT, maxCount)
                .putExtra(ImagePickerActivity.EXTRA_CAMERA_MODE, cameraMode);
        fragment.startActivityForResult(intent, requestCode);
    }
}
