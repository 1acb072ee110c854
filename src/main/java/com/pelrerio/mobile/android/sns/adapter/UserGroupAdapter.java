/*
 * Renders a sectioned group list in which each GroupResult row becomes a title header, a single
 * group row or a horizontal strip of group cards, chosen by its view type. createItemViewHolder
 * picks the holder from getViewType, and getItem unwraps the payload that matches that type.
 * getItem also copies the row's flag into the shared flag field, and GroupMemberViewHolder reads
 * that field at bind time to choose its layout and button behaviour. Accept and refuse taps are
 * posted as EventBus events instead of being handled here, and card taps open GroupDetailActivity.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.pelrerio.mobile.android.mall.activity.base.BaseActivity;
import com.pelrerio.mobile.android.mall.adapter.DraweeImageLoader;
import com.pelrerio.mobile.android.mall.selfdefineview.FullyLinearLayoutManager;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.activity.GroupDetailActivity;
import com.pelrerio.mobile.android.sns.adapter.base.ItemClickRecyclerAdapter;
import com.pelrerio.mobile.android.sns.normalbean.CardBean;
import com.pelrerio.mobile.android.sns.normalbean.GroupResult;
import com.pelrerio.mobile.android.sns.normalbean.TitleBean;
import com.pelrerio.mobile.android.sns.normalbean.event.AcceptedEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.AdminAcceptedEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.AdminRefuseEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.RefuseEvent;
import com.pelrerio.mobile.protocol.sns.SnsGroupMember;
import com.pelrerio.mobile.protocol.sns.SnsGroupStateEnum;
import com.pelrerio.mobile.protocol.sns.SnsUserGroup;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserGroupAdapter extends ItemClickRecyclerAdapter {

  private Context context;
  // Flag of the last item returned by getItem; selects how group rows are bound
  private String flag;

  public UserGroupAdapter(Context context) {
    super(context);
    this.context = context;
  }

  /**
   * The view type comes straight from the GroupResult, so it must be one of the three GROUP_VIEW
   * constants that createItemViewHolder knows.
   */
  @Override public int getViewType(int position) {
    return getResult(position).getViewType();
  }


  /**
   * Returns the payload that matches the row's view type and sets flag as a side effect; any other
   * view type returns null and leaves flag unchanged. GroupMemberViewHolder.setData reads flag
   * when it runs, so getItem must have been called for the same row just before it binds.
   */
  @Override public Object getItem(int position) {
    Object object = null;
    GroupResult result = getResult(position);

    if (result.getViewType() == GroupResult.GROUP_VIEW_TITLE) {

      flag = result.getFlag();

      object = result.getTitle();
    } else if (result.getViewType() == GroupResult.GROUP_VIEW_GROUPSMEMBER) {

      flag = result.getFlag();

      object = result.getSnsUserGroup();
    } else if (result.getViewType() == GroupResult.GROUP_VIEW_CARD) {

      flag = result.getFlag();

      object = result.getCardBean();
    }
    return object;
  }

  /**
   * Casts the base adapter's raw item, so every item added to this adapter must be a GroupResult.
   */
  public GroupResult getResult(int position) {

    return (GroupResult) super.getItem(position);
  }

  /**
   * Any view type other than the three GROUP_VIEW constants yields a null holder.
   */
  @Override protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

    return viewType == GroupResult.GROUP_VIEW_TITLE ? new TitleViewHolder(parent)
        : viewType == GroupResult.GROUP_VIEW_GROUPSMEMBER ? new GroupMemberViewHolder(parent) :

            viewType == GroupResult.GROUP_VIEW_CARD ? new CardViewHolder(parent) : null;
  }

  public class TitleViewHolder extends BaseViewHolder<TitleBean> {
    private TextView title = (TextView) $(R.id.tv_title);
    private ImageView arrow = (ImageView) $(R.id.iv_arrow);
    private TextView more = (TextView) $(R.id.tv_more);

    public TitleViewHolder(ViewGroup itemView) {
      super(itemView, R.layout.group_title);
    }

    /**
     * An empty title hides only the title text; arrow and more keep whatever visibility a recycled
     * view last had. They are shown only for the one exact title string compared below.
     */
    @Override public void setData(TitleBean object) {
      if (TextUtils.isEmpty(object.getTitle())) {
        title.setVisibility(View.GONE);
      } else {
        title.setVisibility(View.VISIBLE);
        title.setText(object.getTitle());
        if (object.getTitle().equals("附近的社群")) {
          arrow.setVisibility(View.VISIBLE);
          more.setVisibility(View.VISIBLE);
        } else {
          arrow.setVisibility(View.GONE);
          more.setVisibility(View.GONE);
        }
      }
    }
  }

  class GroupMemberViewHolder extends BaseViewHolder<SnsUserGroup> {

    private RelativeLayout rl_all =
        (RelativeLayout) $(R.id.usergroupchile_rl_all);
    private com.facebook.drawee.view.SimpleDraweeView image =
        (SimpleDraweeView) $(R.id.gride_item_image);
    private com.facebook.drawee.view.SimpleDraweeView image2 =
        (com.facebook.drawee.view.SimpleDraweeView) $(R.id.gride_item_image2);
    private RelativeLayout rl_button =
        (RelativeLayout) $(R.id.rl_button);
    private TextView title =
        (TextView) $(R.id.tv_mydata);
    private TextView department =
        (TextView) $(R.id.tv_department);
    private Button bt_refuse = (Button) $(R.id.bt_refuse);
    private Button bt_accept = (Button) $(R.id.bt_accept);
    private RadioButton rb_isAdmin = (RadioButton) $(R.id.rb_iscurrentUserAdmined);
    private TextView distance = (TextView) $(R.id.tv_distance);
    private TextView bbs = (TextView) $(R.id.tv_bbs_number);
    private RelativeLayout ll_closed = (RelativeLayout) $(R.id.rl_closed);

    public GroupMemberViewHolder(ViewGroup itemView) {
      super(itemView, R.layout.item_usergroup_child);
    }

    /**
     * Each branch below rewrites the views it uses, because holders are recycled. A flag value
     * other than "1", "-1", "2" or "3" leaves the row as the previous binding left it. flag must
     * be non-null here.
     */
    @Override public void setData(final SnsUserGroup data) {



      // The admin marker depends only on the group's currentUserAdmined value, whatever the flag.
      if (AppUtils.toBoxedBooleanAlt(data.getCurrentUserAdmined()))
      {
        rb_isAdmin.setVisibility(View.VISIBLE);
      }else {
        rb_isAdmin.setVisibility(View.GONE);
      }



      // Flag "1" shows the group's own cover, title and member count with refuse and accept
      // buttons. Their events carry only the group id.
      if (flag.equals("1")) {
        bbs.setVisibility(View.GONE);
        distance.setVisibility(View.GONE);
        rl_button.setVisibility(View.VISIBLE);
        // Listeners are replaced on every bind, so a recycled row always posts the id of the group
        // it currently shows.
        bt_refuse.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            EventBus.getDefault().post(new RefuseEvent(data.getId()));
          }
        });
        bt_accept.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            EventBus.getDefault().post(new AcceptedEvent(data.getId()));
          }
        });
        title.setText(data.getTitle());
        department.setText(data.getMemberCount() + "个社群成员");
        image2.setVisibility(View.GONE);
        image.setVisibility(View.VISIBLE);
        // Appends an image resize query sized to 55dp in pixels on both sides. For example, if
        // dpToPx returns 165, the suffix is "?x-oss-process=image/resize,m_lfit,h_165,w_165".
        DraweeImageLoader.getInstance().displayImage(context, data.getCoverImage() + "?x-oss-process=image/resize,m_lfit,h_"
            + DisplayUtil.dpToPx(context, 55.0F) + ",w_" + DisplayUtil.dpToPx(context, 55.0F), image);

        // Closed is detected by comparing the stored state integer with the enum ordinal, so the
        // two must use the same numbering. Closed rows grey the title to #999999, while the
        // department line is #999999 in both cases.
        if (data.getState()==SnsGroupStateEnum.CLOSED.ordinal()){
          ll_closed.setVisibility(View.VISIBLE);
          title.setTextColor(Color.parseColor("#999999"));
          department.setTextColor(Color.parseColor("#999999"));
        }else {
          ll_closed.setVisibility(View.GONE);
          title.setTextColor(Color.parseColor("#333333"));
          department.setTextColor(Color.parseColor("#999999"));

        }
      }else if (flag.equals("-1")){
        bbs.setVisibility(View.GONE);
        distance.setVisibility(View.GONE);
        rl_button.setVisibility(View.VISIBLE);
        bt_refuse.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            // With a null or empty member list the tap posts nothing. A member with a null user
            // would throw when getUser().getId() is called.
            if (data.getMembers()!=null){
              if (data.getMembers().size()!=0){
                SnsGroupMember snsGroupMember= data.getMembers().get(0);
                EventBus.getDefault().post(new AdminRefuseEvent(data.getId(),snsGroupMember.getUser().getId()));
              }
            }
          }
        });
        bt_accept.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            if (data.getMembers()!=null){
              if (data.getMembers().size()!=0){
                SnsGroupMember snsGroupMember= data.getMembers().get(0);
                EventBus.getDefault().post(new AdminAcceptedEvent(data.getId(),snsGroupMember.getUser().getId()));
              }
            }
          }
        });
        // If there is no first member or it has no user, the title, image and image2 are not
        // touched and keep their recycled state. The department line is still set below.
        if (data.getMembers()!=null){
          if (data.getMembers().size()>0){
            if (data.getMembers().get(0).getUser()!=null){
              title.setText(data.getMembers().get(0).getUser().getNickName());
              // INVISIBLE rather than GONE keeps the cover image's space in the layout while
              // image2 shows the avatar.
              image.setVisibility(View.INVISIBLE);
              image2.setVisibility(View.VISIBLE);
              DraweeImageLoader.getInstance().displayImage(context, data.getMembers().get(0).getUser().getAvatarImage() + "?x-oss-process=image/resize,m_lfit,h_"
                  + DisplayUtil.dpToPx(context, 55.0F) + ",w_" + DisplayUtil.dpToPx(context, 55.0F), image2);
            }
          }
        }
        department.setText("社群:" + data.getTitle());
        if (data.getState()==SnsGroupStateEnum.CLOSED.ordinal()){
          ll_closed.setVisibility(View.VISIBLE);
          title.setTextColor(Color.parseColor("#999999"));
          department.setTextColor(Color.parseColor("#999999"));
        }else {
          ll_closed.setVisibility(View.GONE);
          title.setTextColor(Color.parseColor("#333333"));
          department.setTextColor(Color.parseColor("#999999"));

        }
      }else if (flag.equals("2")){
        bbs.setVisibility(View.GONE);
        distance.setVisibility(View.GONE);
        rl_button.setVisibility(View.GONE);
        title.setText(data.getTitle());
        image2.setVisibility(View.GONE);
        image.setVisibility(View.VISIBLE);
        department.setText(data.getMemberCount() + "个社群成员");
        DraweeImageLoader.getInstance().displayImage(context, data.getCoverImage() + "?x-oss-process=image/resize,m_lfit,h_"
            + DisplayUtil.dpToPx(context, 55.0F) + ",w_" + DisplayUtil.dpToPx(context, 55.0F), image);

        if (data.getState()==SnsGroupStateEnum.CLOSED.ordinal()){
          ll_closed.setVisibility(View.VISIBLE);
          title.setTextColor(Color.parseColor("#999999"));
          department.setTextColor(Color.parseColor("#999999"));
        }else {
          ll_closed.setVisibility(View.GONE);
          title.setTextColor(Color.parseColor("#333333"));
          department.setTextColor(Color.parseColor("#999999"));

        }
      }else if (flag.equals("3")){
        bbs.setVisibility(View.VISIBLE);
        distance.setVisibility(View.VISIBLE);

        rl_button.setVisibility(View.GONE);
        title.setText(data.getTitle());
        image2.setVisibility(View.GONE);
        image.setVisibility(View.VISIBLE);
        department.setText(data.getMemberCount() + "个社群成员");
        DraweeImageLoader.getInstance().displayImage(context, data.getCoverImage() + "?x-oss-process=image/resize,m_lfit,h_"
            + DisplayUtil.dpToPx(context, 55.0F) + ",w_" + DisplayUtil.dpToPx(context, 55.0F), image);

        if (data.getState()==SnsGroupStateEnum.CLOSED.ordinal()){
          ll_closed.setVisibility(View.VISIBLE);
          title.setTextColor(Color.parseColor("#999999"));
          department.setTextColor(Color.parseColor("#999999"));
        }else {
          ll_closed.setVisibility(View.GONE);
          title.setTextColor(Color.parseColor("#333333"));
          department.setTextColor(Color.parseColor("#999999"));

        }
      }
    }
  }

  /**
   * Hosts a nested horizontal list of group cards for one CardBean row.
   */
  class CardViewHolder extends BaseViewHolder<CardBean> {
    private RecyclerView recyclerView = (RecyclerView) $(R.id.recyclerview_image);
    /**
     * Recreated on every bind by initRecyclerView, so it always belongs to the current row's data.
     */
    private UserGroupCardAdapter adapter;

    public CardViewHolder(ViewGroup itemView) {
      super(itemView, R.layout.usergroup_card);
    }

    /**
     * initRecyclerView must run first, because bindUserGroups calls into the adapter it creates.
     */
    @Override public void setData(CardBean object) {
      initRecyclerView();
      bindUserGroups(object.getSnsUserGroups());
    }

    private void bindUserGroups(List<SnsUserGroup> groups) {
      adapter.setGroups(groups);
    }

    /**
     * Builds a new card adapter, layout manager and click listener each time the holder is bound,
     * rather than reusing the existing ones.
     */
    private void initRecyclerView() {
      recyclerView.setAdapter(adapter = new UserGroupCardAdapter(context));
      recyclerView.setLayoutManager(new FullyLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
      // The position is read back from the card adapter's current group list. The selected group's
      // id is passed under the key "id", and context must be a BaseActivity for the cast to
      // succeed.
      adapter.setOnCardClickListener(new UserGroupCardAdapter.OnCardClickListener() {
        @Override public void onItemClick(View view, int position) {
          SnsUserGroup group = adapter.getGroups().get(position);
          Bundle bundle = new Bundle();
          bundle.putString("id", group.getId());
          ((BaseActivity) context).openActivity(GroupDetailActivity.class, bundle);
        }
      });
    }
  }
}
