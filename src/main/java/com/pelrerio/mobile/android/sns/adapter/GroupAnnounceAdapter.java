/*
 * Displays SnsBlog posts as announcement cards in an EasyRecyclerView RecyclerArrayAdapter. Each
 * card shows the owner's avatar and nickname, a verification icon chosen by the owner's role type,
 * a pinned marker, a date, title, body and a horizontal strip of images. setData binds one post
 * and rebuilds the image strip with a new GroupAnnounceChildAdapter each time; tapping an image
 * opens ImageGalleryFragment with every image URL of that post, starting at the tapped index. The
 * context is cast to BaseActivity to get the fragment manager, so the adapter must be created with
 * a BaseActivity for that tap to work.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pelrerio.mobile.android.common.fragment.ImageGalleryFragment;
import com.pelrerio.mobile.android.common.view.FeedRootRecyclerView;
import com.pelrerio.mobile.android.mall.activity.base.BaseActivity;
import com.pelrerio.mobile.android.mall.adapter.DraweeImageLoader;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.protocol.sns.MediaContent;
import com.pelrerio.mobile.protocol.sns.SnsBlog;
import com.pelrerio.mobile.protocol.sns.SnsUserRoleTypeEnum;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GroupAnnounceAdapter extends RecyclerArrayAdapter<SnsBlog> {
    /**
     * Used for Picasso and image loading, and cast to BaseActivity when the gallery is opened.
     */
    private Context context;
    public GroupAnnounceAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupAnnounceViewHolder(parent);
    }

    class GroupAnnounceViewHolder extends BaseViewHolder<SnsBlog> {
        private TextView nameView;
        private SimpleDraweeView avatarView;
        private FeedRootRecyclerView imageList;
        private TextView timeView;
        private TextView titleView;
        private TextView contentView;
        private RadioButton topButton;
        private ImageView verifiedIcon;
        private GroupAnnounceChildAdapter imagesAdapter;

        @Override
        public void setData(SnsBlog snsBlog) {
            // Role types are compared with enum ordinals; a missing owner, a common user or any
            // type not matched below hides the icon.
            if (snsBlog.getOwner() == null || snsBlog.getOwner().getType() == SnsUserRoleTypeEnum.COMMON.ordinal()) {
                verifiedIcon.setVisibility(View.GONE);
            }else if (snsBlog.getOwner().getType()== SnsUserRoleTypeEnum.ENTERPRISE_CERTIFIED.ordinal()){
                verifiedIcon.setVisibility(View.VISIBLE);
                Picasso.with(context).load(R.drawable.v_gov).into(verifiedIcon);
            }else  if (snsBlog.getOwner().getType() == SnsUserRoleTypeEnum.KOL_CERTIFIED.ordinal()) {
                verifiedIcon.setVisibility(View.VISIBLE);
                Picasso.with(context).load(R.drawable.v_kol).into(verifiedIcon);
            }else  if (snsBlog.getOwner().getType()==SnsUserRoleTypeEnum.VIP_CERTIFIED.ordinal()){
                verifiedIcon.setVisibility(View.VISIBLE);
                Picasso.with(context).load(R.drawable.v_pgc).into(verifiedIcon);
            }else{
                verifiedIcon.setVisibility(View.GONE);
            }
            if(AppUtils.toBoxedBoolean(snsBlog.getIsTop())){
                topButton.setVisibility(View.VISIBLE);
            }else{
                topButton.setVisibility(View.GONE);
            }
            // Only the first 10 characters are formatted; for example a 13-character value keeps
            // its first 10, while anything shorter than 10 or empty shows a blank date.
            if (!TextUtils.isEmpty(snsBlog.getCreatedTime())) {
                if (snsBlog.getCreatedTime().length() >= 10) {
                    String str = snsBlog.getCreatedTime().substring(0, 10);
                    timeView.setText(AppUtils.formatSecondsTimestamp(str));
                } else {
                    timeView.setText("");
                }
            } else {
                timeView.setText("");
            }
            titleView.setText(snsBlog.getTitle());
            contentView.setText(snsBlog.getContent());
            if (snsBlog.getOwner() != null && snsBlog.getOwner().getAvatarImage()!=null) {
                // The avatar URL gets an image-processing query asking for a fit within 44dp
                // converted to pixels in both height and width.
                DraweeImageLoader.getInstance().displayImage(context, snsBlog.getOwner().getAvatarImage() + "?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 44) + ",w_" + DisplayUtil.dpToPx(context, 44), avatarView);
            } else {
                // Cleared explicitly so a recycled card does not keep the previous post's avatar.
                avatarView.setImageURI((Uri) null);
            }
            if (snsBlog.getOwner() != null) {
                nameView.setText(snsBlog.getOwner().getNickName());
            }
            // setupImageList must run before loadImages, because loadImages fills the
            // imagesAdapter that setupImageList creates; in the other order the items would go to
            // the previous card's adapter, or to a null one on first bind.
            List<MediaContent> mediaContents = snsBlog.getMediaContents();
            setupImageList(mediaContents);
            loadImages(mediaContents);
        }

        private void loadImages(List<MediaContent> mediaContentList) {
            imagesAdapter.setItems(mediaContentList);
        }

        /**
         * $ looks up views inside the item_groupannounce layout that the base holder inflates into
         * parent.
         */
        public GroupAnnounceViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_groupannounce);
            nameView = (TextView) $(R.id.tv_name2);
            avatarView = (SimpleDraweeView) $(R.id.user_header);
            imageList = (FeedRootRecyclerView) $(R.id.recyclerview_image);
            timeView = (TextView) $(R.id.tv_time);
            titleView = (TextView) $(R.id.tv_title);
            contentView = (TextView) $(R.id.tv_content);
            topButton = (RadioButton) $(R.id.bt_top);
            verifiedIcon = (ImageView) $(R.id.iv_v);

        }

        private void setupImageList(final List<MediaContent> mediaContents) {
            // A fresh child adapter and layout manager are created on every bind, so no image
            // state carries over from the post this holder showed before.
            imagesAdapter=new GroupAnnounceChildAdapter(context);
            imageList.setAdapter(imagesAdapter);
            imageList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            imagesAdapter.setOnItemClickListener(new GroupAnnounceChildAdapter.GroupAnnounceItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // URLs are collected in list order so the tapped position indexes the same
                    // image in the gallery; the list is the one captured when this post was bound.
                    ArrayList<String> urls = new ArrayList<String>();
                    for (int i = 0; i < mediaContents.size(); i++) {
                        urls.add(mediaContents.get(i).getImage());
                    }
                    ImageGalleryFragment.newInstance(urls, position).show(((BaseActivity) context).getSupportFragmentManager(), "ImageGarllyPagerFrg");
                }
            });
        }
        }
    }
