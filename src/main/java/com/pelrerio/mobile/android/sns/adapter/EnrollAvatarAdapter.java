/*
 * Binds activity enrollment results to small avatar cells, each inflated from one item layout, and
 * shows the creator's avatar image in each cell. To choose between the network avatar, the
 * more-members drawable and a cleared image, the holder reads two values at bind time: the
 * enclosing adapter's item count and its own layout position. The same data can therefore render
 * differently depending on how many results were added.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pelrerio.mobile.android.mall.adapter.DraweeImageLoader;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.protocol.sns.SnsActivityEnrollResult;

/**
 * 显示用户报名头像，只显示6个头像，7个更多成员图标
 */
public class EnrollAvatarAdapter extends RecyclerArrayAdapter<SnsActivityEnrollResult> {

    /**
     * Kept for the image loader, the dp-to-pixel conversion and the resource lookups in the
     * holder.
     */
    private Context context;

    public EnrollAvatarAdapter(Context context) {
       super(context);
        this.context = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same avatar holder, since the adapter shows a single kind of
        // cell.
        return new AvatarViewHolder(parent);
    }

    class AvatarViewHolder extends BaseViewHolder<SnsActivityEnrollResult> {
        private SimpleDraweeView avatarView;

        public AvatarViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_user);
            avatarView = $(R.id.sv_head);
        }

        @Override
        public void setData(SnsActivityEnrollResult data) {
            if (data.getCreatedBy() != null && data.getCreatedBy().getAvatarImage() != null) {
                // When getCount() is at most 6, every row loads its avatar. When it is 7, rows 0 to 5
                // load avatars and row 6 shows the more-members icon. Other values set nothing.
                if (EnrollAvatarAdapter.this.getCount() <= 6) {
                    // The avatar URL gets an image-resize query appended that asks for a fit
                    // within a box. Both its height and its width are 40dp, converted to pixels
                    // for this device by DisplayUtil.
                    DraweeImageLoader.getInstance().displayImage(context,data.getCreatedBy().getAvatarImage()+ "?x-oss-process=image/resize,m_lfit,h_"+ DisplayUtil.dpToPx(context,40) + ",w_" + DisplayUtil.dpToPx(context,40),avatarView);
                } else if (EnrollAvatarAdapter.this.getCount() == 7) {
                    // The position comes from the holder, not from the data. The icon therefore
                    // lands in the last slot even when that seventh result has its own avatar.
                    if (getLayoutPosition() < 6) {
                        DraweeImageLoader.getInstance().displayImage(context,data.getCreatedBy().getAvatarImage()+ "?x-oss-process=image/resize,m_lfit,h_"+ DisplayUtil.dpToPx(context,40) + ",w_" + DisplayUtil.dpToPx(context,40),avatarView);
                    } else {
                        avatarView.setImageResource(R.drawable.more_members);
                    }
                } 
            } else {
                // With no creator or no avatar, only row 6 gets the more-members icon. Other rows
                // have their image cleared.
                if (getLayoutPosition() == 6) {
                    avatarView.setImageResource(R.drawable.more_members);
                } else {
                    // Clearing with a null Uri keeps a recycled holder from still showing the
                    // avatar of the row it was last bound to.
                    avatarView.setImageURI((Uri) null);
                }
            }
        }
    }
}
