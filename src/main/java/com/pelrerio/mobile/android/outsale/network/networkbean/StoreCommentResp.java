/*
 * One page of store comments: the paging fields come from PagableBaseResp, and this class adds the
 * comment list plus two counts. The counts are plain fields set apart from the list, so they need
 * not match its size.
 */
package com.pelrerio.mobile.android.outsale.network.networkbean;

import com.pelrerio.mobile.protocol.common.PagableBaseResp;
import com.pelrerio.mobile.protocol.mall.Comment;

import java.util.List;

public class StoreCommentResp extends PagableBaseResp {

    private List<Comment> comments;
    /**
     * Both counts default to 0 until set.
     */
    private int total;
    private int totalHavingImage;

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotalHavingImage() {
        return totalHavingImage;
    }

    public void setTotalHavingImage(int totalHavingImage) {
        this.totalHavingImage = totalHavingImage;
    }
}
