/*
 * Shows a single group announcement and lets an admin edit or delete it. onCreate reads the notice
 * id, group id and admin flag from the intent extras, wires the views and calls loadNotice. A
 * successful load rebuilds the list with a header for the notice text and one row per media item.
 * The delete menu leads to a confirmation dialog, then deleteNotice, which posts
 * GroupAnnouncDeletEvent and closes the page on success. A GroupAnnounceUpdataEvent reloads the
 * notice, and the menu, dialog and edit-button handlers each report a JoinPoint to the analytics
 * aspects.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.fragment.ImageGalleryFragment;
import com.pelrerio.mobile.android.mall.activity.base.BaseActivity;
import com.pelrerio.mobile.android.mall.adapter.DraweeImageLoader;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.mall.selfdefineview.FullyLinearLayoutManager;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.mall.selfdefineview.NetworkUtils2;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.adapter.MediaPhotoAdapter;
import com.pelrerio.mobile.android.sns.normalbean.event.GroupAnnouncDeletEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.GroupAnnounceUpdataEvent;
import com.pelrerio.mobile.protocol.sns.MediaContent;
import com.pelrerio.mobile.protocol.sns.SnsBlog;
import com.pelrerio.mobile.protocol.sns.SnsUserGroupNoticeResp;
import com.pelrerio.mobile.protocol.sns.SnsUserGroupNoticeResultResp;
import com.pelrerio.mobile.protocol.sns.SnsUserRoleTypeEnum;
import com.sensorsdata.analytics.android.sdk.aop.DialogOnClickAspectj;
import com.sensorsdata.analytics.android.sdk.aop.MenuItemSelectedAspectj;
import com.sensorsdata.analytics.android.sdk.aop.ViewOnClickListenerAspectj;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GroupAnnouDetailActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Static join point parts for the three reported handlers, assigned once by ajc$preClinit in the
   * static block before any instance exists.
   */
  private static JoinPoint.StaticPart ajc$tjp_0 = null;
  private static JoinPoint.StaticPart ajc$tjp_1 = null;
  private static JoinPoint.StaticPart ajc$tjp_2 = null;

  static {
    ajc$preClinit();
  }

  /**
   * Views are looked up in initViews, which must run before any load callback touches them.
   */
  private EasyRecyclerView recyclerView;
  private EmptyLayout emptyLayout;
  private String noticeId;
  private RelativeLayout contentLayout;
  private MediaPhotoAdapter adapter;
  private Context context = this;
  /**
   * Last loaded notice, null until a load succeeds with a non-null notice; deleteNotice and
   * onClick both read it.
   */
  private SnsBlog notice;
  private Button editButton;
  /**
   * Media list of the loaded notice, shared with the item-click listener that builds the gallery
   * URLs.
   */
  private List<MediaContent> mediaContents;
  /**
   * Admin flag from the intent: "0" shows the delete menu and keeps the edit button, "1" hides the
   * edit button; it is compared with equals, so it must be non-null.
   */
  private String currentUserAdmined;
  private String groupId;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.groupannouncedetail_act);
    EventBus.getDefault().register(this);
    // getExtras() returns null when the intent has no extras, so these lines require the caller to
    // pass a bundle.
    noticeId = getIntent().getExtras().getString("id");
    groupId = getIntent().getExtras().getString("groupId");
    currentUserAdmined = getIntent().getExtras().getString("iscurrentUserAdmined");
    // Order matters: the error layout must exist before setupEmptyLayout fetches it, and the views
    // must exist before loadNotice's callback uses them.
    initErrorLayout();
    initViews();
    initToolbar();
    setupEmptyLayout();
  }

  @Override
  public void onErrorRetry() {
    super.onErrorRetry();
    // A retry repeats the same request with the id taken from the intent.
    loadNotice(emptyLayout, noticeId);
  }

  /**
   * 页面缺省布局属性
   */
  private void setupEmptyLayout() {
    emptyLayout = getErrorLayout();
    // Error type 2 is set before the request, and the callback later replaces it with 1, 3 or 5 or
    // hides the layout.
    emptyLayout.setErrorType(2);
    loadNotice(emptyLayout, noticeId);
  }

  /**
   * The layout may be null, as in the refresh after an update event, so every layout change is
   * guarded and a failed refresh leaves the current screen as it is.
   */
  private void loadNotice(final EmptyLayout layout, String id) {
    Map<String, String> parms = new HashMap<>();
    parms.put("noticeId", id);
    parms.put("groupId", groupId);
    Log.i("Parms", parms.toString());
    ApiClient.getInstance().request(HostType.SNS_HOST.ordinal(), "usergroup/userGroupNotice", this, parms, SnsUserGroupNoticeResp.class, new ApiCallback<SnsUserGroupNoticeResp>() {
      @Override
      public void onError(Exception error, int id) {
        if (context != null) {
          Log.i("fail", "服务器异常");
          if (!NetworkUtils2.isNetworkAvailable(MyApplication.getApplication().getApplicationContext())) {
            if (layout != null) {
              layout.setErrorType(1);
            }
          } else {
            if (layout != null) {
              layout.setErrorType(1);
            }
          }
        }
      }


      @Override
      public void onSuccess(SnsUserGroupNoticeResp resp) {
        if (context != null) {
          Log.i("success", "请求成功");
          // initRecyclerView runs on every success and installs a new adapter, so a reload
          // replaces the old header and rows instead of appending duplicates.
          dismissLoading();
          initRecyclerView();
          // State 0 is the failure case: the server message, or a fixed fallback when it is null,
          // is shown both as a toast and as the no-data text.
          if (resp.getState() == 0) {
            Toast.makeText(context, resp.getMsg() == null ? "对不起，参数错误！" : resp.getMsg(), Toast.LENGTH_SHORT).show();
            if (layout != null) {
              layout.setNoDataContent(resp.getMsg() == null ? "对不起，参数错误！" : resp.getMsg());
              layout.setErrorType(5);
            }

          } else {
            if (resp.getNotice() != null) {

            notice = resp.getNotice();
              mediaContents = resp.getNotice().getMediaContents();
              //添加头部
              adapter.addHeader(new RecyclerArrayAdapter.ItemView() {
                @Override
                public View onCreateView(ViewGroup parent) {
                  View view = LayoutInflater.from(context).inflate(R.layout.view_groupannounce_head, null);
                  TextView time =view.findViewById(R.id.tv_time);
                  TextView title =view.findViewById(R.id.tv_title);
                  TextView content = view.findViewById(R.id.tv_content);
                  RadioButton rb_top =view.findViewById(R.id.bt_top);
                  SimpleDraweeView headimgUrl = view.findViewById(R.id.user_header);
                  TextView tv_name2 = view.findViewById(R.id.tv_name2);
                  ImageView iv_v =view.findViewById(R.id.iv_v);
                  // The owner's type is matched against role enum ordinals to pick a badge; any
                  // value outside the four listed hides the badge.
                  int kol = notice.getOwner().getType();
                  if (kol == (SnsUserRoleTypeEnum.COMMON.ordinal())) {//普通用户
                    iv_v.setVisibility(View.GONE);
                  } else if (kol == (SnsUserRoleTypeEnum.ENTERPRISE_CERTIFIED.ordinal())) {//官方认证
                    iv_v.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(R.drawable.v_gov).into(iv_v);
                  } else if (kol == (SnsUserRoleTypeEnum.KOL_CERTIFIED.ordinal())) {//达人
                    iv_v.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(R.drawable.v_kol).into(iv_v);
                  } else if (kol == (SnsUserRoleTypeEnum.VIP_CERTIFIED.ordinal())) {//大v
                    iv_v.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(R.drawable.v_pgc).into(iv_v);
                  } else {
                    iv_v.setVisibility(View.GONE);
                  }
                  if (AppUtils.toBoxedBoolean(notice.getIsTop())) {
                        rb_top.setVisibility(View.VISIBLE);
                  } else {
                        rb_top.setVisibility(View.GONE);
                  }
                  tv_name2.setText(notice.getOwner().getNickName());
                  // Only the first ten characters are formatted, so "1234567890123" becomes
                  // "1234567890"; empty or shorter strings show empty text.
                  if (!TextUtils.isEmpty(notice.getCreatedTime())) {
                    if (notice.getCreatedTime().length() >= 10) {
                        time.setText(AppUtils.formatSecondsTimestamp(notice.getCreatedTime().substring(0, 10)));
                    } else {
                        time.setText("");
                    }
                  } else {
                        time.setText("");
                  }
                  if (notice.getOwner() != null && notice.getOwner().getAvatarImage() != null) {
                    // A resize query is appended to the avatar URL, with both height and width set
                    // to 44dp converted to pixels.
                    DraweeImageLoader.getInstance().displayImage(context, notice.getOwner().getAvatarImage() + "?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 44.0F) + ",w_" + DisplayUtil.dpToPx(context, 44.0F), headimgUrl);
                  }
                  title.setText(notice.getTitle());
                  content.setText(notice.getContent());
                  return view;
                }

                @Override
                public void onBindView(View headerView) {
                }
              });

              // Media items become list rows after the header; their order matches the indexes the
              // gallery click uses.
              adapter.addAll(mediaContents);
              contentLayout.setVisibility(View.VISIBLE);

              // Only "1" hides the edit button; "0" and any other value leave its layout
              // visibility unchanged.
              if (!currentUserAdmined.equals("0")) {
                if (currentUserAdmined.equals("1")) {
                  editButton.setVisibility(View.GONE);
                }
              }
              if (layout != null) {
                layout.hide();
              }
            } else {
              if (layout != null) {
                layout.setErrorType(3);
              }
            }
          }
        }
      }
    });
  }

  private void initViews() {
    recyclerView = (EasyRecyclerView) findViewById(R.id.recyclerview_image);
    contentLayout = (RelativeLayout) findViewById(R.id.ll_all);
    editButton = (Button)findViewById(R.id.bt_edit);
    editButton.setOnClickListener(this);
  }

  private void initToolbar() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setNavigationIcon(R.drawable.back_black);
    setSupportActionBar(toolbar);
    toolbar.setNavigationOnClickListener(new OnBackPressClick());
    setToolbarTitle(toolbar, "公告详情");
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    // The menu is inflated only for "0"; returning true still shows an empty menu for other
    // values.
    if(currentUserAdmined.equals("0")){
      inflater.inflate(R.menu.menu_announce_delect, menu);
    } else if(currentUserAdmined.equals("1")){

    }
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The join point is created first, and the finally block reports it to the aspect even if the
    // handler throws.
    JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, item);
    try {
      // Although the id is action_edit, this item opens the delete confirmation; the method
      // returns true for every item.
      if (item.getItemId() == R.id.action_edit) {
        showDeleteDialog();
      }
    } finally {
      MenuItemSelectedAspectj.aspectOf().onOptionsItemSelectedAOP(joinPoint);
    }
    return true;
  }

  private void showDeleteDialog() {
    // One listener serves both buttons, and which tells them apart; the negative button only
    // closes the dialog.
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, dialog, Conversions.intObject(which));
        try {
          switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
              // The loading indicator started here is dismissed on every path of deleteNotice,
              // including its early return.
              showLoading();
              deleteNotice();
              break;
            case DialogInterface.BUTTON_NEGATIVE:
              //No button clicked
              break;
          }
        } finally {
          DialogOnClickAspectj.aspectOf().onClickAOP(joinPoint);
        }
      }
    };
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("提示");
    builder.setMessage("确认删除当前的公告?").setPositiveButton("确认", dialogClickListener).setNegativeButton("取消", dialogClickListener).create().show();
  }

  private void deleteNotice() {
    // Guards against deleting before any notice has loaded.
    if (notice == null) {
      dismissLoading();
      return;
    }
    Map<String, String> parms = new HashMap<>();
    // The id comes from the loaded notice, not from the intent's noticeId.
    parms.put("noticeId", notice.getId());
    parms.put("groupId", groupId);
    Log.i("Parms", parms.toString());
    ApiClient.getInstance().request(HostType.SNS_HOST.ordinal(), "usergroup/userGroupNoticeRemove", this, parms, SnsUserGroupNoticeResultResp.class, new ApiCallback<SnsUserGroupNoticeResultResp>() {
      @Override
      public void onError(Exception error, int id) {
        Log.i("fail", "服务器异常");
        dismissLoading();
      }


      @Override
      public void onSuccess(SnsUserGroupNoticeResultResp resp) {
        Log.i("success", "请求成功");
        dismissLoading();
        // On failure the page stays open with a toast; on success the delete event is posted for
        // subscribers before the page exits.
        if (resp.getState() == 0) {
          Toast.makeText(GroupAnnouDetailActivity.this, resp.getMsg() == null ? "对不起，参数错误！" : resp.getMsg(), Toast.LENGTH_SHORT).show();
        } else {
          EventBus.getDefault().post(new GroupAnnouncDeletEvent());
          AppUtils.showAppToast("删除成功");
          exitPage();
        }
      }
    });

  }
  /**
   * 退出页面
   */
  private void exitPage() {
    FragmentManager fm = getSupportFragmentManager();
    // With more than one back-stack entry, for example 2, a pop is done and the activity stays;
    // with 0 or 1 entries the activity finishes.
    int count = fm.getBackStackEntryCount();
    try {
      if (count > 1) {
        getFragmentManager().popBackStack();
        return;
      }
      finish();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  private void initRecyclerView() {
    // The adapter field is assigned inline here, and loadNotice's success path adds the header and
    // rows to it.
    recyclerView.setAdapter(adapter = new MediaPhotoAdapter(context));
    recyclerView.setLayoutManager(new FullyLinearLayoutManager(context));
    adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(int position) {
        // The URL list is rebuilt on every click from mediaContents, and the clicked position is
        // passed as the gallery's starting index.
        ArrayList<String> arrayList = new ArrayList<>();
        for (int i = 0; i < mediaContents.size(); i++) {
          arrayList.add(mediaContents.get(i).getImage());
        }
        ImageGalleryFragment frg = ImageGalleryFragment.newInstance(arrayList, position);
        frg.show(getSupportFragmentManager(), "ImageGarllyPagerFrg");
      }
    });
  }

  //公告更新后刷新界面
  @Subscribe
  public void onEvent(GroupAnnounceUpdataEvent event) {
    // A null layout keeps a refresh from showing error states; a successful refresh still rebuilds
    // the list.
    loadNotice(null, noticeId);
  }


  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Pairs with the register call in onCreate so the bus drops this activity when it is
    // destroyed.
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onClick(View v) {
    JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, v);
    try {
      Gson gson = new Gson();
      // Gson turns a null notice into the string "null", so the editor receives that value if
      // nothing has loaded yet.
      String gsonList = gson.toJson(notice);
      Bundle bundle = new Bundle();
      bundle.putString("snsBlog", gsonList);
      bundle.putString("groupId", groupId);
      openActivity(EditAnnouDetailActivity.class, bundle);
    } finally {
      ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
    }
  }


  /**
   * 埋点切点信息
   */
  private static  void ajc$preClinit() {
    // Each static part records the handler's signature: modifier flags, method name, declaring
    // type, parameter types and names, and return type. The trailing number is passed as given.
    Factory factory = new Factory("GroupAnnouDetailActivity.java", GroupAnnouDetailActivity.class);
    ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onOptionsItemSelected", "com.pelrerio.mobile.android.sns.activity.GroupAnnouDetailActivity", "android.view.MenuItem", "item", "", "boolean"), 259);
    // This signature names the anonymous dialog listener class instead of the activity.
    ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.pelrerio.mobile.android.sns.activity.GroupAnnouDetailActivity$2", "android.content.DialogInterface:int", "dialog:which", "", "void"), 272);
    ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.pelrerio.mobile.android.sns.activity.GroupAnnouDetailActivity", "android.view.View", "v", "", "void"), 376);
  }

}
