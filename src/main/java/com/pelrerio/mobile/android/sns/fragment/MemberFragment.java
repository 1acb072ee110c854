/*
 * Builds a member-center page whose scrolling list is filled by two chained network calls: a
 * user-profile request, then a member-profile request whose activity floors are appended after the
 * profile rows. A location lookup runs alongside them and attaches one store to the adapter as an
 * extra. The fragment registers on the default EventBus in onCreate and unregisters in onDestroy,
 * so an UpdateMemberPageEvent reloads the profile chain, as do pull-to-refresh and a tap on the
 * error layout. Scrolling fades the title bar from transparent to opaque.
 */
package com.pelrerio.mobile.android.sns.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.view.MyRecyclerView;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.mall.selfdefineview.FullyLinearLayoutManager;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.mall.selfdefineview.NetworkUtils2;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.callback.LocationCallback;
import com.pelrerio.mobile.android.outsale.location.PoiLocator;
import com.pelrerio.mobile.android.sns.adapter.SNSRecyclerAdapter;
import com.pelrerio.mobile.android.sns.activity.SNSMainActivity;
import com.pelrerio.mobile.android.sns.normalbean.SnsMemberProfileRespNormal;
import com.pelrerio.mobile.android.sns.normalbean.event.UpdateMemberPageEvent;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.protocol.common.page.FloorEntity;
import com.pelrerio.mobile.protocol.common.user.UserProfileResp;
import com.pelrerio.mobile.protocol.mall.StoreDetail;
import com.pelrerio.mobile.protocol.mall.StoreDetailListResp;
import com.pelrerio.mobile.protocol.sns.SnsMemberProfileResp;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 会员中心首页
 */

public class MemberFragment extends BaseProgressFragment implements View.OnClickListener {

    /**
     * Set by a cast in onCreate, then used as the context for every request and for the location
     * callback.
     */
    private SNSMainActivity activity;
    private MyRecyclerView recyclerView;
    private SuperSwipeRefreshLayout refreshLayout;
    private RelativeLayout titleBarSecond;
    private TextView titleText;
    private RelativeLayout titleBar;
    private View statusBarView;

    private EmptyLayout errorLayout;

    private SNSRecyclerAdapter adapter;
    /**
     * Handed to the adapter at construction. The profile callbacks change the list only through
     * adapter.clear() and adapter.addItems().
     */
    private List<Object> items = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    /**
     * Assigned only when a user-profile response has state 1, and never read elsewhere in the
     * fragment.
     */
    private UserProfileResp userProfile;

    private ImageView pullAnimeImage;
    /**
     * Taken from the pull header's image; it starts when a refresh begins and stops on
     * onPullEnable.
     */
    private AnimationDrawable pullAnimation;
    private TextView pullStateText;


    public static MemberFragment newInstance() {
        return new MemberFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; without that call the bus would keep this
        // fragment reachable after it is destroyed.
        EventBus.getDefault().register(this);
        // Throws ClassCastException if the fragment is hosted by any activity other than
        // SNSMainActivity.
        this.activity = (SNSMainActivity) getActivity();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_memberclub_mall;
    }

