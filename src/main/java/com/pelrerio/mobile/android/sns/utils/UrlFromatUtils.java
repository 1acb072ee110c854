/*
 * Parses the query part of a URL into a map of names to raw, undecoded values; for "p?x=1&y" it
 * yields x→"1" and y→"". Empty, null or ?-free input, or nothing after the ?, gives an empty map,
 * and a repeated name keeps its last value.
 */
package com.pelrerio.mobile.android.sns.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class UrlFromatUtils {

    public static Map<String, String> fromatUrl(String url) {
        Map<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(url) && url.contains("?")) {
            String[] tempArray = url.split("\\?");
            if (tempArray.length < 2) {
                return map;
            }
            tempArray = tempArray[1].split("&");
            if (tempArray.length == 1) {
                // A pair with no = sign, or with more than one such as "a=b=c", maps its name to
                // an empty value.
                String[] temp = tempArray[0].split("=");
                map.put(temp[0], temp.length == 2 ? temp[1] : "");
            } else {
                for (String t : tempArray) {
                    String[] temp = t.split("=");
                    if (temp.length == 2) {
                        map.put(temp[0], temp[1]);
                    } else {
                        map.put(temp[0], "");
                    }
                }
            }
        }
        return map;
    }
}
