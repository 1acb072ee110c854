/*
 * Backs a picker grid of local photos and videos that puts one or two placeholder tiles before the
 * media, chosen by the note type, and tracks which media the user picks. getView binds each
 * position to its own cached view: placeholder tiles get a centred 55dp icon, and media tiles get
 * a thumbnail and a click handler. Video frames come through VideoThumbLoadUtil and images through
 * a Fresco request. In single-choice modes the click goes straight to the OnMediaClickListener;
 * otherwise it toggles the bean in selectedList and renumbers the sort values, which the tiles
 * show as pick numbers. Callers read the choice with getSelectedMedias and reset it with
 * clearSelected.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.mall.util.ImageFileUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.normalbean.MediaBean;
import com.pelrerio.mobile.android.sns.util.LocalImageLoader;
import com.pelrerio.mobile.android.sns.util.ImageUtils;
import com.pelrerio.mobile.android.sns.util.ScreenUtils;
import com.pelrerio.mobile.android.sns.utils.VideoThumbLoadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Grid of local photos and videos. Depending on the note type, the list starts with
 * placeholder entries (flag "pic" or "video") that open the photo or video picker.
 */
public class PhotoWallAdapter extends BaseAdapter
{

    /**
     * Placeholder tiles sit at the front, followed by the media beans; a bean whose flag is
     * neither "pic" nor "video" is drawn as media.
     */
    private ArrayList<MediaBean> mediaList = null;

    private OnMediaClickListener clickListener;

    private Context context;

    /**
     * Inflated item views, cached by position.
     */
    private HashMap<Integer, View> viewCache;

    private String noteType;

    private HashMap<Integer, Bitmap> bitmapCache;

    private LocalImageLoader imageLoader;

    /**
     * Selected media in selection order; each bean's sort is its 1-based index here.
     */
    private List<MediaBean> selectedList;

    private Handler handler = new Handler();

    /**
     * Subtracted from the selection limit checked in the click handler.
     */
    private int uploadedCount;
    /**
     * Only "mood" and "note" enable the selection limit, and "mood" together with NOTE_VIDEO
     * switches to single-choice clicks.
     */
    private String source;


