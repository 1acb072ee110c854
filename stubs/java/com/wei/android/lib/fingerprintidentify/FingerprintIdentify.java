// Stand-in for FingerprintIdentify (com.wei.android.lib.fingerprintidentify, not served by any registry), which reads
// the device's fingerprint sensor. No sensor is driven by this stand-in: it reports no hardware and no enrolled
// fingerprint, and an identification fails at once (not locked), so callers fall back to their password.
package com.wei.android.lib.fingerprintidentify;

import android.content.Context;
import android.util.Log;

import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

public class FingerprintIdentify {

    public FingerprintIdentify(Context context) {
    }

    public boolean isHardwareEnable() {
        return false;
    }

    public boolean isRegisteredFingerprint() {
        return false;
    }

    public void startIdentify(int maxAvailableTimes, BaseFingerprint.IdentifyListener listener) {
        Log.w("FingerprintIdentify(stub)", "identify asked: no fingerprint hardware");
        listener.onFailed(false);
    }

    public void cancelIdentify() {
    }
}
