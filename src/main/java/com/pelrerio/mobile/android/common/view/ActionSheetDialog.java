/*
 * builder() must be called first, because it creates the dialog and the item container that the
 * other methods use. Called earlier, they fail on null. Rows are white TextViews stacked in a
 * vertical layout. A separate cancel row sits 8dp below them, and the window is pinned full-width
 * at the bottom with a transparent background.
 */
package com.pelrerio.mobile.android.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A sheet of choices rising from the bottom of the screen, with a cancel row under them. Tapping a
 * choice closes the sheet and tells its listener the choice's number, counted from 1.
 */
public class ActionSheetDialog {
    private final Context context;
    private Dialog dialog;
    private LinearLayout itemsLayout;
    /**
     * Counts the items added so far, so each new item gets the next number.
     */
    private int itemCount;

    /**
     * Black is the only colour, and a null colour in addSheetItem falls back to it.
     */
    public enum SheetItemColor {
        Black("#333333");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        int padding = dp(14);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The sheet gets 8dp padding at the sides and the bottom, and none at the top.
        root.setPadding(dp(8), 0, dp(8), dp(8));
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        itemsLayout.setBackgroundColor(Color.WHITE);
        root.addView(itemsLayout);
        // The cancel row only closes the sheet and reports no number.
        TextView cancel = row("取消", "#1a7ef2");
        cancel.setPadding(padding, padding, padding, padding);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(8);
        root.addView(cancel, lp);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // The transparent window background lets only the white rows show inside the 8dp
            // margins.
            window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams params = window.getAttributes();
            params.x = 0;
            params.y = 0;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        // The back key and a touch outside the sheet are both governed by the same flag.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
        // The pre-increment numbers the first item 1 and the second 2. A 1px divider comes before
        // every item except the first.
        final int which = ++itemCount;
        if (which > 1) {
            View divider = new View(context);
            divider.setBackgroundColor(Color.parseColor("#e5e5e5"));
            itemsLayout.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        TextView item = row(text, (color == null ? SheetItemColor.Black : color).color);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet closes even when no listener is given.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(which);
                }
            }
        });
        itemsLayout.addView(item);
        return this;
    }

    public void show() {
        dialog.show();
    }

    private TextView row(String text, String color) {
        TextView view = new TextView(context);
        int padding = dp(14);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(17);
        view.setText(text);
        view.setTextColor(Color.parseColor(color));
        view.setBackgroundColor(Color.WHITE);
        return view;
    }

    private int dp(int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 3dp at density
        // 1.5 is 4.5 + 0.5, which gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
