// Stand-in for the Sensors Analytics SDK's AopThreadPool (com.sensorsdata.analytics.android.sdk): one background
// thread that runs the click-tracking work off the main thread.
package com.sensorsdata.analytics.android.sdk.aop;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AopThreadPool {
    private static final AopThreadPool INSTANCE = new AopThreadPool();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static AopThreadPool getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
