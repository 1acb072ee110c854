/*
 * Turns raw values into short display strings: epoch-millisecond text becomes a relative age label
 * or a yyyy-MM-dd date, counts become k or w abbreviations, and meter distances become m or km
 * text. Each method is static and stands alone, with no shared state.
 */
package com.pelrerio.mobile.android.sns.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;

public class FormatUtils {
    public static String formatRelativeTime(String time){
        String formatTime;
        if (TextUtils.isEmpty(time)){
            return "";
        }
        // The input is parsed as epoch milliseconds and divided down to whole seconds. For
        // example, 150000 ms ago gives 150 s, which takes the "just now" branch. A future time
        // gives a negative value, which also lands there, and non-numeric text throws from
        // Long.valueOf.
        long relativeSecond = (System.currentTimeMillis() - Long.valueOf(time)) / 1000;
        if (relativeSecond < 5 * 60){//发表于五分钟内
            formatTime = "刚刚";
        }else if (relativeSecond < 60 * 60 && relativeSecond >= 5 * 60){//发表于一小时内
            // For example, 1500 s gives 25 minutes; 3700 s fails this test and becomes 1 hour
            // below.
            formatTime = relativeSecond / 60 + "分钟前";
        }else if (relativeSecond < 60 * 60 * 24 && relativeSecond >= 60 * 60){//发表于二十四小时内
            formatTime = relativeSecond / (60 * 60) + "小时前";
        }else if (relativeSecond < 60 * 60 * 24 * 7 && relativeSecond >= 60 * 60 * 24){//发表于一个星期内
            formatTime = relativeSecond / (60 * 60 * 24) + "天前";
        }else{
            // Seven days or more falls back to an absolute date in the default time zone.
            formatTime = new SimpleDateFormat("yyyy-MM-dd").format(Long.valueOf(time));
        }
        return formatTime;
    }
    
    public static String formatCount(int count){
        String formatCount;
        // Negative counts also take this branch unchanged.
        if (count < 1000){
            formatCount = count + "";
        }else if (count >= 1000 && count < 10000){
            // One decimal digit is kept by truncation, not rounding: 1950 gives 950/100 = 9, so
            // the result is "1.9k".
            int lowBit = count % 1000 / 100;
            formatCount = count / 1000 + "." + lowBit + "k";
        }else{//count >= 10000
            // Ten-thousands are labelled "w": 123456 gives 12 and 3456/1000 = 3, so the result is
            // "12.3w".
            int lowBit = count % 10000 / 1000;
            formatCount = count / 10000 + "." + lowBit + "w";
        }
        return formatCount;
    }
    
    public static String formatDistance(String distance){
        String str;
        // The text must be whole meters, or Integer.valueOf throws. Below 1000, the original text
        // is echoed as given.
        Integer dis = Integer.valueOf(distance);
        if(dis<1000){
            str=   "距离" + distance+"m";
         }else{
             // Truncated to one decimal: 2560 gives 2 and 560/100 = 5, so the result is "2.5km".
             int lowBit = dis % 1000/100;
             str= "距离"+dis/ 1000 + "." +lowBit+"km";
         }
        return str;
    }
    
    public static String formatDistanceShort(String distance){
        String str;
        Integer dis = Integer.valueOf(distance);
        // Same rules as formatDistance, but without the leading prefix.
        if(dis<1000){
            str=distance+"m";
         }else{
             int lowBit = dis % 1000/100;
             str= dis/ 1000 + "." +lowBit+"km";
         }
        return str;
    }
    
    public static String formatDate(String time){
        if (TextUtils.isEmpty(time)){
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(Long.valueOf(time));
    }
}
