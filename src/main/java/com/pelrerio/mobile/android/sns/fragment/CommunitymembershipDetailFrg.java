/*
 * Shows the detail page of one community group: the group header with cover, admin avatar, join
 * button, up to three notices and up to eight member avatars, above a paged list of the group's
 * cards. The group id comes from the fragment arguments. setupViews binds the views and calls
 * loadGroupInfo, which fetches "usergroup/userGroup", builds a fresh card adapter, adds the header
 * built from the response, and then loads the first card page from "search/cardsByUserGroup".
 * Later pages reuse the cursor kept in indication. Fields set while the header is built
 * (userGroup, groupTitle, currentUserJoined, currentUserAdmined) drive the title bar, the popup
 * menu and the click targets. The fragment registers with EventBus in onCreate and unregisters in
 * onDestroy; join, apply, notice, member, comment and publish events trigger reloads of the
 * header, the cards or both.
 */
package com.pelrerio.mobile.android.sns.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.common.view.EasyRecyclerViewCustom;
import com.pelrerio.mobile.android.common.view.SateliteMenu;
import com.pelrerio.mobile.android.mall.adapter.DraweeImageLoader;
import com.pelrerio.mobile.android.mall.base.BaseFragment2;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.mall.selfdefineview.NetworkUtils2;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.adapter.SnsBlogAdapter;
import com.pelrerio.mobile.android.sns.adapter.TopNoticeAdapter;
import com.pelrerio.mobile.android.sns.activity.CreateGroupActicity;
import com.pelrerio.mobile.android.sns.activity.GroupAnnouDetailActivity;
import com.pelrerio.mobile.android.sns.activity.GroupAnnouDetailActivity_members;
import com.pelrerio.mobile.android.sns.activity.GroupAnnouncementActivity;
import com.pelrerio.mobile.android.sns.activity.MemberListActivty;
import com.pelrerio.mobile.android.sns.activity.MoodDetailActivity;
import com.pelrerio.mobile.android.sns.activity.PublishingDynamicsActivity;
import com.pelrerio.mobile.android.sns.activity.UserDetailActivity;
import com.pelrerio.mobile.android.sns.normalbean.event.AddGroupEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.AppliedEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.CommentUpdateEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.GroupAnnouncDeletEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.GroupAnnounceUpdataEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.RemoveMemberEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.UpLoadFailed;
import com.pelrerio.mobile.android.sns.normalbean.event.UpLoadImageFailure;
import com.pelrerio.mobile.android.sns.normalbean.event.UpLoadImageStart;
import com.pelrerio.mobile.android.sns.normalbean.event.UpLoadSuccsess;
import com.pelrerio.mobile.android.sns.normalbean.event.UpLoadText;
import com.pelrerio.mobile.android.sns.normalbean.event.UpdateEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.UpdateGroupEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.UserGroupLeftEvent;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.android.sns.vuedetail.NoteBlogDetailActivity;
import com.pelrerio.mobile.android.sns.widget.CustomHeader;
import com.pelrerio.mobile.protocol.sns.SnsBlogResultResp;
import com.pelrerio.mobile.protocol.sns.SnsCard;
import com.pelrerio.mobile.protocol.sns.SnsCardTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsCardsResp;
import com.pelrerio.mobile.protocol.sns.SnsUserGroup;
import com.pelrerio.mobile.protocol.sns.SnsUserGroupNotice;
import com.pelrerio.mobile.protocol.sns.SnsUserGroupResp;
import com.pelrerio.mobile.protocol.sns.SnsUserGroupResultResp;
import com.pelrerio.mobile.protocol.sns.SnsUserRoleTypeEnum;
import com.pelrerio.mobile.protocol.sns.param.FlowPageParam;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for the title icon, and as the item-click and load-more listener that
 * initAdapter hands to every card adapter it creates.
 */
