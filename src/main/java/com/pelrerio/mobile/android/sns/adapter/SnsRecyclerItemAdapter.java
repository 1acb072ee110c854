/*
 * Shows suggestion cards, either SNS users to follow or user groups to join, and sends follow,
 * unfollow, join and apply requests from their buttons. The type given to the constructor fixes
 * which view holder onCreateViewHolder builds. onBindViewHolder fills each holder from the shared
 * cards list and wires click listeners that capture the bound position. The request methods
 * compare that position with the tag stored on the button before posting through ApiClient, then
 * restyle the button when the reply reports success. Closing a card removes it from the same list
 * and tells the empty listener when none remain.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.outsale.view.RoundImageView;
import com.pelrerio.mobile.protocol.sns.SnsCard;
import com.pelrerio.mobile.protocol.sns.SnsCardTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsGroupAuthTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsGroupMember;
import com.pelrerio.mobile.protocol.sns.SnsUser;
import com.pelrerio.mobile.protocol.sns.SnsUserGroup;
import com.pelrerio.mobile.protocol.sns.SnsUserGroupResultResp;
import com.pelrerio.mobile.protocol.sns.SnsUserResultResp;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发现用户团体/达人
 */
public class SnsRecyclerItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;
    /**
     * The caller's list itself, not a copy: removeItem deletes from it, so the caller's list
     * shrinks too, and positions captured in listeners are indices into it.
     */
    private List<SnsCard> cards;
    private int type ; //类型，对应SnsCardTypeEnum，SNS_USER：SNS达人，其他：用户团体
	/**
	 * Optional; removeItem calls it only when set, once the last card has been removed.
	 */
	private OnEmptyListener emptyListener;
	/**
	 * Receives the tapped card's item view and the position captured when that card was bound.
	 */
	private OnItemClickListener itemClickListener;
    /**
     * Keeps the references as given and sends no notify call, so later changes the caller makes to
     * the list need their own notify calls.
     */
    public SnsRecyclerItemAdapter(Context context, List<SnsCard> cards, int type){
            this.context=context;
            this.cards=cards;
            this.type=type;
    }

    /**
     * Branches on the holder class rather than on type. Because onCreateViewHolder builds only one
     * kind per adapter, each bind takes the same branch. View state is rewritten on each pass
     * because holders are reused for other positions.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        //设置卡片布局大小和位置
    	
        RelativeLayout.LayoutParams linearParams =new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(context, 145),RelativeLayout.LayoutParams.WRAP_CONTENT); //宽度145dp，高度WRAP_CONTENT
        // Every card but the first gets a left gap: position 0 starts flush and position 1 sits 10
        // dp after it. New params are built each time, so a reused holder doesn't keep a margin
        // from an earlier position.
        if(position != 0){
        	linearParams.setMargins(DisplayUtil.dpToPx(context, 10), 0, 0, 0); // left, top, right, bottom.设置间隔
        }
        // Replaces whatever params the inflated view had, which matters because onCreateViewHolder
        // inflates without a parent.
        holder.itemView.setLayoutParams(linearParams);
        if(holder instanceof UserGroupViewHolder){
            // The group may be null. The steps below that read it are guarded, while the
            // background size and the avatar row are reset regardless.
            final SnsUserGroup group = cards.get(position).getUserGroup();
            final UserGroupViewHolder groupHolder = (UserGroupViewHolder) holder;
            groupHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item click listener must be set before a card can be tapped, because it
                    // is called here without a null check. A card without a group opens nothing.
                    if (group == null) return;
                    itemClickListener.onItemClick(groupHolder.itemView, position);
                }
            });
            // The cover area is fixed at 145 by 81 before loading, so each card keeps the same
            // height even while the placeholder shows.
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(context, 145),DisplayUtil.dpToPx(context, 81));
            groupHolder.backgroundView.setLayoutParams(param);
            if(group != null){     
                // The URL gets a resize query with DisplayUtil.dpToPx sizes for h and w, and
                // Picasso also resizes and center-crops locally. RGB_565 uses two bytes per pixel
                // instead of four.
                Picasso.with(context).load((group.getCoverImage()) + "?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 145) + ",w_" + DisplayUtil.dpToPx(context, 81))
                .resize(DisplayUtil.dpToPx(context, 145),DisplayUtil.dpToPx(context, 81)) 
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.default_image)
                .centerCrop()
                .into(groupHolder.backgroundView);              
                // The member count is concatenated as the group reports it, so 12 gives "12个成员".
                groupHolder.memberNumView.setText(group.getMemberCount() + "个成员"); //设置团体成员人数
                groupHolder.nameView.setText(group.getTitle());    //设置团体名称          
            }  
            // Clears avatars left from the card this holder last showed; without it, a recycled
            // holder would stack new avatars on top of old ones.
            groupHolder.usersLayout.removeAllViews();
            List<SnsGroupMember> members = group == null ? null : group.getMembers();
            if(members != null && members.size() > 0){
            	for(int m = 0; m < members.size(); m++){
            		RoundImageView image = new RoundImageView(context); //图片上添加圆形头像
                    SnsUser user = members.get(m).getUser();                                   
            		// A member with no user or an empty avatar URL still gets a RoundImageView
            		// added below, with nothing loaded into it here.
            		if(user != null && !TextUtils.isEmpty(user.getAvatarImage())){            			
                        Picasso.with(context).load((user.getAvatarImage()) + "?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 22) + ",w_" + DisplayUtil.dpToPx(context, 22))
                                .resize(DisplayUtil.dpToPx(context, 22), DisplayUtil.dpToPx(context, 22))
                        		.error(R.drawable.default_header)
                        		.placeholder(R.drawable.default_header)
                                .config(Bitmap.Config.RGB_565)
                        		.into(image);
            		}
            		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(context, 22),DisplayUtil.dpToPx(context, 22));//设置头像位置
        			// Avatars overlap: each is 22 wide and starts m*11 from the left. So m=0 sits
        			// at 0, m=1 at 11 and m=2 at 22, each covering half of the one before it.
        			if(m > 0){
        				params.leftMargin = DisplayUtil.dpToPx(context, m*11);//设置头像间隔
        			}
        			image.setLayoutParams(params);        			        			
        			// The count is checked before adding, so at most six avatars are shown; with
        			// eight members the loop stops at m=6 after six views have been added.
        			if(groupHolder.usersLayout.getChildCount() >= 6){
        	        	break;
        	        }
        	        groupHolder.usersLayout.addView(image);
            	}
            }
            if(group != null){
            // The tag records the position this holder now shows. joinGroup and applyToGroup post
            // only when it still equals the position their listener captured.
            groupHolder.joinButton.setTag(position);            
            // 0 means not joined; any other value is treated as joined.
            final int acceptAll = group.getCurrentUserJoined(); //int,是否已加入
            final int authType = group.getAuthType();           
            if(acceptAll == 0){
                groupHolder.joinButton.setText("加入");
                groupHolder.joinButton.setTextColor(Color.parseColor("#E94715"));              
                groupHolder.joinButton.setBackground(context.getResources().getDrawable(R.drawable.store_lable_background_red));
            }else{
                groupHolder.joinButton.setText("已加入");
                groupHolder.joinButton.setTextColor(Color.parseColor("#999999"));              
                groupHolder.joinButton.setBackground(context.getResources().getDrawable(R.drawable.store_lable_background_gray));                
            }  
            // authType holds an ordinal of SnsGroupAuthTypeEnum, so reordering that enum changes
            // which groups match. For APPROVE_ONLY groups this block runs after the join check and
            // its label wins: applied 0 shows 申请加入 in red, anything else shows 已申请 in gray.
            if(authType == SnsGroupAuthTypeEnum.APPROVE_ONLY.ordinal()){               
            	if(group.getCurrentUserApplied() == 0){ 
            		groupHolder.joinButton.setText("申请加入");
                    groupHolder.joinButton.setTextColor(Color.parseColor("#E94715"));                   
                    groupHolder.joinButton.setBackground(context.getResources().getDrawable(R.drawable.store_lable_background_red)); 
            	}else{ 
            		groupHolder.joinButton.setText("已申请");
                    groupHolder.joinButton.setTextColor(Color.parseColor("#999999"));                   
                    groupHolder.joinButton.setBackground(context.getResources().getDrawable(R.drawable.store_lable_background_gray)); 
            	}
            }                    
            // The listener is attached only for groups not yet joined. It acts on the button's
            // current label rather than on the flags read at bind time, so once a request relabels
            // the button, further taps send nothing.
            if(acceptAll == 0){
               groupHolder.joinButton.setOnClickListener(new View.OnClickListener(){    
                   @Override
                   public void onClick(View v) {
                       // Login is checked at tap time here, as on the follow button.
                       if(MyApplication.getOutsaleHelper().isLoggedIn()) {                   	        
                           // Both checks are needed: an approval-only group already labelled 已申请
                           // fails the first test, and its text is not 加入, so no request goes out.
                           if (authType == SnsGroupAuthTypeEnum.APPROVE_ONLY.ordinal()
                                   && "申请加入".equals(groupHolder.joinButton.getText().toString())) {
                            	   applyToGroup(group.getId(), position,groupHolder.joinButton); //申请加入                   	 
                           }else if("加入".equals(groupHolder.joinButton.getText().toString())){
                        		  joinGroup(group.getId(), position,groupHolder.joinButton); //加入团体                          		   
                           }                       
                       }else {
                           // When not logged in, this opens the login screen and sends no request;
                           // the user must tap again after logging in.
                           context.startActivity(new Intent(context, LoginActivity.class));
                       }
                   }
               });
            }

            }
            // Reads the position at tap time instead of using the captured one. NO_POSITION, which
            // RecyclerView returns once the holder's item is being removed, is ignored, so a quick
            // second tap can't remove a second card.
            groupHolder.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int current = groupHolder.getAdapterPosition();
                    if (current != RecyclerView.NO_POSITION) {
                        removeItem(current);
                    }
                }
            });
        }else{
            // This branch assumes the holder is a StarMemberViewHolder; a holder of any other
            // class would fail this cast.
            SnsCard card = cards.get(position);
            final StarMemberViewHolder starHolder = (StarMemberViewHolder) holder;
            starHolder.itemView.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				// A card without an owner opens nothing, just as a group card without a group.
    				if (card.getOwner() == null) return;
    				itemClickListener.onItemClick(starHolder.itemView, position);
    			}
    		});       
            //sns达人名称和头像
              final SnsUser owner = card.getOwner();           
            if(owner != null) {
            	// Falls back to the login name when the nickname is null or empty.
            	if(!TextUtils.isEmpty(owner.getNickName())){
            		starHolder.nameView.setText(owner.getNickName()); //设置达人名称                	
                }else{
                	starHolder.nameView.setText(owner.getLoginName());
                }
            	// Cancels any pending Picasso load for this view and resets it to the default
            	// header, so a slow load started for the holder's previous card can't land on this
            	// one.
            	Picasso.with(context).cancelRequest(starHolder.avatarView);
            	starHolder.avatarView.setImageResource(R.drawable.default_header);
            	if(!TextUtils.isEmpty(owner.getAvatarImage())){                  
                    // The query asks for a 50 by 50 copy, and Picasso then scales the decoded
                    // bitmap to 70 by 70.
                    Picasso.with(context).load((owner.getAvatarImage()) + "?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 50) + ",w_" + DisplayUtil.dpToPx(context, 50))
                    	.resize(DisplayUtil.dpToPx(context, 70),DisplayUtil.dpToPx(context, 70)) 
                        .into(starHolder.avatarView);
                }            	                
            }
           // A missing owner counts as not followed. Only 1 means followed; any other value shows
           // the red follow label.
           final int isFollowing = owner == null ? 0 : owner.getCurrentUserIsFollowing(); 
            // toggleFollow compares this tag with the position its listener captured, to skip taps
            // on a holder that has been rebound.
            starHolder.followButton.setTag(position);          
            if(isFollowing == 1){
            	starHolder.followButton.setText("已关注");
                starHolder.followButton.setTextColor(Color.parseColor("#999999"));
                starHolder.followButton.setBackground(context.getResources().getDrawable(R.drawable.store_lable_background_gray));
            }else{ 
            	starHolder.followButton.setText("关注");
                starHolder.followButton.setTextColor(Color.parseColor("#e94715"));
                starHolder.followButton.setBackground(context.getResources().getDrawable(R.drawable.store_lable_background_red));
            }                        
            starHolder.followButton.setOnClickListener(new View.OnClickListener(){               
                @Override
                public void onClick(View v) {
                    // Login is checked at tap time, so logging in afterwards is picked up here.
                    if(MyApplication.getOutsaleHelper().isLoggedIn()){
                        toggleFollow(owner, position, starHolder.followButton);
                    }else {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }
                }
            });
            //设置用户上传图片信息
            if(card.getMediaContents() != null && card.getMediaContents().size() > 0){
            	// All three slots are made visible first and the unused ones hidden afterwards,
            	// because a reused holder may have slots hidden by an earlier card. With two
            	// images, slots 1 and 2 load and slot 3 goes GONE; with four or more, only the
            	// first three are shown.
            	starHolder.threeImagesLayout.setVisibility(View.VISIBLE);
            	starHolder.secondImage.setVisibility(View.VISIBLE);
            	starHolder.thirdImage.setVisibility(View.VISIBLE);
            	if(card.getMediaContents().size() == 1){            		
            		Picasso.with(context).load((card.getMediaContents().get(0).getImage()) + "?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 40) + ",w_" + DisplayUtil.dpToPx(context, 40))
                    	.resize(DisplayUtil.dpToPx(context, 40),DisplayUtil.dpToPx(context, 40)) 
                        .config(Bitmap.Config.RGB_565)
                        .placeholder(R.drawable.default_image)
                        .into(starHolder.firstImage);            		
            		starHolder.secondImage.setVisibility(View.GONE);
            		starHolder.thirdImage.setVisibility(View.GONE);
            	}else if(card.getMediaContents().size() == 2){     		                    	
            		Picasso.with(context).load((card.getMediaContents().get(0).getImage()) + "?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 40) + ",w_" + DisplayUtil.dpToPx(context, 40))
                    	.resize(DisplayUtil.dpToPx(context, 40),DisplayUtil.dpToPx(context, 40)) 
                        .config(Bitmap.Config.RGB_565)
                        .placeholder(R.drawable.default_image)
                        .into(starHolder.firstImage);
            		
            		Picasso.with(context).load((card.getMediaContents().get(1).getImage()) + "?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 40) + ",w_" + DisplayUtil.dpToPx(context, 40))
            		 	.config(Bitmap.Config.RGB_565)
                    	.resize(DisplayUtil.dpToPx(context, 40),DisplayUtil.dpToPx(context, 40)) 
                        .placeholder(R.drawable.default_image)
                        .into(starHolder.secondImage);            		
            		starHolder.thirdImage.setVisibility(View.GONE);
            	}else{           		
            		Picasso.with(context).load((card.getMediaContents().get(0).getImage()) + "?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 40) + ",w_" + DisplayUtil.dpToPx(context, 40))
                    	.resize(DisplayUtil.dpToPx(context, 40),DisplayUtil.dpToPx(context, 40)) 
                        .config(Bitmap.Config.RGB_565)
                    	.resize(DisplayUtil.dpToPx(context, 40),DisplayUtil.dpToPx(context, 40)) 
                        .placeholder(R.drawable.default_image)
                        .into(starHolder.firstImage);
            		Picasso.with(context).load((card.getMediaContents().get(1).getImage()) + "?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 40) + ",w_" + DisplayUtil.dpToPx(context, 40))
                    	.resize(DisplayUtil.dpToPx(context, 40),DisplayUtil.dpToPx(context, 40)) 
                        .config(Bitmap.Config.RGB_565)
                    	.resize(DisplayUtil.dpToPx(context, 40),DisplayUtil.dpToPx(context, 40)) 
                        .placeholder(R.drawable.default_image)
                        .into(starHolder.secondImage);
            		
            		Picasso.with(context).load((card.getMediaContents().get(2).getImage()) + "?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 40) + ",w_" + DisplayUtil.dpToPx(context, 40))
                    	.resize(DisplayUtil.dpToPx(context, 40),DisplayUtil.dpToPx(context, 40))  
                        .config(Bitmap.Config.RGB_565)
                    	.resize(DisplayUtil.dpToPx(context, 40),DisplayUtil.dpToPx(context, 40)) 
                        .placeholder(R.drawable.default_image)
                        .into(starHolder.thirdImage);
            	}
            }else{             	
            	// INVISIBLE, unlike GONE, keeps the row's space in the layout when the card has no
            	// images.
            	starHolder.threeImagesLayout.setVisibility(View.INVISIBLE);                               	
            }                      
            // Same position lookup at tap time as on the group card's close button.
            starHolder.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int current = starHolder.getAdapterPosition();
                    if (current != RecyclerView.NO_POSITION) {
                        removeItem(current);
                    }
                }
            });
        }
    }
    
    /**
     * Posts the apply request to the SNS host with the id under groupId, skipping it when the tag
     * shows the button now belongs to another position. State 0 shows the server message, or a
     * fallback when that is null; any other state relabels the button 已申请 in gray. Errors are only
     * logged.
     */
    private void applyToGroup(String userGroupId, final int i,final TextView applyBtn){   	
    	if(((int) applyBtn.getTag()) == i){ 			
        	Map<String, Object> params = new HashMap<>();
    	    params.put("groupId", userGroupId); //团体ID
    	    Log.i("Parms", params.toString());
    	    // The host is passed as the ordinal of HostType, so that enum's order matters here
    	    // too.
    	    ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "usergroup/memberApplied", context, params, SnsUserGroupResultResp.class, new ApiCallback<SnsUserGroupResultResp>() {
                    @Override
                    public void onError(Exception e, int code) {                 
                        Log.i("fail","服务器异常");
                        if (context == null) return;                      
                    }           
                    @Override
                    public void onSuccess(SnsUserGroupResultResp result) {                    	
    	            Log.i("success","请求成功");
            		if (context == null) return;          		
                    if (result.getState() == 0) {                   	              		                                	
                    		Toast.makeText(context, (result.getMsg()==null?"对不起，参数错误！":result.getMsg()), Toast.LENGTH_SHORT).show();   
                    }else{
                    		applyBtn.setText("已申请");
                            applyBtn.setTextColor(Color.parseColor("#999999"));                   
                            applyBtn.setBackground(context.getResources().getDrawable(R.drawable.store_lable_background_gray));          
                    } 
                }                
            });	       
    	}
    }

    /**
     * Deletes from the shared list and notifies the removal, then marks every later item as
     * changed so those holders rebind and their listeners and button tags take the shifted
     * positions. For example, removing index 1 of 5 leaves 4 items and refreshes positions 1 to 3.
     */
    private void removeItem(int index){
        // A null list has nothing to remove; getItemCount reports 0 for it.
        if(cards != null){
            cards.remove(index);
            notifyItemRemoved(index);
            notifyItemRangeChanged(index, cards.size()-index);
            // When the list becomes empty, the optional empty listener fires.
            if(getItemCount() < 1){
                if(emptyListener != null){
                    emptyListener.onEmpty();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private void toggleFollow(final SnsUser user, final int i,final TextView followButton){ //关注或取消关注
        // The tag holds the position the button was last bound to. A mismatch means the holder now
        // shows another card, and nothing is sent; nor is it for a card without an owner.
        int position = (int) followButton.getTag();
        if(position == i && user != null){
            String userId;
              
        	// The id is read from the owner of the card at index i in the list.
        	userId = cards.get(i).getOwner().getId();
          
        	Map<String, Object> params = new HashMap<>();
        	int isFollowing = user.getCurrentUserIsFollowing();
        	params.put("userId", userId); //用户ID
        	String url = "";
        	// The endpoint follows the flag at send time: 1 sends the unfollow request and
        	// anything else sends the follow request.
        	if(isFollowing == 1){
        		url = "snsuser/userUnFollowed";
        	}else{
        		url = "snsuser/userFollowed";
        	}
	          
	        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), url, context, params, SnsUserResultResp.class, new ApiCallback<SnsUserResultResp>() {
	                @Override
	                public void onError(Exception e, int code) {
	                	// The flag has not changed yet on error, so 1 reports a failed unfollow
	                	// and anything else a failed follow.
	                	Toast.makeText(context, (user.getCurrentUserIsFollowing()==1?"取消失败":"关注失败"), Toast.LENGTH_SHORT).show();
	                	Log.i("test", "11");
	                }
	                
	                @Override
	                public void onSuccess(SnsUserResultResp result) {
	                	Log.i("test", "11");
	                    // Only state 1 counts as success here, while the group requests treat any
	                    // state except 0 as success.
	                    if(result.getState() == 1){
	                    	//修改sns达人关注状态
	                    	int isFollowing=user.getCurrentUserIsFollowing();
	                    	// Flips the flag on the owner object the card holds, so a later bind
	                    	// draws the new state and the next tap picks the opposite endpoint.
	                    	// For example, 0 becomes 1, the toast reads 关注成功 and the button turns
	                    	// gray with 已关注.
	                    	user.setCurrentUserIsFollowing(isFollowing==1?0:1);                    	
	                    	Toast.makeText(context, user.getCurrentUserIsFollowing() == 0?"取消关注":"关注成功", Toast.LENGTH_SHORT).show();	                                   		
                            if(user.getCurrentUserIsFollowing() == 1){                                 	
                            	followButton.setText("已关注");
    	                    	followButton.setTextColor(Color.parseColor("#999999"));                   
    	                    	followButton.setBackground(context.getResources().getDrawable(R.drawable.store_lable_background_gray));
                            }else{                              	
                            	followButton.setText("关注");
                            	followButton.setTextColor(Color.parseColor("#e94715"));                   
    	                     	followButton.setBackground(context.getResources().getDrawable(R.drawable.store_lable_background_red));                              
                            }
	                    }else{
	                    	Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
	                    }
	                }
	            });      
        }
    }
    
    /**
     * Posts a join request with the id under userGroupId, guarded by the same tag check as
     * applyToGroup. State 0 shows the server message or a fallback; otherwise a toast confirms and
     * the button turns gray with 已加入. Only the button is restyled, and the group object's joined
     * flag is left as it was.
     */
    private void joinGroup(String userGroupId, final int i, final TextView joinBtn){ //加入团体
    	int position = (int) joinBtn.getTag();
        if(position == i){         
        	Map<String, Object> params = new HashMap<>();
    	    params.put("userGroupId", userGroupId); //团体ID
    	    Log.i("Parms", params.toString());         
	        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "usergroup/userGroupJoined", context, params, SnsUserGroupResultResp.class, new ApiCallback<SnsUserGroupResultResp>() {
	                @Override
	                public void onError(Exception e, int code) {                 
	                    Log.i("fail","服务器异常");
	                    if (context == null) return;                      
	                }           
	                @Override
	                public void onSuccess(SnsUserGroupResultResp result) {                    	
	                Log.i("success","请求成功");
	                if (context == null) return;
	                if (result.getState() == 0) {                   	            	                                  	
	                		Toast.makeText(context, result.getMsg()==null?"对不起，参数错误！":result.getMsg(), Toast.LENGTH_SHORT).show();   
	                }
	                else{
                            AppUtils.showAppToast("加入成功");                    		
                            joinBtn.setText("已加入");
	                   	    joinBtn.setTextColor(Color.parseColor("#999999"));                   
	                   	    joinBtn.setBackground(context.getResources().getDrawable(R.drawable.store_lable_background_gray));                                     
	                } 
	            }                
	        });	         
		}      
    }
    
    
    /**
     * viewType is not used: the constructor's type alone picks the layout. One adapter therefore
     * holds only user cards when type is the SNS_USER ordinal, or only group cards otherwise.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if(type == SnsCardTypeEnum.SNS_USER.ordinal()){
            // Inflated without a parent, so onBindViewHolder supplies the layout params.
            View view = View.inflate(context, R.layout.item_sns_star_member, null);
            holder = new StarMemberViewHolder(view);
        }else{
            View view = View.inflate(context, R.layout.item_sns_usergroup, null);
            holder = new UserGroupViewHolder(view);
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return cards==null?0:cards.size();
    }
    
    /**
     * Caches the group card's views, looked up once per inflated layout so that binds don't search
     * the view tree again.
     */
    class UserGroupViewHolder extends RecyclerView.ViewHolder{
        private TextView nameView;
        private ImageView backgroundView;
        private TextView memberNumView;
        private TextView joinButton;
        private ImageView closeButton;
        private RelativeLayout usersLayout;
        public UserGroupViewHolder(View itemView) {
            super(itemView);
            backgroundView = (ImageView) itemView.findViewById(R.id.iv_background);
            nameView = (TextView) itemView.findViewById(R.id.tv_username);
            memberNumView = (TextView) itemView.findViewById(R.id.member_num);
            usersLayout = (RelativeLayout) itemView.findViewById(R.id.rl_users);
            joinButton = (TextView) itemView.findViewById(R.id.tv_join);
            closeButton = (ImageView) itemView.findViewById(R.id.iv_close);
        }
    }
    
    /**
     * Caches the user card's views; each bind shows or hides the three image slots and their
     * container.
     */
    class StarMemberViewHolder extends RecyclerView.ViewHolder{
        private ImageView avatarView;
        private TextView followButton;
        private TextView nameView;
        private ImageView firstImage;
        private ImageView secondImage;
        private ImageView thirdImage;
        private LinearLayout  threeImagesLayout;
        private ImageView closeButton;
        public StarMemberViewHolder(View itemView) {
            super(itemView);                   
            followButton = (TextView) itemView.findViewById(R.id.tv_follow);
            nameView = (TextView) itemView.findViewById(R.id.tv_username);
            firstImage = (ImageView) itemView.findViewById(R.id.image1);
            secondImage = (ImageView) itemView.findViewById(R.id.image2);
            thirdImage = (ImageView) itemView.findViewById(R.id.image3);
            threeImagesLayout = (LinearLayout) itemView.findViewById(R.id.three_imag);
            closeButton = (ImageView) itemView.findViewById(R.id.iv_close);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_user_header);
        }
    }

    /**
     * Optional; removeItem calls it when the last card has been closed.
     */
    public void setEmptyListener(OnEmptyListener listener){
        emptyListener = listener;
    }

    /**
     * Needed before any card body is tapped, since both click paths call this listener.
     */
    public void setItemClickListener(OnItemClickListener listener){
         itemClickListener = listener;
    }

    /**
     * Signals that closing cards has left the adapter with no items.
     */
    public interface OnEmptyListener {
        void onEmpty();
    }
    
    /**
     * position is the one captured at bind time; removeItem's range update rebinds later cards, so
     * it follows removals.
     */
    public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
}
