// Stand-in for the ImagePicker library (a gallery picker, not rebuilt): starts ImagePickerActivity for a result.
package com.nguyenhoanglam.imagepicker.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * Builds a pick request. The stand-in always picks a single image; the camera option is kept as a
 * flag only.
 */
public final class ImagePicker {

    private final Activity activity;
    private boolean showCamera;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker create(Activity activity) {
        return new ImagePicker(activity);
    }

    /**
     * One tap picks one image, the only mode of the stand-in.
     */
    public ImagePicker single() {
        return this;
    }

    public ImagePicker showCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public void start(int requestCode) {
        activity.startActivityForResult(new Intent(activity, ImagePickerActivity.class), requestCode);
    }
}