public class CommunitymembershipDetailFrg extends BaseFragment2 implements View.OnClickListener,
        com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnItemClickListener, com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnLoadMoreListener {

    /**
     * Captured once in onCreate and used as the Context for requests, dialogs and image loading;
     * every network callback returns early when it is null.
     */
    private Activity activity;
    /**
     * The group from the last successful detail response, assigned by loadGroupInfo and
     * reloadGroupInfo. It stays null until the first response arrives, so the plus button does
     * nothing before then.
     */
    private SnsUserGroup userGroup;
    /**
     * Replaced by a new instance each time initAdapter runs, which loadGroupInfo does on every
     * successful response, so any previously loaded cards and headers are dropped with the old
     * adapter.
     */
    private SnsBlogAdapter cardAdapter;
    private EasyRecyclerViewCustom recyclerView;
    /**
     * Assigned only in initAdapter. getScrollOffset reads it on every scroll, so the list needs an
     * adapter before it can scroll.
     */
    private LinearLayoutManager layoutManager;
    private View statusBarFix;
    private RelativeLayout titleLayout;
    private TextView titleText;
    private ImageView backButton;
    private RelativeLayout titleIconLayout;
    private ImageView titleImage;
    private ImageView backgroundImage;
    private com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout;
    /**
     * Display width in pixels taken in onCreate; it becomes the w_ value of the cover image resize
     * suffix, so the cover is requested at full screen width.
     */
    private int screenWidth;
    private EasyRecyclerView topRecyclerView;
    private ImageView groupBackground;
    /**
     * Derived from the group's joined flag each time a header is built. It decides whether the
     * satellite menu shows, which join button state appears, and which popup layout the title icon
     * opens.
     */
    private boolean currentUserJoined;
    /**
     * Derived with the strict check from the admined flag when the header is built. It picks the
     * manager flag for the member list, the notice detail screen, and popup type 0.
     */
    private boolean currentUserAdmined;
    private Button joinButton;
    private SateliteMenu satelliteMenu;
    /**
     * Read from the "id" argument. It is sent as "userGroupId" by the detail, card and join
     * requests and as "groupId" by the apply and leave requests; if the arguments are missing it
     * stays null.
     */
    private String groupId;
    /**
     * Set from the group title in createHeaderView and read by the scroll listener for the
     * collapsed title and by the join and leave analytics calls.
     */
    String groupTitle ;

    /**
     * The base fragment's empty layout, fetched in setupViews. Passing it to the load methods
     * routes their failures to the full-page error view instead of the list footer.
     */
    private EmptyLayout emptyLayout2;

    /**
     * Admin user id from the last header built, passed to the adapter's setKeyword.
     */
    private String adminId;

    /**
     * Paging cursor returned by the card endpoint and overwritten after every successful card
     * response; onLoadMore sends it back to fetch the next page.
     */
    private String indication;
    private View titleLine;
    /**
     * Adapter position of the last card opened through onItemClick; the comment-count event writes
     * the new count into the card at this position.
     */
    private int cardPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        activity = getActivity();
        Bundle arguments = this.getArguments();
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        screenWidth = display.getWidth();
        if (arguments != null) {
            // Without arguments groupId stays null and every request is sent with a null group id.
            groupId = arguments.getString("id");
        }
    }

    @Override
    public void onRetry() {
        // Retries the full load against emptyLayout2, so the page rebuilds the adapter, header and
        // first card page exactly as on first display.
        super.onRetry();
        loadGroupInfo(emptyLayout2,true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.communitymembershipdetail_frg;
    }


    @Override
    protected void setupViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: the empty layout is prepared first, initTopViews finds recyclerView
        // before initScrollListener attaches to it, and the title views are bound before any
        // scroll event can reach the listener.
        initEmptyLayout(contentView);
        initTopViews();
        initRefreshLayout();
        initTitleBar();
        initScrollListener();
        emptyLayout2 = getEmptyLayout();
        // The empty layout shows error type 2 until the detail request answers and either hides it
        // or switches it to type 1 or 5.
        emptyLayout2.setErrorType(2);
        loadGroupInfo(emptyLayout2,true);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The same page id is passed to onPageStart here and to onPageEnd in onPause, so each
        // visible period of the page is reported as one pair.
        AnalticUtils.getInstance(getActivity()).onPageStart(10211001);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalticUtils.getInstance(getActivity()).onPageEnd(10211001);
    }

    private void initTopViews() {
        initStatusBar();
        titleLine = contentView.findViewById(R.id.view_line);
        recyclerView = (EasyRecyclerViewCustom) contentView.findViewById(R.id.recyclerView);
        backgroundImage = (ImageView) contentView.findViewById(R.id.iv_background);
        satelliteMenu = (SateliteMenu) contentView.findViewById(R.id.sm_menu);

        ImageView add = (ImageView) contentView.findViewById(R.id.iv_plus);
        // The publish screen receives the current group as a one-element JSON list under
        // "snsGroups", together with the "flag" and "jump" extras; the tap is ignored while
        // userGroup is still null.
        add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (userGroup != null) {
                    List<SnsUserGroup> snsUserGroups = new ArrayList<>();
                    snsUserGroups.add(userGroup);
                    Gson gson1 = new Gson();
                    Intent intent = new Intent(activity, PublishingDynamicsActivity.class);
                    intent.putExtra("snsGroups", gson1.toJson(snsUserGroups));
                    intent.putExtra("flag", "image");
                    intent.putExtra("jump", "nojump");
                    startActivity(intent);
                }
            }
        });

        satelliteMenu.setOnMenuItemClickListener(new SateliteMenu.onMenuItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
            }
        });
        satelliteMenu.setPosition(SateliteMenu.Position.POS_RIGHT_BOTTOM);
    }

    private void initStatusBar() {
        statusBarFix = contentView.findViewById(R.id.status_bar_fix);

        // On API 19 and later the spacer view is given the status bar's height so the content
        // starts below it; on older versions the spacer keeps its inflated size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout.LayoutParams lp =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            AppUtils.getStatusBarHeight(activity)
                    );
            statusBarFix.setLayoutParams(lp);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams lp =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            AppUtils.getStatusBarHeight(activity)
                    );
            statusBarFix.setLayoutParams(lp);
        }
    }

    private void initTitleBar() {
        titleLayout = (RelativeLayout) contentView.findViewById(R.id.rl_title);
        titleText = (TextView) contentView.findViewById(R.id.tv_title);
        backButton = (ImageView) contentView.findViewById(R.id.iv_back);
        titleImage = (ImageView) contentView.findViewById(R.id.iv_title);
        titleIconLayout = (RelativeLayout) contentView.findViewById(R.id.rl_ivtitle);
        titleIconLayout.setOnClickListener(this);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops this fragment when the back stack holds more than one entry; with one entry
                // or none, for example when the page is the first screen, it finishes the host
                // activity instead. Any exception is only printed.
                int backStackEntryCount = getFragmentManager().getBackStackEntryCount();
                try {
                    if (backStackEntryCount > 1) {
                        getFragmentManager().popBackStack();
                    } else {
                        getActivity().finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title bar jumps the list back to its first row, which is the group
                // header.
                recyclerView.scrollToPosition(0);
            }
        });
    }


    //根据recyclerView滚动的高度改变标题栏样式
    private void initScrollListener() {
        // Moves the title bar through three states by scroll offset. At offset 0 or below it is
        // transparent with white icons and no title. Up to the combined bottoms of the title bar
        // and the status bar spacer it fades in. Past that it becomes an opaque white bar with
        // black icons and the group name.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int bottom = titleLayout.getBottom();
                int bottom2 = statusBarFix.getBottom();
                if (getScrollOffset() <= 0) {
                    backButton.setImageResource(R.drawable.back_white);
                    titleText.setTextColor(Color.WHITE);
                    titleText.setText("");
                    titleImage.setImageResource(R.drawable.point_white);
                    titleLayout.setBackgroundColor(Color.TRANSPARENT);
                    statusBarFix.setBackgroundColor(Color.TRANSPARENT);
                    titleLine.setBackgroundColor(Color.TRANSPARENT);
                } else if (getScrollOffset() > 0 && getScrollOffset() <= bottom + bottom2) {
                    // Fade example: if the title bar bottom is 150 and the spacer bottom is 60,
                    // the band ends at 210; an offset of 105 gives scale 0.5 and alpha 127.5, cast
                    // to 127 for both the text colour and the white backgrounds.
                    float scale = (float) getScrollOffset() / (bottom + bottom2);
                    float alpha = 255 * scale;
                    titleLine.setBackgroundColor(Color.TRANSPARENT);
                    titleText.setTextColor(Color.argb((int) alpha, 0, 0, 0));

                    statusBarFix.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                    titleLayout.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                } else {
                    // A title longer than six characters is cut to its first six plus "...", so
                    // "ABCDEFGH" shows as "ABCDEF..."; an empty title falls back to the fixed
                    // default heading.
                    if (!TextUtils.isEmpty(groupTitle)) {
                        if (groupTitle.length() > 6) {
                            String substring = groupTitle.substring(0, 6);
                            titleText.setText(substring+"...");
                        }else {
                            titleText.setText(groupTitle);
                        }
                    } else {
                        titleText.setText("社群详情");
                    }
                    titleText.setTextColor(Color.BLACK);
                    backButton.setImageResource(R.drawable.back_black);
                    titleImage.setImageResource(R.drawable.point_new);
                    titleLine.setBackgroundColor(Color.parseColor("#eeeeee"));

                    statusBarFix.setBackgroundColor(Color.WHITE);
                    statusBarFix.setBackgroundColor(Color.parseColor("#e5e5e5"));
                    titleLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                }
            }
        });
    }

    //找到并且计算recyclerView滚动的高度
    public int getScrollOffset() {
        // Estimates the scroll distance by assuming that every item above the first visible one
        // has that item's height. Position 2 with height 300 and top -50 gives 2*300 + 50 = 650;
        // position 0 with top -40 gives 40. When no view is found for the position, 0 is returned.
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        if (firstVisiableChildView == null) {
            return 0;
        }
        int itemHeight = firstVisiableChildView.getHeight();
        return position * itemHeight - firstVisiableChildView.getTop();
    }

    //初始化数据适配器
    private void initAdapter() {
        // Each call builds a new adapter and a new LinearLayoutManager and attaches both, and
        // registers this fragment for load-more and item clicks. Header, cursor and error hooks
        // must be set up again on the new adapter.
        cardAdapter = new SnsBlogAdapter(activity, "0");
        recyclerView.setAdapter(cardAdapter);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        cardAdapter.setMore(R.layout.view_more, this);
        cardAdapter.setOnItemClickListener(this);
        // Both the error view's click and its first appearance call resumeMore, so a failed page
        // load retries through the same load-more path.
        cardAdapter.setError(R.layout.view_error, new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorClick() {
                cardAdapter.resumeMore();
            }

            @Override
            public void onErrorShow() {
                cardAdapter.resumeMore();
            }
        });
        //不感兴趣的点击回调
        cardAdapter.setNotInterestedListener(new SnsBlogAdapter.OnNotInterestedListener() {
            @Override
            public void onNotInterested(View view, int position) {
                // The adapter reports positions one higher than the card index here, so position 3
                // removes card 2. Change notification is suspended during the removal, the removal
                // is announced, and then the whole list is refreshed.
                cardAdapter.setNotifyOnChange(false);
                cardAdapter.remove(cardAdapter.getItem(position - 1));
                cardAdapter.notifyItemRemoved(position - 1);
                cardAdapter.setNotifyOnChange(true);
                cardAdapter.notifyDataSetChanged();
            }
        });
        //更多点击的回调接口
        cardAdapter.setMoreListener(new SnsBlogAdapter.OnMoreClickListener() {
            @Override
            public void onMoreClick(View view, int position, String blogId) {
                // The same one-position shift as the not-interested callback applies; the adjusted
                // index and the blog id are handed to deleteBlog.
                deleteBlog(position - 1, blogId);
            }
        });
        cardAdapter.setCallback(new SnsBlogAdapter.BlogCallback() {
        });
    }

    //删除帖子的网络请求
    private void deleteBlog(final int position, String blogId) {
        // Posts the blog id for deletion. Only a response with state 1 removes the card, at the
        // index captured when the menu was tapped; any other state, and any error, leaves the list
        // unchanged.
        Map<String, Object> parms = new HashMap<>();
        parms.put("blogId", blogId);
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(),
                "snsblog/blogDeleted", activity, parms, SnsBlogResultResp.class, new ApiCallback<SnsBlogResultResp>() {
                    @Override
                    public void onSuccess(SnsBlogResultResp responseEntity) {
                        if (responseEntity.getState() == 1) {
                            cardAdapter.setNotifyOnChange(false);
                            cardAdapter.remove(cardAdapter.getItem(position));
                            cardAdapter.notifyItemRemoved(position);
                            cardAdapter.setNotifyOnChange(true);
                            cardAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Exception error, int errorViewType) {
                        Log.i("test","11");
                    }
                });
    }

    //添加上方的数据视图
    private void addHeaderView(final SnsUserGroup userGroup) {
        // The header view is built in onCreateView from the group captured here, and onBindView
        // does nothing, so header content changes only when headers are removed and added again,
        // as reloadGroupInfo does.
        cardAdapter.addHeader(new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                return createHeaderView(userGroup);
            }

            @Override
            public void onBindView(View headerView) {

            }
        });
    }

    //刷新上拉加载
    private void initRefreshLayout() {
        // Pull-to-refresh calls reloadGroupInfo with refresh true, which rebuilds the header on
        // the current adapter and reloads the first card page. Load-more is disabled on this
        // layout because paging runs through the adapter's more view.
        refreshLayout = (com.scwang.smartrefresh.layout.api.RefreshLayout) contentView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
                reloadGroupInfo(null,true);
            }
        });
        refreshLayout.setRefreshHeader(new CustomHeader(activity));
        refreshLayout.setHeaderHeight(60.0F);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(false);
    }


    //初始化添加的头view
    private View createHeaderView(SnsUserGroup userGroup) {
        // Besides building the header, this sets groupTitle, adminId, currentUserJoined and
        // currentUserAdmined and passes adminId to the adapter. It expects a non-empty member list
        // and a non-null admin with a user, because it reads the first member and the admin's user
        // id outside any null check.
        LinearLayout view1 = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.view_big, null);
        View view = LayoutInflater.from(activity).inflate(R.layout.view_groupdetail_head, null);

        topRecyclerView = (EasyRecyclerView) view.findViewById(R.id.recyclerview_top);
        groupBackground = (ImageView) view.findViewById(R.id.iv_background);
        ImageView iv_v = (ImageView) view.findViewById(R.id.iv_v);
        SimpleDraweeView headerImage = (SimpleDraweeView) view.findViewById(R.id.sv_header_img);
        TextView titleText = (TextView) view.findViewById(R.id.tv_group_name);
        groupTitle = userGroup.getTitle();
        titleText.setText(groupTitle);
        TextView all_person = (TextView) view.findViewById(R.id.tv_num);
        all_person.setText(userGroup.getMemberCount() + "个成员");
        TextView profiles = (TextView) view.findViewById(R.id.tv_profiles);
        profiles.setText(userGroup.getSummery());
        TextView authType = (TextView) view.findViewById(R.id.tv_authType);

        if (userGroup.getAdmin() != null && userGroup.getAdmin().getUser() != null) {
            // The large avatar is the first member's image, and it is loaded only when the admin
            // and the admin's user are present. The resize suffix carries height and width from
            // dpToPx(65); if that returns 195, the URL ends with h_195,w_195.
            DraweeImageLoader.getInstance().displayImage(activity, userGroup.getMembers().get(0).getUser().getAvatarImage()
                    + "?x-oss-process=image/resize,m_lfit,h_"+DisplayUtil.dpToPx(activity, 65)+",w_"+DisplayUtil.dpToPx(activity, 65), headerImage);
        }
        //获取第一个成员的类型
        int type = userGroup.getMembers().get(0).getUser().getType();
        // The adapter receives the admin's user id through setKeyword every time a header is
        // built, so a rebuilt header updates it on the current adapter.
        adminId = userGroup.getAdmin().getUser().getId();
        cardAdapter.setKeyword(adminId);
        // The badge follows the first member's role ordinal: the enterprise, KOL and VIP roles
        // each load their own drawable, while COMMON and any unmatched value hide it.
        if (type == SnsUserRoleTypeEnum.COMMON.ordinal()) {
            iv_v.setVisibility(View.GONE);
        } else if (type == SnsUserRoleTypeEnum.ENTERPRISE_CERTIFIED.ordinal()) {
            iv_v.setVisibility(View.VISIBLE);
            Picasso.with(activity).load(R.drawable.v_gov).into(iv_v);
        } else if (type == SnsUserRoleTypeEnum.KOL_CERTIFIED.ordinal()) {
            iv_v.setVisibility(View.VISIBLE);
            Picasso.with(activity).load(R.drawable.v_kol).into(iv_v);
        } else if (type == SnsUserRoleTypeEnum.VIP_CERTIFIED.ordinal()) {
            iv_v.setVisibility(View.VISIBLE);
            Picasso.with(activity).load(R.drawable.v_pgc).into(iv_v);
        } else {
            iv_v.setVisibility(View.GONE);
        }
        headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userid = userGroup.getAdmin().getUser().getId();
                Bundle mbundle = new Bundle();
                mbundle.putString("userId", userid);
                launchActivity(UserDetailActivity.class, mbundle);
            }
        });
        authType.setText(AppUtils.getJoinAuthText(userGroup.getAuthType()));
        // The cover is decoded with ARGB_4444, which uses half the memory of ARGB_8888, at 214dp
        // height and full screen width; default_image is shown while it loads and when it fails.
        Picasso.with(activity)
                .load(userGroup.getCoverImage()+ "?x-oss-process=image/resize,m_lfit,h_"+DisplayUtil.dpToPx(activity, 214)+",w_"+screenWidth
                ).config(Bitmap.Config.ARGB_4444)
                .placeholder(R.drawable.default_image)
                .error(R.drawable.default_image)
                .into(groupBackground);
        joinButton = (Button) view.findViewById(R.id.bt_add);
        // The joined flag goes through isValueOne and the admined flag through isValueOneStrict;
        // these two flags are all the header uses to tell members, admins and visitors apart.
        currentUserJoined = AppUtils.isValueOne(userGroup.getCurrentUserJoined());
        currentUserAdmined = AppUtils.isValueOneStrict(userGroup.getCurrentUserAdmined());
        if (currentUserJoined) {
            satelliteMenu.setVisibility(View.VISIBLE);
        } else {
            satelliteMenu.setVisibility(View.GONE);
        }


        // The join button is chosen by comparing the auth text with three fixed strings. For the
        // join-anyone text, an admin sees no button, a member sees a grey unclickable "joined"
        // label, and a visitor gets a join button that first requires login.
        if (AppUtils.getJoinAuthText(userGroup.getAuthType()).equals("允许任何人加入")) {
            if (currentUserJoined) {
                if (currentUserAdmined) {
                    joinButton.setVisibility(View.INVISIBLE);
                } else {
                    joinButton.setVisibility(View.VISIBLE);
                    joinButton.setText("已加入");
                    joinButton.setBackgroundResource(R.drawable.comm_frame_grey_bg);
                    joinButton.setClickable(false);
                }
            } else {
                joinButton.setText("加入");
                joinButton.setClickable(true);
                joinButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!MyApplication.getOutsaleHelper().isLoggedIn()) {
                            startActivity(new Intent(activity, LoginActivity.class));
                        } else {
                            // A successful join posts AddGroupEvent, which this fragment receives
                            // and answers by rebuilding the whole page, so the button then shows
                            // the joined state.
                            joinGroup();
                        }

                    }
                });
            }

        } else if (AppUtils.getJoinAuthText(userGroup.getAuthType()).equals("需审核后加入")) {
            // For the review-required text, members and admins are handled as above. A visitor's
            // button depends on the applied flag: 0 offers to apply, 1 shows an unclickable
            // applied label, and any other value leaves the button as inflated.
            if (currentUserJoined) {
                if (currentUserAdmined) {
                    joinButton.setVisibility(View.INVISIBLE);
                } else {
                    joinButton.setText("已加入");
                    joinButton.setVisibility(View.VISIBLE);
                    joinButton.setBackgroundResource(R.drawable.comm_frame_grey_bg);
                    joinButton.setClickable(false);
                }

            } else {
                if (userGroup.getCurrentUserApplied() == 0) {
                    joinButton.setText("申请加入");
                    joinButton.setClickable(true);
                    joinButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!MyApplication.getOutsaleHelper().isLoggedIn()) {
                                startActivity(new Intent(activity, LoginActivity.class));
                            } else {
                                applyToGroup();
                            }
                        }
                    });
                } else if (userGroup.getCurrentUserApplied() == 1) {
                    joinButton.setText("已申请");
                    joinButton.setClickable(false);
                }

            }
        } else if (AppUtils.getJoinAuthText(userGroup.getAuthType()).equals("不允许任何人加入")) {
            // For the join-nobody text the button is hidden. For any auth text outside the three
            // compared strings, the button keeps its inflated state.
            joinButton.setVisibility(View.INVISIBLE);
        }

        RelativeLayout rl_otherNum = (RelativeLayout) view.findViewById(R.id.rl_friends);

        rl_otherNum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The member list opens with manager "1" for an admin and "2" for everyone else;
                // the id comes from groupId, not from the loaded group.
                if (currentUserAdmined) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", groupId);
                    bundle.putString("manager", "1");
                    launchActivity(MemberListActivty.class, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", groupId);
                    bundle.putString("manager", "2");
                    launchActivity(MemberListActivty.class, bundle);
                }
            }
        });
        TopNoticeAdapter topNoticeAdapter = new TopNoticeAdapter(activity);
        // The notice list uses CustomLinearLayoutManager; tapping any of its items opens the
        // announcement screen without a bundle.
        topRecyclerView.setAdapter(topNoticeAdapter);
        final List<SnsUserGroupNotice> groupNotices = userGroup.getGroupNotices();
        CustomLinearLayoutManager layoutManager1 = new CustomLinearLayoutManager(activity);
        topRecyclerView.setLayoutManager(layoutManager1);

        topNoticeAdapter.setOnItemClickListener(new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                launchActivity(GroupAnnouncementActivity.class);
            }
        });
        RelativeLayout one = (RelativeLayout) view.findViewById(R.id.rl_one);
        RelativeLayout two = (RelativeLayout) view.findViewById(R.id.rl_two);
        RelativeLayout three = (RelativeLayout) view.findViewById(R.id.rl_three);
        TextView textOne = (TextView) view.findViewById(R.id.tv_content1);
        TextView textTwo = (TextView) view.findViewById(R.id.tv_content2);
        TextView textThree = (TextView) view.findViewById(R.id.tv_content3);
        // The header has three fixed notice rows. With no notices all three are hidden; with 2
        // notices rows one and two are filled and row three is hidden; with 3 or more only the
        // first three are shown.
        if (groupNotices == null||groupNotices !=null&&groupNotices.size()==0) {
            one.setVisibility(View.GONE);
            two.setVisibility(View.GONE);
            three.setVisibility(View.GONE);
        }
        if (groupNotices !=null&&(groupNotices.size()==1)) {
            textOne.setText(groupNotices.get(0).getContent());
            two.setVisibility(View.GONE);
            three.setVisibility(View.GONE);
        }else if(groupNotices !=null&&(groupNotices.size()==2)) {
            textOne.setText(groupNotices.get(0).getContent());
            textTwo.setText(groupNotices.get(1).getContent());
            three.setVisibility(View.GONE);
        }else if (groupNotices !=null&&groupNotices.size()>=3) {
            textOne.setText(groupNotices.get(0).getContent());
            textTwo.setText(groupNotices.get(1).getContent());
            textThree.setText(groupNotices.get(2).getContent());
        }
        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Each row's click reads the notice at its own fixed index. Rows without a notice
                // are hidden and take no clicks, so a row is clickable only when that notice
                // exists.
                bundle.putString("id", groupNotices.get(0).getId());
                bundle.putString("groupId", groupId);
                // Admins open GroupAnnouDetailActivity with "iscurrentUserAdmined" set to "0";
                // other users open the members variant with "1". The two other rows follow the
                // same rule.
                if (currentUserAdmined) {
                    bundle.putString("iscurrentUserAdmined", "0");
                    launchActivity(GroupAnnouDetailActivity.class, bundle);
                }else {
                    bundle.putString("iscurrentUserAdmined", "1");
                    launchActivity(GroupAnnouDetailActivity_members.class, bundle);
                }
            }
        });
        two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", groupNotices.get(1).getId());
                bundle.putString("groupId", groupId);
                if (currentUserAdmined) {
                    bundle.putString("iscurrentUserAdmined", "0");
                    launchActivity(GroupAnnouDetailActivity.class, bundle);
                }else {
                    bundle.putString("iscurrentUserAdmined", "1");
                    launchActivity(GroupAnnouDetailActivity_members.class, bundle);
                }
            }
        });
        three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", groupNotices.get(2).getId());
                bundle.putString("groupId", groupId);
                if (currentUserAdmined) {
                    bundle.putString("iscurrentUserAdmined", "0");
                    launchActivity(GroupAnnouDetailActivity.class, bundle);
                }else {
                    bundle.putString("iscurrentUserAdmined", "1");
                    launchActivity(GroupAnnouDetailActivity_members.class, bundle);
                }
            }
        });
        //前8个成员的头像
        SimpleDraweeView simpleDraweeView1 = (SimpleDraweeView) view.findViewById(R.id.sv_01);
        // The eight avatar slots are filled in member order, and the slots past the member count
        // are hidden; for 5 members, slots one to five load at 40dp and six to eight disappear.
        SimpleDraweeView simpleDraweeView2 = (SimpleDraweeView) view.findViewById(R.id.sv_02);
        SimpleDraweeView simpleDraweeView3 = (SimpleDraweeView) view.findViewById(R.id.sv_03);
        SimpleDraweeView simpleDraweeView4 = (SimpleDraweeView) view.findViewById(R.id.sv_04);
        SimpleDraweeView simpleDraweeView5 = (SimpleDraweeView) view.findViewById(R.id.sv_05);
        SimpleDraweeView simpleDraweeView6 = (SimpleDraweeView) view.findViewById(R.id.sv_06);
        SimpleDraweeView simpleDraweeView7 = (SimpleDraweeView) view.findViewById(R.id.sv_07);
        SimpleDraweeView simpleDraweeView8 = (SimpleDraweeView) view.findViewById(R.id.sv_08);
        ImageView simpleDraweeView9 = (ImageView) view.findViewById(R.id.tv_09);
        // A null or empty member list leaves all eight slots as inflated. With more than eight
        // members the first eight are shown and the extra ninth image is made visible; for eight
        // or fewer it stays as inflated.
        if (userGroup.getMembers() == null || userGroup.getMembers().size() == 0) {

        } else if (userGroup.getMembers().size() == 1) {
            DraweeImageLoader.getInstance().displayImage(activity, userGroup.getMembers().get(0).getUser().getAvatarImage()
                    + "?x-oss-process=image/resize,m_lfit,h_"+DisplayUtil.dpToPx(activity, 40)+",w_"+DisplayUtil.dpToPx(activity, 40), simpleDraweeView1);
            simpleDraweeView2.setVisibility(View.GONE);
            simpleDraweeView3.setVisibility(View.GONE);
            simpleDraweeView4.setVisibility(View.GONE);
            simpleDraweeView5.setVisibility(View.GONE);
            simpleDraweeView6.setVisibility(View.GONE);
            simpleDraweeView7.setVisibility(View.GONE);
            simpleDraweeView8.setVisibility(View.GONE);
        } else if (userGroup.getMembers().size() == 2) {
            DraweeImageLoader.getInstance().displayImage(activity, userGroup.getMembers().get(0).getUser().getAvatarImage()
                    + "?x-oss-process=image/resize,m_lfit,h_"+DisplayUtil.dpToPx(activity, 40)+",w_"+DisplayUtil.dpToPx(activity, 40), simpleDraweeView1);
            DraweeImageLoader.getInstance().displayImage(activity, userGroup.getMembers().get(1).getUser().getAvatarImage()
                    + "?x-oss-process=image/resize,m_lfit,h_"+DisplayUtil.dpToPx(activity, 40)+",w_"+DisplayUtil.dpToPx(activity, 40), simpleDraweeView2);
            simpleDraweeView3.setVisibility(View.GONE);
            simpleDraweeView4.setVisibility(View.GONE);
            simpleDraweeView5.setVisibility(View.GONE);
            simpleDraweeView6.setVisibility(View.GONE);
            simpleDraweeView7.setVisibility(View.GONE);
            simpleDraweeView8.setVisibility(View.GONE);
        } else if (userGroup.getMembers().size() == 3) {
            DraweeImageLoader.getInstance().displayImage(activity, userGroup.getMembers().get(0).getUser().getAvatarImage()
                    + "?x-oss-process=image/resize,m_lfit,h_"+DisplayUtil.dpToPx(activity, 40)+",w_"+DisplayUtil.dpToPx(activity, 40), simpleDraweeView1);
            DraweeImageLoader.getInstance().displayImage(activity, userGroup.getMembers().get(1).getUser().getAvatarImage()
                    + "?x-oss-process=image/resize,m_lfit,h_"+DisplayUtil.dpToPx(activity, 40)+",w_"+DisplayUtil.dpToPx(activity, 40), simpleDraweeView2);
            DraweeImageLoader.getInstance().displayImage(activity, userGroup.getMembers().get(2).getUser().getAvatarImage()
                    + "?x-oss-process=image/resize,m_lfit,h_"+DisplayUtil.dpToPx(activity, 40)+",w_"+DisplayUtil.dpToPx(activity, 40), simpleDraweeView3);
            simpleDraweeView4.setVisibility(View.GONE);
            simpleDraweeView5.setVisibility(View.GONE);
            simpleDraweeView6.setVisibility(View.GONE);
            simpleDraweeView7.setVisibility(View.GONE);
            simpleDraweeView8.setVisibility(View.GONE);
        } else if (userGroup.getMembers().size() == 4) {
            DraweeImageLoader.getInstance().displayImage(activity, userGroup.getMembers().get(0).getUser().getAvatarImage()
                    + "?x-oss-process=image/resize,m_lfit,h_"+DisplayUtil.dpToPx(activity, 40)+",w_"+DisplayUtil.dpToPx(activity, 40), simpleDraweeView1);
            DraweeImageLoader.getInstance().displayImage(activity, userGroup.getMembers().get(1).getUser().getAvatarImage()
                    + "?x-oss-process=image/resize,m_lfit,h_"+DisplayUtil.dpToPx(activity, 40)+",w_"+DisplayUtil.dpToPx(activity, 40), simpleDraweeView2);
            DraweeImageLoader.getInstance().displayImage(activity, userGroup.getMembers().get(2).getUser().getAvatarImage()
                    + "?x-oss-process=image/resize,m_lfit,h_"+DisplayUtil.dpToPx(activity, 40)+",w_"+DisplayUtil.dpToPx(activity, 40), simpleDraweeView3);
            DraweeImageLoader.getInstance().displayImage(activity, userGroup.getMembers().get(3).getUser().getAvatarImage()
                    + "?x-oss-process=image/resize,m_lfit,h_"+DisplayUtil.dpToPx(activity, 40)+",w_"+DisplayUtil.dpToPx(activity, 40), simpleDraweeView4);

            simpleDraweeView5.setVisibility(View.GONE);
            simpleDraweeView6.setVisibility(View.GONE);
            simpleDraweeView7.setVisibility(View.GONE);
            simpleDraweeView8.setVisibility(View.GONE);
        } else if (userGroup.getMembers().size() == 5) {
            DraweeImageLoader.getInstance().displayImage(activity, userGroup.getMembers().get(0).getUser().getAvatarImage()
                    + "?x-oss-process=image/resize,m_lfit,h_"+DisplayUtil.dpToPx(activity, 40)+",w_"+DisplayUtil.dpToPx(activity, 40), simpleDraweeView1);
            DraweeImageLoader.getInstance().displayImage(activity, userGroup.getMembers().get(1).getUser().getAvatarImage()
                    + "?x-oss-process=image/resize,m_lfit,h_"+DisplayUtil.dpToPx(activity, 40)+",w_"+DisplayUtil.dpToPx(activity, 40), simpleDraweeView2);
            DraweeImageLoader.getInstance().displayImage(activity, userGroup.getMembers().get(2).getUser().getAvatarImage()
                    + "?x-oss-process=image/resize,m_lfit,h_"+DisplayUtil.dpToPx(activity, 40)+",w_"+DisplayUtil.dpToPx(activity, 40), simpleDraweeView3);
            DraweeImageLoader.getInstance().displayImage(activity, userGroup.getMembers().get(3).getUser().getAvatarImage()
                    + "?x-oss-process=image/resize,m_lfit,h_"+DisplayUtil.dpToPx(activity, 40)+",w_"+DisplayUtil.dpToPx(activity, 40), simpleDraweeView4);
            DraweeImageLoader.getInstance().displayImage(activity, userGroup.getMembers().get(4).getUser().getAvatarImage()
                    + "?x-oss-process=image/resize,m_lfit,h_"+DisplayUtil.dpToPx(activity, 40)+",w_"+DisplayUtil.dpToPx(activity, 40), simpleDraweeView5);

            simpleDraweeView6.setVisibility(View.GONE);
            simpleDraweeView7.setVisibility(View.GONE);
            simpleDraweeView8.setVisibility(View.GONE);
        } else if (userGroup.getMembers().size() == 6) {
            DraweeImageLoader.getInstance().displayImage(activity, userGroup.getMembers().get(0).getUser().getAvatarImage()
                    + "?x-oss-process=image/resize,m_lfit,h_"+DisplayUtil.dpToPx(activity, 40)+",w_"+DisplayUtil.dpToPx(activity, 40), simpleDraweeView1);
            DraweeImageLoader.getInstance().displayImage(activity, userGroup.getMembers().get(1).getUser().getAvatarImage()
                    + "?x-oss-process=image/resize,m_lfit,h_"+DisplayUtil.dpToPx(activity, 40)+",w_"+DisplayUtil.dpToPx(activity, 40), simpleDraweeView2);
            DraweeImageLoader.getInstance().displayImage(activity, userGroup.getMembers().get(2).getUser().getAvatarImage()
                    + "?x-oss-process=image/resize,m_lfit,h_"+DisplayUtil.dpToPx(activity, 40)+",w_"+DisplayUtil.dpToPx(activity, 40), simpleDraweeView3);
            DraweeImageLoader.getInstance().displayImage(activity, userGroup.getMembers().get(3).getUser().getAvatarImage()
                    + "?x-oss-process=image/resize,m_lfit,h_"+DisplayUtil.dpToPx(activity, 40)+",w_"+DisplayUtil.dpToPx(activity, 40), simpleDraweeView4);
            DraweeImageLoader.getInstance().displayImage(activity, userGroup.getMembers().get(4).getUser().getAvatarImage()
                    + "?x-oss-process=image/resize,m_lfit,h_"+DisplayUtil.dpToPx(activity, 40)+",w_"+DisplayUtil.dpToPx(activity, 40), simpleDraweeView5);
            DraweeImageLoader.getInstance().displayImage(activity, userGroup.getMembers().get(5).getUser().getAvatarImage()
                    + "?x-oss-process=image/resize,m_lfit,h_"+DisplayUtil.dpToPx(activity, 40)+",w_"+DisplayUtil.dpToPx(activity, 40), simpleDraweeView6);

            simpleDraweeView7.setVisibility(View.GONE);
            simpleDraweeView8.setVisibility(View.GONE);
        } else if (userGroup.getMembers().size() == 7) {
            DraweeImageLoader.getInstance().displayImage(activity, userGroup.getMembers().get(0).getUser().getAvatarImage()
                    + "?x-oss-process=image/resize,m_lfit,h_"+DisplayUtil.dpToPx(activity, 40)+",w_"+DisplayUtil.dpToPx(activity, 40), simpleDraweeView1);
            DraweeImageLoader.getInstance().displayImage(activity, userGroup.getMembers().get(1).getUser().getAvatarImage()
                    + "?x-oss-process=image/resize,m_lfit,h_"+DisplayUtil.dpToPx(activity, 40)+",w_"+DisplayUtil.dpToPx(activity, 40), simpleDraweeView2);
            DraweeImageLoader.getInstance().displayImage(activity, userGroup.getMembers().get(2).getUser().getAvatarImage()
                    + "?x-oss-process=image/resize,m_lfit,h_"+DisplayUtil.dpToPx(activity, 40)+",w_"+DisplayUtil.dpToPx(activity, 40), simpleDraweeView3);
            DraweeImageLoader.getInstance().displayImage(activity, userGroup.getMembers().get(3).getUser().getAvatarImage()
                    + "?x-oss-process=image/resize,m_lfit,h_"+DisplayUtil.dpToPx(activity, 40)+",w_"+DisplayUtil.dpToPx(activity, 40), simpleDraweeView4);
            DraweeImageLoader.getInstance().displayImage(activity, userGroup.getMembers().get(4).getUser().getAvatarImage()
                    + "?x-oss-process=image/resize,m_lfit,h_"+DisplayUtil.dpToPx(activity, 40)+",w_"+DisplayUtil.dpToPx(activity, 40), simpleDraweeView5);
            DraweeImageLoader.getInstance().displayImage(activity, userGroup.getMembers().get(5).getUser().getAvatarImage()
                    + "?x-oss-process=image/resize,m_lfit,h_"+DisplayUtil.dpToPx(activity, 40)+",w_"+DisplayUtil.dpToPx(activity, 40), simpleDraweeView6);
            DraweeImageLoader.getInstance().displayImage(activity, userGroup.getMembers().get(6).getUser().getAvatarImage()
                    + "?x-oss-process=image/resize,m_lfit,h_"+DisplayUtil.dpToPx(activity, 40)+",w_"+DisplayUtil.dpToPx(activity, 40), simpleDraweeView7);

            simpleDraweeView8.setVisibility(View.GONE);
        } else if (userGroup.getMembers().size() == 8) {
            DraweeImageLoader.getInstance().displayImage(activity, userGroup.getMembers().get(0).getUser().getAvatarImage()
                    + "?x-oss-process=image/resize,m_lfit,h_"+DisplayUtil.dpToPx(activity, 40)+",w_"+DisplayUtil.dpToPx(activity, 40), simpleDraweeView1);
            DraweeImageLoader.getInstance().displayImage(activity, userGroup.getMembers().get(1).getUser().getAvatarImage()
                    + "?x-oss-process=image/resize,m_lfit,h_"+DisplayUtil.dpToPx(activity, 40)+",w_"+DisplayUtil.dpToPx(activity, 40), simpleDraweeView2);
            DraweeImageLoader.getInstance().displayImage(activity, userGroup.getMembers().get(2).getUser().getAvatarImage()
                    + "?x-oss-process=image/resize,m_lfit,h_"+DisplayUtil.dpToPx(activity, 40)+",w_"+DisplayUtil.dpToPx(activity, 40), simpleDraweeView3);
            DraweeImageLoader.getInstance().displayImage(activity, userGroup.getMembers().get(3).getUser().getAvatarImage()
                    + "?x-oss-process=image/resize,m_lfit,h_"+DisplayUtil.dpToPx(activity, 40)+",w_"+DisplayUtil.dpToPx(activity, 40), simpleDraweeView4);
            DraweeImageLoader.getInstance().displayImage(activity, userGroup.getMembers().get(4).getUser().getAvatarImage()
                    + "?x-oss-process=image/resize,m_lfit,h_"+DisplayUtil.dpToPx(activity, 40)+",w_"+DisplayUtil.dpToPx(activity, 40), simpleDraweeView5);
            DraweeImageLoader.getInstance().displayImage(activity, userGroup.getMembers().get(5).getUser().getAvatarImage()
                    + "?x-oss-process=image/resize,m_lfit,h_"+DisplayUtil.dpToPx(activity, 40)+",w_"+DisplayUtil.dpToPx(activity, 40), simpleDraweeView6);
            DraweeImageLoader.getInstance().displayImage(activity, userGroup.getMembers().get(6).getUser().getAvatarImage()
                    + "?x-oss-process=image/resize,m_lfit,h_"+DisplayUtil.dpToPx(activity, 40)+",w_"+DisplayUtil.dpToPx(activity, 40), simpleDraweeView7);
            DraweeImageLoader.getInstance().displayImage(activity, userGroup.getMembers().get(7).getUser().getAvatarImage()
                    + "?x-oss-process=image/resize,m_lfit,h_"+DisplayUtil.dpToPx(activity, 40)+",w_"+DisplayUtil.dpToPx(activity, 40), simpleDraweeView8);

        } else if (userGroup.getMembers().size() > 8) {
            DraweeImageLoader.getInstance().displayImage(activity, userGroup.getMembers().get(0).getUser().getAvatarImage() +
                    "?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(activity, 40) + ",w_" + DisplayUtil.dpToPx(activity, 40), simpleDraweeView1);
            DraweeImageLoader.getInstance().displayImage(activity, userGroup.getMembers().get(1).getUser().getAvatarImage()
                    + "?x-oss-process=image/resize,m_lfit,h_"+DisplayUtil.dpToPx(activity, 40)+",w_"+DisplayUtil.dpToPx(activity, 40), simpleDraweeView2);
            DraweeImageLoader.getInstance().displayImage(activity, userGroup.getMembers().get(2).getUser().getAvatarImage()
                    + "?x-oss-process=image/resize,m_lfit,h_"+DisplayUtil.dpToPx(activity, 40)+",w_"+DisplayUtil.dpToPx(activity, 40), simpleDraweeView3);
            DraweeImageLoader.getInstance().displayImage(activity, userGroup.getMembers().get(3).getUser().getAvatarImage()
                    + "?x-oss-process=image/resize,m_lfit,h_"+DisplayUtil.dpToPx(activity, 40)+",w_"+DisplayUtil.dpToPx(activity, 40), simpleDraweeView4);
            DraweeImageLoader.getInstance().displayImage(activity, userGroup.getMembers().get(4).getUser().getAvatarImage()
                    + "?x-oss-process=image/resize,m_lfit,h_"+DisplayUtil.dpToPx(activity, 40)+",w_"+DisplayUtil.dpToPx(activity, 40), simpleDraweeView5);
            DraweeImageLoader.getInstance().displayImage(activity, userGroup.getMembers().get(5).getUser().getAvatarImage()
                    + "?x-oss-process=image/resize,m_lfit,h_"+DisplayUtil.dpToPx(activity, 40)+",w_"+DisplayUtil.dpToPx(activity, 40), simpleDraweeView6);
            DraweeImageLoader.getInstance().displayImage(activity, userGroup.getMembers().get(6).getUser().getAvatarImage()
                    + "?x-oss-process=image/resize,m_lfit,h_"+DisplayUtil.dpToPx(activity, 40)+",w_"+DisplayUtil.dpToPx(activity, 40), simpleDraweeView7);
            DraweeImageLoader.getInstance().displayImage(activity, userGroup.getMembers().get(7).getUser().getAvatarImage()
                    + "?x-oss-process=image/resize,m_lfit,h_"+DisplayUtil.dpToPx(activity, 40)+",w_"+DisplayUtil.dpToPx(activity, 40), simpleDraweeView8);
            simpleDraweeView9.setVisibility(View.VISIBLE);
        }

        // The header content is wrapped in the inflated outer LinearLayout, and that wrapper is
        // what the adapter shows as the header.
        view1.addView(view);
        return view1;
    }

    @Override
    public void onClick(View v) {
        // The popup is a third of the display width, for example 360 px on a 1080 px screen. Its
        // type is 0 for a joined admin, 1 for a joined member and 2 for a visitor.
        switch (v.getId()) {
            case R.id.rl_ivtitle:
                WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                int width = display.getWidth();
                if (currentUserJoined) {
                    if (currentUserAdmined) {
                        showMorePopup(titleImage, width / 3, 0);
                    } else {
                        showMorePopup(titleImage, width / 3, 1);
                    }
                } else {
                    showMorePopup(titleImage, width / 3, 2);
                }
                break;

        }
    }


    // 社群更多逻辑布局PopupWindow
    public void showMorePopup(View v, int width, int type) {
        // Inflates the menu and hides rows by type: 0 shows update and setting, 1 shows setting
        // and exit, 2 shows setting only. The share and link rows are never hidden, and their
        // clicks, like the notification row's, only dismiss the popup.
        View outerView = LayoutInflater.from(activity).inflate(R.layout.spinner_popup_listview, null);
        RelativeLayout layout_update = (RelativeLayout) outerView.findViewById(R.id.layout_update);
        RelativeLayout layout_setting = (RelativeLayout) outerView.findViewById(R.id.layout_setting);
        RelativeLayout layout_share = (RelativeLayout) outerView.findViewById(R.id.layout_share);
        RelativeLayout layout_notication = (RelativeLayout) outerView.findViewById(R.id.layout_notication);
        RelativeLayout layout_link = (RelativeLayout) outerView.findViewById(R.id.layout_link);
        RelativeLayout layout_exit = (RelativeLayout) outerView.findViewById(R.id.layout_exit);
        View line = outerView.findViewById(R.id.line);
        View line1 = outerView.findViewById(R.id.line1);
        View line2 = outerView.findViewById(R.id.line2);
        View line3 = outerView.findViewById(R.id.line3);
        if (type == 0) {
            layout_update.setVisibility(View.VISIBLE);
            layout_setting.setVisibility(View.VISIBLE);
            layout_notication.setVisibility(View.GONE);
            layout_exit.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);

        } else if (type == 1) {
            line1.setVisibility(View.GONE);
            layout_update.setVisibility(View.GONE);
            layout_setting.setVisibility(View.VISIBLE);
            layout_notication.setVisibility(View.GONE);
            layout_exit.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            line2.setVisibility(View.GONE);

        } else if (type == 2) {
            layout_update.setVisibility(View.GONE);
            layout_setting.setVisibility(View.VISIBLE);
            layout_notication.setVisibility(View.GONE);
            layout_exit.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            line3.setVisibility(View.GONE);
        }
        // The popup is focusable and dismissed by outside touches. A non-null background drawable,
        // even one with no bitmap, is what lets outside touches dismiss it on older Android
        // versions.
        final PopupWindow popupWindow = new PopupWindow(outerView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.popupAnimation);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popupWindow.showAsDropDown(v, 0, 0);
        layout_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit screen gets jumpType "0" and the whole current group serialized as JSON
                // under "snsGroup".
                Bundle bundle = new Bundle();
                bundle.putString("jumpType", "0");
                Gson gson = new Gson();
                bundle.putString("snsGroup", gson.toJson(userGroup));
                launchActivity(CreateGroupActicity.class, bundle);
                popupWindow.dismiss();
            }
        });
        layout_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", groupId);
                // The announcement list gets "0" for an admin and "1" otherwise, the same mapping
                // the notice rows use.
                if(currentUserAdmined){
                    bundle.putString("iscurrentUserAdmined","0");
                }
                else {
                    bundle.putString("iscurrentUserAdmined","1");
                }
                launchActivity(GroupAnnouncementActivity.class, bundle);
                popupWindow.dismiss();
            }
        });
        layout_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popupWindow.dismiss();
            }
        });
        layout_notication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popupWindow.dismiss();
            }
        });
        layout_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popupWindow.dismiss();
            }
        });
        layout_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exit row is visible only for type 1, so a click on it normally opens the
                // quit dialog. The type 0 branch shows a toast and leaves the popup open.
                if (type == 0) {
                    AppUtils.showAppToast("解散群");
                } else {
                    showQuitDialog(popupWindow);
                }
            }
        });
    }


    //退出社群的弹框
    private void showQuitDialog(final PopupWindow popupWindow) {
        // Confirming calls leaveGroup and then dismisses the popup; cancelling only dismisses it.
        // The popup stays open underneath while the dialog is shown.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        leaveGroup();
                        popupWindow.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        popupWindow.dismiss();
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("退出当前社群?");
        builder.setPositiveButton("确认", listener);
        builder.setNegativeButton("取消", listener);
        builder.create().show();
    }

    //重置卡片
    private void resetCards(SnsUserGroup userGroups) {
        // Loads the first card page into emptyLayout2 and scrolls to the top. Because refresh is
        // true, loadCards sends no cursor, so the indication passed here does not affect the
        // request.
        loadCards(emptyLayout2,true, indication);
        recyclerView.scrollToPosition(0);

    }

    //加载群详情
    private void loadGroupInfo(final EmptyLayout emptyLayout, final boolean refresh) {
        // Full load: a response with state 0 shows the server message, or the default text, as a
        // toast and, when an empty layout is given, as type 5. Otherwise a new adapter replaces
        // the old one, the header is added and the first card page is requested. Event handlers
        // that pass null still trigger this full rebuild.
        Map<String, Object> pa = new HashMap<>();
        pa.put("userGroupId", groupId);
        Log.i("Parms", pa.toString());
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(),
                "usergroup/userGroup", activity, pa,
                SnsUserGroupResp.class, new ApiCallback<SnsUserGroupResp>() {

                    @Override
                    public void onSuccess(final SnsUserGroupResp response) {
                        Log.i("success", "请求成功");
                        if (activity == null) {
                            return;
                        }
                        if (response.getState() == 0) {
                            Toast.makeText(activity, response.getMsg() == null ? "对不起，参数错误！" : response.getMsg(), Toast.LENGTH_SHORT).show();
                            if (emptyLayout != null) {
                                emptyLayout.setNoDataContent(response.getMsg() == null ? "对不起，参数错误！" : response.getMsg());
                                emptyLayout.setErrorType(5);
                            }
                        } else {
                            initAdapter();
                            // initAdapter has to run before addHeaderView, because the header is
                            // attached to cardAdapter and createHeaderView calls setKeyword on it.
                            userGroup = response.getSnsGroup();
                            addHeaderView(userGroup);
                            if (emptyLayout != null) {
                                emptyLayout.hide();
                            }
                            resetCards(userGroup);
                        }

                    }

                    @Override
                    public void onError(Exception error, int errorViewType) {
                        Log.i("fail", "服务器异常");
                        // Whatever the network state, the refresh spinner is stopped. An empty
                        // layout, if given, shows type 1; otherwise finishRefresh is called again.
                        refreshLayout.finishRefresh();
                        if (activity == null) {
                            return;
                        }

                        if (!NetworkUtils2.isNetworkAvailable(MyApplication.getApplication().getApplicationContext())) {
                            if (emptyLayout != null) {
                                emptyLayout.setErrorType(1);
                            } else {
                                refreshLayout.finishRefresh();
                            }
                        } else {
                            if (emptyLayout != null) {
                                emptyLayout.setErrorType(1);
                            } else {
                                refreshLayout.finishRefresh();
                            }
                        }
                    }

                });

    }

    //社群详情页内卡片信息
    private void loadCards(final EmptyLayout emptyLayout, final boolean refresh, String pageIndication) {
        // Requests a page of 10 cards. A refresh sends refreshNew 1 with no cursor. A page load
        // sends refreshNew 0 plus the cursor when it is non-empty, and an empty cursor makes it a
        // request without one. The page parameters travel as a JSON string under "pageData".
        Map<String, Object> pa = new HashMap<>();
        pa.put("userGroupId", groupId);
        FlowPageParam pageParam = new FlowPageParam();
        pageParam.setPageSize(10);
        if (!refresh) {
            pageParam.setRefreshNew(0);
            if (!TextUtils.isEmpty(pageIndication)) {
                pageParam.setIndication(pageIndication);
            }
        } else {
            pageParam.setRefreshNew(1);
        }
        Gson gson = new Gson();
        pa.put("pageData", gson.toJson(pageParam));
        Log.i("Parms", pa.toString());
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(),
                "search/cardsByUserGroup", activity, pa,
                SnsCardsResp.class, new ApiCallback<SnsCardsResp>() {

                    @Override
                    public void onSuccess(final SnsCardsResp response) {
                        Log.i("success", "请求成功");
                        // The refresh spinner is stopped before the activity check, so a
                        // pull-to-refresh that ends in a card load always stops spinning once the
                        // response arrives.
                        refreshLayout.finishRefresh();
                        if (activity == null) {
                            return;
                        }
                        if (response.getState() == 0) {
                            Toast.makeText(activity, response.getMsg() == null ? "对不起，参数错误！" : response.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            // On refresh, clear() runs on the adapter before the new cards are passed
                            // in, and the list is scrolled back to the first row afterwards.
                            if (refresh) {
                                // Only a refresh clears the adapter; a page load appends the new
                                // cards after the ones already shown.
                                cardAdapter.clear();
                            }
                            // The cursor for the next page is replaced by every successful
                            // response, refresh or not, so the next onLoadMore() continues from the last
                            // page received.
                            indication = response.getToIndication();
                            List<SnsCard> cards = response.getCards();
                            cardAdapter.addAll(cards);
                            cardAdapter.notifyDataSetChanged();
                            if (emptyLayout != null) {
                                emptyLayout.hide();
                            }
                            if (refresh) {
                                recyclerView.scrollToPosition(0);
                                // After a refresh the header's cover image takes focus once the
                                // list is back at the top; the comment-count handler later turns
                                // its focusability off again.
                                if (groupBackground != null) {
                                    groupBackground.setFocusable(true);
                                    groupBackground.setFocusableInTouchMode(true);
                                    groupBackground.requestFocus();
                                    groupBackground.requestFocusFromTouch();
                                }
                            }
                            // The short-page check runs only when the response carried a card list
                            // and getCount() on the adapter is non-zero.
                            if (cards != null && cardAdapter.getCount()!=0) {
                                handleShortPage(cards.size());
                            }
                        }
                    }

                    @Override
                    public void onError(Exception error, int errorViewType) {
                        Log.i("fail", "服务器异常");
                        refreshLayout.finishRefresh();
                        if (activity == null) {
                            return;
                        }
                        if (!NetworkUtils2.isNetworkAvailable(MyApplication.getApplication().getApplicationContext())) {
                            // An empty layout is passed on the first load, on retry and after a
                            // publish; then the failure shows as full-page type 1. When paging,
                            // none is passed and pauseMore() is called on the adapter instead.
                            if (emptyLayout != null) {
                                emptyLayout.setErrorType(1);
                            } else {
                                cardAdapter.pauseMore();
                            }
                        } else {
                            if (emptyLayout != null) {
                                emptyLayout.setErrorType(1);
                            } else {
                                cardAdapter.pauseMore();
                            }
                        }
                    }
                });
    }

    //申请加入社群
    private void applyToGroup() {
        // Shows the loading indicator until the answer arrives. On success the server message
        // toast appears when state is 0; otherwise an "applied" toast is shown and AppliedEvent is
        // posted, which makes this fragment reload the header and cards. Errors only dismiss the
        // loading indicator.
        showLoading();
        Map<String, Object> parms = new HashMap<>();
        parms.put("groupId", groupId);
        Log.i("Parms", parms.toString());
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "usergroup/memberApplied", activity, parms,
                SnsUserGroupResultResp.class, new ApiCallback<SnsUserGroupResultResp>() {

                    @Override
                    public void onSuccess(SnsUserGroupResultResp result) {
                        Log.i("success", "请求成功");
                        dismissLoading();
                        if (activity == null) {
                            return;
                        }
                        if (result.getState() == 0) {
                            Toast.makeText(activity, result.getMsg() == null ? "对不起，参数错误！" : result.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            AppUtils.showAppToast("已申请");
                            EventBus.getDefault().post(new AppliedEvent());
                        }

                    }

                    @Override
                    public void onError(Exception error, int errorViewType) {
                        Log.i("fail", "服务器异常");
                        dismissLoading();
                        if (activity == null) {
                            return;
                        }
                    }
                });
    }

    //退出社群
    private void leaveGroup() {
        // Sends the group id under "groupId". On success it records the quit in analytics, posts
        // UserGroupLeftEvent, and reloads with refresh false, so the header switches to the
        // visitor state while the card list stays unchanged.
        showLoading();
        Map<String, Object> parms = new HashMap<>();
        parms.put("groupId", groupId);
        Log.i("Parms", parms.toString());
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "usergroup/userGroupLeft", activity, parms,
                SnsUserGroupResultResp.class, new ApiCallback<SnsUserGroupResultResp>() {

                    @Override
                    public void onSuccess(SnsUserGroupResultResp result) {
                        Log.i("success", "请求成功");
                        dismissLoading();
                        if (activity == null) {
                            return;
                        }
                        if (result.getState() == 0) {
                            Toast.makeText(activity, result.getMsg() == null ? "对不起，参数错误！" : result.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            AnalticUtils.getInstance(activity).trackQuitCommu(groupTitle,null ,
                                    UserManager.getInstance().getUserId());
                            EventBus.getDefault().post(new UserGroupLeftEvent());
                            reloadGroupInfo(null,false);
                        }

                    }

                    @Override
                    public void onError(Exception error, int errorViewType) {
                        Log.i("fail", "服务器异常");
                        dismissLoading();
                        refreshLayout.finishRefresh();
                        if (activity == null) {
                            return;
                        }
                    }
                });
    }

    //加入社群
    private void joinGroup() {
        // Unlike the apply and leave requests, the join request sends the id under "userGroupId".
        // Success records the join in analytics and posts AddGroupEvent; the page refresh comes
        // from this fragment's own handler for that event.
        showLoading();
        Map<String, Object> parms = new HashMap<>();
        parms.put("userGroupId", groupId);
        Log.i("Parms", parms.toString());
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "usergroup/userGroupJoined", activity, parms,
                SnsUserGroupResultResp.class, new ApiCallback<SnsUserGroupResultResp>() {

                    @Override
                    public void onSuccess(SnsUserGroupResultResp result) {
                        Log.i("success", "请求成功");
                        dismissLoading();
                        if (activity == null) {
                            return;
                        }
                        if (result.getState() == 0) {
                            Toast.makeText(activity, result.getMsg() == null ? "对不起，参数错误！" : result.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            AnalticUtils.getInstance(activity).trackJoinCommu(groupTitle,null,
                                    UserManager.getInstance().getUserId());
                            EventBus.getDefault().post(new AddGroupEvent());
                        }

                    }

                    @Override
                    public void onError(Exception error, int errorViewType) {
                        Log.i("fail", "服务器异常");
                        dismissLoading();
                        if (activity == null) {
                            return;
                        }
                    }
                });
    }

    //判断是否是最后一页
    public boolean handleShortPage(int size) {
        // A page is treated as the last one when it holds fewer cards than the page size of 10.
        // For example, 7 cards stop loading and show the no-more footer; exactly 10 keep loading,
        // and a following empty page (size 0) stops it.
        boolean isLast = false;
        if (size < 10) {
            cardAdapter.stopMore();
            cardAdapter.setNoMore(R.layout.view_nomore);
            isLast = true;
        }
        return isLast;
    }

    //上拉加载
    @Override
    public void onLoadMore() {
        // No empty layout is passed, so a failed page load pauses the adapter's more view, and
        // tapping its error view resumes loading.
        loadCards(null,false, indication);

    }

    //点击事件接口回调
    @Override
    public void onItemClick(int position) {
        // The position is used as the card index exactly as the adapter passes it and is
        // remembered for the comment-count event. Blog cards open the note detail screen; every
        // other card type opens the mood detail screen, both with the card id as "noteId".
        SnsCard snsCard = (SnsCard) cardAdapter.getItem(position);
        cardPosition = position;

        String noteId = snsCard.getId();
        if(SnsCardTypeEnum.SNS_BLOG.ordinal() == snsCard.getType()) {
            Intent intent = new Intent(getActivity(), NoteBlogDetailActivity.class);
            intent.putExtra("noteId", noteId);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), MoodDetailActivity.class);
            intent.putExtra("noteId", noteId);
            startActivity(intent);
        }
    }

    //收到事件接收器接收更新后事件
    @Subscribe
    public void onEvent(AppliedEvent error) {
        // These handlers use EventBus's default thread mode, so they run on the posting thread.
        // Passing null sends errors to no empty layout while still rebuilding the adapter, header
        // and cards.
        loadGroupInfo(null, false);
    }

    //收到事件接收器接收更新后事件
    @Subscribe
    public void onEvent(AddGroupEvent error) {
        loadGroupInfo(null, false);
    }

    //收到公告编辑接收器接收更新后事件
    @Subscribe
    public void onEvent(GroupAnnounceUpdataEvent error) {
        // Notice edits, notice deletions and generic updates run the full load with emptyLayout2,
        // so failures here show the full-page error.
        loadGroupInfo(emptyLayout2, false);
    }

    //收到公告删除接收器接收更新后事件
    @Subscribe
    public void onEvent(GroupAnnouncDeletEvent error) {
        loadGroupInfo(emptyLayout2, false);
    }

    //收到接收器接收更新后事件
    @Subscribe
    public void onEvent(UpdateEvent error) {
        loadGroupInfo(emptyLayout2, false);
    }

    //接收到移除成员时更新事件
    @Subscribe
    public void onEvent(RemoveMemberEvent error) {
        // Removing a member changes only the header, so the header is rebuilt on the existing
        // adapter and the cards are kept.
        reloadGroupInfo(null,false);
    }

    //接收到社群信息更新事件
    @Subscribe
    public void onEvent(UpdateGroupEvent error) {
        // A group edit rebuilds the header and also reloads the first card page, without replacing
        // the adapter.
        reloadGroupInfo(null,true);
    }
    //接收到评论数更新事件
    @Subscribe
    public void onEvent(CommentUpdateEvent error) {
        // Turning off the cover's focusability here stops it from taking focus again after the
        // focus request that a refresh makes.
        if (groupBackground != null) {
            groupBackground.setFocusable(false);
            groupBackground.setFocusableInTouchMode(false);
        }
        int count = error.getCount();
        // Ignores the event when there is no adapter or the remembered position is outside the
        // current list, for example after a refresh left fewer cards.
        if (cardAdapter == null || cardPosition < 0 || cardPosition >= cardAdapter.getCount()) {
            return;
        }
        SnsCard snsCard = (SnsCard) cardAdapter.getItem(cardPosition);
        // Apart from setCommentCount, each setter writes back the value just read, so the comment
        // count is the only field that changes. With cardPosition 4 and a count of 12, card 4
        // shows 12 comments after the notify.
        snsCard.setTitle(snsCard.getTitle());
        snsCard.setCollectCount(snsCard.getCollectCount());
        snsCard.setCommentCount(error.getCount());
        snsCard.setContent(snsCard.getContent());
        snsCard.setCreatedTime(snsCard.getCreatedTime());
        snsCard.setCurrentUserCollect(snsCard.getCurrentUserCollect());
        snsCard.setCurrentUserLike(snsCard.getCurrentUserLike());
        snsCard.setId(snsCard.getId());
        snsCard.setJoinedTopics(snsCard.getJoinedTopics());
        snsCard.setJump(snsCard.getJump());
        snsCard.setLabels(snsCard.getLabels());
        snsCard.setLastUpdatedTime(snsCard.getLastUpdatedTime());
        snsCard.setLayout(snsCard.getLayout());
        snsCard.setLikeCount(snsCard.getLikeCount());
        snsCard.setLocation(snsCard.getLocation());
        snsCard.setMediaContents(snsCard.getMediaContents());
        snsCard.setOwner(snsCard.getOwner());
        snsCard.setReadCount(snsCard.getReadCount());
        snsCard.setSubCards(snsCard.getSubCards());
        snsCard.setUserGroup(snsCard.getUserGroup());
        snsCard.setType(snsCard.getType());
        cardAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering after the base teardown ends event delivery for good; without it EventBus
        // would keep a reference to the destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    //重新加载详情，需要时再加载列表信息
    private void reloadGroupInfo(final EmptyLayout emptyLayout, final boolean refresh){
        // Uses the same endpoint as loadGroupInfo but replaces only the header and, when refresh
        // is true, the first card page. On failure it always stops the refresh spinner and sets
        // type 1 only when an empty layout was given.
        Map<String, Object> pa = new HashMap<>();
        pa.put("userGroupId", groupId);
        Log.i("Parms", pa.toString());
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(),
                "usergroup/userGroup", activity, pa,
                SnsUserGroupResp.class, new ApiCallback<SnsUserGroupResp>() {
                    @Override
                    public void onSuccess(final SnsUserGroupResp response) {
                        Log.i("success", "请求成功");
                        if (activity == null) {
                            return;
                        }
                        if (response.getState() == 0) {
                            Toast.makeText(activity, response.getMsg() == null ? "对不起，参数错误！" : response.getMsg(), Toast.LENGTH_SHORT).show();
                            if (emptyLayout != null) {
                                emptyLayout.setNoDataContent(response.getMsg() == null ? "对不起，参数错误！" : response.getMsg());
                                emptyLayout.setErrorType(5);
                            }
                        } else {
                            userGroup = response.getSnsGroup();
                            // Unlike loadGroupInfo, an existing adapter is kept: removeAllHeader() is called on
                            // it and the header is added again. Cards are reloaded only when
                            // refresh is true.
                            if (cardAdapter == null) {
                                initAdapter();
                            }
                            cardAdapter.removeAllHeader();
                            addHeaderView(userGroup);
                            // Without refresh the card list stays as it is, and only finishRefresh() is called
                            // on the refresh layout.
                            if(refresh) {
                                // With refresh true the cursor is passed but not sent, so this
                                // always reloads the first page and then scrolls to the top.
                                loadCards(emptyLayout,true, indication);
                            }else {
                                refreshLayout.finishRefresh();
                            }
                        }
                    }

                    @Override
                    public void onError(Exception error, int errorViewType) {
                        Log.i("fail", "服务器异常");
                        refreshLayout.finishRefresh();
                        if (activity == null) {
                            return;
                        }
                        if (!NetworkUtils2.isNetworkAvailable(MyApplication.getApplication().getApplicationContext())) {
                            if (emptyLayout != null) {
                                emptyLayout.setErrorType(1);
                            }
                        } else {
                            if (emptyLayout != null) {
                                emptyLayout.setErrorType(1);
                            }
                        }
                    }
                });

    }


    //可控制是否纵向滚动的线性布局管理器
    public class CustomLinearLayoutManager extends LinearLayoutManager {

        /**
         * scrollEnabled starts true and nothing in this class changes it, so vertical scrolling
         * follows the base manager's answer.
         */
        private boolean scrollEnabled = true;

        public CustomLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean canScrollVertically() {
            return scrollEnabled && super.canScrollVertically();
        }
    }

    //以下都是发布时的回调接收器
    @Subscribe(priority = 100, sticky = false, threadMode = ThreadMode.MAIN)
    public void onUpLoadImageStart(UpLoadImageStart imageStart) {
        // The publish-flow handlers run on the main thread at priority 100, so they can touch
        // views and are called before lower-priority subscribers of the same events.
        showLoading();
    }

    //接收失败信息
    @Subscribe(priority = 100, sticky = false, threadMode = ThreadMode.MAIN)
    public void onUpLoadImageFailure(UpLoadImageFailure imageStart) {
        dismissLoading();
        // A failed image upload hides the loading indicator and shows a publish-failed toast; the
        // card list is left unchanged.
        Toast.makeText(activity, "发布失败", Toast.LENGTH_SHORT).show();
    }

    //开始上传
    @Subscribe(priority = 100, sticky = false, threadMode = ThreadMode.MAIN)
    public void onUpLoadText(UpLoadText upLoadText) {
        // Text uploads show the same loading indicator as image uploads; success or failure
        // dismisses it.
        showLoading();
    }

    //上传成功，重置
    @Subscribe(priority = 100, sticky = false, threadMode = ThreadMode.MAIN)
    public void onUpLoadSuccsess(UpLoadSuccsess succsess) {
        // After a successful publish the first card page is reloaded into emptyLayout2 and the
        // list jumps to the top, so the new post can appear in the first rows; the loading
        // indicator is dismissed before the response arrives.
        loadCards(emptyLayout2,true, indication);
        recyclerView.scrollToPosition(0);
        dismissLoading();
        Toast.makeText(activity, "发布成功", Toast.LENGTH_SHORT).show();
    }

    //上传失败
    @Subscribe(priority = 100, sticky = false, threadMode = ThreadMode.MAIN)
    public void onUpLoadFailed(UpLoadFailed failed) {
        // Handles a failed publish the same way as a failed image upload: the loading indicator is
        // dismissed, a failure toast is shown, and the list is left as it was.
        dismissLoading();
        Toast.makeText(activity, "发布失败", Toast.LENGTH_SHORT).show();
    }
}
