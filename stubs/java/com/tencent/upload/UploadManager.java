// Stand-in for Tencent cloud upload's UploadManager (com.tencent.upload, not served by any registry). The cloud is not
// here: an upload does its local part on a worker thread (the file must exist and be readable; its size is reported)
// and then fails, as the service does when it cannot be reached; a command such as a file query fails the same way.
package com.tencent.upload;

import android.content.Context;
import android.util.Log;

import com.tencent.upload.task.ITask;
import com.tencent.upload.task.impl.ObjectStatTask;
import com.tencent.upload.task.impl.VideoUploadTask;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadManager {
    private static final String TAG = "UploadManager(stub)";
    public static final int ERROR_FILE = -1, ERROR_NO_SERVICE = -2;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public UploadManager(Context context, String appId, Const.FileType fileType, String persistenceId) {
        Log.d(TAG, "appId " + appId + ", " + fileType);
    }

    public boolean upload(final VideoUploadTask task) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(task.srcPath == null ? "" : task.srcPath);
                if (!file.isFile() || !file.canRead()) {
                    task.setState(ITask.TaskState.FAILED);
                    if (task.listener != null) task.listener.onUploadFailed(ERROR_FILE, "cannot read " + task.srcPath);
                    return;
                }
                task.setState(ITask.TaskState.SENDING);
                if (task.listener != null) task.listener.onUploadProgress(file.length(), 0);
                Log.w(TAG, "upload of " + task.srcPath + " to " + task.bucket + task.destPath + ": no cloud service");
                task.setState(ITask.TaskState.FAILED);
                if (task.listener != null) task.listener.onUploadFailed(ERROR_NO_SERVICE, "cloud upload service not available");
            }
        });
        return true;
    }

    public boolean pause(int taskId) {
        Log.d(TAG, "pause " + taskId + ": nothing is being sent");
        return false;
    }

    public boolean sendCommand(final ObjectStatTask task) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (task.listener != null) task.listener.onFailure(ERROR_NO_SERVICE, "cloud upload service not available");
            }
        });
        return true;
    }
}
