// Stand-in for ImagePicker's CropImageView (com.lzy.imagepicker, not served by any registry): only the crop frame
// styles the app sets; this stand-in crops without a crop view (see ImagePicker).
package com.lzy.imagepicker.view;

public class CropImageView {
    public enum Style {
        RECTANGLE, CIRCLE
    }
}
