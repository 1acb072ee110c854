/*
 * Serializable holder for a media cell's type, objectKey and image strings. The remaining getters
 * return fixed answers (null path and video path, no video, index 0, no tags, no label), so code
 * that walks a list of cells can query any item, and a plain instance always reads as having no
 * file. Subclasses override these getters to carry real values.
 */
package com.pelrerio.mobile.android.sns.bean;

import com.pelrerio.mobile.android.common.view.imagedeal.tag.TagInfo;

import java.io.Serializable;
import java.util.List;

/**
 * One cell of the older publish screens: a picture or video, or an empty cell. type is "empty",
 * "picnote", "video" and the like; objectKey and image are the name it is uploaded under. The
 * pickers hand in NotePicBean, which holds the file, video, tags, label and index; a plain
 * MediaItem is an empty cell and has none of them.
 */
public class MediaItem implements Serializable {
    /**
     * Fixed serialization id; changing it makes previously serialized instances fail to read back.
     */
    private static final long serialVersionUID = 1L;

    private String type;
    private String objectKey;
    private String image;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPath() {
        return null;
    }

    public String getVideoPath() {
        return null;
    }

    public boolean hasVideo() {
        return false;
    }

    public int getIndex() {
        return 0;
    }

    public List<TagInfo> getTagInfos() {
        return null;
    }

    public String getLabelId() {
        return null;
    }
}
