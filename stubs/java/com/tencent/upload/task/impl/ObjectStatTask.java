// Stand-in for Tencent cloud upload's ObjectStatTask (com.tencent.upload, not served by any registry): asks the cloud
// for a file's details.
package com.tencent.upload.task.impl;

import com.tencent.upload.Const;
import com.tencent.upload.task.Dentry;
import com.tencent.upload.task.ITask;

public class ObjectStatTask extends ITask {
    public interface IListener {
        void onSuccess(Object result);

        void onFailure(int errno, String msg);
    }

    public static class CmdTaskRsp {
        public Dentry inode;
    }

    public final Const.FileType fileType;
    public final String bucket, path;
    public final IListener listener;

    public ObjectStatTask(Const.FileType fileType, String bucket, String path, int retryTimes, IListener listener) {
        this.fileType = fileType;
        this.bucket = bucket;
        this.path = path;
        this.listener = listener;
    }
}
