// Stand-in for ImagePicker's ImageItem (com.lzy.imagepicker, not served by any registry): one picked image.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    /** The image file's path on the device. */
    public String path;
}
