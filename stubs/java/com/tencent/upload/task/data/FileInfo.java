// Stand-in for Tencent cloud upload's FileInfo (com.tencent.upload, not served by any registry): an uploaded file.
package com.tencent.upload.task.data;

public class FileInfo {
    public String url;
}
