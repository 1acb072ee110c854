// Stand-in for SmartRefreshLayout's RefreshKernel (com.scwang.smartrefresh.layout, not served by any registry): the
// handle a header is given when it is set up; the app's header asks nothing of it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
