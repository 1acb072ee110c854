/*
 * Drives a blog-post detail screen. It loads the post and the user's point balance, pages the
 * post's comments, and handles follow, collect, like, reward, share, comment, comment-like and
 * delete actions. Each action builds a parameter map, passes a repository call to subscribe, and
 * gets an observer whose onResult updates the view or a field. A successful detail load sets the
 * shared state that later actions read: authorId, snsCard, snsBlog, isFollowed and the share
 * dialog. So follow, share and the analytics calls depend on that load having finished. The share
 * flow runs in two steps: picking a platform sets shareAction, and then getShareLink's response
 * uses it.
 */
package com.pelrerio.mobile.android.sns.vuedetail;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.djjie.mvpluglib.presenter.MVPlugLvPresenterImpl;
import com.google.gson.Gson;
import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.network.networkbean.SharingChannelEnum;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.activity.CommentActivity;
import com.pelrerio.mobile.android.sns.activity.CommentDetailActivity;
import com.pelrerio.mobile.android.sns.activity.UserDetailActivity;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.android.sns.utils.ImageUrlUtils;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.android.sns.widget.FullScreenDialog;
import com.pelrerio.mobile.protocol.common.OperationResultResp;
import com.pelrerio.mobile.protocol.common.SharingResp;
import com.pelrerio.mobile.protocol.common.SnsTipGift;
import com.pelrerio.mobile.protocol.common.user.SalePointResp;
import com.pelrerio.mobile.protocol.sns.SnsBlog;
import com.pelrerio.mobile.protocol.sns.SnsBlogComment;
import com.pelrerio.mobile.protocol.sns.SnsBlogCommentResultResp;
import com.pelrerio.mobile.protocol.sns.SnsBlogCommentsResp;
import com.pelrerio.mobile.protocol.sns.SnsBlogResp;
import com.pelrerio.mobile.protocol.sns.SnsBlogResultResp;
import com.pelrerio.mobile.protocol.sns.SnsCollectBlogResp;
import com.pelrerio.mobile.protocol.sns.SnsTipResultResp;
import com.pelrerio.mobile.protocol.sns.SnsUser;
import com.pelrerio.mobile.protocol.sns.SnsUserResultResp;
import com.pelrerio.mobile.protocol.sns.param.FlowPageParam;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NoteBlogDetailPresenter extends MVPlugLvPresenterImpl
implements NoteBlogDetailContract.Presenter {
  /**
   * 1 means the current user follows the author, as onFollowClick reads it. It is set from the
   * detail response and flipped only after a follow or unfollow request succeeds.
   */
  private int isFollowed;
  /**
   * The total from the points request, handed to the reward dialog. It stays 0 until that request
   * first returns.
   */
  public int userpoints;
  private NoteBlogDetailActivity act;
  String blogId;
  NoteBlogDetailContract.View detailView;
  DetailRepository repository;
  public String authorId;
  /**
   * The same post object as snsBlog, but assigned at the start of the success handler; the
   * analytics calls read its id, owner and title. Both fields stay null until a detail load
   * succeeds.
   */
  private SnsBlog snsCard;
  public SnsBlog snsBlog;//blog信息
  /**
   * Created only when a load asks for a loading indicator. It stays null otherwise, which is why
   * every dismiss checks for null.
   */
  private FullScreenDialog fullScreenDialog;
  /**
   * The id is the post id sent as "blogId" in most requests. The view is also passed to the base
   * presenter, which owns subscribe and the observer classes.
   */
  public NoteBlogDetailPresenter(
      NoteBlogDetailActivity context,
      NoteBlogDetailContract.View detailView,
      DetailRepository repository,
      String id) {
    super(detailView);
    this.act = context;
    this.blogId = id;
    this.detailView = detailView;
    this.repository = repository;
  }

  @Override
  public void getNoteBlogDetail(final boolean showLoading, boolean isRefresh) {
    if (showLoading) {
      fullScreenDialog = FullScreenDialog.createDialog(act);
      fullScreenDialog.show();
    }
    Map params = new HashMap<>();
    params.put("blogId", blogId);
    subscribe(
        false,
        repository.getNoteBlogDetail(params),
        new ResLvObserver<SnsBlogResp>(isRefresh) {

          @Override
          public void onResult(SnsBlogResp result, boolean isMore) {

            // A null response, or one without a post, is treated as empty: the loading dialog is
            // dismissed and the empty view is shown. The success path does not dismiss it here;
            // dismissFullScreenDialog does that.
            if(result != null && result.getSnsBlog()!=null){
              detailView.onResult(result);

              // authorId feeds the avatar click, the follow requests and several analytics calls.
              authorId = result.getSnsBlog().getOwner().getId();
              snsCard = result.getSnsBlog();
              isFollowed = result.getSnsBlog().getOwner().getCurrentUserIsFollowing();
              // The share dialog is rebuilt on every successful load, so each refresh replaces the
              // previous Dialog instance.
              initDialog();
              // Comments are reloaded from here only on the refresh path (showLoading false) and
              // only when the observer reports isMore. They use refresh=true and a null cursor, so
              // the first page is fetched again.
              if (!showLoading) {
                if (isMore) {
                  getNoteBlogComments(true, null);
                }
              }
              snsBlog = result.getSnsBlog();
            }else{
              if (fullScreenDialog != null && fullScreenDialog.isShowing()) {
                fullScreenDialog.dismiss();
              }
              act.changeTitleColor();
              detailView.showEmtyView();
            }

          }

          @Override
          public void onResErrorMsg(String msg) {
            if (fullScreenDialog != null && fullScreenDialog.isShowing()) {
              fullScreenDialog.dismiss();
            }
            if(!TextUtils.isEmpty(msg)){
              detailView.showToast(msg);
            }
          }
        });

    // The error handler is empty, so a failed points request leaves userpoints at its last value.
    subscribe(
            false,
            repository.getUserPoints(null),
            new ResObserver<SalePointResp>() {

              @Override
              public void onResult(SalePointResp result) {
                userpoints = result.getTotalAmount();
              }

              @Override
              public void onResErrorMsg(String msg, int errCode) {
              }
            });
  }

  @Override
  public void getNoteBlogComments(boolean refresh, String indication) {
    Map params = new HashMap<>();
    params.put("blogId", blogId);
    Gson gson = new Gson();
    FlowPageParam param = new FlowPageParam();
    param.setPageSize(10);
    param.setIndication(indication);
    param.setRefreshNew(refresh ? 1 : 0);
    params.put("pageParam", gson.toJson(param));
    subscribe(
        false,
        repository.getNoteBlogComments(params),
        new ResObserver<SnsBlogCommentsResp>() {

          @Override
          public void onResult(SnsBlogCommentsResp result) {
            // A null response still reaches the view with the refresh flag, but with no list and
            // no cursor.
            if (result == null) {
              detailView.onCommentsResult(refresh, null, null);
            } else {
              // toIndication is the next-page cursor; onLoadMore sends it back as indication when
              // it arrives as pageFlag.
              detailView.onCommentsResult(refresh,result.getComments(), result.getToIndication());
            }
          }

          @Override
          public void onResErrorMsg(String msg, int errCode) {
            com.pelrerio.mobile.android.common.view.imagedeal.Logger.log("加载更多，出错！" + msg);
            // Reports the failure and re-enables loading so the user can try to load more again.
            detailView.onLoadMoreError();
            detailView.setCanBeLoad(true);
          }
        });
  }

  @Override
  public void onRefresh(int type) {
    // The type is ignored. The detail reload here may in turn reload the first comment page, as
    // handled in getNoteBlogDetail's result.
    getNoteBlogDetail(false, true);
  }

  @Override
  public void onLoadMore(int type, Object pageFlag) {
    com.pelrerio.mobile.android.common.view.imagedeal.Logger.log("onLoadMore pageFlag = " + pageFlag);
    // pageFlag must be a String or null, or the cast throws ClassCastException.
    getNoteBlogComments(false, (String) pageFlag);
  }

  @Override
  public void startTask(int type) {
    // Initial load, with the full-screen loading dialog shown.
    getNoteBlogDetail(true, true);
  }

  public void onAvatarClick(){
    // authorId is null until a detail load succeeds.
    Intent intent = new Intent(act, UserDetailActivity.class);
    intent.putExtra("userId", authorId);
    act.startActivity(intent);
  };

  public void onFollowClick(){
    // Any value other than 1 counts as not following, so the click sends a follow request.
    onFollowClicked(isFollowed == 1);
  }

  /**
   * true sends an unfollow and false sends a follow; only the follow path is tracked. The view and
   * the isFollowed field change only on success, so a failed request leaves both as they were.
   */
  public void onFollowClicked(boolean isFollowed) {
    Map params = new HashMap<>();
    params.put("userId", authorId);
    if (isFollowed) {
      subscribe(
          false,
          repository.setUserUnFollowed(params),
          new ResObserver<SnsUserResultResp>() {

            @Override
            public void onResult(SnsUserResultResp result) {
              detailView.changeFollowState(false);;
              // The outer field must be named this way because the parameter of the same name
              // hides it.
              NoteBlogDetailPresenter.this.isFollowed = 0;
            }

            @Override
            public void onResErrorMsg(String msg, int errCode) {
              detailView.showToast(msg);
            }
          });
    } else {
      // Tracked before the request, so it is recorded whether or not the follow succeeds.
      AnalticUtils.getInstance(getContext()).trackClickBlogDetailAttention(blogId, authorId);
      subscribe(
          false,
          repository.setUserFollowed(params),
          new ResObserver<SnsUserResultResp>() {

            @Override
            public void onResult(SnsUserResultResp result) {
              detailView.changeFollowState(true);
              NoteBlogDetailPresenter.this.isFollowed = 1;
            }

            @Override
            public void onResErrorMsg(String msg, int errCode) {
              detailView.showToast(msg);
            }
          });
    }
  }

  /**
   * Returns the login state. When the user is logged out, it also opens the login screen, and
   * callers just skip their action; nothing resumes after login.
   */
  public boolean checkLoginState() {
    boolean isLogin = MyApplication.getOutsaleHelper().isLogin();
    if (!isLogin) {
      Intent intent = new Intent(act, LoginActivity.class);
      act.startActivity(intent);
    }
    return isLogin;
  }

  /**
   * The clicked view's tag must hold a Boolean giving the current collected state. false sends a
   * collect request, true an uncollect.
   */
  public OnClickListener onCollectClick = new OnClickListener() {
    @Override
    public void onClick(View view) {
      if (checkLoginState()) {
        Map map = new HashMap<>();
        map.put("blogId", blogId);
        if (!((Boolean) view.getTag()).booleanValue()) {
          Map<String, String> objectMap = new HashMap<>();
          objectMap.put("statusId", blogId);
          objectMap.put("userId", UserManager.getInstance().getUserId());
          // Logs a collect event keyed by post id and user id before the request is sent.
          AnalticUtils.getInstance(act).onEvent(10121003, objectMap);
          if (snsCard != null) {
            // Two collect-tracking calls. The first uses the loaded post's own id and owner id
            // with the application context; the second uses blogId and authorId with the activity.
            // Both are skipped until the post has loaded.
            AnalticUtils.getInstance(act.getApplicationContext()).trackCollectPost(snsCard.getId(), "1", snsCard.getOwner().getId(), snsCard.getTitle());
            AnalticUtils.getInstance(act).trackCollectPost(blogId, "1", authorId, snsCard.getTitle());
          }
          subscribe(
              false,
              repository.setNoteBlogDetailCollect(map),
              new ResObserver<SnsCollectBlogResp>() {

                @Override
                public void onResult(SnsCollectBlogResp result) {
                  // The icon state changes only after the server confirms.
                  detailView.changeCollectState(true);
                }

                @Override
                public void onResErrorMsg(String msg, int errCode) {
                  detailView.showToast(msg);
                }
              });
        } else {
          subscribe(
              false,
              repository.setNoteBlogDetailUnCollect(map),
              new ResObserver<SnsCollectBlogResp>() {

                @Override
                public void onResult(SnsCollectBlogResp result) {
                  detailView.changeCollectState(false);;
                }

                @Override
                public void onResErrorMsg(String msg, int errCode) {
                  detailView.showToast(msg);
                }
              });
        }
      }
    }
  };

  /**
   * The tag holds the target URL; a null or empty tag makes the click do nothing.
   */
  public OnClickListener onCoverImgClick = new OnClickListener() {
    @Override
    public void onClick(View view) {
      String jumpUrl = (String) view.getTag();
      if (!TextUtils.isEmpty(jumpUrl)) {
        JumpUtils.jumpToUrl(act, jumpUrl, "");
      }
    }
  };


  public OnClickListener onCommentClick = new OnClickListener() {
    @Override
    public void onClick(View view) {
      if(checkLoginState()) {
        // Opens the input with no target comment. When those ids come back empty, onReplyBtnClick
        // creates a top-level comment on the post.
        detailView.showBottomReplyView(null, null, "");
      }
    }
  };

  /**
   * Same pattern as the collect click: the tag must be a Boolean holding the current liked state,
   * and the view changes only on success.
   */
  public OnClickListener onLikeClick = new OnClickListener() {
    @Override
    public void onClick(View view) {
      if (checkLoginState()) {
        Map params = new HashMap<>();
        params.put("blogId", blogId);
        if (!((Boolean) view.getTag()).booleanValue()) {
          Map<String, String> objectMap = new HashMap<>();
          objectMap.put("statusId", blogId);
          objectMap.put("userId", UserManager.getInstance().getUserId());
          AnalticUtils.getInstance(act).onEvent(10121001, objectMap);
          if (snsCard != null) {
            AnalticUtils.getInstance(act).trackLikePost(blogId, "1", authorId, snsCard.getTitle());
          }
          subscribe(
              false,
              repository.setNoteBlogDetailLike(params),
              new ResObserver<SnsBlogResultResp>() {

                @Override
                public void onResult(SnsBlogResultResp result) {
                  detailView.changeLikeState(true);
                }

                @Override
                public void onResErrorMsg(String msg, int errCode) {
                  detailView.showToast(msg);
                }
              });
        } else {
          subscribe(
              false,
              repository.setNoteBlogDetailUnLike(params),
              new ResObserver<SnsBlogResultResp>() {

                @Override
                public void onResult(SnsBlogResultResp result) {
                  detailView.changeLikeState(false);
                }

                @Override
                public void onResErrorMsg(String msg, int errCode) {
                  detailView.showToast(msg);
                }
              });
        }
      }
    }
  };

  /**
   * The share event is logged on every click. The dialog is shown only once initDialog has run
   * after a successful detail load.
   */
  public OnClickListener onShareClick = new OnClickListener() {
    @Override
    public void onClick(View view) {
      Map<String, String> objectMap = new HashMap<>();
      objectMap.put("statusId", blogId);
      objectMap.put("userId", UserManager.getInstance().getUserId());

      AnalticUtils.getInstance(act).onEvent(10121004, objectMap);
      if (null == dialog) {
        return;
      }

      // Skipping show when the dialog is already visible keeps a second click from re-showing it.
      if (!dialog.isShowing()) {
        dialog.show();
      }
    }
  };

  @Override
  public void submitNoteBlogDetailReward(SnsTipGift model) {
    dealWithRewardUI();
    AnalticUtils.getInstance(getContext()).trackGetScole(3,1,0);

    Map params = new HashMap<>();
    params.put("blogId", blogId);
    params.put("giftId", model.getId());
    subscribe(
        false,
        repository.submitNoteBlogDetailReward(params),
        new ResObserver<SnsTipResultResp>() {

          @Override
          public void onResult(SnsTipResultResp result) {
          }

          @Override
          public void onResErrorMsg(String msg, int errCode) {
            detailView.showToast(msg);
          }
        });
  }

  private void dealWithRewardUI() {
    detailView.updataRewardList();
  }

  /**
   * Handles every button on the share board. It closes the dialog first, then picks three values
   * per button: an analytics channel number, a SHARE_MEDIA platform and a SharingChannelEnum
   * ordinal for the link request. Example: WeChat Moments gives channel 1, platform WEIXIN_CIRCLE
   * and ordinal WECHAT_MOMENTS. The link is requested only if WeChat is installed.
   */
  View.OnClickListener myOnclickListener =
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // FACEBOOK is both the default and the marker that getShareLink reads as "copy the link
          // to the clipboard"; no Facebook share is made.
          SHARE_MEDIA platform = SHARE_MEDIA.FACEBOOK;
          int channel = -1;
          dialog.dismiss();

          switch (v.getId()) {
            case R.id.ll_wx:
              channel = 1;
              platform = SHARE_MEDIA.WEIXIN;
              // Moments and QZone check for the WeChat and QQ apps respectively, because they are
              // shared through those apps. If the app is missing, only a toast is shown.
              if(UMShareAPI.get(act).isInstall(act, SHARE_MEDIA.WEIXIN)){
                getShareLink(SharingChannelEnum.WECHAT.ordinal(), platform);
              }else {
                Toast.makeText(act, "", Toast.LENGTH_SHORT).show();
              }
              break;
            case R.id.ll_wxcircle:
              channel = 1;
              platform = SHARE_MEDIA.WEIXIN_CIRCLE;
              if(UMShareAPI.get(act).isInstall(act, SHARE_MEDIA.WEIXIN)){
                getShareLink(SharingChannelEnum.WECHAT_MOMENTS.ordinal(), platform);
              }else {
                Toast.makeText(act, "", Toast.LENGTH_SHORT).show();
              }
              break;
            case R.id.ll_sina:
              channel = 2;
              platform = SHARE_MEDIA.SINA;
              if(UMShareAPI.get(act).isInstall(act, SHARE_MEDIA.SINA)){
                getShareLink(SharingChannelEnum.WEIBO.ordinal(), platform);
              }else {
                Toast.makeText(act, "", Toast.LENGTH_SHORT).show();
              }
              break;
            case R.id.ll_qq:
              channel = 3;
              platform = SHARE_MEDIA.QQ;
              if(UMShareAPI.get(act).isInstall(act, SHARE_MEDIA.QQ)){
                getShareLink(SharingChannelEnum.QQ.ordinal(), platform);
              }else {
                Toast.makeText(act, "", Toast.LENGTH_SHORT).show();
              }
              break;
            case R.id.ll_qzone:
              channel = 3;
              platform = SHARE_MEDIA.QZONE;
              if(UMShareAPI.get(act).isInstall(act, SHARE_MEDIA.QQ)){
                getShareLink(SharingChannelEnum.QQ_SPACE.ordinal(), platform);
              }else {
                Toast.makeText(act, "", Toast.LENGTH_SHORT).show();
              }
              break;
            case R.id.ll_copy:
              // Copy asks for the WECHAT-channel link and leaves channel at -1, so the analytics
              // below record it with -1.
              platform = SHARE_MEDIA.FACEBOOK;
              getShareLink(SharingChannelEnum.WECHAT.ordinal(), platform);
              // falls through: copying the link keeps channel -1
            default:
              break;
          }

          // getShareLink's response handler shares through this field. The field is assigned here
          // on every click, after the link request has been started.
          shareAction = new ShareAction(act).setPlatform(platform);
          // snsCard is set by a successful detail load, which is also what creates this dialog.
          AnalticUtils.getInstance(getContext()).trackSharePost(snsCard.getId(),"1",snsCard.getOwner().getId(),snsCard.getTitle(),channel);
        }
      };

  /**
   * Reports a completed share to the server, using the same SharingChannelEnum ordinal that was
   * used to fetch the link, and shows the server's message if there is one.
   */
  public void shareSuccesss(int channelId) {
    Map params = new HashMap<>();
    params.put("blogId", blogId);
    params.put("sharingChannel", channelId);
    subscribe(
        false,
        repository.submitShareSuccesss(params),
        new ResObserver<OperationResultResp>() {

          @Override
          public void onResult(OperationResultResp result) {
            if (null != result) {
              detailView.showToast(result.getMsg());
            }
          }

          @Override
          public void onResErrorMsg(String msg, int errCode) {
            detailView.showToast(msg);
          }
        });
  }

  /**
   * Shows a cancellable progress indicator, then fetches the URL, title, image and content for the
   * chosen channel. When platform is FACEBOOK the URL goes to the clipboard; otherwise a web card
   * is shared through shareAction.
   */
  public void getShareLink(int channelId, SHARE_MEDIA platform) {
    Map params = new HashMap<>();
    params.put("blogId", blogId);
    params.put("sharingChannel", channelId);
    act.showCancelProgress();
    subscribe(
        false,
        repository.getShareLink(params),
        new ResObserver<SharingResp>() {

          @Override
          public void onResult(SharingResp result) {
            act.dismissProgress();
            if (SHARE_MEDIA.FACEBOOK == platform) {
              ClipboardManager cmb =
                  (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
              ClipData mClipData = ClipData.newPlainText("", result.getUrl());
              cmb.setPrimaryClip(mClipData);
              Toast.makeText(act, "", Toast.LENGTH_SHORT).show();
            } else {
              // With no image from the server, the bundled share logo is used. Otherwise the image
              // URL is resized to a 50 dp square for the thumbnail.
              UMImage image =
                  TextUtils.isEmpty(result.getImage())
                      ? new UMImage(act, R.drawable.logo_share)
                      : new UMImage(
                          act,
                          ImageUrlUtils.getResizeUrl(
                              result.getImage(),
                              DisplayUtil.dpToPx(act, 50.0F),
                              DisplayUtil.dpToPx(act, 50.0F)));
              UMWeb web = new UMWeb(result.getUrl());
              web.setThumb(image); //缩略图
              web.setTitle(TextUtils.isEmpty(result.getTitle()) ? null : result.getTitle().replace("", " ")); //标题
              web.setDescription(TextUtils.isEmpty(result.getContent()) ? "" : result.getContent()); //描述
              shareAction
                  .withText(result.getContent())
                  .withMedia(web)
                  .setCallback(
                      new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                        }

                        @Override
                        public void onResult(SHARE_MEDIA platform) {
                          // channelId here is still the SharingChannelEnum ordinal captured from
                          // the outer call.
                          shareSuccesss(channelId);
                          // A third channel numbering, used only for this analytics call: QQ gives
                          // 4, SINA 3, QZONE 5 and WEIXIN 1. Any other platform, such as
                          // WEIXIN_CIRCLE, gives 2.
                          int shareChannel = 0;
                          if ("QQ".equals(platform.toString())) {
                            shareChannel = 4;
                          } else if ("SINA".equals(platform.toString())) {
                            shareChannel = 3;
                          } else if ("QZONE".equals(platform.toString())) {
                            shareChannel = 5;
                          } else if ("WEIXIN".equals(platform.toString())) {
                            shareChannel = 1;
                          } else {
                            shareChannel = 2;
                          }
                          Toast.makeText(act, "", Toast.LENGTH_SHORT).show();
                          // The analytics call is skipped until a detail load has set snsBlog.
                          if (snsBlog != null){
                            SensorsAnalyticsUtils.getInstance(act)
                                    .trackShareProduct(snsBlog.getOwner().getId(),
                                            null, null,
                                            AppUtils.getCurrentDateTime(),
                                            4,
                                            snsBlog.getTitle(), result.getUrl(),
                                            shareChannel);
                          }
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                          Toast.makeText(act, "", Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                        }
                      })
                  .share();
            }
          }

          @Override
          public void onResErrorMsg(String msg, int errCode) {
            // The progress indicator is dismissed on both the success and failure paths.
            act.dismissProgress();
            detailView.showToast(msg);
          }
        });
  }

  /**
   * Builds the bottom-sheet share board. All seven buttons, including cancel, go to
   * myOnclickListener; cancel matches no case, so it only closes the dialog and reaches the
   * tracking at the end.
   */
  private void initDialog() {
    dialog = new Dialog(act, R.style.ActionSheetDialogStyle);
    View view = View.inflate(act, R.layout.share_board, null);

    view.findViewById(R.id.ll_wx).setOnClickListener(myOnclickListener);
    view.findViewById(R.id.ll_wxcircle).setOnClickListener(myOnclickListener);

    view.findViewById(R.id.ll_sina).setOnClickListener(myOnclickListener);
    view.findViewById(R.id.ll_qq).setOnClickListener(myOnclickListener);
    view.findViewById(R.id.ll_qzone).setOnClickListener(myOnclickListener);
    view.findViewById(R.id.ll_copy).setOnClickListener(myOnclickListener);

    view.findViewById(R.id.tv_cancle).setOnClickListener(myOnclickListener);
    int width = AppUtils.getScreenWidth(act);

    dialog.setContentView(view);
    Window window = dialog.getWindow();
    window.setGravity(Gravity.BOTTOM);
    // Removing the decor padding, together with the screen-wide width below, lets the sheet span
    // the full screen edge to edge.
    window.getDecorView().setPadding(0, 0, 0, 0);
    WindowManager.LayoutParams params = window.getAttributes();
    params.width = width;
    window.setAttributes(params);
  }

  /**
   * Null until the first successful detail load runs initDialog.
   */
  private Dialog dialog;

  @Override
  public void dismissFullScreenDialog() {
    if (fullScreenDialog != null && fullScreenDialog.isShowing()) {
      fullScreenDialog.dismiss();
    }
  }

  /**
   * Assigned in myOnclickListener when a platform is picked, and used in getShareLink's response
   * handler.
   */
  private ShareAction shareAction;



  @Override
  public void onReplyBtnClick(String mainCommId, String subCommId, String content, ArrayList<SnsUser> communityUsers) {
    SnsBlogComment com = new SnsBlogComment();
    com.setContent(content);
    com.setCommunityUsers(communityUsers);
    if(snsCard!=null){
      AnalticUtils.getInstance(act).trackCommentPost(blogId, "1", null, authorId, snsCard.getTitle());
    }
    if(checkLoginState()) {
      detailView.dismissInputDialog();
      if (TextUtils.isEmpty(mainCommId)) {
        Map map = new HashMap<>();
        map.put("blogId", blogId);
        // The comment is sent as a JSON string, not as separate fields.
        map.put("blogComment", new Gson().toJson(com));
        subscribe(
                false,
                repository.blogCommentCreated(map),
                new ResObserver<SnsBlogCommentResultResp>() {
                  @Override
                  public void onResult(SnsBlogCommentResultResp result) {
                    if (result != null) {
                      // The comment returned by the server is passed to the view to insert.
                      updateCommentBlog(result.getSnsBlogComment());
                    }
                  }

                  @Override
                  public void onResErrorMsg(String msg, int errCode) {
                    Toast.makeText(
                            act,
                            msg == null ? "" : msg, Toast.LENGTH_SHORT)
                            .show();
                  }
                });
      } else {
        Map map = new HashMap<>();
        map.put("replyToComment", mainCommId);
        // Example: main "c1" with sub "c1" sends only replyToComment, a reply to the comment
        // itself. Main "c1" with sub "r7" also sends replyToReply "r7".
        if(!mainCommId.equals(subCommId)){
          map.put("replyToReply", subCommId);
        }
        map.put("blogComment", new Gson().toJson(com));
        subscribe(
                false,
                repository.blogCommentReplied(map),
                new ResObserver<SnsBlogCommentResultResp>() {
                  @Override
                  public void onResult(SnsBlogCommentResultResp result) {
                    if (result != null) {
                      updateCommentReply(result.getSnsBlogComment());
                    }
                  }

                  @Override
                  public void onResErrorMsg(String msg, int errCode) {
                    Toast.makeText(
                            act,
                            msg == null ? "" : msg, Toast.LENGTH_SHORT)
                            .show();
                  }
                });
      }
    }
  }

  /**
   * Hands the server's copy of the reply to the view; updateCommentBlog below does the same for a
   * top-level comment.
   */
  private void updateCommentReply(SnsBlogComment comment) {
    detailView.updateCommentReply(comment);
  }

  private void updateCommentBlog(SnsBlogComment comment) {
    detailView.updateCommentBlog(comment);
  }



  @Override
  public void onMoreReplyClick() {
    Intent intent = new Intent(act,CommentActivity.class);
    intent.putExtra("noteId",blogId);
    act.startActivity(intent);
  }

  public View.OnClickListener onCommentUserClick = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // The tag holds the user id; a null or empty tag makes the click do nothing.
      String uid = (String) v.getTag();
      if(!TextUtils.isEmpty(uid)) {
        Intent intent = new Intent(act, UserDetailActivity.class);
        intent.putExtra("userId", uid);
        act.startActivity(intent);
      }
    }
  };

  public View.OnClickListener onCommentBodyClick = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // The tag must hold a SnsBlogComment. Your own comment opens the delete view; anyone else's
      // opens a reply to it, prefilled with the author's nickname.
      SnsBlogComment comment = (SnsBlogComment) v.getTag();
      if(UserManager.getInstance().getUserId().equals(comment.getOwner().getId())){
      // The null second id makes onReplyDeleted delete this comment itself, as the main comment.
      detailView.showReplyDeleteView(comment.getId(),null);
      }else{
      detailView.showBottomReplyView(comment.getId(),null,""+comment.getOwner().getNickName());
      }
    }
  };

    public View.OnClickListener onCommentLikeClick = new View.OnClickListener() {
    @Override
    public void onClick(final View v) {
      // v must be a LinearLayout whose child 0 is the heart image and child 1 a TextView tagged
      // with the Integer like count.
      final SnsBlogComment comment = (SnsBlogComment) v.getTag();
      LinearLayout parentView = (LinearLayout) v;
      final ImageView img = (ImageView) parentView.getChildAt(0);
      final TextView commentTv = (TextView) parentView.getChildAt(1);
      final int commentCount = (int) commentTv.getTag();
      // The comment's own flag picks like or unlike. For example, a count of 5 on a comment not
      // yet liked becomes tag 6 and text "6" once the like succeeds. Failures change nothing and
      // show nothing.
      if(comment.getCurrentUserLike() == 1) {
        Map map = new HashMap<>();
        map.put("commentId",comment.getId());
        subscribe(
                false,
                repository.blogCommentUnLiked(map),
                new ResObserver<SnsBlogCommentResultResp>() {
                  @Override
                  public void onResult(SnsBlogCommentResultResp result) {
                    comment.setCurrentUserLike(0);
                    // Puts the updated comment back on the view, so the next click reads the new
                    // like state.
                    v.setTag(comment);
                    img.setSelected(false);
                    commentTv.setTag(commentCount-1);
                    commentTv.setText(""+(commentCount-1));
                  }

                  @Override
                  public void onResErrorMsg(String msg, int errCode) {
                  }
                });
      }else{
        Map map = new HashMap<>();
        map.put("commentId",comment.getId());
        subscribe(
                false,
                repository.blogCommentLiked(map),
                new ResObserver<SnsBlogCommentResultResp>() {
                  @Override
                  public void onResult(SnsBlogCommentResultResp result) {
                    comment.setCurrentUserLike(1);
                    v.setTag(comment);
                    img.setSelected(true);
                    commentTv.setTag(commentCount+1);
                    commentTv.setText(""+(commentCount+1));
                  }

                  @Override
                  public void onResErrorMsg(String msg, int errCode) {
                  }
                });
      }
    }
  };


  public View.OnClickListener onBottomMsgBtnClick = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      // Does the same as the "more replies" action.
      onMoreReplyClick();
    }
  };


  @Override
  public void goCommentDetail(String commontId) {
    // The detail screen receives the post id as "noteId" and the comment id as "commentId".
    Intent intent = new Intent(act,CommentDetailActivity.class);
    intent.putExtra("noteId",blogId);
    intent.putExtra("commentId",commontId);
    act.startActivity(intent);
  }

  public View.OnClickListener onRewardClick = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if(checkLoginState()){
        Map<String, String> objectMap = new HashMap<>();
        objectMap.put("statusId", blogId);
        objectMap.put("userId", UserManager.getInstance().getUserId());
        AnalticUtils.getInstance(act).onEvent(10121006, objectMap);
          // The balance passed is the last value fetched, or 0 if the points request has not
          // returned yet.
          detailView.showRewardDialog(userpoints);
      }
    }
  };

  @Override
  public void onReplyDeleted(final String mainCommId, final String subCommId) {
    if(checkLoginState()) {
        Map map = new HashMap<>();
        if (TextUtils.isEmpty(subCommId)) {
          map.put("commentId", mainCommId);
        } else {
          map.put("commentId", subCommId);
        }
        subscribe(
                false,
                repository.blogCommentDeleted(map),
                new ResObserver<SnsBlogCommentResultResp>() {
                  @Override
                  public void onResult(SnsBlogCommentResultResp result) {
                    onReplayDeleted(mainCommId,subCommId);
                  }

                  @Override
                  public void onResErrorMsg(String msg, int errCode) {
                    detailView.showToast("");
                  }
                });
    }
  }

  private void onReplayDeleted(String mainCommId, String subCommId) {
    detailView.onReplayDeleted(mainCommId,subCommId);
  }

  /**
   * Releases the activity, view and repository when the screen is destroyed. The request methods
   * and click handlers all use these fields, so nothing else should be called on the presenter
   * after this.
   */
  public void onDestroy() {
    repository = null;
    act = null;
    detailView = null;
    repository = null;
  }

}
