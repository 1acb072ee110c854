// Stand-in for Tencent cloud upload's VideoUploadTask (com.tencent.upload, not served by any registry): a video file
// to upload to a bucket path, and the listener told how the upload goes.
package com.tencent.upload.task.impl;

import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.VideoAttr;

public class VideoUploadTask extends ITask {
    public final String bucket, srcPath, destPath, bizAttr;
    public final VideoAttr videoAttr;
    public final IUploadTaskListener listener;

    public VideoUploadTask(String bucket, String srcPath, String destPath, String bizAttr, VideoAttr videoAttr,
                           IUploadTaskListener listener) {
        this.bucket = bucket;
        this.srcPath = srcPath;
        this.destPath = destPath;
        this.bizAttr = bizAttr;
        this.videoAttr = videoAttr;
        this.listener = listener;
    }

    public void setState(TaskState state) {
        setTaskState(state);
        if (listener != null) listener.onUploadStateChange(state);
    }
}
