// Stand-in for Umeng's ShareBoardConfig (com.umeng.socialize, not served by any registry): the share board's look.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    private int backgroundColor = 0xffffffff;

    public ShareBoardConfig setShareboardBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
}
