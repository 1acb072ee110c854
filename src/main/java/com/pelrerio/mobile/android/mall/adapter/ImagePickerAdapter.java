/*
 * Shows picked images as square thumbnails, up to maxCount, and can end the list with an "add
 * picture" tile. setImages copies the given list and appends an empty ImageItem as that tile while
 * the count is below the limit, and it records this in showAddButton. getImages removes the tile
 * again, so callers only see real images. Each holder reports taps through OnItemClickListener,
 * using -1 for the add tile, and reports delete taps through OnDeleteListener with the item's
 * position.
 */
package com.pelrerio.mobile.android.mall.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class ImagePickerAdapter extends RecyclerView.Adapter {

    private List<ImageItem> images;
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener itemClickListener;
    OnDeleteListener deleteListener;
    private int maxCount;
    /**
     * True exactly when the last element of images is the placeholder for the add tile.
     */
    private boolean showAddButton;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((SelectedPicViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPicViewHolder(parent,viewType);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnDeleteListener{
        void onDeleteClick(int pos);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setDeleteListener(OnDeleteListener deleteListener){
        this.deleteListener=deleteListener;
    }

    public void setImages(List<ImageItem> images) {
        // Copies the list so that appending the placeholder never changes the caller's list.
        this.images = new ArrayList<>(images);
        // Append a placeholder item for the "add picture" button while below the limit
        if(getItemCount()<maxCount) {
            this.images.add(new ImageItem());
            showAddButton=true;
        }else {
            showAddButton=false;
        }
        notifyDataSetChanged();
    }

    public List<ImageItem> getImages() {
        // Returns a copy without the trailing placeholder; when there is no tile, it returns the
        // internal list itself.
        return showAddButton?new ArrayList<>(images.subList(0,images.size()-1)):images;
    }

    public ImagePickerAdapter(Context context, List<ImageItem> images, int maxCount) {
        this.context = context;
        // maxCount must be set before setImages runs, because setImages compares against it.
        this.maxCount = maxCount;
        inflater = LayoutInflater.from(context);
        setImages(images);
    }

    public SelectedPicViewHolder createPicViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching it gives the row the list's layout
        // params.
        return new SelectedPicViewHolder(inflater.inflate(R.layout.item_image_product_comment, parent, false));
    }

    public void bindViewHolder(SelectedPicViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public class SelectedPicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private int position;
        private ImageView picView;
        private ImageView deleteButton;

        public SelectedPicViewHolder(View itemView) {
            super(itemView);
            picView = (ImageView) itemView.findViewById(R.id.iv_comment);
            deleteButton=(ImageView)itemView.findViewById(R.id.iv_image_delete);

            // Fits four squares per row with five 10dp gaps; for example, a 1080px screen where
            // 10dp is 30px gives (1080 - 150) / 4 = 232px per side. The context must be an
            // Activity for this cast.
            int width=(AppUtils.getScreenWidth((Activity)context)-DisplayUtil.dpToPx(context,10.0F)*5)/4;
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(width,width);
            // Margins are 10dp on the left and top and 5dp on the right and bottom.
            params.setMargins(DisplayUtil.dpToPx(context,10.0F),DisplayUtil.dpToPx(context,10.0F),DisplayUtil.dpToPx(context,5.0F),DisplayUtil.dpToPx(context,5.0F));
            picView.setLayoutParams(params);
        }

        public void bind(final int pos) {
            itemView.setOnClickListener(this);
            final ImageItem item=images.get(pos);
            // The delete listener is attached to every row, but its button is hidden on the add
            // tile, so only real images can be deleted.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(deleteListener!=null){
                       deleteListener.onDeleteClick(pos);
                    }
                }
            });
            if (showAddButton && pos == (getItemCount() - 1)) {
                picView.setImageResource(R.drawable.icon_addpic_unfocused);
                // -1 tells the item click listener that the add tile was tapped rather than an
                // image.
                position=-1;
                deleteButton.setVisibility(View.GONE);
            } else {
                // Loads the picked file through the image picker's loader, with 800 by 800 passed
                // as the size bounds.
                ImagePicker.getInstance().getImageLoader().displayImage((Activity) context, item.path, picView, 800, 800);
                deleteButton.setVisibility(View.VISIBLE);
                position=pos;
            }
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, position);
            }
        }
    }
}
