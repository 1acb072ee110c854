/*
 * A ViewPager that passes touch handling and touch interception to ViewPager unchanged, except
 * that an IllegalArgumentException thrown there is caught, its stack trace printed, and the event
 * reported as not handled.
 */
package com.pelrerio.mobile.android.outsale.view.photo;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerFixed extends ViewPager
{

    public ViewPagerFixed( Context context ) {
        super( context );
    }

    public ViewPagerFixed( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

    /**
     * On the exception, flag keeps its initial false, so the event counts as unconsumed instead of
     * crashing the touch dispatch.
     */
    @Override
    public boolean onTouchEvent( MotionEvent event ) {
        boolean flag = false;
        try {
            flag = super.onTouchEvent( event );
        } catch ( IllegalArgumentException illegalargumentexception ) {
            illegalargumentexception.printStackTrace();
        }
        return flag;
    }

    /**
     * Same guard for interception: a false result lets the event continue on to the children.
     */
    @Override
    public boolean onInterceptTouchEvent( MotionEvent event ) {
        boolean flag = false;
        try {
            flag = super.onInterceptTouchEvent( event );
        } catch ( IllegalArgumentException illegalargumentexception ) {
            illegalargumentexception.printStackTrace();
        }
        return flag;
    }

}
