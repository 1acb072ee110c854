/*
 * IBaseResp response that adds one string, the blog id, stored and returned unchanged.
 */
package com.pelrerio.mobile.protocol.sns;

import com.pelrerio.mobile.protocol.common.IBaseResp;

public class SnsBlogResultResp extends IBaseResp {

    private String blogId;

    public String getBlogId() {
        return blogId;
    }

    public void setBlogId(String blogId) {
        this.blogId = blogId;
    }
}
