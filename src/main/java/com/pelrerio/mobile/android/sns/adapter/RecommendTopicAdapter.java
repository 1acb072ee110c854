/*
 * Binds recommended SnsTopic items to cards in an EasyRecyclerView RecyclerArrayAdapter. Each card
 * shows a cover image, the title, a read count, a discussion count and an optional summary.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.util.ImageUtils;
import com.pelrerio.mobile.protocol.sns.MediaContent;
import com.pelrerio.mobile.protocol.sns.SnsTopic;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RecommendTopicAdapter extends RecyclerArrayAdapter<SnsTopic> {

    private Context context;

    public RecommendTopicAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopicViewHolder(parent);
    }

    /**
     * Java runs these field initializers after super(itemView, R.layout.item_recommendtopic_new)
     * returns, so they look up views from the item passed to that constructor.
     */
    class TopicViewHolder extends BaseViewHolder<SnsTopic> {

        private TextView titleView = (TextView) $(R.id.tv_title);

        private ImageView imageView = (ImageView) $(R.id.gride_item_image);

        private TextView discussView = (TextView) $(R.id.tv_discuss);

        private TextView readView = (TextView) $(R.id.tv_read);
        
        private TextView summaryView = (TextView) $(R.id.tv_summery);

        public TopicViewHolder(ViewGroup itemView) {
            super(itemView, R.layout.item_recommendtopic_new);
        }

        @Override
        public void setData(SnsTopic data) {
            // A topic with a null or empty image makes no load call.
            if (!TextUtils.isEmpty(data.getImage())) {

                // Requests a resized copy through the x-oss-process query with h_ set to 130dp and
                // w_ set to 90dp, both in pixels. Picasso then resizes to 130dp wide by 90dp tall,
                // centre-crops, and decodes as RGB_565 at 2 bytes per pixel.
                Picasso
                .with(context)
                .load(data.getImage()
                        + "?x-oss-process=image/resize,m_lfit,h_"+DisplayUtil.dpToPx(context, 130)+",w_"+DisplayUtil.dpToPx(context, 90))
                        .centerCrop()
                        .config(Bitmap.Config.RGB_565)
                        .placeholder(R.drawable.default_image)
                        .resize(DisplayUtil.dpToPx(context, 130), DisplayUtil.dpToPx(context, 90))
                .into(imageView);
            }
            titleView.setText(data.getTitle());
            readView.setText(AppUtils.formatCount(data.getReadCount()) + "阅读");
            // The discussion figure adds the joined count and the comment count before formatting.
            discussView.setText(AppUtils.formatCount(data.getJoinedCount() + data.getCommentCount())
                    + "讨论");
            List<MediaContent> summery = data.getTopicDetails();
            // Only the first detail's content is shown, after HTML unescaping; with null or empty
            // details the summary is hidden.
            if (summery != null && summery.size() > 0) {
                summaryView.setVisibility(View.VISIBLE);
                summaryView.setText(ImageUtils.unescapeHtmlInline(summery.get(0).getContent()));
            } else {
                summaryView.setVisibility(View.GONE);
            }
        }

    }

}
