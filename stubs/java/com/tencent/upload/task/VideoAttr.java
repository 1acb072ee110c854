// Stand-in for Tencent cloud upload's VideoAttr (com.tencent.upload, not served by any registry): a video's details.
package com.tencent.upload.task;

public class VideoAttr {
    public boolean isCheck;
    public String title;
    public String desc;
}
