/*
 * Backs a grid for picking local media, in which position 0 holds a synthetic entry bean flagged
 * "pic" that opens the picker through OnPicSelectListener, and each later position shows one
 * MediaBean thumbnail. Tapping a thumbnail toggles it in selectedList and writes its 1-based
 * selection order into the bean's sort field, which getView then renders as the count badge. The
 * constructor and updateList both insert the leading entry bean, and callers read the result
 * through getSelectedList or reset it with clearSelected. A listener must be set before the entry
 * item is tapped.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.normalbean.MediaBean;
import com.pelrerio.mobile.android.sns.util.LocalImageLoader;
import com.pelrerio.mobile.android.sns.util.ImageUtils;
import com.pelrerio.mobile.android.sns.util.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PicChoiceAdapter extends BaseAdapter {

    private Context context = null;

    private ArrayList<MediaBean> mediaList = null;
    private Handler handler = new Handler();

    private HashMap<Integer, View> viewCache = new HashMap<Integer, View>();
    private HashMap<Integer, Bitmap> bitmapCache;
    private LocalImageLoader imageLoader;
    private List<MediaBean> selectedList;
    private OnPicSelectListener listener;
    private String type;
    private String source;
    private int existingCount;
    private int limit;

    /**
     * When data is non-null, the entry bean is inserted into the caller's own list, so that list
     * grows by one. existingCount counts media already attached elsewhere. limit caps the total,
     * and 0 selects the default cap applied in getView.
     */
    public PicChoiceAdapter(Context context, ArrayList<MediaBean> data, String type, String source,
            int existingCount, int limit) {
        this.context = context;
        this.mediaList = data == null ? new ArrayList<MediaBean>() : data;
        this.type = type;
        this.source = source;
        this.existingCount = existingCount;
        this.limit = limit;
        bitmapCache = new HashMap<Integer, Bitmap>();
        // 首位放置获取图片的入口项
        MediaBean bean = new MediaBean();
        bean.setFlag("pic");
        mediaList.add(0, bean);
        imageLoader = new LocalImageLoader(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
        selectedList = new ArrayList<MediaBean>();
    }

    /**
     * Replaces the contents of the backing list with a fresh entry bean followed by the items of
     * list, which must be non-null. selectedList and the sort values already written on beans are
     * left as they are.
     */
    public void updateList(ArrayList<MediaBean> list) {
        mediaList.clear();
        MediaBean bean = new MediaBean();
        bean.setFlag("pic");
        mediaList.add(0, bean);
        for (int i = 0, length = list.size(); i < length; i++) {
            mediaList.add(list.get(i));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.mediaList == null ? 0 : this.mediaList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mediaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PicViewHolder holder;
        // A recycled row keeps its holder in the tag, and its old image is cleared so the previous
        // thumbnail does not linger while the new one loads.
        if (convertView == null) {
            holder = new PicViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pic_chioce, null);
            holder.photo = (ImageView) convertView.findViewById(R.id.photo_wall_item_photo);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.photo_wall_item_cb);
            holder.videoFlag = (ImageView) convertView.findViewById(R.id.videoflag);
            holder.checkLayout = (RelativeLayout) convertView.findViewById(R.id.rl_check);
            holder.countView = (TextView) convertView.findViewById(R.id.count_num);
            holder.gifFlag = (TextView) convertView.findViewById(R.id.tv_flag_gif);
            convertView.setTag(holder);
        } else {
            holder = (PicViewHolder) convertView.getTag();

            holder.photo.setImageDrawable(null);
        }

        holder.gifFlag.setVisibility(View.GONE);
        final MediaBean media = this.mediaList.get(position);

        // The entry item shrinks the photo view to a centred 55dp square showing a fixed icon, and
        // hides the selection badge.
        if (media.getFlag() != null && "pic".equals(media.getFlag())) {
            LayoutParams params =
                    new LayoutParams(ImageUtils.dpToPx(context, 55), ImageUtils.dpToPx(context, 55));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            holder.checkBox.setVisibility(View.GONE);
            holder.checkLayout.setVisibility(View.GONE);
            holder.photo.setLayoutParams(params);
            holder.photo.setImageResource(R.drawable.getphotos);
            holder.photo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only the row bound at position 0 forwards the tap, because that is where the
                    // entry bean sits.
                    if (position == 0) {
                        listener.onPicSelected(media);
                    }
                }
            });
        } else {
            LayoutParams params =
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            holder.photo.setLayoutParams(params);
            // These type and source combinations hide the numbered badge. Tapping still toggles
            // selection below.
            if ("NOTE_SINGLEVIDEO".equals(type) || "NOTE_COVER".equals(type)
                    || "NOTE_SINGLEPIC".equals(type)
                    || ("NOTE_VIDEO".equals(type) && "mood".equals(source))) {
                holder.checkLayout.setVisibility(View.GONE);
            } else {
                holder.checkLayout.setVisibility(View.VISIBLE);
            }
            // sort is the bean's 1-based place in selectedList, with 0 meaning unselected; for
            // example, the third pick shows "3".
            if (media.getSort() != 0) {
                holder.checkLayout.setSelected(true);
                holder.countView.setText("" + media.getSort());
            } else {
                holder.checkLayout.setSelected(false);
                holder.countView.setText(null);
            }

            holder.photo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (media.getSort() == 0) {
                        // With limit 0, mood and note sources cap the total at 9. With
                        // existingCount 3, a new pick is refused once 6 are selected, since 6 > 8
                        // - 3. Other sources have no cap here.
                        if (limit == 0) {
                            if (("mood".equals(source) || "note".equals(source))
                                    && selectedList.size() > (8 - existingCount)) {
                                Toast.makeText(
                                        context,
                                        "note".equals(source) ? "图片视频个数到达上限" : "个人动态最多发布9张图片",
                                        Toast.LENGTH_SHORT
                                        ).show();
                            } else {
                                // The new bean takes the next number, so sort stays equal to its
                                // index + 1 in selectedList.
                                media.setSort(selectedList.size() + 1);
                                selectedList.add(media);
                                notifyDataSetChanged();
                            }

                        } else {
                            // With a positive limit, the cap includes existing media. With limit 4
                            // and existingCount 1, a pick is refused when 3 are selected, because
                            // 3 > 4 - 1 - 1.
                            if (("mood".equals(source) || "note".equals(source))
                                    && selectedList.size() > (limit - 1 - existingCount)) {
                                Toast.makeText(context, "note".equals(source) ? "图片个数到达上限"
                                        : "评论最多发布" + (limit) + "张图片", Toast.LENGTH_SHORT).show();
                            } else {
                                media.setSort(selectedList.size() + 1);
                                selectedList.add(media);
                                notifyDataSetChanged();
                            }
                        }
                    } else {
                        // 取消选中后，后面已选项的序号依次前移
                        int rmPosation = media.getSort();
                        media.setSort(0);
                        // Relies on sort matching index + 1. Deselecting sort 2 from sorts 1, 2, 3
                        // removes index 1, then the loop moves the bean that had 3 down to 2.
                        selectedList.remove(rmPosation - 1);
                        for (int i = rmPosation - 1, size = selectedList.size(); i < size; i++) {
                            selectedList.get(i).setSort(selectedList.get(i).getSort() - 1);
                        }
                    }
                    // Runs on every tap, so badges on all visible rows are redrawn after a select,
                    // a refusal or a deselect.
                    notifyDataSetChanged();
                }
            });

            // The GIF tag depends only on the path ending in ".gif" or ".GIF"; the file itself is
            // still loaded as a static bitmap below.
            if ((media.getFilepath().endsWith(".gif") || media.getFilepath().endsWith(".GIF"))) {
                holder.gifFlag.setVisibility(View.VISIBLE);
            } else {
                holder.gifFlag.setVisibility(View.GONE);
            }
            File mFile = new File(media.getFilepath());
            // Decodes the file as a bitmap sized to a 55dp square, with DiskCacheStrategy.ALL
            // keeping both the source and the resized result on disk.
            Glide.with(context).load(mFile).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(ImageUtils.dpToPx(context, 55), ImageUtils.dpToPx(context, 55))
                    .into(holder.photo);
        }
        holder.videoFlag.setVisibility(View.GONE);

        return convertView;
    }

    public List<MediaBean> getSelectedList() {
        return selectedList;
    }

    /**
     * Resets each selected bean's sort to 0 before emptying the list, so no badge numbers remain
     * after the redraw.
     */
    public void clearSelected() {
        for (MediaBean bean : selectedList) {
            bean.setSort(0);
        }
        selectedList.clear();
        notifyDataSetChanged();
    }

    private class PicViewHolder {
        ImageView photo;
        TextView countView;
        ImageView checkBox;
        ImageView videoFlag;
        RelativeLayout checkLayout;
        TextView gifFlag;
    }

    /**
     * Called with the entry bean when the item at position 0 is tapped.
     */
    public interface OnPicSelectListener {
        void onPicSelected(MediaBean media);
    }

    public void setListener(OnPicSelectListener listener) {
        this.listener = listener;
    }

}
