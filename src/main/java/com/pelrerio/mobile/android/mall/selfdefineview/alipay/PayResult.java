/*
 * Copies three entries of the payment result map into fields at construction. Because the map
 * itself is kept, parse and parseResult can re-read it later and pick up any changes made to it in
 * the meantime.
 */
package com.pelrerio.mobile.android.mall.selfdefineview.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * The result map the Alipay SDK's payV2 returns, read into its resultStatus ("9000" is paid,
 * "8000" in progress, "4000" failed, "6001" cancelled, "6002" network error), result and memo.
 */
public class PayResult {
    private final Map<String, String> rawResult;
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        this.rawResult = rawResult;
        parse();
    }

    /** Reads the three fields from the SDK's map. */
    public void parse() {
        // With a null map the fields stay null, and toString prints null for them.
        if (rawResult == null) {
            return;
        }
        // Keys other than these three are ignored; TextUtils.equals also copes with a null key.
        for (Map.Entry<String, String> entry : rawResult.entrySet()) {
            if (TextUtils.equals(entry.getKey(), "resultStatus")) {
                resultStatus = entry.getValue();
            } else if (TextUtils.equals(entry.getKey(), "result")) {
                result = entry.getValue();
            } else if (TextUtils.equals(entry.getKey(), "memo")) {
                memo = entry.getValue();
            }
        }
    }

    /** Reads the fields and returns the result status. */
    public String parseResult() {
        // Re-parses before returning, so the status reflects the map's current contents.
        parse();
        return resultStatus;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        // Null fields print as null inside the braces.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
