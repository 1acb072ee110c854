// Stand-in for MVPlug's MVPlugPresenter (com.djjie.mvpluglib, not served by any registry).
package com.djjie.mvpluglib.presenter;

public interface MVPlugPresenter {
    /** Drops the requests still running. */
    void onDestroy();
}