    /**
     * When a non-null list is passed, the placeholders are inserted into that same list object, so
     * the caller's list grows by one or two entries.
     */
    public PhotoWallAdapter(Context context, ArrayList<MediaBean> mediaList, String noteType, String source, int uploadedCount, OnMediaClickListener listener) {
        this.context = context;
        this.viewCache = new HashMap<Integer, View>();
        this.mediaList = mediaList == null ? new ArrayList<MediaBean>() : mediaList;
        this.noteType = noteType;
        this.clickListener = listener;
        this.source = source;
        this.uploadedCount = uploadedCount;
        bitmapCache = new HashMap<Integer,Bitmap>();


        // NOTE_COVER gets a photo tile at position 0 and a video tile at 1; the two picture types
        // get only the photo tile, the two video types only the video tile, and any other note
        // type gets none, so media start at position 0, 1 or 2.
        if("NOTE_COVER".equals(noteType)){
            MediaBean bean = new MediaBean();
            bean.setFlag("pic");
            this.mediaList.add(0, bean);

            MediaBean bean2 = new MediaBean();
            bean2.setFlag("video");
            this.mediaList.add(1, bean2);
        }else if("NOTE_MULTIPLEPIC".equals(noteType)){

            MediaBean bean = new MediaBean();
            bean.setFlag("pic");
            this.mediaList.add(0, bean);
        }else if("NOTE_SINGLEPIC".equals(noteType)){

            MediaBean bean = new MediaBean();
            bean.setFlag("pic");
            this.mediaList.add(0, bean);
        }else if("NOTE_VIDEO".equals(noteType) || "NOTE_SINGLEVIDEO".equals(noteType)){

            MediaBean bean = new MediaBean();
            bean.setFlag("video");
            this.mediaList.add(0, bean);

        }

        imageLoader = new LocalImageLoader(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
        selectedList = new ArrayList<MediaBean>();
    }

    /**
     * Rebuilds the list as the same placeholders followed by the given beans; the list object
     * itself is kept, and the selection and the per-position view cache are left as they are.
     */
    public void setMediaList(ArrayList<MediaBean> mediaList){
        this.mediaList.clear();

        if("NOTE_COVER".equals(noteType)){
            MediaBean bean = new MediaBean();
            bean.setFlag("pic");
            this.mediaList.add(0, bean);

            MediaBean bean2 = new MediaBean();
            bean2.setFlag("video");
            this.mediaList.add(1, bean2);
        }else if("NOTE_MULTIPLEPIC".equals(noteType)){

            MediaBean bean = new MediaBean();
            bean.setFlag("pic");
            this.mediaList.add(0, bean);
        }else if("NOTE_SINGLEPIC".equals(noteType)){

            MediaBean bean = new MediaBean();
            bean.setFlag("pic");
            this.mediaList.add(0, bean);
        }else if("NOTE_VIDEO".equals(noteType) || "NOTE_SINGLEVIDEO".equals(noteType)){

            MediaBean bean = new MediaBean();
            bean.setFlag("video");
            this.mediaList.add(0, bean);

        }


        // Each bean is appended after the placeholders, so a bean at index k of the argument ends
        // up at position k plus the number of placeholders.
        int len = mediaList.size();
        for(int i = 0; i < len; i++){
            MediaBean mediaBean = mediaList.get(i);
            this.mediaList.add(mediaBean);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mediaList == null ? 0 : mediaList.size();
    }

    @Override
    public Object getItem(int position) {
        return mediaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        final ViewHolder holder;
        // Views are cached by position rather than recycled through convertView, so each position
        // keeps its own inflated item and holder for as long as the adapter exists.
        if (viewCache.containsKey(position) && viewCache.get(position) != null) {
            view = viewCache.get(position);
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            // Inflated without a parent, so the root's layout parameters from the XML are not
            // applied.
            view = LayoutInflater.from(context).inflate(R.layout.photo_wall_item, null);

            holder.photo = (SimpleDraweeView)view.findViewById(R.id.photo_wall_item_photo);
            holder.checkBox = (ImageView) view.findViewById(R.id.photo_wall_item_cb);
            holder.videoFlag = (ImageView) view.findViewById(R.id.videoflag);
            holder.checkLayout = (RelativeLayout)view.findViewById(R.id.rl_check);
            holder.countText = (TextView) view.findViewById(R.id.count_num);

            view.setTag(holder);
            viewCache.put(position, view);
        }

        final MediaBean mediaBean = mediaList.get(position);
        // Placeholder tiles hide the selection mark and show a centred 55dp icon; this method
        // gives them no click listener.
        if (mediaBean.getFlag() != null && "video".equals(mediaBean.getFlag()) ) {

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ImageUtils.dpToPx(context, 55),ImageUtils.dpToPx(context, 55));
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            holder.checkBox.setVisibility(View.GONE);
            holder.checkLayout.setVisibility(View.GONE);
            holder.photo.setLayoutParams(lp);
            holder.photo.setImageResource(R.drawable.getvideos);

        } else if(mediaBean.getFlag() != null && "pic".equals(mediaBean.getFlag())){
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ImageUtils.dpToPx(context, 55), ImageUtils.dpToPx(context, 55));
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            holder.checkBox.setVisibility(View.GONE);
            holder.checkLayout.setVisibility(View.GONE);
            holder.photo.setLayoutParams(lp);
            holder.photo.setImageResource(R.drawable.getphotos);

        } else {

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            holder.photo.setLayoutParams(lp);

            // Single-choice modes hand the click to the listener instead of showing a selection mark
            if ("NOTE_SINGLEVIDEO".equals(noteType)|| "NOTE_COVER".equals(noteType) || "NOTE_SINGLEPIC".equals(noteType) ||
                    ("NOTE_VIDEO".equals(noteType) && "mood".equals(source))) {
                holder.checkLayout.setVisibility(View.GONE);
            } else{
                holder.checkLayout.setVisibility(View.VISIBLE);
            }


            // A non-zero sort marks the bean as picked and is shown as its pick number; 0 clears
            // both the mark and the text.
            if (mediaBean.getSort() != 0) {
                holder.checkLayout.setSelected(true);
                holder.countText.setText(mediaBean.getSort() + "");
            }else{
                holder.checkLayout.setSelected(false);
                holder.countText.setText(null);
            }
            // The listener captures this position's bean, so each rebind replaces it with one for
            // the current bean.
            holder.photo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if("NOTE_SINGLEVIDEO".equals(noteType) || "NOTE_COVER".equals(noteType) || "NOTE_SINGLEPIC".equals(noteType) || ("NOTE_VIDEO".equals(noteType) && "mood".equals(source))){
                        clickListener.onMediaClick(mediaBean);
                    }
                    else {
                        // Sort 0 means not yet picked: picking appends the bean and gives it the
                        // next number.
                        if (mediaBean.getSort() == 0) {

                            // For the "mood" and "note" sources, picking is refused once
                            // selectedList holds more than 8 minus uploadedCount beans; e.g. with
                            // uploadedCount 0 the tenth pick is refused at size 9, and with
                            // uploadedCount 3 the seventh is refused at size 6, so picks plus
                            // uploaded stay at 9. Other sources have no limit.
                            if (("mood".equals(source) || "note".equals(source)) && selectedList.size() > 8 - uploadedCount) {
                                Toast.makeText(context, "note".equals(source) ? "图片视频个数到达上限" : "个人动态最多发布9张图片", Toast.LENGTH_SHORT).show();
                            } else {
                                // The sort is set before adding, so the number equals the bean's
                                // 1-based index in selectedList.
                                mediaBean.setSort(selectedList.size() + 1);
                                selectedList.add(mediaBean);
                                notifyDataSetChanged();
                            }
                        } else {

                            // Deselect and shift the order of everything selected after it
                            int i = mediaBean.getSort();
                            mediaBean.setSort(0);
                            // Removing index sort - 1 and decrementing every later bean keeps sort
                            // equal to the 1-based index; e.g. with A=1, B=2, C=3 and B tapped, B
                            // is removed from index 1 and C drops from 3 to 2.
                            selectedList.remove(i - 1);

                            int length = selectedList.size();
                            for (int j = i - 1; j < length; j++) {
                                MediaBean mb = selectedList.get(j);
                                selectedList.get(j).setSort(mb.getSort() - 1);
                            }
                        }
                        // Redraws all tiles so every changed pick number shows.
                        notifyDataSetChanged();
                    }
                }
            });
            // Tags the photo view with the file path of the bean it now shows.
            holder.photo.setTag(mediaBean.getFilepath());


            // Video beans get a thumbnail from VideoThumbLoadUtil sized by the screen width, plus
            // the video badge; images load through Fresco below.
            if(mediaBean.isvideo()){
                holder.photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.videoFlag.setVisibility(View.VISIBLE);
                VideoThumbLoadUtil.getInstance(context).loadimage(mediaBean.getFilepath(), holder.photo, MyApplication.getInstance().screenWidth);
            }else{

                // The image is decoded from the file URI with EXIF auto-rotation and downsampled
                // toward a 55dp square, which keeps the thumbnails small in memory.
                Uri uri = Uri.parse(ImageFileUtils.toFileUri(mediaBean.getFilepath()));
                ImageRequest imageRequest = ImageRequestBuilder
                        .newBuilderWithSource(uri)
                        .setAutoRotateEnabled(true)
                        .setResizeOptions(
                                new ResizeOptions(ImageUtils.dpToPx(context, 55), ImageUtils.dpToPx(context, 55)))
                        .build();

                // Passing the old controller lets Fresco reuse it for this view instead of
                // building a fresh one on each bind.
                final PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                        .setOldController(holder.photo.getController()).setImageRequest(imageRequest)
                        .build();


                // Placeholder, failure and loaded images are all centre-cropped; default_image
                // shows until loading ends or if it fails, and the result fades in over 300 ms.
                GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                        .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                        .setFadeDuration(300)
                        .setFailureImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                        .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                        .setPlaceholderImage(context.getResources().getDrawable(R.drawable.default_image))
                        .setFailureImage(context.getResources().getDrawable(R.drawable.default_image))
                        .build();

                holder.photo.setHierarchy(hierarchy);
                holder.photo.setController(controller);

                holder.videoFlag.setVisibility(View.GONE);
            }
        }

        return view;
    }

    /**
     * Returns the live list, so the caller sees later picks and clears unless it copies it.
     */
    public List<MediaBean> getSelectedMedias() {
        return selectedList;
    }

    /**
     * Empties the list and resets each bean's sort to 0. No refresh is triggered.
     */
    public void clearSelected() {
        for (MediaBean mb : selectedList) {
            mb.setSort(0);
        }
        selectedList.clear();
    }


    private class ViewHolder {

        public SimpleDraweeView photo;

        public ImageView checkBox;

        public ImageView videoFlag;

        public RelativeLayout checkLayout;

        public TextView countText;

    }


    /**
     * Receives the tapped bean in single-choice modes only; the multi-pick path never calls it.
     */
    public interface OnMediaClickListener{
        void onMediaClick(MediaBean bean);
    }

}
