// Stand-in for ImagePicker's ImageLoader (com.lzy.imagepicker, not served by any registry): how the picker's grid
// draws a device image; the app hands in its own (Glide).
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
