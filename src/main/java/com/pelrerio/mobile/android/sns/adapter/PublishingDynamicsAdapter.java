/*
 * Feeds a four-column grid of chosen note pictures that ends with a placeholder bean flagged
 * "empty", drawn as an add icon. setPics and addPics each drop the first placeholder they find and
 * append a fresh one at the end. getRealPics returns the pictures without placeholders. Each
 * picture row has a delete button that removes its bean and reports the new size through
 * OnCountChangeListener, which must be set before a delete is tapped.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.normalbean.NotePicBean;
import com.pelrerio.mobile.android.sns.util.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PublishingDynamicsAdapter extends BaseAdapter {
    private Context context;
    private List<NotePicBean> notePics;

    private int itemSize = 0;
    private OnCountChangeListener listener;

    /**
     * Holds rows inflated per position and reused only for that same position; the convertView
     * passed in by the list is not used.
     */
    private HashMap<Integer, View> viewCache = new HashMap<Integer, View>();

    public PublishingDynamicsAdapter(Context context, List<NotePicBean> notePics) {
        super();
        this.context = context;
        this.notePics = notePics;
        // Cell side for four columns with five 10dp gaps. On a 1080px-wide screen where 10dp is
        // 30px, (1080 - 150) / 4 = 232 after integer division.
        itemSize = (context.getResources().getDisplayMetrics().widthPixels
                - ImageUtils.dpToPx(context, 10) * 5) / 4;
    }

    /**
     * Adopts list itself as the backing list and edits it in place. The loop stops after the first
     * placeholder so the removal does not shift indices it still has to visit.
     */
    public void setPics(List<NotePicBean> list) {
        this.notePics = list;
        for (int i = 0, length = list.size(); i < length; i++) {
            if ("empty".equals(list.get(i).getFlag())) {
                list.remove(i);
                break;
            }
        }
        // 末尾保留一个 empty 占位项
        NotePicBean bean = new NotePicBean();
        bean.setFlag("empty");
        list.add(bean);
        notifyDataSetChanged();
    }

    /**
     * Builds a new list on each call, skipping every bean flagged "empty".
     */
    public List<NotePicBean> getRealPics() {
        List<NotePicBean> list = new ArrayList<NotePicBean>();
        for(int i = 0, length = notePics.size(); i < length; i++) {
            if("empty".equals(notePics.get(i).getFlag())) {
                continue;
            }else {
                list.add(notePics.get(i));
            }
        }
        return list;
    }
    /**
     * notePics must be non-null. New pictures go after the existing ones and before the re-added
     * placeholder, so [a, empty] plus [b] becomes [a, b, empty].
     */
    public void addPics(List<NotePicBean> list) {
        for (int i = 0, length = notePics.size(); i < length; i++) {
            if ("empty".equals(notePics.get(i).getFlag())) {
                notePics.remove(i);
                break;
            }
        }
        notePics.addAll(list);
        NotePicBean bean = new NotePicBean();
        bean.setFlag("empty");
        notePics.add(bean);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (notePics == null ? 0 : notePics.size());
    }

    @Override
    public Object getItem(int position) {
        return (notePics == null ? null : notePics.get(position));
    }

    @Override
    public long getItemId(int position) {
        return (notePics == null ? 0 : position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PublishViewHolder holder = null;
        // Uses the row cached for this position when present; otherwise it inflates a new row and
        // caches it under that position.
        if (viewCache.containsKey(position) && viewCache.get(position) != null) {
            convertView = viewCache.get(position);
            holder = (PublishViewHolder) convertView.getTag();
        } else {
            holder = new PublishViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_public_dynamics, null);
            holder.choosePic = (ImageView) convertView.findViewById(R.id.choosepic);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.delete);
            holder.emptyView = (ImageView) convertView.findViewById(R.id.empty_choosepic);
            convertView.setTag(holder);
            viewCache.put(position, convertView);
        }
        final NotePicBean pic = notePics.get(position);
        // Both the picture view and the placeholder view get the square cell size on each bind.
        LayoutParams params = new LayoutParams(itemSize, itemSize);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.choosePic.setLayoutParams(params);
        holder.emptyView.setLayoutParams(params);

        // The placeholder shows only the cross icon, with no delete button.
        if ("empty".equals(pic.getFlag())) {
            holder.deleteView.setVisibility(View.GONE);
            holder.choosePic.setVisibility(View.GONE);
            holder.emptyView.setVisibility(View.VISIBLE);
            BitmapDrawable bitmap =
                    (BitmapDrawable) context.getResources().getDrawable(R.drawable.cross_mood);
            holder.emptyView.setImageDrawable(bitmap);
        } else {
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.choosePic.setVisibility(View.VISIBLE);
            holder.emptyView.setVisibility(View.GONE);
            holder.deleteView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Finds the first bean whose getImgId() matches by == and removes it. The
                    // reported count is notePics.size(), which includes the placeholder when one
                    // is present.
                    for (int i = 0, size = notePics.size(); i < size; i++) {
                        if (pic.getImgId() == notePics.get(i).getImgId()) {
                            notePics.remove(i);
                            notifyDataSetChanged();
                            listener.onCountChanged(notePics.size());
                            return;
                        }
                    }
                }
            });
            File mFile = new File(notePics.get(position).getFilepath());
            // Loads the file with DiskCacheStrategy.NONE, so nothing is written to Glide's disk
            // cache.
            Glide.with(context).load(mFile).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.choosePic);

        }

        return convertView;
    }

    private class PublishViewHolder {
        private ImageView choosePic;
        private ImageView deleteView;
        private ImageView emptyView;

    }

    public interface OnCountChangeListener {
        void onCountChanged(int count);
    }

    public void setListener(OnCountChangeListener listener) {
        this.listener = listener;
    }
}
