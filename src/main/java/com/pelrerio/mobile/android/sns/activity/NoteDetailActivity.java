/*
 * Shows one SNS note: it reads the note id from the launching Intent, fetches the note, and passes
 * the response through a Handler message that builds a NoteDetailAdapter and fills the collect,
 * like and comment counters. Collect, like, follow and tip actions require login, call their own
 * SNS endpoints, and then patch the on-screen state or reload the note. The selected state of the
 * collect and like layouts records the current user's choice and decides which endpoint the next
 * tap calls. Sharing first registers the share with the server, then opens the share library with
 * the returned link and reports completion. A video overlay opened from the adapter is closed by
 * the back key or back button before the activity itself is left.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.common.view.video.CommonVideoView;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.poi.OutsaleInfo;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.outsale.network.networkbean.SharingChannelEnum;
import com.pelrerio.mobile.android.sns.adapter.NoteDetailAdapter;
import com.pelrerio.mobile.android.sns.adapter.RewardAdapter;
import com.pelrerio.mobile.android.sns.util.ImageUtils;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.protocol.common.OperationResultResp;
import com.pelrerio.mobile.protocol.common.SharingResp;
import com.pelrerio.mobile.protocol.common.SnsTipGift;
import com.pelrerio.mobile.protocol.common.user.SalePointResp;
import com.pelrerio.mobile.protocol.sns.SnsBlogResp;
import com.pelrerio.mobile.protocol.sns.SnsBlogResultResp;
import com.pelrerio.mobile.protocol.sns.SnsCollectBlogResp;
import com.pelrerio.mobile.protocol.sns.SnsTipResultResp;
import com.pelrerio.mobile.protocol.sns.SnsUserResultResp;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 笔记详情
 */
public class NoteDetailActivity extends BaseActivity {
    /**
     * Points at this activity and is never reassigned in this class, so the null checks in the
     * request callbacks always pass.
     */
    private Context context = this;
    /**
     * Null until the first successful load, and replaced by a new adapter on every load. The
     * follow and unfollow callbacks update whichever adapter is current.
     */
    private NoteDetailAdapter blogAdapter;
    /**
     * Created anew each time the reward popup opens. The grid's item listener uses it to highlight
     * the tapped gift.
     */
    private RewardAdapter giftAdapter;
    private SuperSwipeRefreshLayout refreshLayout;
    private ResultHandler resultHandler;


    private NavClickListener navListener;
    private RecyclerView recyclerView;
    /**
     * Taken from the "noteId" extra. It is sent as blogId or statusId in every request and
     * analytics event here, and it is null if the extra was absent.
     */
    private String noteId;
    private ImageView backButton;
    private TextView collectedCountView;
    private TextView commentCountView;
    private TextView likedCountView;

