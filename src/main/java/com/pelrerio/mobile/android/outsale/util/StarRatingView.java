/*
 * Fills a LinearLayout with five star images for a score on a 0 to 100 scale, using either big or
 * small drawables.
 */
package com.pelrerio.mobile.android.outsale.util;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelrerio.mobile.android.outsale.R;

public class StarRatingView {
    public static void showBigStars(Context context, LinearLayout li_star, double score) {
        if (li_star.getChildCount() > 0) {
            li_star.removeAllViews();
        }
        for (int i = 1; i <= 5; i++) {
            // Dividing by 20 maps 0 to 100 onto 0 to 5 stars, e.g. 70 gives 3.5.
            double ceilScore = score / 20.0;
            ImageView imageView = new ImageView(context);
            if (i <= ceilScore) {
                imageView.setImageResource(R.drawable.starbigfull_new);
            } else if ((int)ceilScore < ceilScore && i > ceilScore && i < ceilScore + 1) {
                imageView.setImageResource(R.drawable.starbighalf_new);
            } else {
                imageView.setImageResource(R.drawable.starbigempty_new);
            }
            // Big stars are fixed at 12 dp square; the margins of 3 are raw pixels.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 12.0F), DisplayUtil.dpToPx(context, 12.0F));
            lp.setMargins(3, 0, 3, 0);
            imageView.setLayoutParams(lp);
            // After the clear above, this caps the row at five images.
            if (li_star.getChildCount() < 5)
                li_star.addView(imageView);
        }
    }
    public static void showSmallStars(Context context, LinearLayout li_star, double score) {
        if (li_star.getChildCount() > 0) {
            li_star.removeAllViews();
        }
        for (int i=1; i <= 5; i++) {
            double ceilScore = score / 20.0;
            ImageView imageView = new ImageView(context);
            if (i <= ceilScore) {
                imageView.setImageResource(R.drawable.starlittlefull_new);
            } else if ((int)ceilScore < ceilScore && i > ceilScore && i < ceilScore + 1) {
                imageView.setImageResource(R.drawable.starlittlehalf_new);
            } else {
                imageView.setImageResource(R.drawable.starlittleempty_new);
            }
            // Small stars use wrap_content, so they take the drawable's own size.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
            lp.setMargins(3, 0, 3, 0);
            imageView.setLayoutParams(lp);
            if (li_star.getChildCount() < 5)
                li_star.addView(imageView);
        }
    }
}
