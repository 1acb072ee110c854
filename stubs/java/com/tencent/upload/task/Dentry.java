// Stand-in for Tencent cloud upload's Dentry (com.tencent.upload, not served by any registry): a cloud file's details.
package com.tencent.upload.task;

public class Dentry {
    public String name;
    public String sha;
    public String path;
    public int type;
    public String accessUrl;
    public String attribute;
    public long fileSize;
    public long fileLength;
    public long createTime;
    public long modifyTime;
}