    //收藏
    private RelativeLayout collectionLayout;
    //点赞
    private RelativeLayout likeLayout;
    //评论
    private RelativeLayout commentLayout;
    private ImageView shareButton;
    /**
     * Replaced on each share-board tap, and again when the server answers shareNote, so it always
     * holds the most recently built action.
     */
    private ShareAction shareAction;
    /**
     * Created on the first call to showRewardDialog and reused for every later opening, together
     * with rewardView.
     */
    private PopupWindow rewardPopup;
    private View rewardView;
    private CommonVideoView videoView;
    /**
     * True while the player overlay is visible. The back key, the back button and onVideoPlay all
     * check it, so the overlay closes before the screen does and playback is not restarted.
     */
    boolean videoPlaying = false;
    private ImageView pullAnimationView;
    /**
     * Taken from the pull header's image drawable. It is started when a pull becomes enabled and
     * stopped by either loadNote callback.
     */
    private AnimationDrawable pullAnimation;
    /**
     * Set by a tap in the gift grid and cleared each time onRewardClick opens the popup. The
     * confirm button refuses to tip while it is null.
     */
    private SnsTipGift selectedGift;
    /**
     * Stays 0 until loadRewardPoints succeeds, and is shown in the reward popup each time it
     * opens.
     */
    private int rewardPoints;
    private ImageView homeButton;
    /**
     * Re-read from the outsale info each time the popup opens. It keeps the previous list when
     * that info is null.
     */
    private List<SnsTipGift> giftList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notedetail);
        // Must run before loadNoteIdFromIntent, because the loadNote callbacks use refreshLayout,
        // pullAnimation and resultHandler, which are only set here.
        initViews();
        loadNoteIdFromIntent();
        // Runs independently of the note request, so the points shown in the popup depend only on
        // whether this request has finished.
        loadRewardPoints();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**************************************activity的生命周期开始********************************************/
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player. onPageEnd closes the page timing that onResume starts.
        videoView.destroyPlayer();
        AnalticUtils.getInstance(this).onPageEnd(1012);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the video overlay is open, back closes it and consumes the event. Otherwise the
        // default handling leaves the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && videoPlaying) {
            videoView.onExit();
            videoView.setVisibility(View.GONE);
            videoPlaying = false;
            return true;//表示屏蔽掉原来是界面返回键的按钮不可以使用了
        }
        return super.onKeyDown(keyCode, event);
    }

    /**************************************初始化************************************************/
    private void initViews() {
        resultHandler = new ResultHandler();
        navListener = new NavClickListener();
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.swipe_recycle);

        refreshLayout.setHeaderViewBackgroundColor(0x50bfbfbf);
        // createHeaderView installs the header on refreshLayout itself and stores pullAnimation,
        // so refreshLayout has to be looked up before this call.
        refreshLayout.setHeaderView(createHeaderView());
        //设置为false上拉加载更多的footView  就是不可见
        refreshLayout.setLoadMore(false);
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the same note. A failed reload finishes the activity,
                // exactly as a failed first load does.
                loadNote(noteId);
            }

            @Override
            public void onPullDistance(int distance) {
            }

            @Override
            public void onPullEnable(boolean enable) {
                // The header animation keeps running from here until a loadNote callback stops it.
                pullAnimation.start();
            }
        });

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(navListener);
        homeButton = (ImageView) findViewById(com.djjie.mvpluglib.R.id.home);
        homeButton.setOnClickListener(navListener);
        collectedCountView = (TextView) findViewById(R.id.collection_num);
        collectionLayout = (RelativeLayout) findViewById(R.id.rl_collection);
        collectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Login gate: a logged-out user is sent to LoginActivity and nothing else happens,
                // so the action needs another tap after returning.
                boolean isLogin = MyApplication.getOutsaleHelper().isLoggedIn();
                if (!isLogin) {
                    startActivity(new Intent(NoteDetailActivity.this, LoginActivity.class));
                } else {
                    if (isLogin) {
                        // The selected state mirrors whether the current user has collected the
                        // note. It is set from the server on load and flipped only after a
                        // successful response, so a failed request leaves it unchanged and the
                        // next tap retries the same endpoint.
                        if (collectionLayout.isSelected()) {
                            uncollectNote();
                        } else {
                            //埋点
                            Map<String, String> params = new HashMap<>();
                            params.put("statusId", noteId);
                            params.put("userId", UserManager.getInstance().getUserId());
                            AnalticUtils.getInstance(NoteDetailActivity.this).onEvent(10121003, params);
                            collectNote();
                        }
                    }
                }
            }
        });
        commentCountView = (TextView) findViewById(R.id.comments_num);
        commentLayout = (RelativeLayout) findViewById(R.id.rl_comments);
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isLogin = MyApplication.getOutsaleHelper().isLoggedIn();
                if (!isLogin) {
                    startActivity(new Intent(NoteDetailActivity.this, LoginActivity.class));
                } else {
                    if (isLogin) {
                        //埋点
                        Map<String, String> params = new HashMap<>();
                        params.put("statusId", noteId);
                        params.put("userId", UserManager.getInstance().getUserId());
                        AnalticUtils.getInstance(NoteDetailActivity.this).onEvent(10121005, params);
                        // The comment screen receives the note id under the same "noteId" key this
                        // activity reads.
                        Intent intent = new Intent(NoteDetailActivity.this, CommentActivity.class);
                        intent.putExtra("noteId", noteId);
                        startActivity(intent);
                    }
                }
            }
        });
        likedCountView = (TextView) findViewById(R.id.likes_num);
        likeLayout = (RelativeLayout) findViewById(R.id.rl_like);
        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isLogin = MyApplication.getOutsaleHelper().isLoggedIn();
                if (!isLogin) {
                    startActivity(new Intent(NoteDetailActivity.this, LoginActivity.class));
                } else {
                    if (isLogin) {
                        // Same toggle rule as collecting: the selected state chooses between
                        // unliking and liking, and only a successful response flips it.
                        if (likeLayout.isSelected()) {
                            unlikeNote();
                        } else {
                            //埋点
                            Map<String, String> params = new HashMap<>();
                            params.put("statusId", noteId);
                            params.put("userId", UserManager.getInstance().getUserId());
                            AnalticUtils.getInstance(NoteDetailActivity.this).onEvent(10121001, params);
                            likeNote();
                        }
                    }
                }

            }
        });

        shareButton = (ImageView) findViewById(R.id.share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //埋点
                Map<String, String> params = new HashMap<>();
                params.put("statusId", noteId);
                params.put("userId", UserManager.getInstance().getUserId());
                AnalticUtils.getInstance(NoteDetailActivity.this).onEvent(10121004, params);
                // The event is logged on every tap, whether or not a share is finally made.
                showShareBoard();
            }
        });

        // 设置video高度
        videoView = (CommonVideoView) findViewById(R.id.video_view);
        // The player fills the parent's width. Its height comes from ImageUtils for a 16:9 ratio,
        // so the video area keeps that shape on any screen width.
        int videoHeight = ImageUtils.getScaledWidth(this, 0, "16:9");
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, videoHeight);
        videoView.setLayoutParams(layoutParams);
    }

    /**
     * Inflates the pull header and keeps its animation so the refresh listener and loadNote can
     * start and stop it.
     */
    private View createHeaderView() {
        View headView = View.inflate(this, R.layout.pull_header_view, null);
        pullAnimationView = (ImageView) headView.findViewById(R.id.pull_anime);
        // The cast requires the header layout's image to use an AnimationDrawable; any other
        // drawable throws ClassCastException here.
        pullAnimation = (AnimationDrawable) pullAnimationView.getDrawable();
        refreshLayout.setHeaderView(headView);
        //设置为false上拉加载更多的footView  就是不可见
        refreshLayout.setLoadMore(false);
        return headView;
    }

    private void showShareBoard() {
        ShareBoardConfig config = new ShareBoardConfig();
        config.setShareboardBackgroundColor(Color.parseColor(""));
        // The board offers five targets. Only its click callback decides which server channel is
        // used and whether a share starts.
        new ShareAction(this).setDisplayList(
                SHARE_MEDIA.SINA,
                SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE,
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE
        ).setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                shareAction = new ShareAction(NoteDetailActivity.this).setPlatform(share_media);
                // Targets are told apart by their SHARE_MEDIA name. Each branch checks that the
                // matching app is installed before calling shareNote; if it is not, a toast shows
                // and nothing is sent. The channel sent is the ordinal of a SharingChannelEnum
                // constant, so reordering that enum changes the numbers the server receives.
                if ("QQ".equals(share_media.toString())) {

                    boolean result = UMShareAPI.get(NoteDetailActivity.this).isInstall(NoteDetailActivity.this, SHARE_MEDIA.QQ);
                    if (result) {
                        shareNote(SharingChannelEnum.QQ.ordinal(), share_media);
                    } else {
                        Toast.makeText(NoteDetailActivity.this, "", Toast.LENGTH_SHORT).show();
                    }
                } else if ("SINA".equals(share_media.toString())) {
                    boolean result = UMShareAPI.get(NoteDetailActivity.this).isInstall(NoteDetailActivity.this, SHARE_MEDIA.SINA);
                    if (result) {
                        shareNote(SharingChannelEnum.WEIBO.ordinal(), share_media);
                    } else {
                        Toast.makeText(NoteDetailActivity.this, "", Toast.LENGTH_SHORT).show();
                    }
                } else if ("QZONE".equals(share_media.toString())) {
                    // QZONE is checked against the SHARE_MEDIA.QQ install, not a separate one.
                    boolean result = UMShareAPI.get(NoteDetailActivity.this).isInstall(NoteDetailActivity.this, SHARE_MEDIA.QQ);
                    if (result) {
                        shareNote(SharingChannelEnum.QQ_SPACE.ordinal(), share_media);
                    } else {
                        Toast.makeText(NoteDetailActivity.this, "", Toast.LENGTH_SHORT).show();
                    }

                } else if ("WEIXIN".equals(share_media.toString())) {
                    boolean result = UMShareAPI.get(NoteDetailActivity.this).isInstall(NoteDetailActivity.this, SHARE_MEDIA.WEIXIN);
                    if (result) {
                        shareNote(SharingChannelEnum.WECHAT.ordinal(), share_media);
                    } else {
                        Toast.makeText(NoteDetailActivity.this, "", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // Of the five displayed targets, only WEIXIN_CIRCLE reaches this branch. It is
                    // checked against the SHARE_MEDIA.WEIXIN install.
                    boolean result = UMShareAPI.get(NoteDetailActivity.this).isInstall(NoteDetailActivity.this, SHARE_MEDIA.WEIXIN);
                    if (result) {
                        shareNote(SharingChannelEnum.WECHAT_MOMENTS.ordinal(), share_media);
                    } else {
                        Toast.makeText(NoteDetailActivity.this, "", Toast.LENGTH_SHORT).show();
                    }
                }

                // This listener only logs. The share that actually runs is built and started in
                // shareNote's success callback.
                shareAction.setCallback(new UMShareListener() {

                    @Override
                    public void onStart(SHARE_MEDIA platform) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {

                        Log.i("sss", "kkk");
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        Log.i("sss", "");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        Log.i("sss", "");
                    }
                });
            }
        }).open(config);
    }

    private void showRewardDialog() {
        // Built once on first use. Later openings reuse the view and popup, but re-read the gifts,
        // refresh the points and rebind the listeners and adapter each time.
        if (rewardPopup == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            rewardView = inflater.inflate(R.layout.view_reward, null);
            rewardPopup = new PopupWindow(rewardView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        //获取积分商城物品
        OutsaleInfo outInfo = MyApplication.getOutsaleHelper().getOutsaleInfo();
        // When the outsale info is null, giftList keeps its value from the previous opening, which
        // is null on the first one.
        if (outInfo != null) {
            giftList = outInfo.getTipGifts();
        }
        TextView pointView = (TextView) rewardView.findViewById(R.id.rewardpoint);
        // Shows 0 if the points request has not finished or did not succeed.
        pointView.setText(rewardPoints + "");
        TextView rlreward = (TextView) rewardView.findViewById(R.id.rl_reward);
        rlreward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming needs a chosen gift. Without one, the popup stays open and only a
                // toast appears.
                if (selectedGift == null) {
                    Toast.makeText(NoteDetailActivity.this, "", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    //埋点
                    Map<String, String> params = new HashMap<>();
                    params.put("statusId", noteId);
                    params.put("userId", UserManager.getInstance().getUserId());
                    AnalticUtils.getInstance(NoteDetailActivity.this).onEvent(10121006, params);
                    // The popup closes right after the request is sent, without waiting for the
                    // result. tipAuthor's callback shows the outcome and reloads the note.
                    tipAuthor(selectedGift);
                    rewardPopup.dismiss();
                }
            }
        });
        GridView gridView = (GridView) rewardView.findViewById(R.id.rewardgoods);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The gift is read from the adapter at the tapped position and highlighted through
                // select. The choice lasts until onRewardClick reopens the popup.
                selectedGift = (SnsTipGift) parent.getAdapter().getItem(position);
                giftAdapter.select(position);
            }
        });
        prepareRewardGifts();
        // A fresh adapter over the current giftList is set each time, so the grid starts with no
        // highlighted item.
        giftAdapter = new RewardAdapter(this, giftList);
        gridView.setAdapter(giftAdapter);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims the activity window to half opacity while the popup is shown. The dismiss listener
        // restores full opacity for every way of closing, whether confirming or touching outside.
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        rewardPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });

        // Focus, outside touch and a background drawable together let the back key or a touch
        // outside the popup dismiss it.
        rewardPopup.setFocusable(true);
        rewardPopup.setOutsideTouchable(true);
        rewardPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // Shown at the bottom of the window at full width, with no offset.
        rewardPopup.showAtLocation(rewardView, Gravity.BOTTOM, 0, 0);
    }

    private void prepareRewardGifts() {
    }


    /********************************业务逻辑实现开始*****************************************/
    private void loadNoteIdFromIntent() {
        Intent intent = getIntent();
        // If the extra is missing, noteId is null and that null is what loadNote sends as blogId.
        noteId = intent.getStringExtra("noteId");
        loadNote(noteId);
    }

    /**
     * Posts blogId to snsblog/blog. Every outcome stops the refresh indicator. A failure or a
     * state of 0 closes the screen, and any other state hands the response to resultHandler for
     * binding.
     */
    private void loadNote(String noteId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("blogId", noteId);
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsblog/blog", this,
                params, SnsBlogResp.class, new ApiCallback<SnsBlogResp>() {
                    @Override
                    public void onError(Exception e, int requestId) {
                        // A failure closes the screen both on the first load and on a
                        // pull-to-refresh.
                        if (context != null) {
                            pullAnimation.stop();
                            Log.i("ssss", "kkkkkk");
                            refreshLayout.setRefreshing(false);
                            NoteDetailActivity.this.finish();
                        }
                    }

                    @Override
                    public void onSuccess(SnsBlogResp obj) {
                        Log.i("souce", obj.toString());
                        if (context != null) {
                            pullAnimation.stop();
                            refreshLayout.setRefreshing(false);
                            // State 0 is treated as a rejection: the server's message is shown and
                            // the screen closes. Any other state, for example 1, goes on to
                            // binding.
                            if (obj.getState() == 0) {
                                Toast.makeText(NoteDetailActivity.this, obj.getMsg(), Toast.LENGTH_SHORT).show();
                                NoteDetailActivity.this.finish();
                            } else {
                                if (context != null) {
                                    Log.i("", "aaaaaaaaaaaaaaa");
                                    // Binding is done through the handler with what = 0. The
                                    // handler was created in initViews during onCreate, so it runs
                                    // on the main thread's looper.
                                    Message msg = resultHandler.obtainMessage();
                                    msg.what = 0;
                                    msg.obj = obj;
                                    resultHandler.sendMessage(msg);
                                }

                            }
                        }
                    }
                });
    }

    /**
     * Sends the note id and the chosen gift id to snsblog/blogTiped. A null gift is stopped here
     * with a toast and no request is made.
     */
    private void tipAuthor(SnsTipGift tipGift) {
        if (tipGift == null) {
            Toast.makeText(NoteDetailActivity.this, "", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("blogId", noteId);
        params.put("giftId", tipGift.getId());
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsblog/blogTiped", this,
                params, SnsTipResultResp.class, new ApiCallback<SnsTipResultResp>() {
                    @Override
                    public void onError(Exception e, int requestId) {
                        Log.i("sssss", "failllll");
                    }

                    @Override
                    public void onSuccess(SnsTipResultResp obj) {
                        // On state 1 the whole note is reloaded, so the counts and tip data come
                        // fresh from the server instead of being patched locally.
                        if (obj.getState() == 1) {
                            loadNote(noteId);
                            Toast.makeText(NoteDetailActivity.this, "", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(NoteDetailActivity.this, obj.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        Log.i("ssss", "kkkkkkkkk");
                    }
                });
    }

    /**
     * Posts blogId to snsblog/blogLiked. On state 1 it adds one to the shown like count and marks
     * the like layout selected; any other state or an error only shows a toast.
     */
    private void likeNote() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("blogId", noteId);
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsblog/blogLiked", this,
                params, SnsBlogResultResp.class, new ApiCallback<SnsBlogResultResp>() {

                    @Override
                    public void onError(Exception e, int requestId) {
                        Toast.makeText(NoteDetailActivity.this, "", Toast.LENGTH_SHORT).show();
                        Log.i("sssss", "failllll");
                    }

                    @Override
                    public void onSuccess(SnsBlogResultResp obj) {
                        // Only state 1 counts as success. The analytics event is sent after the
                        // server confirms, using the blog id the server returns.
                        if (obj.getState() == 1) {
                            //埋点
                            Map<String, String> params = new HashMap<>();
                            params.put("statusId", obj.getBlogId());
                            params.put("userId", null);
                            params.put("", UserManager.getInstance().getUserId());
                            AnalticUtils.getInstance(NoteDetailActivity.this).onEvent(10121002, params);

                            // The count comes from the text already shown, not from the server:
                            // "12" becomes 13. The view must therefore hold a plain integer, which
                            // the handler writes after each load; other text makes Integer.valueOf
                            // throw NumberFormatException.
                            int likedCount = Integer.valueOf(likedCountView.getText().toString()) + 1;
                            likedCountView.setText(likedCount + "");
                            likeLayout.setSelected(true);
                        } else {
                            Toast.makeText(NoteDetailActivity.this, "", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Posts blogId to snsblog/blogUnLiked. On state 1 it takes one off the shown count and clears
     * the selected state.
     */
    private void unlikeNote() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("blogId", noteId);
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsblog/blogUnLiked", this,
                params, SnsBlogResultResp.class, new ApiCallback<SnsBlogResultResp>() {

                    @Override
                    public void onError(Exception e, int requestId) {
                        Toast.makeText(NoteDetailActivity.this, "", Toast.LENGTH_SHORT).show();
                        Log.i("sssss", "failllll");
                    }

                    @Override
                    public void onSuccess(SnsBlogResultResp obj) {
                        if (obj.getState() == 1) {
                            // Same parsing rule as liking: "13" becomes 12.
                            int likedCount = Integer.valueOf(likedCountView.getText().toString()) - 1;
                            likedCountView.setText(likedCount + "");
                            likeLayout.setSelected(false);
                        } else {
                            Toast.makeText(NoteDetailActivity.this, "", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Posts blogId to snsblog/blogCollected. On state 1 it adds one to the shown collect count and
     * marks the layout selected.
     */
    private void collectNote() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("blogId", noteId);
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsblog/blogCollected", this,
                params, SnsCollectBlogResp.class, new ApiCallback<SnsCollectBlogResp>() {

                    @Override
                    public void onError(Exception e, int requestId) {
                        Toast.makeText(NoteDetailActivity.this, "", Toast.LENGTH_SHORT).show();
                        Log.i("sssss", "failllll");
                    }

                    @Override
                    public void onSuccess(SnsCollectBlogResp obj) {
                        if (obj.getState() == 1) {
                            // For example, a shown "5" becomes 6. The text must parse as an
                            // integer.
                            int collectedCount = Integer.valueOf(collectedCountView.getText().toString()) + 1;
                            collectedCountView.setText(collectedCount + "");
                            collectionLayout.setSelected(true);
                        } else {
                            Toast.makeText(NoteDetailActivity.this, "", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Posts blogId to snsblog/blogUnCollected. On state 1 it takes one off the shown count and
     * clears the selected state.
     */
    private void uncollectNote() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("blogId", noteId);
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsblog/blogUnCollected", this,
                params, SnsCollectBlogResp.class, new ApiCallback<SnsCollectBlogResp>() {

                    @Override
                    public void onError(Exception e, int requestId) {
                        Toast.makeText(NoteDetailActivity.this, "", Toast.LENGTH_SHORT).show();
                        Log.i("sssss", "failllll");
                    }

                    @Override
                    public void onSuccess(SnsCollectBlogResp obj) {
                        if (obj.getState() == 1) {
                            // For example, a shown "6" becomes 5.
                            int collectedCount = Integer.valueOf(collectedCountView.getText().toString()) - 1;
                            collectedCountView.setText(collectedCount + "");
                            collectionLayout.setSelected(false);
                        } else {
                            Toast.makeText(NoteDetailActivity.this, "", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Asks snsuser/userFollowed to follow the given user. On state 1 the current adapter is told
     * the user is now followed.
     */
    private void followUser(String userId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsuser/userFollowed", this,
                params, SnsUserResultResp.class, new ApiCallback<SnsUserResultResp>() {

                    @Override
                    public void onError(Exception e, int requestId) {
                        Log.i("sssss", "failllll");
                    }

                    @Override
                    public void onSuccess(SnsUserResultResp obj) {
                        if (obj.getState() == 1) {
                            Toast.makeText(NoteDetailActivity.this, "", Toast.LENGTH_SHORT).show();
                            // Only the adapter current at the time of the response is updated. A
                            // later load replaces it with a new adapter built from the server's
                            // data.
                            blogAdapter.setFollowing(1);
                        } else if ("9999".equals(obj.getErrorCode())) {
                            Toast.makeText(NoteDetailActivity.this, "\u81ea\u5df2\u4e0d\u7528\u5173\u6ce8\u81ea\u5df2", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(NoteDetailActivity.this, "", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Fetches the member's point total from salePoint/point on the member host, with no
     * parameters. The total is only stored in rewardPoints for the reward popup.
     */
    private void loadRewardPoints() {
        ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "salePoint/point",
                this, null,
                SalePointResp.class, new ApiCallback<SalePointResp>() {

                    @Override
                    public void onError(Exception e, int requestId) {
                        Log.i("sssss", "failllll");
                    }

                    @Override
                    public void onSuccess(SalePointResp obj) {
                        if (obj.getState() == 1) {
                            // Any state other than 1, or an error, leaves rewardPoints at its
                            // previous value, which is 0 on a fresh screen.
                            rewardPoints = obj.getTotalAmount();
                        }
                    }
                });
    }

    /**
     * Asks snsuser/userUnFollowed to unfollow the given user. On state 1 the current adapter is
     * told the user is no longer followed.
     */
    private void unfollowUser(String userId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsuser/userUnFollowed", this,
                params, SnsUserResultResp.class, new ApiCallback<SnsUserResultResp>() {

                    @Override
                    public void onError(Exception e, int requestId) {
                        Toast.makeText(NoteDetailActivity.this, "", Toast.LENGTH_SHORT).show();
                        Log.i("sssss", "failllll");
                    }

                    @Override
                    public void onSuccess(SnsUserResultResp obj) {
                        if (obj.getState() == 1) {
                            blogAdapter.setFollowing(0);
                            Toast.makeText(NoteDetailActivity.this, "", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(NoteDetailActivity.this, "", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Registers the share with sharing/blogSharing, sending the note id and channel. On state 1 it
     * builds a web share from the returned url, image, title and content and starts it on the
     * chosen platform. A completed share is reported through reportShareCompleted.
     */
    private void shareNote(final int channel, final SHARE_MEDIA media) {
        Map params = new HashMap<>();
        params.put("blogId", noteId);
        params.put("sharingChannel", channel);
        // A progress indicator is shown for the request, and both callbacks dismiss it before
        // doing anything else.
        showProgress();
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "sharing/blogSharing",
                this, params,
                SharingResp.class, new ApiCallback<SharingResp>() {

                    @Override
                    public void onError(Exception e, int requestId) {
                        dismissProgress();
                        Toast.makeText(NoteDetailActivity.this, "", Toast.LENGTH_SHORT).show();
                        Log.i("sssss", "failllll");
                    }

                    @Override
                    public void onSuccess(SharingResp obj) {
                        dismissProgress();
                        if (obj.getState() == 1) {
                            // A fresh ShareAction for the platform chosen on the board replaces
                            // the one built when the board was tapped.
                            shareAction = new ShareAction(NoteDetailActivity.this).setPlatform(media);
                            // A null image becomes an empty string. Otherwise an image-processing
                            // query with a pixel size derived from 50dp through DisplayUtil is
                            // appended to the image URL.
                            UMImage image = new UMImage(NoteDetailActivity.this, obj.getImage() == null ? "" : obj.getImage() + "?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 50.0f) + "" + DisplayUtil.dpToPx(context, 50.0f));//分享图标
                            UMWeb web = new UMWeb(obj.getUrl());
                            web.setThumb(image);
                            // An empty or null title or content is replaced by an empty string, so
                            // the share never gets null text.
                            web.setTitle(TextUtils.isEmpty(obj.getTitle()) ? "" : obj.getTitle());//分享标题
                            web.setDescription(TextUtils.isEmpty(obj.getContent()) ? "" : obj.getContent());//分享内容
                            // The same content is used as the text, the web description and the
                            // follow value; share() then hands off to the share library.
                            shareAction.withText((TextUtils.isEmpty(obj.getContent()) ? "" : obj.getContent())).withMedia(web).withFollow(TextUtils.isEmpty(obj.getContent()) ? "" : obj.getContent()).setCallback(new UMShareListener() {
                                @Override
                                public void onStart(SHARE_MEDIA platform) {

                                }

                                @Override
                                public void onResult(SHARE_MEDIA platform) {
                                    // Only a successful result reports completion, using the same
                                    // channel that was registered.
                                    reportShareCompleted(channel);

                                }

                                @Override
                                public void onError(SHARE_MEDIA platform, Throwable t) {
                                    Toast.makeText(NoteDetailActivity.this, "", Toast.LENGTH_SHORT);
                                }

                                @Override
                                public void onCancel(SHARE_MEDIA platform) {

                                }
                            }).share();
                        } else {
                            Toast.makeText(NoteDetailActivity.this, "", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /*****************************业务逻辑实现****************************************/
    private void reportShareCompleted(int channel) {
        Map params = new HashMap<>();
        params.put("blogId", noteId);
        params.put("sharingChannel", channel);
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "sharing/blogSharingCompleted",
                this, params,
                OperationResultResp.class, new ApiCallback<OperationResultResp>() {

                    @Override
                    public void onError(Exception e, int requestId) {
                        Log.i("sssss", "failllll");
                    }

                    @Override
                    public void onSuccess(OperationResultResp obj) {
                        Log.i("sssss", "failllll");
                    }
                });

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        //页面统计
        AnalticUtils.getInstance(this).onPageStart(1012);
        //埋点
        Map<String, String> params = new HashMap<>();
        params.put("statusId", noteId);
        params.put("userId", UserManager.getInstance().getUserId());
        // This event fires on every resume, including returns from the login or comment screens.
        AnalticUtils.getInstance(NoteDetailActivity.this).onEvent(10121001, params);
    }

    /*****************************点击事件*****************************************/
    private class NavClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The back and home buttons share this listener and are told apart by view id.
            switch (v.getId()) {
                case R.id.back:
                    // The first back tap closes an open video and keeps the screen; a later tap
                    // leaves.
                    if (videoPlaying) {
                        videoView.onExit();
                        videoView.setVisibility(View.GONE);
                        videoPlaying = false;
                    } else {
                        NoteDetailActivity.this.finish();
                    }
                    break;
                case com.djjie.mvpluglib.R.id.home:
                    NoteDetailActivity.this.finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on the main thread and turns a loaded SnsBlogResp into the list adapter and the bottom
     * counters. Only what = 0 is handled.
     */
    private class ResultHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    final SnsBlogResp blogResp = (SnsBlogResp) msg.obj;
                    // A new adapter is built on every load, with callbacks that route video,
                    // reward and follow taps back into this activity.
                    recyclerView.setAdapter(blogAdapter = new NoteDetailAdapter(context, blogResp, new BlogActionListener() {
                        @Override
                        public void onVideoPlay(String playurl, String coverImgUrl) {
                            // A play request while the overlay is already open is ignored, so the
                            // current video keeps playing.
                            if (!videoPlaying) {
                                videoPlaying = true;
                                videoView.setVisibility(View.VISIBLE);
                                videoView.setCoverImgUrl(coverImgUrl);
                                videoView.setPlayUrl(playurl);
                                videoView.play();
                            }
                        }

                        @Override
                        public void onRewardClick() {
                            boolean isLogin = MyApplication.getOutsaleHelper().isLoggedIn();
                            if (!isLogin) {
                                startActivity(new Intent(NoteDetailActivity.this, LoginActivity.class));
                            } else {
                                if (isLogin) {
                                    // Clears the previous gift choice so the popup always starts
                                    // with nothing selected.
                                    selectedGift = null;
                                    showRewardDialog();
                                }
                            }

                        }

                        @Override
                        public void onFollowClick(String action, String userId) {
                            boolean isLogin = MyApplication.getOutsaleHelper().isLoggedIn();
                            if (!isLogin) {
                                startActivity(new Intent(NoteDetailActivity.this, LoginActivity.class));
                            } else {
                                if (isLogin) {
                                    // The action string "focus" follows the user; any other value
                                    // unfollows.
                                    if ("focus".equals(action)) {
                                        followUser(userId);
                                    } else {
                                        unfollowUser(userId);
                                    }
                                }
                            }
                        }
                    }));

                    // These flags only ever set the selected state to true. A value other than 1
                    // leaves the current state as it was.
                    if (blogResp.getSnsBlog().getCurrentUserCollect() == 1) {
                        collectionLayout.setSelected(true);
                    }

                    if (blogResp.getSnsBlog().getCurrentUserLike() == 1) {
                        likeLayout.setSelected(true);
                    }

                    // The counts are written as plain integers, which the like and collect
                    // handlers later parse and adjust.
                    collectedCountView.setText(blogResp.getSnsBlog().getCollectedCount() + "");
                    commentCountView.setText(blogResp.getSnsBlog().getCommentCount() + "");
                    likedCountView.setText(blogResp.getSnsBlog().getLikedCount() + "");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Callbacks the note adapter uses to pass reward, video and follow taps to the activity.
     */
    public interface BlogActionListener {
        void onRewardClick();

        void onVideoPlay(String playurl, String coverImgUrl);

        void onFollowClick(String action, String userId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the share library so it can finish the share flows it
        // started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
