/*
 * RecyclerView adapter that shows a list of MediaContent items as image tiles and reports taps to
 * a listener. setItems supplies the list and returns the adapter so calls can chain.
 * setOnItemClickListener has to be called before any row is tapped, because the click handler
 * calls the listener directly. Each bound row asks for a thumbnail sized to 80 dp: for image URLs
 * on the two recognised hosts it first adds a resize query, then hands the URL to
 * DraweeImageLoader.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelrerio.mobile.android.mall.adapter.DraweeImageLoader;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.protocol.sns.MediaContent;

import java.util.List;

public class GroupAnnounceChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    LayoutInflater inflater;
    /**
     * The list is held by reference, not copied, and getItemCount reports zero while it is null.
     */
    List<MediaContent> items;
    private Context context;
    private GroupAnnounceItemClickListener listener;

    public GroupAnnounceChildAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only the list reference is replaced; the RecyclerView is not notified, so an attached
     * adapter needs a refresh triggered by the caller.
     */
    public GroupAnnounceChildAdapter setItems(List<MediaContent> groupAnnounceItems) {
        this.items = groupAnnounceItems;

        return this;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        inflater = LayoutInflater.from(context);
        return new ChildViewHolder(inflater.inflate(R.layout.item_groupannouncechild_ervyclerview, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ChildViewHolder) {
            final ChildViewHolder childViewHolder = (ChildViewHolder) holder;
            // The listener receives the position captured when this row was bound.
            childViewHolder.itemView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    listener.onItemClick(childViewHolder.itemView, position);
                }
            });
            // Thumbnail edge in pixels, for example 160 on a screen where 1 dp is 2 px.
            int imageSize = DisplayUtil.dpToPx(context, 80);

            // Rows whose item is null or whose image is empty are not touched here at all.
            if (items.get(position) != null && !TextUtils.isEmpty(items.get(position).getImage())) {
                String imgUrl = items.get(position).getImage();


                if (!TextUtils.isEmpty(imgUrl)) {
                    // Request a scaled-down copy from the image service
                    if ((imgUrl.contains("aliyuncs.com") && !(imgUrl.contains("?x-oss-process")))
                            || (imgUrl.contains("img.app.example") && !(imgUrl.contains("?x-oss-process")))) {
                        // With imageSize 160 the URL gains
                        // ?x-oss-process=image/resize,m_lfit,h_160,w_160, asking for an image that
                        // fits a 160 px square. URLs that already carry that query are left as
                        // they are, so the query is never added twice.
                        imgUrl = imgUrl + "?x-oss-process=image/resize,m_lfit,h_" + imageSize + ",w_" + imageSize;
                    }


                } else {
                    imgUrl = "";
                }
                DraweeImageLoader.getInstance().displayImage(context, imgUrl, childViewHolder.imageView);

            }

        }
    }

    public void setOnItemClickListener(GroupAnnounceItemClickListener listener) {
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Holds the SimpleDraweeView found under R.id.sv_image in each inflated row.
     */
    class ChildViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView imageView;

        public ChildViewHolder(View itemView) {
            super(itemView);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.sv_image);
        }
    }


    public interface GroupAnnounceItemClickListener {
        void onItemClick(View view, int postion);
    }
}
