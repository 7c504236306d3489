// Stand-in for the Android Image Cropper (a cropping library, not rebuilt): the guideline options.
package com.theartofdev.edmodo.cropper;

/**
 * Holds the guideline options of the crop frame; the stand-in draws no frame.
 */
public final class CropImageView {

    private CropImageView() {
    }

    /**
     * When the crop frame shows its guidelines.
     */
    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }
}
