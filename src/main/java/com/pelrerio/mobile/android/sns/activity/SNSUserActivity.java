/*
 * Shows an SNS user profile: a collapsing header with counts, avatar, cover and a verification
 * badge, above a RecyclerView feed of that user's posts. Loading is a two-step chain.
 * loadUserProfile fetches the profile and an optional function floor, binds the header, and then
 * calls loadBlogs with the returned user id. loadBlogs fills the feed and stops the refresh
 * indicator. Pull-to-refresh reruns the same chain and is enabled only while the app bar is fully
 * expanded, and the header's count areas open follow, fan and favorite lists once a user has
 * loaded.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.adapter.SNSRecyclerAdapter;
import com.pelrerio.mobile.protocol.common.page.FloorEntity;
import com.pelrerio.mobile.protocol.sns.SnsCardsResp;
import com.pelrerio.mobile.protocol.sns.SnsUser;
import com.pelrerio.mobile.protocol.sns.SnsUserDetailResp;
import com.pelrerio.mobile.protocol.sns.SnsUserRoleTypeEnum;
import com.pelrerio.mobile.protocol.sns.param.FlowPageParam;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SNSUserActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private SuperSwipeRefreshLayout refreshLayout;
    private TextView attentionNumView;
    private TextView fansNumView;
    private TextView collectionNumView;
    private ImageView avatarView;
    private ImageView verifiedIcon;
    private TextView usernameView;
    private ImageView coverView;
    private SNSRecyclerAdapter feedAdapter;
    private SnsUser user;
    /**
     * True when the last cards response held fewer than the page size of 10; written only by
     * loadBlogs.
     */
    private boolean noMoreData;
    /**
     * Holds the profile's function floor as a one-element list, or null when the profile has none;
     * loadBlogs inserts it ahead of the cards.
     */
    private List<FloorEntity> floors;
    private String userJson;
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * Views inside the refresh library's header, which the pull listener switches between the
     * pull, release and refreshing states.
     */
    private TextView headerStatusText;
    private ImageView headerArrowImage;
    private ImageView headerProgressImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sns_user);
        // Lets the window's layout extend into the display's overscan area.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_OVERSCAN);
        initViews();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);
        return true;
    }

    /**
     * Both toolbar_menu items only show a toast, and returning true marks every item as handled,
     * including unknown ids.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_item1:
                Toast.makeText(this, "点击了菜单1", Toast.LENGTH_SHORT).show();
                break;
            case R.id.action_item2:
                Toast.makeText(this, "点击了菜单2", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        return true;
    }

    private void initAppBarListener() {

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appBar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the app bar is fully expanded and negative as it
                // collapses, for example -120 after it has moved 120 px up, so pull-to-refresh can
                // start only from the fully expanded header.
                if (verticalOffset >= 0)
                    refreshLayout.setEnabled(true);
                else
                    refreshLayout.setEnabled(false);
            }
        });
    }

    private void initViews() {

        findViewById(R.id.ll_collection).setOnClickListener(this);
        findViewById(R.id.ll_fans).setOnClickListener(this);
        findViewById(R.id.ll_follow).setOnClickListener(this);

        attentionNumView = (TextView) findViewById(R.id.attention_num);
        fansNumView = (TextView) findViewById(R.id.fans_num);
        collectionNumView = (TextView) findViewById(R.id.collection_num);

        avatarView = (ImageView) findViewById(R.id.iv_user_header);
        verifiedIcon = (ImageView) findViewById(R.id.iv_v);
        coverView = (ImageView) findViewById(R.id.iv_background);
        usernameView = (TextView) findViewById(R.id.tv_username);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        refreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.refresh_layout);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // Starts with no data; items arrive through addItems once both requests have finished.
        feedAdapter = new SNSRecyclerAdapter(this, null);
        recyclerView.setAdapter(feedAdapter);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Load-more is switched off, and the only cards request made in this class is for the
        // first page, so the feed is reloaded as a whole.
        refreshLayout.setLoadMore(false);
        refreshLayout.setRefreshing(true);
        final View headerView =
            View.inflate(SNSUserActivity.this,
                cn.bingoogolapple.refreshlayout.R.layout.view_refresh_header_normal, null);
        headerStatusText = (TextView) headerView.findViewById(cn.bingoogolapple.refreshlayout.R.id.tv_normal_refresh_header_status);
        headerArrowImage = (ImageView) headerView.findViewById(cn.bingoogolapple.refreshlayout.R.id.iv_normal_refresh_header_arrow);
        headerProgressImage = (ImageView) headerView.findViewById(cn.bingoogolapple.refreshlayout.R.id.iv_normal_refresh_header_chrysanthemum);
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setTargetScrollWithLayout(true);
        // Initial load; the indicator stays on until loadBlogs finishes, or until loadUserProfile
        // fails or returns a state other than 1.
        loadUserProfile();
        // Posting repeats setRefreshing after the current layout pass, so the indicator is also
        // requested once the layout has been measured.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onPullEnable(boolean enable) {
                // enable is true once the pull passes the trigger distance; the label then
                // switches and the arrow flips to 180 degrees, and below that distance it returns
                // to 0.
                headerStatusText.setText(enable ? "松开刷新" : "下拉刷新");
                headerArrowImage.setVisibility(View.VISIBLE);
                headerArrowImage.setRotation(enable ? 180.F : 0.f);
                headerProgressImage.setVisibility(View.GONE);
            }

            @Override
            public void onPullDistance(int distance) {
            }

            @Override
            public void onRefresh() {
                headerStatusText.setText("正在刷新");
                headerArrowImage.setVisibility(View.GONE);
                headerProgressImage.setVisibility(View.VISIBLE);
                // A refresh reruns the whole profile-then-cards chain, which clears the feed
                // before the new items are added.
                loadUserProfile();
            }
        });
        initAppBarListener();
    }

    private void loadUserProfile() {
        // No parameters are sent with this request, unlike the cards request, which carries the
        // user id.
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsuser/userProfile", this, null,
            SnsUserDetailResp.class, new ApiCallback<SnsUserDetailResp>() {

                @Override
                public void onError(Exception e, int id) {
                    refreshLayout.setRefreshing(false);
                    Log.i("test", "22");
                }

                @Override
                public void onSuccess(SnsUserDetailResp t) {
                    Log.i("test", "22");
                    if (t.getState() == 1) {
                        // The feed is cleared before the cards request, so a refresh replaces
                        // items instead of appending them; if loadBlogs then fails, the feed stays
                        // empty.
                        feedAdapter.clear();
                        // singletonList wraps the floor in a one-element list; a null floor leaves
                        // floors null so that no floor row is added.
                        floors = t.getFunctionFloor() == null ? null : Collections.singletonList(t.getFunctionFloor());
                        user = t.getUser();
                        userJson = new Gson().toJson(user);
                        bindUserInfo();
                        // The cards request needs the id returned here, so the two calls run one
                        // after the other.
                        String userId = t.getUser().getId();
                        loadBlogs(userId);

                    } else {
                        // A state other than 1 ends the chain here, so the indicator is stopped
                        // now; the header and feed keep what they showed before.
                        refreshLayout.setRefreshing(false);
                    }

                }
            });
    }

    /**
     * Does nothing while user is null. Counts are turned into strings by concatenation, because
     * setText with an int argument is read as a resource id.
     */
    private void bindUserInfo() {
        if (user != null) {
            attentionNumView.setText(user.getFollowingCount() + "");
            fansNumView.setText(user.getFollowedCount() + "");
            collectionNumView.setText(user.getCollectCount() + "");
            usernameView.setText(user.getNickName());

            // Images load only for non-empty URLs, leaving the layout's default otherwise; RGB_565
            // uses 2 bytes per pixel instead of 4 and has no alpha channel.
            if (!TextUtils.isEmpty(user.getAvatarImage()))
                Picasso.with(this).load(user.getAvatarImage()).config(Bitmap.Config.RGB_565).into(avatarView);
            if (!TextUtils.isEmpty(user.getCoverImage()))
                Picasso.with(this).load(user.getCoverImage()).config(Bitmap.Config.RGB_565).into(coverView);
            // The numeric type is compared with enum ordinals, so the incoming values must follow
            // the enum's declaration order; COMMON, or any type not listed, hides the badge.
            int userType = user.getType();
            if (userType == SnsUserRoleTypeEnum.COMMON.ordinal()) {
                verifiedIcon.setVisibility(View.GONE);
            } else if (userType == SnsUserRoleTypeEnum.ENTERPRISE_CERTIFIED.ordinal()) {
                verifiedIcon.setVisibility(View.VISIBLE);
                Picasso.with(this).load(R.drawable.v_gov).into(verifiedIcon);
            } else if (userType == SnsUserRoleTypeEnum.KOL_CERTIFIED.ordinal()) {
                verifiedIcon.setVisibility(View.VISIBLE);
                Picasso.with(this).load(R.drawable.v_kol).into(verifiedIcon);
            } else if (userType == SnsUserRoleTypeEnum.VIP_CERTIFIED.ordinal()) {
                verifiedIcon.setVisibility(View.VISIBLE);
                Picasso.with(this).load(R.drawable.v_pgc).into(verifiedIcon);
            } else {
                verifiedIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requests the first page of the user's posts, with refreshNew 1, page size 10 and an empty
     * indication.
     */
    public void loadBlogs(String userId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);

        FlowPageParam pageParam = new FlowPageParam();
        pageParam.setRefreshNew(1);
        pageParam.setPageSize(10);
        pageParam.setIndication("");
        params.put("pageParam", pageParam);
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsuser/blogsByUser", this, params,
            SnsCardsResp.class, new ApiCallback<SnsCardsResp>() {

                @Override
                public void onError(Exception e, int id) {
                    // This is the last step of the load chain, so the indicator is stopped here on
                    // both error and success.
                    if (refreshLayout.isRefreshing())
                        refreshLayout.setRefreshing(false);
                    Log.i("test", "22");
                }

                @Override
                public void onSuccess(SnsCardsResp t) {
                    if (refreshLayout.isRefreshing())
                        refreshLayout.setRefreshing(false);
                    // Floors are added first so the function floor sits above the cards in the
                    // feed that loadUserProfile just cleared.
                    if (floors != null) {
                        feedAdapter.addItems(floors);
                    }
                    feedAdapter.addItems(t.getCards());
                    // A full page means more may exist. For example, 10 cards sets noMoreData
                    // false and hides the load-more footer, while 7 cards or a null list sets
                    // noMoreData true and shows it.
                    if (t.getCards() != null && t.getCards().size() >= 10) {
                        noMoreData = false;
                        feedAdapter.notifyItemRemoved(feedAdapter.getItemCount());
                        feedAdapter.setLoadMoreVisible(false);
                    } else {
                        feedAdapter.setLoadMoreVisible(true);
                        noMoreData = true;
                    }
                }
            });
    }

    /**
     * Follow and fans open the same list activity, told apart by type 0 and 1, while favorites
     * opens its own activity. Each needs the loaded user's id, so taps made before the profile
     * arrives do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_follow:
                if (user != null) {
                    Intent it = new Intent(this, SnsFollowedActivity.class);
                    it.putExtra("userId", user.getId());
                    it.putExtra("type", 0);
                    startActivity(it);
                }
                break;
            case R.id.ll_fans:
                if (user != null) {
                    Intent it = new Intent(this, SnsFollowedActivity.class);
                    it.putExtra("userId", user.getId());
                    it.putExtra("type", 1);
                    startActivity(it);
                }
                break;
            case R.id.ll_collection:
                if (user != null) {
                    Intent it = new Intent(this, SnsMyFavoriteActivity.class);
                    it.putExtra("userId", user.getId());
                    startActivity(it);
                }
                break;

            default:
                break;
        }
    }
}
