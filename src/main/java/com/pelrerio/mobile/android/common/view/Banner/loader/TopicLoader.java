/*
 * Builds and fills the banner pages of a topic floor. createImageView must run first: it makes a
 * RelativeLayout whose child 0 is the picture and whose child with id TITLE_ID is a title strip
 * pinned to the bottom, and displayImage relies on exactly that shape when it casts and looks them
 * up. displayImage binds one ContentEntity to such a page: it loads the image with Glide and sets
 * a click that records the tap under the page name kept by the constructor, then opens the
 * entity's jump. The full-width variant ignores its flag and binds the same way.
 */
package com.pelrerio.mobile.android.common.view.Banner.loader;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.protocol.common.page.ContentEntity;
import com.pelrerio.mobile.protocol.common.page.JumpEntity;

/**
 * Banner pages of a topic floor: each ContentEntity shows its picture with its title across the
 * bottom; a tap is tracked under the page name given and opens the entity's jump.
 */
public class TopicLoader extends ViewLoader {
    /**
     * Id given to the title view in createImageView and used by displayImage to find it again; it
     * only has to differ from the ids of the page's other children.
     */
    private static final int TITLE_ID = 1;
    /**
     * Stays an empty string when the constructor gets null or empty, so the tracking call never
     * receives null for the page name.
     */
    private String pageName = "";

    public TopicLoader(Context context, String pageName) {
        if (!TextUtils.isEmpty(pageName)) {
            this.pageName = pageName;
        }
    }

    @Override
    public void displayImage(final Context context, Object path, RelativeLayout page) {
        // Items of any other type leave the page as it was, including any click listener set by an
        // earlier bind.
        if (!(path instanceof ContentEntity)) {
            return;
        }
        final ContentEntity content = (ContentEntity) path;
        // Child 0 is the ImageView only because createImageView adds it before the title.
        ImageView imageView = (ImageView) page.getChildAt(0);
        TextView titleView = (TextView) page.findViewById(TITLE_ID);
        titleView.setText(content.getTitle());
        // An empty or null title hides the strip entirely rather than leaving a bare translucent
        // band over the picture.
        titleView.setVisibility(TextUtils.isEmpty(content.getTitle()) ? View.GONE : View.VISIBLE);
        try {
            // An exception while starting the load is printed and swallowed, so the click below is
            // still set; the placeholder shows until the image arrives.
            Glide.with(context).load(content.getImage()).placeholder(R.drawable.default_image).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpEntity jump = content.getJump();
                // Without a jump the tap does nothing: it is neither tracked nor opened.
                if (jump == null) {
                    return;
                }
                // Tracking runs before the jump is opened; the other arguments come from the
                // entity's title and coordinates and from the jump's url and target, with a fixed
                // label for the floor.
                SensorsAnalyticsUtils.getInstance(context).trackClickMagicPage(pageName, null, content.getTitle(),
                        content.getCoordinate_x(), content.getCoordinate_y(), jump.getUrl(), false, "话题", null,
                        null, jump.getJumptoType(), jump.getJumptoID());
                JumpUtils.jumpWithEntity(context, jump, content.getTitle());
            }
        });
    }

    @Override
    public void displayImage(Context context, Object path, RelativeLayout page, boolean isFullWidth) {
        displayImage(context, path, page);
    }

    @Override
    public RelativeLayout createImageView(Context context) {
        RelativeLayout page = new RelativeLayout(context);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        page.addView(imageView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView titleView = new TextView(context);
        titleView.setId(TITLE_ID);
        titleView.setTextColor(Color.WHITE);
        titleView.setBackgroundColor(Color.parseColor("#66000000"));
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // 8 dp in pixels: at a density of 2 this gives 16 px at the sides and 8 px above and
        // below.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        titleView.setPadding(padding, padding / 2, padding, padding / 2);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pins the strip to the bottom edge over the picture, which fills the whole page.
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        page.addView(titleView, lp);
        return page;
    }
}
