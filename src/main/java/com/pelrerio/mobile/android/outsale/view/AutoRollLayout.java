/*
 * Wraps a MyViewPager it creates itself and forwards setItems and setAutoRoll to it, so callers
 * never touch the pager directly. Both constructors end in the one that adds the pager at full
 * size.
 */
package com.pelrerio.mobile.android.outsale.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;

/**
 * A frame holding a rolling banner (MyViewPager) that fills it.
 */
public class AutoRollLayout extends FrameLayout {
    private final MyViewPager pager;

    public AutoRollLayout(Context context) {
        this(context, null);
    }

    public AutoRollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new MyViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setItems(List<RollItem> items) {
        pager.setData(items);
    }

    public void setAutoRoll(boolean autoRoll) {
        pager.setAutoRoll(autoRoll);
    }
}
