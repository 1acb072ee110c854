// Stand-in for MVPlug's OnMVPlugViewInit (com.djjie.mvpluglib, not served by any registry): the host activity is told
// when one of its MVPlug fragments is ready, so it can make the fragment's presenter.
package com.djjie.mvpluglib.model;

import com.djjie.mvpluglib.view.MVPlugViewImpl;

public interface OnMVPlugViewInit {
    void onMVPlugViewInit(MVPlugViewImpl view);
}
