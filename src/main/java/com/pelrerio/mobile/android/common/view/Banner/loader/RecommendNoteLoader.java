/*
 * Implements the banner's loader for ContentEntity items. createImageView builds an empty card,
 * and displayImage fills it from the entity's SnsEntity. The two are tied by the fixed view ids
 * below, so each card is found by id within its own page. The picture row uses
 * SnsStateImageAdapter, and a tap on the card runs JumpUtils with the entity's jump.
 */
package com.pelrerio.mobile.android.common.view.Banner.loader;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.sns.adapter.SnsStateImageAdapter;
import com.pelrerio.mobile.protocol.common.page.ContentEntity;
import com.pelrerio.mobile.protocol.common.page.SnsEntity;

import java.util.List;

/**
 * Banner pages of recommended notes: each ContentEntity's note shows its author, its guide title,
 * a row of its pictures and its comment count, the same card a single recommended note gets; a
 * tap opens the entity's jump.
 */
public class RecommendNoteLoader extends ViewLoader {
    /**
     * These ids are only looked up inside one page's own views, so small fixed numbers are enough.
     */
    private static final int NAME_ID = 1;
    private static final int CONTENT_ID = 2;
    private static final int IMAGES_ID = 3;
    private static final int COMMENT_ID = 4;

    /**
     * The context is not kept. Each display call gets its own.
     */
    public RecommendNoteLoader(Context context) {
    }

    @Override
    public void displayImage(final Context context, Object path, RelativeLayout page) {
        // Items of any other type leave the page as createImageView built it.
        if (!(path instanceof ContentEntity)) {
            return;
        }
        final ContentEntity content = (ContentEntity) path;
        SnsEntity note = content.getSnsEntity();
        if (note == null) {
            // INVISIBLE hides a page without a note but keeps its space in the banner.
            page.setVisibility(View.INVISIBLE);
            return;
        }
        // Visibility is set back in case an earlier call hid this page.
        page.setVisibility(View.VISIBLE);
        ((TextView) page.findViewById(NAME_ID)).setText(note.getUserName());
        ((TextView) page.findViewById(CONTENT_ID)).setText(note.getGuideTitle());
        ((TextView) page.findViewById(COMMENT_ID)).setText(
                (note.getCommentCount() > 0 ? AppUtils.formatCount(note.getCommentCount()) : "0") + "  评论");
        RecyclerView images = (RecyclerView) page.findViewById(IMAGES_ID);
        List<String> urls = note.getSnsImages();
        if (urls != null && urls.size() > 0) {
            images.setVisibility(View.VISIBLE);
            images.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            // The picture row scrolls sideways, and its adapter is given the same jump the card
            // uses.
            images.setAdapter(new SnsStateImageAdapter(context, urls, false, false, content.getJump()));
        } else {
            images.setVisibility(View.GONE);
        }
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card opens the entity's jump with an empty third argument.
                JumpUtils.jumpWithEntity(context, content.getJump(), "");
            }
        });
    }

    @Override
    public void displayImage(Context context, Object path, RelativeLayout page, boolean isFullWidth) {
        // isFullWidth is ignored, so both overloads give the same card.
        displayImage(context, path, page);
    }

    @Override
    public RelativeLayout createImageView(Context context) {
        // Unlike Banner's dp helper, this truncates without rounding. For example, 10dp at density
        // 1.5 gives 15.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        RelativeLayout page = new RelativeLayout(context);
        page.setBackgroundColor(Color.WHITE);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(padding, padding, padding, padding);
        page.addView(column, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        column.addView(text(context, NAME_ID, "#333333", 1));
        column.addView(text(context, CONTENT_ID, "#666666", 2));
        RecyclerView images = new RecyclerView(context);
        images.setId(IMAGES_ID);
        // With height 0 and weight 1, the picture row takes all the height left between the text
        // rows.
        column.addView(images, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        column.addView(text(context, COMMENT_ID, "#999999", 1));
        return page;
    }

    private static TextView text(Context context, int id, String color, int maxLines) {
        TextView view = new TextView(context);
        view.setId(id);
        view.setTextColor(Color.parseColor(color));
        view.setMaxLines(maxLines);
        // Longer text is cut at its line limit and ends with an ellipsis.
        view.setEllipsize(android.text.TextUtils.TruncateAt.END);
        return view;
    }
}
