/*
 * Shows a horizontal row of group cards in a RecyclerView, each with a cover, a title, a member
 * count, a summary, up to six member avatars and a join button whose label and action depend on
 * the group's join rule and the current user's standing. The caller fills the adapter through
 * setGroups and gets card taps through an OnCardClickListener. Join and apply taps are not handled
 * here: they are posted on the default EventBus with the group id, the position and this adapter,
 * so a subscriber can act on them and refresh the card. The delete icon removes a card from the
 * shared list in place.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelrerio.mobile.android.common.view.customclass.CircleTransform;
import com.pelrerio.mobile.android.mall.adapter.DraweeImageLoader;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.normalbean.event.MemberAppliedEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.MemberJoinEvent;
import com.pelrerio.mobile.protocol.sns.SnsUserGroup;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds the list given to setGroups rather than a copy, so removals here change the caller's list
 * and changes made by the caller show up on the next bind.
 */
public class UserGroupCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<SnsUserGroup> groups;
    private LayoutInflater inflater;
    private OnCardClickListener listener;
    

    /**
     * Only stores the context; the inflater and the list are set later, and getItemCount returns 0
     * until setGroups is called.
     */
    public UserGroupCardAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the same list reference the adapter reads from, including any cards the delete
     * button has taken out.
     */
    public List<SnsUserGroup> getGroups() {
        return groups;
    }

    /**
     * Returns this so it can be chained after the constructor or setOnCardClickListener. It does
     * not notify RecyclerView, so a caller that swaps the list on an adapter already attached must
     * call a notify method itself.
     */
    public UserGroupCardAdapter setGroups(List<SnsUserGroup> groups) {
        this.groups = groups;
        return this;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rebuilds the inflater from the stored context on every call, so the inflater field
        // always holds the latest one.
        inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView attaches the item view itself; passing parent
        // still lets the root's layout attributes resolve against it.
        View view = inflater.inflate(R.layout.item_usergroup_card, parent, false);
        return new GroupCardViewHolder(view);
    }
    
    /**
     * Drops a card from both the list and the screen. The position must come from the holder at
     * tap time, since earlier removals shift every later index.
     */
    private void removeItem(final int position) {
        if (groups != null) {
            groups.remove(position);
            // notifyItemRemoved plays the removal animation for only that slot without rebinding
            // the rest.
            notifyItemRemoved(position);
            // Rebinds every card after the removed one so their click listeners capture their new
            // positions. Example: with 5 cards, removing index 1 leaves 4, so the range is (1, 4 -
            // 1) and indexes 1 to 3 are rebound.
            notifyItemRangeChanged(position, (groups.size() - position));
            if(getItemCount()<1){
                
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof GroupCardViewHolder){
            final GroupCardViewHolder viewHolder = (GroupCardViewHolder)holder;
            // Builds fresh params on each bind with a fixed width from the 145 value and
            // wrap_content height. Because the object is new, a recycled view that once had a
            // margin gets none unless the next step adds it.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(context, 145), RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Only cards after the first get the left margin, so the row starts flush and later
            // cards sit a fixed gap apart.
            if(position != 0){
                layoutParams.setMargins(DisplayUtil.dpToPx(context, 10), 0, 0, 0);
            }
            holder.itemView.setLayoutParams(layoutParams);
            final SnsUserGroup group = groups.get(position);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured at this bind; the range rebind in removeItem
                    // refreshes it for the cards that follow a removed one.
                    listener.onItemClick(viewHolder.itemView, position);
                }
            });
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { 
                    // Reads the live adapter position at tap time instead of the bound one;
                    // NO_POSITION comes back while the item is being removed or the data is
                    // pending a layout, and in that case nothing is done.
                    int current = viewHolder.getAdapterPosition();
                    if (current != RecyclerView.NO_POSITION) {
                        removeItem(current);
                    }
                }
            });
            //cover
            if(group.getCoverImage() != null){
                // Adds a resize query to the cover address so the image host returns a fitted
                // image. Example: if dpToPx gives 290 for 145 and 162 for 81, the address ends in
                // ?x-oss-process=image/resize,m_lfit,h_290,w_162.
                String url = group.getCoverImage() + "?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 145) + ",w_" + DisplayUtil.dpToPx(context, 81);
                // The cover is only loaded when the group has one; a group without one keeps
                // whatever image the recycled view last showed.
                DraweeImageLoader.getInstance().displayImage(context, url, viewHolder.coverImageView);
            }
            //avatar
            if ((group.getAdmin() != null) && (group.getAdmin().getUser() != null) && (group.getAdmin().getUser() .getAvatarImage() != null)) {
            }
            viewHolder.nameView.setText(group.getTitle());
            // Builds the count label by appending the suffix to the number, so 12 members shows as
            // "12个成员".
            viewHolder.memberCountView.setText(group.getMemberCount() + "个成员");
            viewHolder.summeryView.setText(group.getSummery());
            // Both flags come from AppUtils helpers applied to the raw server values; joined uses
            // isValueOne and admined uses isValueOneStrict. They are stored on the holder and read
            // by the join-rule branches just below.
            viewHolder.joined =AppUtils.isValueOne(group.getCurrentUserJoined());
            viewHolder.admined = AppUtils.isValueOneStrict(group.getCurrentUserAdmined());
            //auth
            if(AppUtils.getJoinAuthText(group.getAuthType()).equals("允许任何人加入")){
                if(viewHolder.joined){
                    if(viewHolder.admined){
                        // A joined admin sees no button. INVISIBLE rather than GONE keeps its
                        // space, so the card layout does not shift.
                        viewHolder.acceptButton.setVisibility(View.INVISIBLE);
                        viewHolder.acceptButton.setBackgroundResource(R.drawable.comm_frame_gary2_bg);
                        viewHolder.acceptButton.setTextColor(Color.parseColor("#e94715"));
                    }else {
                        viewHolder.acceptButton.setVisibility(View.VISIBLE);
                        // A joined non-admin gets a grey "joined" label that cannot be tapped.
                        viewHolder.acceptButton.setText("已加入");
                        viewHolder.acceptButton.setClickable(false);
                        viewHolder.acceptButton.setTextColor(Color.parseColor("#999999"));
                        viewHolder.acceptButton.setBackgroundResource(R.drawable.comm_frame_gary2_bg);
                    }
                }else{
                    viewHolder.acceptButton.setVisibility(View.VISIBLE);
                    viewHolder.acceptButton.setText("加入");
                    viewHolder.acceptButton.setClickable(true);
                    viewHolder.acceptButton.setTextColor(Color.parseColor("#e94715"));
                    viewHolder.acceptButton.setBackgroundResource(R.drawable.comm_frame_pink_bg);
                    // Each bind sets a new listener, so the group and position it posts are those
                    // of the latest bind.
                    viewHolder.acceptButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { 
                            // Hands the join off to an EventBus subscriber along with the position
                            // and this adapter, so the subscriber can update the group and refresh
                            // this card.
                            EventBus.getDefault().post(new MemberJoinEvent(group.getId(), position, UserGroupCardAdapter.this));
                            }
                   }); 
              }
            }else if(AppUtils.getJoinAuthText(group.getAuthType()).equals("需审核后加入")){
                if(viewHolder.joined){
                    if(viewHolder.admined){
                        // Joined admin in the review-required case: hidden as well, keeping its
                        // space.
                        viewHolder.acceptButton.setVisibility(View.INVISIBLE);
                        viewHolder.acceptButton.setTextColor(Color.parseColor("#e94715"));
                        
                    }else {
                        viewHolder.acceptButton.setText("已加入");
                        viewHolder.acceptButton.setVisibility(View.VISIBLE);
                        viewHolder.acceptButton.setClickable(false);
                        viewHolder.acceptButton.setTextColor(Color.parseColor("#999999"));
                        viewHolder.acceptButton.setBackgroundResource(R.drawable.comm_frame_gary2_bg);
                    }
                }else {
                    viewHolder.acceptButton.setVisibility(View.VISIBLE);
                    // Not joined in the review-required case: an applied value of 0 means no
                    // request yet, so the pink "apply" button is shown; any other value shows a
                    // grey, non-clickable "applied" label.
                    if(group.getCurrentUserApplied()==0){
                        viewHolder.acceptButton.setBackgroundResource(R.drawable.comm_frame_pink_bg);
                        viewHolder.acceptButton.setText("申请加入");
                        viewHolder.acceptButton.setTextColor(Color.parseColor("#e94715"));
                        viewHolder.acceptButton.setClickable(true);
                        viewHolder.acceptButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { 
                          // Like the join case, but posts MemberAppliedEvent so the subscriber
                          // sends a request instead of joining directly.
                          EventBus.getDefault().post(new MemberAppliedEvent(group.getId(), position, UserGroupCardAdapter.this));
                                }
                        }); 
                    }else {
                        viewHolder.acceptButton.setBackgroundResource(R.drawable.comm_frame_gary2_bg);
                        viewHolder.acceptButton.setText("已申请");
                        viewHolder.acceptButton.setTextColor(Color.parseColor("#999999"));
                        viewHolder.acceptButton.setClickable(false);
                    }
                   
                }
            }else if(AppUtils.getJoinAuthText(group.getAuthType()).equals("不允许任何人加入")){
                // Groups that allow no one to join get no button, whatever the user's standing.
                viewHolder.acceptButton.setVisibility(View.INVISIBLE);
            }
            // Clears all six avatar slots before loading. Picasso's cancelRequest stops loads
            // still running from the group this recycled view showed before, and nulling the
            // drawable blanks slots the new group will not fill.
            for (ImageView slot : new ImageView[]{viewHolder.avatarView1, viewHolder.avatarView2, viewHolder.avatarView3, viewHolder.avatarView4, viewHolder.avatarView5, viewHolder.avatarView6}) {
                Picasso.with(context).cancelRequest(slot);
                slot.setImageDrawable(null);
            }
            // Fills one slot per member, in list order, up to six. Example: 4 members fill slots 1
            // to 4 and leave 5 and 6 blank; 9 members fill all six and the rest are not shown. A
            // null or empty list leaves all six blank.
            if (group.getMembers()!= null && group.getMembers().size()!= 0) {
                if (group.getMembers().size() == 1) {
                    // Each avatar asks the host for an image fitted to the pixel size of 22 from
                    // dpToPx, and CircleTransform cuts it into a circle before it goes into the
                    // slot.
                    Picasso.with(context).load(group.getMembers().get(0).getUser().getAvatarImage()+"?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 22) + ",w_" + DisplayUtil.dpToPx(context, 22)).transform(new CircleTransform()).into(viewHolder.avatarView1);
                } else if (group.getMembers().size() == 2) {
                    Picasso.with(context).load(group.getMembers().get(0).getUser().getAvatarImage()+"?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 22) + ",w_" + DisplayUtil.dpToPx(context, 22)).transform(new CircleTransform()).into(viewHolder.avatarView1);
                    Picasso.with(context).load(group.getMembers().get(1).getUser().getAvatarImage()+"?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 22) + ",w_" + DisplayUtil.dpToPx(context, 22)).transform(new CircleTransform()).into(viewHolder.avatarView2);
                } else if (group.getMembers().size() == 3) {
                    Picasso.with(context).load(group.getMembers().get(0).getUser().getAvatarImage()+"?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 22) + ",w_" + DisplayUtil.dpToPx(context, 22)).transform(new CircleTransform()).into(viewHolder.avatarView1);
                    Picasso.with(context).load(group.getMembers().get(1).getUser().getAvatarImage()+"?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 22) + ",w_" + DisplayUtil.dpToPx(context, 22)).transform(new CircleTransform()).into(viewHolder.avatarView2);
                    Picasso.with(context).load(group.getMembers().get(2).getUser().getAvatarImage()+"?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 22) + ",w_" + DisplayUtil.dpToPx(context, 22)).transform(new CircleTransform()).into(viewHolder.avatarView3);
                } else if (group.getMembers().size() == 4) {
                    Picasso.with(context).load(group.getMembers().get(0).getUser().getAvatarImage()+"?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 22) + ",w_" + DisplayUtil.dpToPx(context, 22)).transform(new CircleTransform()).into(viewHolder.avatarView1);
                    Picasso.with(context).load(group.getMembers().get(1).getUser().getAvatarImage()+"?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 22) + ",w_" + DisplayUtil.dpToPx(context, 22)).transform(new CircleTransform()).into(viewHolder.avatarView2);
                    Picasso.with(context).load(group.getMembers().get(2).getUser().getAvatarImage()+"?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 22) + ",w_" + DisplayUtil.dpToPx(context, 22)).transform(new CircleTransform()).into(viewHolder.avatarView3);
                    Picasso.with(context).load(group.getMembers().get(3).getUser().getAvatarImage()+"?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 22) + ",w_" + DisplayUtil.dpToPx(context, 22)).transform(new CircleTransform()).into(viewHolder.avatarView4);
                } else if (group.getMembers().size() == 5) {
                    Picasso.with(context).load(group.getMembers().get(0).getUser().getAvatarImage()+"?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 22) + ",w_" + DisplayUtil.dpToPx(context, 22)).transform(new CircleTransform()).into(viewHolder.avatarView1);
                    Picasso.with(context).load(group.getMembers().get(1).getUser().getAvatarImage()+"?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 22) + ",w_" + DisplayUtil.dpToPx(context, 22)).transform(new CircleTransform()).into(viewHolder.avatarView2);
                    Picasso.with(context).load(group.getMembers().get(2).getUser().getAvatarImage()+"?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 22) + ",w_" + DisplayUtil.dpToPx(context, 22)).transform(new CircleTransform()).into(viewHolder.avatarView3);
                    Picasso.with(context).load(group.getMembers().get(3).getUser().getAvatarImage()+"?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 22) + ",w_" + DisplayUtil.dpToPx(context, 22)).transform(new CircleTransform()).into(viewHolder.avatarView4);
                    Picasso.with(context).load(group.getMembers().get(4).getUser().getAvatarImage()+"?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 22) + ",w_" + DisplayUtil.dpToPx(context, 22)).transform(new CircleTransform()).into(viewHolder.avatarView5);
                } else if (group.getMembers().size() == 6) {
                    Picasso.with(context).load(group.getMembers().get(0).getUser().getAvatarImage()+"?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 22) + ",w_" + DisplayUtil.dpToPx(context, 22)).transform(new CircleTransform()).into(viewHolder.avatarView1);
                    Picasso.with(context).load(group.getMembers().get(1).getUser().getAvatarImage()+"?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 22) + ",w_" + DisplayUtil.dpToPx(context, 22)).transform(new CircleTransform()).into(viewHolder.avatarView2);
                    Picasso.with(context).load(group.getMembers().get(2).getUser().getAvatarImage()+"?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 22) + ",w_" + DisplayUtil.dpToPx(context, 22)).transform(new CircleTransform()).into(viewHolder.avatarView3);
                    Picasso.with(context).load(group.getMembers().get(3).getUser().getAvatarImage()+"?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 22) + ",w_" + DisplayUtil.dpToPx(context, 22)).transform(new CircleTransform()).into(viewHolder.avatarView4);
                    Picasso.with(context).load(group.getMembers().get(4).getUser().getAvatarImage()+"?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 22) + ",w_" + DisplayUtil.dpToPx(context, 22)).transform(new CircleTransform()).into(viewHolder.avatarView5);
                    Picasso.with(context).load(group.getMembers().get(5).getUser().getAvatarImage()+"?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 22) + ",w_" + DisplayUtil.dpToPx(context, 22)).transform(new CircleTransform()).into(viewHolder.avatarView6);
                } else if (group.getMembers().size() > 6) {
                    // Same as the six-member case; only the first six members in the list are
                    // shown.
                    Picasso.with(context).load(group.getMembers().get(0).getUser().getAvatarImage()+"?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 22) + ",w_" + DisplayUtil.dpToPx(context, 22)).transform(new CircleTransform()).into(viewHolder.avatarView1);
                    Picasso.with(context).load(group.getMembers().get(1).getUser().getAvatarImage()+"?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 22) + ",w_" + DisplayUtil.dpToPx(context, 22)).transform(new CircleTransform()).into(viewHolder.avatarView2);
                    Picasso.with(context).load(group.getMembers().get(2).getUser().getAvatarImage()+"?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 22) + ",w_" + DisplayUtil.dpToPx(context, 22)).transform(new CircleTransform()).into(viewHolder.avatarView3);
                    Picasso.with(context).load(group.getMembers().get(3).getUser().getAvatarImage()+"?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 22) + ",w_" + DisplayUtil.dpToPx(context, 22)).transform(new CircleTransform()).into(viewHolder.avatarView4);
                    Picasso.with(context).load(group.getMembers().get(4).getUser().getAvatarImage()+"?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 22) + ",w_" + DisplayUtil.dpToPx(context, 22)).transform(new CircleTransform()).into(viewHolder.avatarView5);
                    Picasso.with(context).load(group.getMembers().get(5).getUser().getAvatarImage()+"?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 22) + ",w_" + DisplayUtil.dpToPx(context, 22)).transform(new CircleTransform()).into(viewHolder.avatarView6);
                }
            }
        }
    }
        

    /**
     * Stores the one listener that card taps are sent to; a later call replaces it.
     */
    public void setOnCardClickListener(OnCardClickListener listener){
         this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Treats a list that was never set as empty, so RecyclerView can attach the adapter before
        // any data arrives.
        return groups != null ? groups.size() : 0;
    }
    
   /**
    * Gets the tapped card's view and its position in the group list.
    */
   public interface OnCardClickListener{
        void onItemClick(View itemView, int position);
    }

   /**
    * Finds each child view once per inflated card, so binding only sets values and never searches
    * the layout again.
    */
   class GroupCardViewHolder extends  RecyclerView.ViewHolder {
        private  SimpleDraweeView coverImageView ;
        private  TextView nameView ; 
        private  TextView memberCountView ;
        private  TextView summeryView ;
        private  ImageView avatarView1 ;
        private  ImageView avatarView2 ;
        private  ImageView avatarView3 ;
        private  ImageView avatarView4 ;
        private  ImageView avatarView5 ;
        private  ImageView avatarView6 ;
        private  Button acceptButton ;
        private ImageView deleteButton ;
        /**
         * joined and admined are overwritten on every bind, so they always describe the group now
         * shown in this card.
         */
        private boolean joined;
        private boolean admined;
        
       public GroupCardViewHolder(View itemView) {
           super(itemView);
            coverImageView = (SimpleDraweeView) this.itemView.findViewById(R.id.iv_coverbackground); 
            nameView = (TextView) this.itemView.findViewById(R.id.tv_name); 
            memberCountView = (TextView) this.itemView.findViewById(R.id.tv_number);
            summeryView = (TextView) this.itemView.findViewById(R.id.tv_summery);
            avatarView1 = (ImageView) this.itemView.findViewById(R.id.sv_01);
            avatarView2 = (ImageView) this.itemView.findViewById(R.id.sv_02);
            avatarView3 = (ImageView) this.itemView.findViewById(R.id.sv_03);
            avatarView4 = (ImageView) this.itemView.findViewById(R.id.sv_04);
            avatarView5 = (ImageView) this.itemView.findViewById(R.id.sv_05);
            avatarView6 = (ImageView) this.itemView.findViewById(R.id.sv_06);
            acceptButton = (Button) this.itemView.findViewById(R.id.bt_accept);
            // The delete icon is an ImageView, not a Button; the click listener set in
            // onBindViewHolder makes it act as one.
            deleteButton =(ImageView)this.itemView.findViewById(R.id.iv_delect);
        }
       
   }

  
}
