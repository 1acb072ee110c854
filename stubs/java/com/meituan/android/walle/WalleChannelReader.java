/*
 * Stand-in for the Walle channel reader, which reads the distribution channel that a packaging step writes
 * into the APK's signing block. A build made here writes no channel, so there is none to read.
 */
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    /** The channel written into the installed APK, or null when it carries none. */
    public static String getChannel(Context context) {
        return null;
    }
}
