/*
 * Confirmation dialog for deleting a reply: the ok button forwards its click to the listener given
 * to the constructor, and the cancel button dismisses the dialog.
 */
package com.pelrerio.mobile.android.sns.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;

public class DialogDelete extends Dialog {

    public DialogDelete(@NonNull Context context, View.OnClickListener okClicked) {
        super(context, R.style.dialogTheme);
        this.setContentView(R.layout.dialog_delete_reply);
        TextView ok=(TextView)findViewById(R.id.dialog_delete_reply_ok);
        TextView cancle=(TextView)findViewById(R.id.dialog_delete_reply_cancle);
        getWindow().setWindowAnimations(R.style.dialogAnimat);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ok path only runs okClicked; it does not dismiss the dialog itself.
                okClicked.onClick(view);
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
