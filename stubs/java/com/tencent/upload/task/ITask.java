// Stand-in for Tencent cloud upload's ITask (com.tencent.upload, not served by any registry): an upload or a command
// for the cloud, with its id, state and signature.
package com.tencent.upload.task;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class ITask {
    public enum TaskState {
        WAITING, SENDING, PAUSE, SUCCEED, FAILED, CANCEL
    }

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private final int taskId = NEXT_ID.getAndIncrement();
    private volatile TaskState taskState = TaskState.WAITING;
    private String auth;

    public int getTaskId() {
        return taskId;
    }

    public TaskState getTaskState() {
        return taskState;
    }

    protected void setTaskState(TaskState state) {
        taskState = state;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }
}
