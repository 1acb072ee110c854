/*
 * Response holding a list of LabelTemplate entries; setLabels keeps the caller's list reference,
 * and labels is null until set.
 */
package com.pelrerio.mobile.protocol.common.media;

import com.pelrerio.mobile.protocol.common.IBaseResp;

import java.util.List;

public class ImageLabelsResp extends IBaseResp {
    private List<LabelTemplate> labels;

    public List<LabelTemplate> getLabels() {
        return labels;
    }

    public void setLabels(List<LabelTemplate> labels) {
        this.labels = labels;
    }
}
