/*
 * Caches the views of a blog card, found by id once when the holder is created, so binding a
 * recycled row only sets text and images. The adapter fills these public fields on every bind.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;

/**
 * A blog card in a list: cover image, title, time, read and comment counts, and a video mark.
 */
public class BlogHolder extends RecyclerView.ViewHolder {
    public TextView commentCount;
    public TextView commentNum;
    public ImageView coverImage;
    public ImageView image;
    public TextView readCount;
    public TextView readNum;
    public TextView time;
    public TextView timeText;
    public TextView title;
    public TextView titleText;
    public ImageView videoIcon;

    /**
     * Each field is looked up on its own. An id the inflated layout lacks leaves that field null,
     * and a view of the wrong class with that id fails the cast here with ClassCastException.
     */
    public BlogHolder(View itemView) {
        super(itemView);
        commentCount = (TextView) itemView.findViewById(R.id.comment_count);
        commentNum = (TextView) itemView.findViewById(R.id.comment_num);
        coverImage = (ImageView) itemView.findViewById(R.id.cover_image);
        // Typed as a plain ImageView, so the binder may set a drawable, a bitmap or an image
        // library's request on it.
        image = (ImageView) itemView.findViewById(R.id.image);
        readCount = (TextView) itemView.findViewById(R.id.read_count);
        readNum = (TextView) itemView.findViewById(R.id.read_num);
        time = (TextView) itemView.findViewById(R.id.time);
        timeText = (TextView) itemView.findViewById(R.id.time_text);
        title = (TextView) itemView.findViewById(R.id.title);
        titleText = (TextView) itemView.findViewById(R.id.title_text);
        videoIcon = (ImageView) itemView.findViewById(R.id.video_icon);
    }
}
