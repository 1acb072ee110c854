/*
 * Adds nothing to MyEditText: mention and topic insertion and recolouring work as they do there,
 * and both constructors only pass through.
 */
package com.pelrerio.mobile.android.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Reply input of the comment dialogs: a {@link MyEditText}, so "@nick name " mentions picked for a
 * reply are inserted at the cursor in the link colour.
 */
public class ReplyEditText extends MyEditText {

    public ReplyEditText(Context context) {
        super(context);
    }

    public ReplyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
