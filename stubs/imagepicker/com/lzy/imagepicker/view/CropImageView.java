// Stand-in for ImagePicker (com.lzy.imagepicker): the shape of the crop frame. The project only
// names the shape; it turns cropping off.
package com.lzy.imagepicker.view;

public final class CropImageView {
    private CropImageView() {
    }

    public enum Style {
        RECTANGLE, CIRCLE
    }
}
