/*
 * Turns a TextView into a countdown label: while a timer runs, each one-second tick disables the
 * view, greys its text and shows the remaining whole seconds. When the timer finishes, the view
 * gets back the reset label, the caller's colour and clickability. The view is held through a weak
 * reference, so a pending timer does not keep it alive. cancelCountdown stops whichever timer was
 * assigned last.
 */
package com.pelrerio.mobile.android.outsale.util;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.pelrerio.mobile.android.mall.util.UserManager;

import java.lang.ref.WeakReference;

public class CountdownButton {

    WeakReference<TextView> textRef;
    private CountDownTimer timer;
    private String  resetColor;
    /**
     * color must be a string Color.parseColor accepts, such as #RRGGBB; it is only parsed in
     * onFinish, so a bad value throws there, not here.
     */
    public CountdownButton(TextView textView , String color) {
        textRef = new  WeakReference<>(textView);
        resetColor = color;
    }

    public void startCountdown(long allTime) {
        // allTime is in seconds; one millisecond is taken off so the first tick reads one second
        // less, e.g. allTime 60 gives 59999 ms and a first label of 59s.
        timer = new CountDownTimer(allTime * 1000 - 1, 1000)  {
            @Override
            public void onTick(long millisUntilFinished) {
                if (textRef.get() != null) {
                    textRef.get().setClickable(false);
                    textRef.get().setEnabled(false);
                    textRef.get().setText(millisUntilFinished / 1000 + "s");
                    textRef.get().setTextColor(Color.parseColor("#999999"));
                }
            }

            @Override
            public void onFinish() {
                if (textRef.get() != null) {
                    textRef.get().setText("重新获取");
                    textRef.get().setTextColor(Color.parseColor(resetColor));
                    textRef.get().setClickable(true);
                    textRef.get().setEnabled(true);
                }
                // Only this variant clears the countdown time kept in UserManager, so that shared
                // value reads 0 once the timer ends.
                UserManager.getInstance().setCountdownTime(0L);
                cancel();
            }
        }.start();
    }

    public void startSixtySecondCountdown() {
        // Same behaviour fixed at 60 seconds, except that UserManager's stored time is left
        // untouched.
        timer = new CountDownTimer(60 * 1000 - 1, 1000)  {
            @Override
            public void onTick(long millisUntilFinished) {
                if (textRef.get() != null) {
                    textRef.get().setClickable(false);
                    textRef.get().setEnabled(false);
                    textRef.get().setText(millisUntilFinished / 1000 + "s");
                    textRef.get().setTextColor(Color.parseColor("#999999"));
                }
            }

            @Override
            public void onFinish() {
                if (textRef.get() != null) {
                    textRef.get().setText("重新获取");
                    textRef.get().setTextColor(Color.parseColor(resetColor));
                    textRef.get().setClickable(true);
                    textRef.get().setEnabled(true);
                }
                cancel();
            }
        }.start();
    }
    /**
     * Setting timer to null makes a second call do nothing and lets a later start assign a fresh
     * timer.
     */
    public void cancelCountdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
