// Stand-in for the multi-image picker library the app imports as media.image.picker.core (no
// registry serves it): not the real library. It has no picker screen: start() opens nothing, so no
// "images" result comes back; the app's single-image path (system chooser / camera) is unaffected.
package media.image.picker.core;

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

    /** No picker screen in this stand-in: nothing is opened. */
    public void start() {
    }
}
