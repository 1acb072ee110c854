// Stand-in for SmartRefreshLayout's SpinnerStyle (com.scwang.smartrefresh.layout, not served by any registry): how a
// header moves; this stand-in moves every header down with the content (Translate).
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