    @Override
    protected void initView() {
        initStatusBar();
        initErrorLayout();
        titleText = (TextView) rootView.findViewById(com.djjie.mvpluglib.R.id.title);
        titleText.setText("会员中心");
        recyclerView = (MyRecyclerView) rootView.findViewById(R.id.recyclerview);
        refreshLayout = (SuperSwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        titleBarSecond = (RelativeLayout) rootView.findViewById(R.id.rl_title2);
        titleBar = (RelativeLayout) rootView.findViewById(R.id.rl_title);
        titleBarSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the second title bar jumps the list back to its first row.
                recyclerView.scrollToPosition(0);
            }
        });
        // Must run before the location start below, because the callback captures the adapter
        // created here; a null adapter would make every location result be ignored.
        initRecyclerView();
        initPullRefresh();
        // Sets error type 2 before any request starts; hide() is called only when a response has
        // state 1.
        errorLayout.setErrorType(2);
        // The location lookup runs in parallel with the profile request, and its store result can
        // arrive before or after the profile rows.
        PoiLocator.getInstance().start(activity, new LocationStoreCallback(activity, adapter));
        requestUserProfile();
    }

    private void initStatusBar() {
        statusBarView = rootView.findViewById(R.id.status_bar_fix);
        // From KitKat up, the spacer is sized to the status-bar height; on older versions it keeps
        // the height given in the layout XML.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statusBarView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.getStatusBarHeight(getActivity())));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.getStatusBarHeight(getActivity())));
        }
    }

    /**
     * Reloads only the profile chain, not the location lookup; the error layout's click handler
     * calls it.
     */
    public void refreshData() {
        requestUserProfile();
    }

    private void initPullRefresh() {
        View view = View.inflate(activity, R.layout.pull_header_view, null);
        pullAnimeImage = (ImageView)view.findViewById(R.id.pull_anime);
        // The header layout's image must hold an AnimationDrawable, or this cast fails while the
        // view is being built.
        pullAnimation = (AnimationDrawable)pullAnimeImage.getDrawable();
        pullStateText = (TextView)view.findViewById(R.id.tv_state);
        refreshLayout.setHeaderView(view);
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                pullAnimation.start();
                // A pull refresh restarts the location lookup and the profile chain. Each profile
                // callback calls setRefreshing(false) to close the header.
                PoiLocator.getInstance().start(activity, new LocationStoreCallback(activity, adapter));
                requestUserProfile();
            }

            @Override
            public void onPullDistance(int distance) {
            }

            @Override
            public void onPullEnable(boolean enable) {
                // Stops the spinner whenever the layout reports a change in pull-enable state.
                pullAnimation.stop();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same page id, 1024, is passed to onPageStart here and onPageEnd in onPause, so the
        // two calls pair up.
        AnalticUtils.getInstance(activity).onPageStart(1024);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalticUtils.getInstance(activity).onPageEnd(1024);
    }

    private void initRecyclerView() {
        adapter = new SNSRecyclerAdapter(activity, items);
        layoutManager = new FullyLinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fade range is y + x. For example, a second bar bottom of 120 and a status-bar
                // bottom of 60 give 180; an offset of 90 gives scale 0.5 and alpha 127 (127.5
                // truncated). An offset of 0 or less hides the title, and one above 180 gives full
                // #E94715, which is argb(255, 233, 71, 21), so the fade ends on the same color.
                int y = titleBarSecond.getBottom();
                int x = statusBarView.getBottom();
                if (getScrollOffset() <= 0) {
                    titleText.setVisibility(View.GONE);
                    titleBar.setBackgroundColor(Color.TRANSPARENT);
                } else if (getScrollOffset() > 0 && getScrollOffset() <= (y + x)) {
                    // The divisor cannot be zero here, because offset > 0 and offset <= y + x
                    // force y + x > 0.
                    float scale = (float) getScrollOffset() / ((y + x));
                    float alpha = (255 * scale);
                    titleText.setVisibility(View.VISIBLE);
                    titleText.setTextColor(Color.argb((int) alpha, 255, 255, 255));
                    titleBar.setBackgroundColor(Color.argb((int) alpha, 233, 71, 21));
                } else {
                    titleText.setVisibility(View.VISIBLE);
                    titleText.setTextColor(Color.WHITE);
                    titleBar.setBackgroundColor(Color.parseColor("#E94715"));
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * Estimates the pixels scrolled by assuming every row above has the height of the first
     * visible one. For example, position 2 with height 300 and top -50 gives 50 + 600 = 650.
     * Returns 0 when no row view is laid out, such as when the list is empty.
     */
    public int getScrollOffset() {
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        View c = layoutManager.findViewByPosition(firstVisiblePosition);
        if (c == null) {
            return 0;
        }
        int top = c.getTop();
        return -top + firstVisiblePosition * c.getHeight() ;
    }


    /**
     * On error it clears the list and still asks for the member profile. State 0 shows the message
     * and error type 5 without a second request. State 1 rebuilds the list and chains the member
     * request. Any other state only stops the refresh.
     */
    private void requestUserProfile() {
        ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(),
                "userProfile/userProfile", activity, null, UserProfileResp.class, new ApiCallback<UserProfileResp>() {
                    @Override
                    public void onError(Exception e, int retCode) {
                        refreshLayout.setRefreshing(false);
                        if (activity != null) {
                            // Cleared so the floors appended by the member request do not pile
                            // onto stale rows.
                            adapter.clear();
                            requestMemberProfile(null, null);
                        }
                    }

                    @Override
                    public void onSuccess(UserProfileResp userProfileResp) {
                        refreshLayout.setRefreshing(false);
                        if (userProfileResp.getState() == 0) {
                            Toast.makeText(activity, userProfileResp.getMsg() == null ? "对不起，参数错误！" : userProfileResp.getMsg(), Toast.LENGTH_SHORT).show();
                            if (errorLayout != null) {
                                errorLayout.setNoDataContent(userProfileResp.getMsg() == null ? "对不起，参数错误！" : userProfileResp.getMsg());
                                errorLayout.setErrorType(5);
                            }
                        } else if (userProfileResp.getState() == 1) {
                            userProfile = userProfileResp;
                            // Clearing before adding keeps repeated refreshes from duplicating the
                            // profile rows.
                            adapter.clear();
                            if (userProfile != null) {
                                // This local list shadows the field of the same name, and the
                                // field is not touched here. The same response is added twice:
                                // once as itself and once wrapped in SnsMemberProfileRespNormal.
                                List<UserProfileResp> items = new ArrayList<>();
                                items.add(userProfileResp);
                                List<SnsMemberProfileRespNormal> normals = new ArrayList<>();
                                SnsMemberProfileRespNormal r = new SnsMemberProfileRespNormal();
                                r.setSnsMemberProfileResp(userProfileResp);
                                normals.add(r);
                                if (items != null) {
                                    adapter.addItems(items);
                                }
                                if (normals != null) {
                                    adapter.addItems(normals);
                                }
                                if (errorLayout != null) {
                                    errorLayout.hide();
                                }
                                // Started only after the profile rows are added, so the floors it
                                // appends always come after them.
                                requestMemberProfile(null, null);
                            }
                        }
                    }
                });
    }

    /**
     * Never clears the adapter, so it relies on its caller to have cleared or rebuilt the list
     * first.
     */
    private void requestMemberProfile(final List<UserProfileResp> userInfoItems, final List<SnsMemberProfileRespNormal> memberProfileItems) {
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(),
                "snsuser/memberProfile", activity, null, SnsMemberProfileResp.class, new ApiCallback<SnsMemberProfileResp>() {
                    @Override
                    public void onError(Exception e, int retCode) {
                        refreshLayout.setRefreshing(false);
                        if (activity != null) {
                            // Either way a failure shows error type 1, except when the error
                            // layout is null.
                            if (!NetworkUtils2.isWifiConnected(MyApplication.getApplication().getApplicationContext())) {
                                if (errorLayout != null) {
                                    errorLayout.setErrorType(1);
                                }
                            } else if (errorLayout != null) {
                                errorLayout.setErrorType(1);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(SnsMemberProfileResp memberProfileResp) {
                        refreshLayout.setRefreshing(false);
                        if (memberProfileResp.getState() == 0) {
                            Toast.makeText(activity, memberProfileResp.getMsg() == null ? "对不起，参数错误！" : memberProfileResp.getMsg(), Toast.LENGTH_SHORT).show();
                            if (errorLayout != null) {
                                errorLayout.setNoDataContent(memberProfileResp.getMsg() == null ? "对不起，参数错误！" : memberProfileResp.getMsg());
                                errorLayout.setErrorType(5);
                            }
                        } else if (memberProfileResp.getState() == 1) {
                            // A null activity list leaves the list as the profile rows alone, but
                            // the error layout is still hidden.
                            List<FloorEntity> items = memberProfileResp.getActivityList();
                            if (items != null) {
                                adapter.addItems(items);
                            }
                            if (errorLayout != null) {
                                errorLayout.hide();
                            }
                        }
                    }
                });
    }


    @Override
    public void onClick(View v) {
        v.getId();
    }

    public void initErrorLayout() {
        errorLayout = (EmptyLayout) rootView.findViewById(R.id.error_layout);
        errorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshData();
            }
        });
    }

    /**
     * Runs on the posting thread under EventBus's default thread mode, and re-runs the profile
     * chain without the location lookup.
     */
    @Subscribe
    public void onEvent(UpdateMemberPageEvent event) {
        requestUserProfile();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Static and holding only weak references, so a late location result keeps neither the
     * activity nor the adapter alive. If either has been collected, the result is dropped.
     */
    private static class LocationStoreCallback implements LocationCallback {

        private WeakReference<Context> contextRef;
        private WeakReference<SNSRecyclerAdapter> adapterRef;

        public LocationStoreCallback(Context context, SNSRecyclerAdapter adapter) {
            contextRef = new WeakReference<>(context);
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void onLocationSelected(String name, String desc, double lon, double lat) {
            // Cast to SNSMainActivity, although loadNearbyStores only needs a Context.
            SNSMainActivity activity = (SNSMainActivity) contextRef.get();
            SNSRecyclerAdapter adapter = adapterRef.get();
            if (activity != null && adapter != null) {
                loadNearbyStores(lat,lon,activity,adapter);
            }
        }

        @Override
        public void onAddressSelected(String address) {
        }

        /**
         * Takes latitude before longitude, matching the call above, and asks for the first page of
         * up to 10 stores near that point.
         */
        private void loadNearbyStores(double lat, double lon, Context context, final SNSRecyclerAdapter adapter){
            Map<String,String> params = new HashMap<>();
            // Longitude goes under the key "lg", and both coordinates are turned into text by
            // string concatenation, for example 121.5 becomes "121.5".
            params.put("lg", lon+"");
            params.put("lat", lat+"");
            params.put("pageSize", "10");
            params.put("pageNumber", "1");
            ApiClient.getInstance().postParams(HostType.OUTSALE_HOST.ordinal(),
                    "store/storeDetailsByLocation", context, params, StoreDetailListResp.class, new ApiCallback<StoreDetailListResp>() {
                @Override
                public void onError(Exception e, int retCode) {
                    // A failure only logs, so the adapter keeps whatever extra it had before.
                    Log.i("test", "1");
                }

                @Override
                public void onSuccess(StoreDetailListResp storeDetailResp) {
                    if (storeDetailResp != null && storeDetailResp.getState() == 1) {
                        List<StoreDetail> details = storeDetailResp.getStores();
                        if (details != null && details.size() > 0) {
                            // Only the first entry is used, and it becomes the adapter's single
                            // extra.
                            StoreDetail detail = details.get(0);
                            adapter.setExtra(detail);
                            // A full data-set change is signalled so every row rebinds and can
                            // show the new extra.
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }
}
