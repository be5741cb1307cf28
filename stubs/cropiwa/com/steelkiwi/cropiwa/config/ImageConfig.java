// Stand-in for CropIwa (com.steelkiwi.cropiwa): how far the image may be zoomed; apply hands the
// values to the view.
package com.steelkiwi.cropiwa.config;

public class ImageConfig {
    private final Runnable onApply;
    private float minScale = 0.5f;
    private float maxScale = 3f;

    public ImageConfig(Runnable onApply) {
        this.onApply = onApply;
    }

    /** Smallest zoom, against the size at which the image covers the crop area. */
    public ImageConfig setMinScale(float minScale) {
        this.minScale = minScale;
        return this;
    }

    public float getMinScale() {
        return minScale;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public void apply() {
        onApply.run();
    }
}
