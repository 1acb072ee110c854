/*
 * Fills a RecyclerView with rows of social users, each showing an avatar, a name, a certification
 * badge, a follower count and a follow button. Binding reads each user's follow flag and role type
 * to style the row. Tapping the button either opens the login screen or calls toggleFollow, which
 * posts a follow or unfollow request and, on success, flips the flag on the shared SnsUser,
 * restyles the button and, for list type "1", drops the row. Tapping a row either returns the user
 * to a calling SearchUsers screen in select mode or opens the user detail page.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.mall.adapter.DraweeImageLoader;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.activity.SearchUsers;
import com.pelrerio.mobile.android.sns.activity.UserDetailActivity;
import com.pelrerio.mobile.protocol.sns.SnsUser;
import com.pelrerio.mobile.protocol.sns.SnsUserResultResp;
import com.pelrerio.mobile.protocol.sns.SnsUserRoleTypeEnum;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowUserAdapter extends RecyclerView.Adapter {
    /**
     * Backing list, held by reference from the caller; addUsers creates it when it is null, and
     * toggleFollow may remove entries from it.
     */
    private List<SnsUser> users;
    private Context context;
    /**
     * Compared against "1" in toggleFollow: in that list, a successful toggle removes the user's
     * row.
     */
    private String listType;
    /**
     * When true, tapping a row returns the user to SearchUsers instead of opening the detail page;
     * atMode goes back with it as the isAt extra.
     */
    private boolean selectMode;
    private boolean atMode;

    /**
     * Leaves selectMode and atMode false, so tapping a row opens the user detail page.
     */
    public FollowUserAdapter(List<SnsUser> users, Context context, String listType) {
        this.users = users;
        this.context = context;
        this.listType = listType;
    }

    public FollowUserAdapter(List<SnsUser> users, Context context, String listType, boolean selectMode, boolean atMode) {
        this.users = users;
        this.context = context;
        this.listType = listType;
        this.selectMode = selectMode;
        this.atMode = atMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_sns_search_user, null);
        // Full width and a fixed 85dp height are set here because inflating with a null parent
        // drops the layout root's own params.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 85)));
        return new UserHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final SnsUser user = users.get(position);
        final UserHolder viewHolder = (UserHolder) holder;
        // The row is drawn as not followed only when this is 0; every other value gets the
        // followed style.
        int isFollowed = user.getCurrentUserIsFollowing();
        int vType = user.getType();

        // Role types are compared with enum ordinals, so the server's numbers must match the
        // declaration order of SnsUserRoleTypeEnum; a non-common type outside the three certified
        // cases hides the badge again.
        if (vType == SnsUserRoleTypeEnum.COMMON.ordinal()) {
            viewHolder.vBadge.setVisibility(View.GONE);
        } else {
            viewHolder.vBadge.setVisibility(View.VISIBLE);
            if (vType == SnsUserRoleTypeEnum.ENTERPRISE_CERTIFIED.ordinal()) {
                Picasso.with(context).load(R.drawable.v_gov).into(viewHolder.vBadge);
            } else if (vType == SnsUserRoleTypeEnum.KOL_CERTIFIED.ordinal()) {
                Picasso.with(context).load(R.drawable.v_kol).into(viewHolder.vBadge);
            } else if (vType == SnsUserRoleTypeEnum.VIP_CERTIFIED.ordinal()) {
                Picasso.with(context).load(R.drawable.v_pgc).into(viewHolder.vBadge);
            } else  {
                viewHolder.vBadge.setVisibility(View.GONE);
            }
        }

        if (isFollowed == 0) {//没有关注
            viewHolder.followButton.setText("关注");
            viewHolder.followButton.setTextColor(Color.parseColor("#E94715"));
            viewHolder.followButton.setBackground(context.getResources().getDrawable(R.drawable.store_lable_background_red));
        } else {//关注过
            viewHolder.followButton.setText("已关注");
            viewHolder.followButton.setTextColor(Color.parseColor("#999999"));
            viewHolder.followButton.setBackground(context.getResources().getDrawable(R.drawable.store_lable_background_gray));
        }

        // The position tag lets toggleFollow check that the button still belongs to the row it was
        // bound for before sending a request.
        viewHolder.followButton.setTag(position);
        viewHolder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if (MyApplication.getOutsaleHelper().isLogin()){
                        toggleFollow(user,position, viewHolder.followButton);
                    } else {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }
            }
        });

        // The avatar URL gets an image-processing query that asks for a version fitted within a
        // 55dp square; with dpToPx(55) = 165, it requests h_165,w_165.
        DraweeImageLoader.getInstance().displayImage(context, user.getAvatarImage() + "?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 55) + ",w_" + DisplayUtil.dpToPx(context, 55), viewHolder.avatar);
        // The name falls back from nickname to login name; when both are empty, the text view is
        // not set here.
        if (TextUtils.isEmpty(user.getNickName())) {
            if (!TextUtils.isEmpty(user.getLoginName())) {
                viewHolder.nameText.setText(user.getLoginName());
            }
        } else {
            viewHolder.nameText.setText(user.getNickName());
        }
        viewHolder.followedCountText.setText("有" + AppUtils.formatCount(user.getFollowedCount()) + "人关注了");
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMode) {
                    // Only a SearchUsers host gets a result; from any other context, a tap in
                    // select mode does nothing.
                    if (SearchUsers.class.isInstance(context)) {
                        SearchUsers act = (SearchUsers) context;
                        Intent intent = new Intent();
                        intent.putExtra("user", user.getNickName());
                        intent.putExtra("id", user.getId());
                        intent.putExtra("isAt", atMode);
                        // Result code 2 carries the nickname, id and isAt flag back to the caller.
                        act.setResult(2, intent);
                        act.finish();
                    }
                } else {
                    Intent i = new Intent(context, UserDetailActivity.class);
                    i.putExtra("userId", user.getId());
                    context.startActivity(i);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default, so every row shares one view type and layout.
        return super.getItemViewType(position);
    }


    class UserHolder extends RecyclerView.ViewHolder {
        private ImageView avatar;
        private TextView nameText;
        private TextView followedCountText;
        private ImageView vBadge;
        Button followButton;

        public UserHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.iv_header);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            followedCountText = (TextView) itemView.findViewById(R.id.tv_followed);
            followButton = (Button) itemView.findViewById(R.id.bt_follow);
            vBadge = (ImageView) itemView.findViewById(R.id.iv_v);
        }
    }

    /**
     * Empties the list in place, so a caller holding the same list sees it cleared too.
     */
    public void clearUsers() {
        if (users != null) {
            users.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing users and redraws every row; aUsers must not be null, or addAll
     * throws.
     */
    public void addUsers(List<SnsUser> aUsers) {
        if (users == null) {
            users = new ArrayList<>();
        }
        users.addAll(aUsers);
        notifyDataSetChanged();
    }

    private void toggleFollow(final SnsUser user, final int position, final Button followButton) {
        // Runs only when the button's tag matches the position captured at bind time; if the
        // holder has been rebound to another row, the tap is ignored.
        if ((Integer) followButton.getTag() == position) {
            String userId = user.getId();
            Map<String, Object> params = new HashMap<>();
            int isFollowed = user.getCurrentUserIsFollowing();
            params.put("userId", userId);
            String api = "";
            // The endpoint is chosen from the current flag: 1 unfollows, and any other value
            // follows.
            if (isFollowed == 1) { // 当前已经关注了该用户，进行取关操作
                api = "snsuser/userUnFollowed";
            } else {
                api = "snsuser/userFollowed";
            }

            ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), api, context, params, SnsUserResultResp.class, new ApiCallback<SnsUserResultResp>() {
                @Override
                public void onError(Exception e, int taskId) {
                    // The failure message depends on the flag, which is still unchanged at this
                    // point.
                    Toast.makeText(context, user.getCurrentUserIsFollowing() == 1?"取消失败":"关注失败", Toast.LENGTH_SHORT).show();
                    Log.i("test", "11");
                }

                @Override
                public void onSuccess(SnsUserResultResp data) {
                    Log.i("test", "11");
                    // State 1 means the server accepted the change; any other state shows the
                    // server's message and leaves the flag as it was.
                    if (data.getState() == 1) {
                        int isFollow = user.getCurrentUserIsFollowing();
                        // 1 becomes 0 and any other value becomes 1, so the redrawn row and later
                        // taps match the server.
                        isFollow = isFollow == 1 ? 0 : 1;
                        user.setCurrentUserIsFollowing(isFollow);

                        int afterFollowedStatus = user.getCurrentUserIsFollowing();
                        Toast.makeText(context, afterFollowedStatus == 0 ? "已取消" : "关注成功", Toast.LENGTH_SHORT).show();

                        // The button passed in is restyled directly, with the same styles that
                        // onBindViewHolder uses.
                        if (afterFollowedStatus == 1) {
                            followButton.setText("已关注");
                            followButton.setTextColor(Color.parseColor("#999999"));
                            followButton.setBackground(context.getResources().getDrawable(R.drawable.store_lable_background_gray));
                        } else {
                            followButton.setText("关注");
                            followButton.setTextColor(Color.parseColor("#e94715"));
                            followButton.setBackground(context.getResources().getDrawable(R.drawable.store_lable_background_red));
                        }

                        if (listType.equals("1")) {// 直接从列表中删除
                            // The user is removed by object rather than by position, since the
                            // list may have shifted while the request was in flight; if the user
                            // is no longer in the list, nothing changes.
                            int index = users == null ? -1 : users.indexOf(user);
                            if (index >= 0) {
                                users.remove(index);
                                notifyDataSetChanged();
                            }
                        }
                    } else {
                        Toast.makeText(context, data.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }

}
