/*
 * Shows one tab of social search results in a paged RecyclerView with pull-to-refresh: blog cards,
 * users, groups, topics or status cards, chosen by an integer type. A query starts in several
 * ways: at creation for type 4, when the tab becomes visible with no rows, on a pull, on tapping
 * the error layout, or when scrolling reaches the bottom. search builds the request map, and
 * requestData posts it and feeds the matching adapter. Paging is cursor based: each response's
 * next indication is stored per type and sent back. refreshNew 0 asks for the following page,
 * while refreshNew 1 starts over and clears the adapter on success. The shared fields resultCount
 * and loading link the scroll listener to the callbacks, deciding whether the footer shows its end
 * state and whether another page may be requested. The nested adapter binds each row kind and
 * sends follow, join and apply requests, guarding each button with a position tag.
 */
package com.pelrerio.mobile.android.sns.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.common.view.MyRecyclerView;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.adapter.DraweeImageLoader;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.activity.GroupDetailActivity;
import com.pelrerio.mobile.android.sns.activity.MoodDetailActivity;
import com.pelrerio.mobile.android.sns.activity.SnsSearchActivity;
import com.pelrerio.mobile.android.sns.activity.TopicDetailActivity;
import com.pelrerio.mobile.android.sns.activity.UserDetailActivity;
import com.pelrerio.mobile.android.sns.holder.FooterViewHolder;
import com.pelrerio.mobile.android.sns.util.FormatUtils;
import com.pelrerio.mobile.android.sns.util.ImageUtils;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.android.sns.vuedetail.NoteBlogDetailActivity;
import com.pelrerio.mobile.protocol.mall.param.SortParam;
import com.pelrerio.mobile.protocol.sns.MediaContent;
import com.pelrerio.mobile.protocol.sns.SnsCard;
import com.pelrerio.mobile.protocol.sns.SnsCardTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsCardsResp;
import com.pelrerio.mobile.protocol.sns.SnsGroupAuthTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsTopic;
import com.pelrerio.mobile.protocol.sns.SnsTopicsResp;
import com.pelrerio.mobile.protocol.sns.SnsUser;
import com.pelrerio.mobile.protocol.sns.SnsUserGroup;
import com.pelrerio.mobile.protocol.sns.SnsUserGroupResultResp;
import com.pelrerio.mobile.protocol.sns.SnsUserGroupsResp;
import com.pelrerio.mobile.protocol.sns.SnsUserResultResp;
import com.pelrerio.mobile.protocol.sns.SnsUserRoleTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsUsersResp;
import com.pelrerio.mobile.protocol.sns.param.FlowPageParam;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * searchType is set only by the int constructor, and the lint suppression allows that non-default
 * constructor. An instance the framework recreates through the no-argument constructor keeps
 * searchType at 0, so it behaves as the blog-card tab.
 */
@SuppressLint("ValidFragment")
public class SearchResultFragment extends Fragment {
    /**
     * Set from getActivity() in onCreateView, so the host must be an SnsSearchActivity or the cast
     * fails. Its fromRecent and fromHotKey flags are read when building blog searches.
     */
    private SnsSearchActivity activity;
    private MyRecyclerView recyclerView;
    /**
     * Selects the tab: 0 blog cards, 1 users, 2 groups, 3 topics, 4 status cards. It also serves
     * as the adapter's view type for data rows.
     */
    private int searchType;
    private LinearLayoutManager layoutManager;
    /**
     * Four adapters are built, but initViews attaches only the one matching searchType. Types 0
     * and 4 share cardsAdapter.
     */
    private ResultAdapter cardsAdapter;
    private ResultAdapter usersAdapter;
    private ResultAdapter userGroupsAdapter;
    private ResultAdapter topicsAdapter;
    private EmptyLayout emptyLayout;
    /**
     * Paging cursors, one per kind, each overwritten from the response's next indication after
     * every successful page. Blog searches (type 0) use cardsIndication and status searches (type
     * 4) use statusIndication, even though both use the same adapter.
     */
    private String cardsIndication, statusIndication, usersIndication, userGroupsIndication, topicsIndication;
    private ImageView pullAnime;
    private AnimationDrawable pullAnimation;
    private TextView stateText;
    private SuperSwipeRefreshLayout refreshLayout;
    /**
     * Size of the last page received, or 0 when it was empty. Below 20 it marks the results as
     * finished for both the footer and the load-more check.
     */
    private int resultCount;
    /**
     * Set true by the scroll listener before a load-more request, and again by callbacks after a
     * short or empty page. While it is true, bottom scrolls send nothing.
     */
    private boolean loading;
    private RelativeLayout noResultLayout;
    private TextView noResultText;
    /**
     * Built once in onCreateView from the first keyword, with the quoted keyword colored.
     * Callbacks show it in the no-result view.
     */
    private SpannableString noResultMessage;

    /**
     * 创建SearchResultFragment时设置搜索类型
     *
     * @param type 搜索类型
     */
    public SearchResultFragment(int type) {
        // searchType is fixed for the life of the instance. Every later branch on the type reads
        // this value.
        searchType = type;
    }

    public SearchResultFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout params are not applied from a
        // container.
        View v = inflater.inflate(R.layout.fragment_sns_search, null);
        activity = (SnsSearchActivity) getActivity();
        initViews(v);

        // Only type 4 searches at creation, asking for a fresh first page. Other types wait for
        // setUserVisibleHint, which can act only now that initViews has assigned recyclerView.
        if (searchType == 4)
            search(MyApplication.getOutsaleHelper().getSearchKeywords().get(0), 1);
        // The keyword sits between curly quotes so the span below can locate its bounds by
        // searching for those two quote characters.
        String s = "没有找到 \u201C" + MyApplication.getOutsaleHelper().getSearchKeywords().get(0) + "\u201D 相关结果";
        noResultMessage = new SpannableString(s);
        // The end index is exclusive, so adding 1 includes the closing quote. For keyword cat the
        // string holds four characters and a space before the opening quote at index 5, c a t at 6
        // to 8 and the closing quote at 9, so indices 5 through 9 are colored. A keyword
        // containing a closing curly quote ends the color at that earlier quote.
        noResultMessage.setSpan(new ForegroundColorSpan(Color.parseColor("#E94715")), s.indexOf("\u201C"), s.indexOf("\u201D") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return v;
    }


    /**
     * fragment可见且列表为空时加载数据
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // recyclerView is null until onCreateView has run, so a hint delivered earlier does
        // nothing. A child count of 0 means no rows are laid out, so returning to a tab that
        // already shows results does not query again.
        if (isVisibleToUser && recyclerView != null && recyclerView.getChildCount() == 0) {
            search(MyApplication.getOutsaleHelper().getSearchKeywords().get(0), 1);
        }
    }

    private void initViews(View v) {
        recyclerView = (MyRecyclerView) v.findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        refreshLayout = (SuperSwipeRefreshLayout) v.findViewById(R.id.refresh_layout);
        noResultLayout = (RelativeLayout) v.findViewById(R.id.no_result);
        emptyLayout = (EmptyLayout) v.findViewById(R.id.error_layout);
        noResultText = (TextView) v.findViewById(R.id.tv_no_result);
        // Every adapter starts with a null list. getItemCount treats that as empty, and addAll
        // creates the list on first use.
        cardsAdapter = new ResultAdapter(null);

        usersAdapter = new ResultAdapter(null);
        userGroupsAdapter = new ResultAdapter(null);
        topicsAdapter = new ResultAdapter(null);
        // The error layout starts with type 2. Callbacks switch it to type 1 on failure or hide it
        // on success. Tapping it reruns the first-page search for the first keyword.
        emptyLayout.setErrorType(2);
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(MyApplication.getOutsaleHelper().getSearchKeywords().get(0), 1);
            }
        });

        // Types 0 and 4 both show cards, so they share cardsAdapter. Any value other than 0 to 2
        // and 4 falls to the topics adapter.
        if (searchType == 0 || searchType == 4)
            recyclerView.setAdapter(cardsAdapter);
        else if (searchType == 1)
            recyclerView.setAdapter(usersAdapter);
        else if (searchType == 2)
            recyclerView.setAdapter(userGroupsAdapter);
        else
            recyclerView.setAdapter(topicsAdapter);
        // Both listeners reference recyclerView and refreshLayout, so they are installed only
        // after those views have been found above.
        initScrollListener();
        initPullRefresh();
    }

    private void initScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // In the layout manager's scroll units, extent plus offset reaches the total range
                // only when the content's bottom edge is in view. For example, extent 800 plus
                // offset 1200 against range 2000 counts as the bottom, while offset 1100 does not.
                int lastVisibleItem = rv.computeVerticalScrollExtent() + rv.computeVerticalScrollOffset();
                int totalItemCount = rv.computeVerticalScrollRange();

                if (lastVisibleItem >= totalItemCount) {
                    boolean refreshing = refreshLayout.isRefreshing();

                    // A last page shorter than 20 switches the footer to its finished state; 20 or
                    // more keeps the loading state. setFooterState changes nothing until the
                    // footer row has been bound once.
                    if (searchType == 0 || searchType == 4)
                        cardsAdapter.setFooterState(resultCount < 20);
                    else if (searchType == 1)
                        usersAdapter.setFooterState(resultCount < 20);
                    else if (searchType == 2)
                        userGroupsAdapter.setFooterState(resultCount < 20);
                    else
                        topicsAdapter.setFooterState(resultCount < 20);

                    // loading is set before requesting, so further bottom scroll events during the
                    // request send no duplicate pages. Only the callbacks clear it. When
                    // resultCount is under 20 nothing is sent, and loading stays true until a
                    // later callback sets it false.
                    if (!refreshing && !loading) {
                        loading = true;
                        if (resultCount >= 20)
                            search(MyApplication.getOutsaleHelper().getSearchKeywords().get(0), 0);
                    }
                }

            }
        });
    }

    private void initPullRefresh() {
        View headerView = View.inflate(activity, R.layout.pull_header_view, null);
        pullAnime = (ImageView) headerView.findViewById(R.id.pull_anime);
        // The header image must carry an AnimationDrawable or this cast fails. The animation
        // starts on refresh and stops whenever the pull state changes.
        pullAnimation = (AnimationDrawable) pullAnime.getDrawable();
        stateText = (TextView) headerView.findViewById(R.id.tv_state);

        refreshLayout.setHeaderView(headerView);
        // The refresh layout's own load-more is off, so paging comes only from the scroll listener
        // above.
        refreshLayout.setNeedLoadMore(false);
        refreshLayout.setTargetScrollWithLayout(true);

        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                stateText.setText("正在刷新");
                pullAnimation.start();
                // A pull restarts from the first page with refreshNew 1. The matching callback
                // clears the old rows and stops the refreshing state.
                search(MyApplication.getOutsaleHelper().getSearchKeywords().get(0), 1);
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {
                // enable reports whether releasing now would trigger a refresh. The label toggles
                // between the release prompt and the pull prompt.
                stateText.setText(enable ? "松开刷新" : "下拉刷新");
                pullAnimation.stop();
            }
        });
    }

    /**
     * Builds the request for the current searchType and passes it to requestData. refreshNew 1
     * asks for a fresh first page, and 0 asks for the page after this type's stored indication.
     * All types share the keyword, sort and a page size of 20, the same 20 that the scroll
     * listener and callbacks compare against to decide whether more pages exist.
     */
    private void search(String keyword, final int refreshNew) {
        String interface_route = null;
        Map<String, Object> param = new HashMap<>();
        param.put("keyword", keyword);
        SortParam sortParam = new SortParam();
        // The sort fields are sent as the fixed values 5 and 1 for every search type.
        sortParam.setSortBy(5);
        sortParam.setSortOrder(1);
        param.put("sort", sortParam);
        FlowPageParam pageParam = new FlowPageParam();
        pageParam.setPageSize(20);
        // The type's stored indication is set just below even when refreshNew is 1. It stays null
        // until a successful response has supplied one.
        pageParam.setRefreshNew(refreshNew);
        // Type 0 searches blog cards, identified by the SNS_BLOG ordinal, and is the only type
        // that sends keywordtype.
        if (searchType == 0) {
            interface_route = "search/cardsBySearch";
            pageParam.setIndication(cardsIndication);
            param.put("type", SnsCardTypeEnum.SNS_BLOG.ordinal());
            // keywordtype is 2 for a recent-search keyword and 1 for a hot keyword, checked in
            // that order, so recent wins if both flags are set. It is 3 otherwise.
            if (activity.fromRecent)
                param.put("keywordtype", 2);
            else if (activity.fromHotKey)
                param.put("keywordtype", 1);
            else
                param.put("keywordtype", 3);
        } else if (searchType == 1) {
            interface_route = "search/usersBySearch";
            pageParam.setIndication(usersIndication);
        } else if (searchType == 2) {
            interface_route = "search/userGroupsBySearch";
            pageParam.setIndication(userGroupsIndication);
        } else if (searchType == 3) {
            interface_route = "search/topicsBySearch";
            pageParam.setIndication(topicsIndication);
        } else {
            interface_route = "search/cardsBySearch";
            pageParam.setIndication(statusIndication);
            param.put("type", SnsCardTypeEnum.SNS_STATUS.ordinal());
        }
        // The page parameters go into the map last, after the type-specific indication has been
        // set on them.
        param.put("pageParam", pageParam);
        requestData(interface_route, param, refreshNew);
    }

    /**
     * Posts to the SNS host and parses into a response class chosen by searchType. Types 0 and 4
     * use the card response and cardsAdapter, 1 users, 2 groups, and any other value topics. Each
     * success path follows the same order: stop refreshing, hide the error layout, then on state 1
     * clear on refresh, store the next indication, append, set resultCount, toggle the no-result
     * view and set loading.
     */
    private void requestData(String interface_route, Map<String, Object> param, final int refreshNew) {
        if (searchType == 0 || searchType == 4) {
            ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), interface_route, activity, param, SnsCardsResp.class, new ApiCallback<SnsCardsResp>() {
                @Override
                public void onError(Exception exception, int requestCode) {

                    Log.i("test", "11");
                    // On failure the no-result view is hidden and the error layout takes type 1,
                    // as with a non-1 state. The spinner is stopped only for refresh requests.
                    // Clearing loading lets a later bottom scroll retry the same page, since the
                    // indication was not advanced.
                    noResultLayout.setVisibility(View.GONE);
                    emptyLayout.setErrorType(1);
                    noResultText.setText(noResultMessage);
                    if (refreshNew == 1) {
                        refreshLayout.setRefreshing(false);
                    }
                    loading = false;
                }

                @Override
                public void onSuccess(SnsCardsResp snsCardsResp) {
                    //关闭下拉刷新
                    refreshLayout.setRefreshing(false);
                    Log.i("test", "11");

                    if (emptyLayout != null) {
                        emptyLayout.hide();
                    }

                    // Only state 1 is treated as a result. Any other state takes the error branch
                    // at the end.
                    if (snsCardsResp.getState() == 1) {
                        List<SnsCard> cards = snsCardsResp.getCards();
                        if (refreshNew == 1) {
                            // Rows are cleared only after a successful response, so a failed
                            // refresh leaves the previous results on screen.
                            cardsAdapter.clear();
                        }

                        // Types 0 and 4 share the adapter but keep separate cursors, so each tab
                        // pages through its own card type.
                        if (searchType == 0)
                            cardsIndication = snsCardsResp.getToIndication();
                        else
                            statusIndication = snsCardsResp.getToIndication();

                        if (cards != null && cards.size() > 0) {
                            cardsAdapter.addAll(cards);
                            // For cards the count comes from the response's size field rather than
                            // the list length. That value drives the finished check against 20.
                            resultCount = snsCardsResp.getSize();
                            noResultLayout.setVisibility(View.GONE);
                        } else {
                            resultCount = 0;
                            // An empty first page shows the no-result message. An empty later page
                            // only means the end, so the message stays hidden and the existing
                            // rows remain.
                            if (refreshNew == 1) {
                                noResultLayout.setVisibility(View.VISIBLE);
                                noResultText.setText(noResultMessage);
                            } else
                                noResultLayout.setVisibility(View.GONE);
                        }

                        // A full page of 20 re-enables loading more. A shorter or empty page sets
                        // loading true, which blocks further requests. For example, 7 cards leave
                        // loading true, and the next bottom scroll shows the footer's end state
                        // because resultCount is below 20.
                        if (cards != null && cards.size() >= 20) {
                            loading = false;
                        } else {
                            loading = true;
                        }

                    } else {
                        // A non-1 state shows error type 1, hides the no-result view and clears
                        // loading so a bottom scroll can retry.
                        loading = false;
                        noResultLayout.setVisibility(View.GONE);
                        emptyLayout.setErrorType(1);
                    }

                }
            });
        } else if (searchType == 1) {
            // User search. Same flow as cards, but the refresh spinner is stopped only for refresh
            // requests, and the adapter is usersAdapter.
            ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), interface_route, activity, param, SnsUsersResp.class, new ApiCallback<SnsUsersResp>() {
                @Override
                public void onError(Exception exception, int requestCode) {

                    Log.i("test", "11");
                    if (emptyLayout != null) {
                        emptyLayout.hide();
                    }
                    if (refreshNew == 1) {
                        refreshLayout.setRefreshing(false);
                    }
                    loading = false;
                    noResultLayout.setVisibility(View.GONE);
                    emptyLayout.setErrorType(1);
                    noResultText.setText(noResultMessage);
                }

                @Override
                public void onSuccess(SnsUsersResp snsUsersResp) {
                    Log.i("test", "11");
                    if (emptyLayout != null) {
                        emptyLayout.hide();
                    }
                    if (refreshNew == 1) {
                        refreshLayout.setRefreshing(false);
                    }

                    if (snsUsersResp.getState() == 1) {
                        List<SnsUser> users = snsUsersResp.getUsers();
                        // This response size is replaced below by the list length, or by 0 for an
                        // empty list, so the list length is what the finished check sees.
                        resultCount = snsUsersResp.getSize();
                        usersIndication = snsUsersResp.getToIndication();
                        if (refreshNew == 1) {
                            usersAdapter.clear();
                        }

                        if (users != null && users.size() > 0) {
                            usersAdapter.addAll(users);
                            resultCount = users.size();
                            noResultLayout.setVisibility(View.GONE);
                        } else {
                            resultCount = 0;
                            if (refreshNew == 1) {
                                noResultLayout.setVisibility(View.VISIBLE);
                                noResultText.setText(noResultMessage);
                            } else
                                noResultLayout.setVisibility(View.GONE);
                        }

                        // As with cards, fewer than 20 users leaves loading true so no further
                        // page is requested.
                        if (users != null && users.size() >= 20) {
                            loading = false;
                        } else {
                            loading = true;
                        }
                    } else {
                        loading = false;
                        noResultLayout.setVisibility(View.GONE);
                        emptyLayout.setErrorType(1);
                    }
                }
            });
        } else if (searchType == 2) {
            // Group search. Results go to userGroupsAdapter, and resultCount is the number of
            // groups returned.
            ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), interface_route, activity, param, SnsUserGroupsResp.class, new ApiCallback<SnsUserGroupsResp>() {
                @Override
                public void onError(Exception exception, int requestCode) {
                    if (emptyLayout != null) {
                        emptyLayout.hide();
                    }
                    if (refreshNew == 1) {
                        refreshLayout.setRefreshing(false);
                    }
                    Log.i("test", "11");
                    noResultLayout.setVisibility(View.GONE);
                    emptyLayout.setErrorType(1);
                    noResultText.setText(noResultMessage);
                    loading = false;
                }

                @Override
                public void onSuccess(SnsUserGroupsResp snsUserGroupsResp) {
                    Log.i("test", "11");
                    if (emptyLayout != null) {
                        emptyLayout.hide();
                    }
                    if (refreshNew == 1) {
                        refreshLayout.setRefreshing(false);
                    }

                    // On state 1 the cursor is stored before clearing and appending, so the next
                    // bottom scroll continues after this page.
                    if (snsUserGroupsResp.getState() == 1) {
                        List<SnsUserGroup> groups = snsUserGroupsResp.getUserGroups();
                        userGroupsIndication = snsUserGroupsResp.getToIndication();
                        if (refreshNew == 1) {
                            userGroupsAdapter.clear();
                        }

                        if (groups != null && groups.size() > 0) {
                            userGroupsAdapter.addAll(groups);
                            resultCount = groups.size();
                            noResultLayout.setVisibility(View.GONE);
                        } else {
                            resultCount = 0;
                            if (refreshNew == 1) {
                                noResultLayout.setVisibility(View.VISIBLE);
                                noResultText.setText(noResultMessage);
                            } else
                                noResultLayout.setVisibility(View.GONE);
                        }

                        if (groups != null && groups.size() >= 20) {
                            loading = false;
                        } else {
                            loading = true;
                        }
                    } else {
                        loading = false;
                        noResultLayout.setVisibility(View.GONE);
                        emptyLayout.setErrorType(1);
                    }
                }
            });
        } else {
            // Any searchType other than 0, 1, 2 and 4 reaches this branch and is handled as a
            // topic search.
            ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), interface_route, activity, param, SnsTopicsResp.class, new ApiCallback<SnsTopicsResp>() {
                @Override
                public void onError(Exception exception, int requestCode) {
                    if (emptyLayout != null) {
                        emptyLayout.hide();
                    }
                    if (refreshNew == 1) {
                        refreshLayout.setRefreshing(false);
                    }
                    noResultLayout.setVisibility(View.GONE);
                    emptyLayout.setErrorType(1);
                    noResultText.setText(noResultMessage);
                    Log.i("test", "11");
                }

                @Override
                public void onSuccess(SnsTopicsResp snsTopicsResp) {
                    Log.i("test", "11");
                    if (emptyLayout != null) {
                        emptyLayout.hide();
                    }
                    if (refreshNew == 1) {
                        refreshLayout.setRefreshing(false);
                    }

                    // Topic results replace or extend topicsAdapter by the same rules. The list
                    // length decides resultCount and whether loading stays blocked.
                    if (snsTopicsResp.getState() == 1) {
                        List<SnsTopic> topics = snsTopicsResp.getTopics();
                        topicsIndication = snsTopicsResp.getToIndication();
                        if (refreshNew == 1) {
                            topicsAdapter.clear();
                        }

                        if (topics != null && topics.size() > 0) {
                            topicsAdapter.addAll(topics);
                            resultCount = topics.size();
                            noResultLayout.setVisibility(View.GONE);
                        } else {
                            resultCount = 0;
                            if (refreshNew == 1) {
                                noResultLayout.setVisibility(View.VISIBLE);
                                noResultText.setText(noResultMessage);
                            } else
                                noResultLayout.setVisibility(View.GONE);
                        }

                        if (topics != null && topics.size() >= 20) {
                            loading = false;
                        } else {
                            loading = true;
                        }
                    } else {
                        loading = false;
                        noResultLayout.setVisibility(View.GONE);
                        emptyLayout.setErrorType(1);
                    }
                }
            });
        }
    }

    /*
   * 加入群
   * */
    private void joinGroup(String id, final int position, final Button button) {
        //防止view重用覆盖掉原有的tag
        if ((int) button.getTag() != position)
            return;

        // The tag check above requires the Integer tag set during binding. It drops the call when
        // the button now belongs to another row. The request carries only the group id.
        Map<String, Object> param = new HashMap<>();
        param.put("userGroupId", id);
        Log.i("Parms", param.toString());
        // A state of 0 toasts the server message, or a default text when that is null. Any other
        // state greys the button with the joined label. The activity checks skip UI work once the
        // field is null.
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "usergroup/userGroupJoined", activity, param, SnsUserGroupResultResp.class, new ApiCallback<SnsUserGroupResultResp>() {
            @Override
            public void onError(Exception exception, int requestCode) {
                Log.i("fail", "服务器异常");
                if (activity == null)
                    return;

            }

            @Override
            public void onSuccess(SnsUserGroupResultResp s) {
                Log.i("success", "请求成功");

                if (activity == null)
                    return;
                if (s.getState() == 0) {
                    Toast.makeText(activity, s.getMsg() == null ? "对不起，参数错误！" : s.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    // Only the button's appearance changes; the group object in the list keeps its
                    // old joined flag.
                    button.setText("已加入");
                    button.setTextColor(Color.parseColor("#999999"));
                    button.setBackground(activity.getResources().getDrawable(R.drawable.store_lable_background_gray));
                    AppUtils.showAppToast("加入成功");
                }
            }
        });
    }

/*
    * 申请加入
    * */

    private void applyToGroup(String id, final int position, final TextView button) {
        //防止view重用覆盖掉原有的tag
        if ((int) button.getTag() != position)
            return;

        // Same guard and request shape as joinGroup, but posted to the member application route,
        // with the button marked as applied on success.
        Map<String, Object> param = new HashMap<>();
        param.put("userGroupId", id);
        Log.i("Parms", param.toString());

        // State 0 shows the server message or the default text; other states count as success.
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "usergroup/memberApplied", activity, param, SnsUserGroupResultResp.class, new ApiCallback<SnsUserGroupResultResp>() {
            @Override
            public void onError(Exception exception, int requestCode) {
                Log.i("fail", "服务器异常");
                if (activity == null)
                    return;

            }

            @Override
            public void onSuccess(SnsUserGroupResultResp s) {
                Log.i("success", "请求成功");

                if (activity == null)
                    return;
                if (s.getState() == 0) {
                    Toast.makeText(activity, s.getMsg() == null ? "对不起，参数错误！" : s.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    // After success the label no longer reads the apply text, so the row's click
                    // listener, which dispatches on that text, does nothing on later taps.
                    AppUtils.showAppToast("加入成功");
                    button.setText("已申请");
                    button.setTextColor(Color.parseColor("#999999"));
                    button.setBackground(activity.getResources().getDrawable(R.drawable.store_lable_background_gray));
                }
            }
        });
    }


    /**
     * 关注或取消关注用户
     */
    private void followUser(final SnsUser user, final int position, final Button followButton) {
        //防止view重用覆盖掉原有的tag
        if ((int) followButton.getTag() != position)
            return;

        String id = user.getId();
        Map<String, Object> param = new HashMap<>();

        // The current flag selects the route. 1 means already following, so the request unfollows;
        // any other value follows.
        int currentUserIsFollowing = user.getCurrentUserIsFollowing();
        param.put("userId", id);
        String url = null;
        if (currentUserIsFollowing == 1)
            url = "snsuser/userUnFollowed";
        else
            url = "snsuser/userFollowed";
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), url, activity, param, SnsUserResultResp.class, new ApiCallback<SnsUserResultResp>() {
            @Override
            public void onError(Exception exception, int requestCode) {
                String message;
                // The flag is unchanged on error, so it still describes the attempted action: a
                // cancel failure when the user was followed, a follow failure otherwise.
                if (user.getCurrentUserIsFollowing() == 1)
                    message = "取消失败";
                else
                    message = "关注失败";
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                Log.i("test", "11");
            }

            @Override
            public void onSuccess(SnsUserResultResp snsUserResultResp) {
                Log.i("test", "11");
                if (snsUserResultResp.getState() == 1) {
                    // The flag is toggled on the same SnsUser instance the adapter list holds, so
                    // a later rebind of this row shows the new state.
                    int currentUserIsFollowing = user.getCurrentUserIsFollowing();
                    if (currentUserIsFollowing == 1)
                        user.setCurrentUserIsFollowing(0);
                    else
                        user.setCurrentUserIsFollowing(1);
                    currentUserIsFollowing = user.getCurrentUserIsFollowing();

                    // The toast and the button style both follow the toggled flag. 1 gives the
                    // grey followed look, and 0 gives the red follow button.
                    Toast.makeText(activity, currentUserIsFollowing == 0 ? "已取消" : "关注成功", Toast.LENGTH_SHORT).show();
                    if (currentUserIsFollowing == 1) {
                        followButton.setText("已关注");
                        followButton.setTextColor(Color.parseColor("#999999"));
                        followButton.setBackground(followButton.getResources().getDrawable(R.drawable.store_lable_background_gray));
                    } else {
                        followButton.setText("关注");
                        followButton.setTextColor(Color.parseColor("#e94715"));
                        followButton.setBackground(followButton.getResources().getDrawable(R.drawable.store_lable_background_red));
                    }
                } else
                    Toast.makeText(activity, snsUserResultResp.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Holds one untyped list for whichever kind searchType selects and adds a single footer row
     * after a non-empty list. Rows are cast to SnsCard, SnsUser, SnsUserGroup or SnsTopic by view
     * type, so the list must receive only the kind matching searchType.
     */
    class ResultAdapter extends RecyclerView.Adapter {
        /**
         * Null until the first addAll. Callbacks only ever append to it or clear it.
         */
        private List<Object> items;
        private View footerView;
        /**
         * Captured when the footer row is bound, so setFooterState can reach its views; null
         * before that.
         */
        private FooterViewHolder footerHolder;
        private boolean hasFooter = false;

        public ResultAdapter(List<Object> list) {
            this.items = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;

            // viewType equals searchType for data rows and -1 for the footer. Row heights are
            // fixed dp values converted to pixels: 120 for blog cards, 90 for status cards and 85
            // for the others.
            if (viewType == 0) {
                View view = View.inflate(activity, R.layout.item_sns_search_invitation, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(activity, 120)));
                viewHolder = new NoteViewHolder(view);

            } else if (viewType == 1) {
                View view = View.inflate(activity, R.layout.item_sns_search_user, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(activity, 85)));
                viewHolder = new UserViewHolder(view);
            } else if (viewType == 2) {
                // Group rows reuse UserViewHolder, so the group layout must contain the same view
                // ids as the user layout.
                View view = View.inflate(activity, R.layout.item_sns_search_group, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(activity, 85)));
                viewHolder = new UserViewHolder(view);
            } else if (viewType == 3) {
                View view = View.inflate(activity, R.layout.item_sns_search_topic, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(activity, 85)));
                viewHolder = new TopicViewHolder(view);
            } else if (viewType == 4) {
                View view = View.inflate(activity, R.layout.item_sns_search_mode, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(activity, 90)));
                viewHolder = new NoteViewHolder(view);
            } else {
                // Any other view type, including the footer's -1, builds the load-more footer. It
                // is centered and as tall as its content.
                footerView = View.inflate(activity, R.layout.item_loadmore_foot, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                footerView.setLayoutParams(params);
                viewHolder = new FooterViewHolder(footerView);
            }


            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            Object item = null;
            // Only positions before the last hold items; the last is the footer, and item stays
            // null there. With 20 items the count is 21 and position 20 is the footer.
            if (position < getItemCount() - 1) {
                item = items.get(position);
            }
            if (viewType == 0) {
                final NoteViewHolder viewHolder = (NoteViewHolder) holder;
                // Type 0 binds a blog card. The null check covers the footer position.
                final SnsCard card = (SnsCard) item;
                if (card != null) {
                    viewHolder.titleText.setText(card.getTitle());
                    final List<MediaContent> mediaContents = card.getMediaContents();
                    if (mediaContents != null && mediaContents.size() > 0) {
                        // The cover is requested with a resize query whose limits are dp converted
                        // to pixels. It is decoded as RGB_565, which uses two bytes per pixel and
                        // keeps no alpha.
                        Picasso.with(activity).load(mediaContents.get(0).getImage() + "?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(activity, 130) + ",w_" + DisplayUtil.dpToPx(activity, 90)).config(Bitmap.Config.RGB_565).placeholder(R.drawable.default_image).resize(DisplayUtil.dpToPx(activity, 130), DisplayUtil.dpToPx(activity, 90)).into(viewHolder.coverImage);
                    }
                    viewHolder.contentText.setText(ImageUtils.unescapeHtml(card.getContent()));
                    viewHolder.titleText.setText(ImageUtils.unescapeHtml(card.getTitle()));
                    viewHolder.timeText.setText(FormatUtils.formatRelativeTime(card.getCreatedTime()));
                    // The author line prefixes the owner's nickname, so every card must carry an
                    // owner.
                    viewHolder.authorText.setText("by " + card.getOwner().getNickName());

                    // Opens the blog detail screen, passing the card id under the noteId key.
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent noteDetailIntent = new Intent(getActivity(), NoteBlogDetailActivity.class);
                            noteDetailIntent.putExtra("noteId", card.getId());
                            startActivity(noteDetailIntent);
                        }
                    });
                }
            } else if (viewType == 1) {
                final SnsUser user = (SnsUser) item;
                final UserViewHolder vh = (UserViewHolder) holder;
                // Type 1 binds a user row. The role type is compared against enum ordinals to pick
                // the badge.
                int isFollow = user.getCurrentUserIsFollowing();
                int type = user.getType();
                // Common users and unknown types hide the badge. The three certified kinds each
                // load their own badge drawable.
                if (type == SnsUserRoleTypeEnum.COMMON.ordinal()) {
                    vh.vIcon.setVisibility(View.GONE);
                } else if (type == SnsUserRoleTypeEnum.ENTERPRISE_CERTIFIED.ordinal()) {
                    vh.vIcon.setVisibility(View.VISIBLE);
                    Picasso.with(activity).load(R.drawable.v_gov).into(vh.vIcon);
                } else if (type == SnsUserRoleTypeEnum.KOL_CERTIFIED.ordinal()) {
                    vh.vIcon.setVisibility(View.VISIBLE);
                    Picasso.with(activity).load(R.drawable.v_kol).into(vh.vIcon);
                } else if (type == SnsUserRoleTypeEnum.VIP_CERTIFIED.ordinal()) {
                    vh.vIcon.setVisibility(View.VISIBLE);
                    Picasso.with(activity).load(R.drawable.v_pgc).into(vh.vIcon);
                } else {
                    vh.vIcon.setVisibility(View.GONE);
                }


                // 0 means the current user does not follow this user, shown as the red follow
                // button. Any other value shows the grey followed state.
                if (isFollow == 0) {
                    vh.followButton.setText("关注");
                    vh.followButton.setTextColor(Color.parseColor("#E94715"));
                    vh.followButton.setBackground(activity.getResources().getDrawable(R.drawable.store_lable_background_red));
                } else {
                    vh.followButton.setText("已关注");
                    vh.followButton.setTextColor(Color.parseColor("#999999"));
                    vh.followButton.setBackground(activity.getResources().getDrawable(R.drawable.store_lable_background_gray));
                }
                // The position tag lets followUser ignore a click whose button has since been
                // rebound to another row.
                vh.followButton.setTag(position);

                vh.followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logged-out users are sent to the login screen instead of issuing a
                        // follow request.
                        if (MyApplication.getOutsaleHelper().isLogin())
                            followUser(user, position, vh.followButton);
                        else
                            activity.startActivity(new Intent(activity, LoginActivity.class));
                    }
                });

                // The avatar is requested as a 55dp square in pixels through the shared image
                // loader.
                DraweeImageLoader.getInstance().displayImage(activity, user.getAvatarImage() + "?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(activity, 55) + ",w_" + DisplayUtil.dpToPx(activity, 55), vh.headerImage);

                // Nickname is preferred, then login name. When both are empty, the name text is
                // left unchanged.
                if (TextUtils.isEmpty(user.getNickName())) {
                    if (!TextUtils.isEmpty(user.getLoginName()))
                        vh.nameText.setText(user.getLoginName());
                } else {
                    vh.nameText.setText(user.getNickName());
                }

                // The follower count is formatted by AppUtils before being placed in the sentence.
                vh.followedText.setText("有" + AppUtils.formatCount(user.getFollowedCount()) + "人关注了");

                // Opens the user detail screen with this user's id.
                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, UserDetailActivity.class);
                        intent.putExtra("userId", user.getId());
                        activity.startActivity(intent);
                    }
                });
            } else if (viewType == 2) {
                final SnsUserGroup group = (SnsUserGroup) item;
                final UserViewHolder vh = (UserViewHolder) holder;
                vh.followButton.setTag(position);//给button做标记，防止view重用使得操作错误
                // The button is styled in three steps: first by the joined flag, then, for
                // approval-only groups, by the applied flag, and finally by the joined flag again,
                // so joined always wins.
                int currentUserJoined = group.getCurrentUserJoined();
                vh.followButton.setText(currentUserJoined == 0 ? "加入" : "已加入");
                final int authType = group.getAuthType();

                if (currentUserJoined == 0) {
                    vh.followButton.setText("加入");
                    vh.followButton.setTextColor(Color.parseColor("#E94715"));
                    vh.followButton.setBackground(activity.getResources().getDrawable(R.drawable.store_lable_background_red));
                } else {
                    vh.followButton.setText("已加入");
                    vh.followButton.setTextColor(Color.parseColor("#999999"));
                    vh.followButton.setBackground(activity.getResources().getDrawable(R.drawable.store_lable_background_gray));
                }

                if (authType == SnsGroupAuthTypeEnum.APPROVE_ONLY.ordinal()) {//审核类型为仅审核时根据申请状态调整button的显示
                    int currentUserApplied = group.getCurrentUserApplied();
                    if (currentUserApplied == 0) {
                        vh.followButton.setText("申请加入");
                        vh.followButton.setTextColor(Color.parseColor("#E94715"));
                        vh.followButton.setBackground(activity.getResources().getDrawable(R.drawable.store_lable_background_red));
                    } else {
                        vh.followButton.setText("已申请");
                        vh.followButton.setTextColor(Color.parseColor("#999999"));
                        vh.followButton.setBackground(activity.getResources().getDrawable(R.drawable.store_lable_background_gray));
                    }
                    // A member of an approval-only group sees the joined label even if an
                    // application flag is also set.
                    if (currentUserJoined == 1) {
                        vh.followButton.setText("已加入");
                        vh.followButton.setTextColor(Color.parseColor("#999999"));
                        vh.followButton.setBackground(activity.getResources().getDrawable(R.drawable.store_lable_background_gray));
                    }
                }

                // A listener is attached only when not yet joined. It dispatches on the button
                // text at click time: the apply text calls applyToGroup, the join text calls
                // joinGroup, and any other label does nothing.
                if (currentUserJoined == 0) {
                    vh.followButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (MyApplication.getOutsaleHelper().isLogin()) {
                                if (authType == SnsGroupAuthTypeEnum.APPROVE_ONLY.ordinal() && "申请加入".equals(vh.followButton.getText().toString())) {
                                    applyToGroup(group.getId(), position, vh.followButton);
                                } else if ("加入".equals(vh.followButton.getText().toString())) {
                                    joinGroup(group.getId(), position, vh.followButton);
                                }
                            } else
                                activity.startActivity(new Intent(activity, LoginActivity.class));
                        }
                    });
                }
                if (authType == SnsGroupAuthTypeEnum.INVITE_ONLY.ordinal()) {//邀请制不显示Button
                    vh.followButton.setVisibility(View.GONE);
                } else {
                    vh.followButton.setVisibility(View.VISIBLE);
                }
                // The cover is cropped around its center by the query to a 150dp square, then
                // resized to 55dp in pixels. A failed load shows the header drawable.
                Picasso.with(activity).load(group.getCoverImage() + "?x-oss-process=image/crop,g_center,w_" + DisplayUtil.dpToPx(activity, 150) + ",h_" + DisplayUtil.dpToPx(activity, 150)).placeholder(R.drawable.default_image).resize(DisplayUtil.dpToPx(activity, 55), DisplayUtil.dpToPx(activity, 55)).config(Bitmap.Config.RGB_565).placeholder(R.drawable.default_header).error(R.drawable.header).into(vh.headerImage);
                vh.nameText.setText(group.getTitle());
                // Member count is shown raw, without the count formatting used for followers.
                vh.followedText.setText(group.getMemberCount() + "个成员");
                final SnsUserGroup clickedGroup = group;
                vh.itemView.setOnClickListener(new View.OnClickListener() {//GroupDetailActivity
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, GroupDetailActivity.class);
                        intent.putExtra("id", clickedGroup.getId());
                        activity.startActivity(intent);
                    }
                });
            } else if (viewType == 3) {
                final TopicViewHolder viewHolder = (TopicViewHolder) holder;
                final SnsTopic topic = (SnsTopic) item;
                // Only the first detail's content is shown, unescaped inline. Without details the
                // content line is hidden.
                List<MediaContent> topicDetails = topic.getTopicDetails();
                if (topicDetails != null && topicDetails.size() > 0) {
                    viewHolder.contentText.setVisibility(View.VISIBLE);
                    viewHolder.contentText.setText(ImageUtils.unescapeHtmlInline(topicDetails.get(0).getContent()));
                } else
                    viewHolder.contentText.setVisibility(View.GONE);
                // Opens the topic detail screen keyed by topic title, recording an analytics click
                // for the search-topic page first.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, TopicDetailActivity.class);
                        intent.putExtra("topic", topic.getTitle());
                        SensorsAnalyticsUtils.getInstance(activity).trackClickMagicPage("搜索话题", null, topic.getTitle(), 0, 0, null, false, "搜索话题", "", null, null, null);
                        activity.startActivity(intent);
                    }
                });
                if (topic != null) {
                    // Because + binds tighter than ?:, an empty image path loads the bare literal
                    // with no resize query. A present path gets the 55dp query appended.
                    Picasso.with(activity).load(TextUtils.isEmpty(topic.getImage()) ? "a" : topic.getImage() + "?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(activity, 55) + ",w_" + DisplayUtil.dpToPx(activity, 55)).placeholder(R.drawable.default_image)
                            .resize(DisplayUtil.dpToPx(activity, 55), DisplayUtil.dpToPx(activity, 55)).config(Bitmap.Config.RGB_565).placeholder(R.drawable.default_image).error(R.drawable.header).into(viewHolder.coverImage);
                    // Shows formatted comment and read counts side by side in one line.
                    viewHolder.readCountText.setText(AppUtils.formatCount(topic.getCommentCount()) + "讨论 " + AppUtils.formatCount(topic.getReadCount()) + "阅读");

                    viewHolder.titleText.setText(topic.getTitle());


                }
            } else if (viewType == 4) {
                // Type 4 binds a status card. It uses the same holder as blog cards but shows an
                // image count instead of a title.
                final SnsCard card = (SnsCard) item;
                if (card != null) {
                    final NoteViewHolder viewHolder = (NoteViewHolder) holder;
                    final List<MediaContent> mediaContents = card.getMediaContents();
                    // The count label shows the number of media items; 3 images give 3 followed by
                    // the count unit. Without media the label is hidden and the default image is
                    // loaded.
                    if (mediaContents != null && mediaContents.size() > 0) {
                        viewHolder.imageCountText.setVisibility(View.VISIBLE);
                        Picasso.with(activity).load(mediaContents.get(0).getImage() + "?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(activity, 65) + ",w_" + DisplayUtil.dpToPx(activity, 65)).config(Bitmap.Config.RGB_565).placeholder(R.drawable.default_image).resize(DisplayUtil.dpToPx(activity, 65), DisplayUtil.dpToPx(activity, 65)).into(viewHolder.coverImage);
                        viewHolder.imageCountText.setText(mediaContents.size() + "张");
                    } else {
                        viewHolder.imageCountText.setVisibility(View.GONE);
                        Picasso.with(activity).load(R.drawable.default_image).into(viewHolder.coverImage);
                    }
                    viewHolder.contentText.setText(ImageUtils.unescapeHtml(card.getContent()));
                    viewHolder.timeText.setText(FormatUtils.formatRelativeTime(card.getCreatedTime()));
                    viewHolder.authorText.setText("by " + card.getOwner().getNickName());

                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Status cards open the mood detail screen, passing the card id under
                            // the same noteId key as blog cards.
                            Intent noteDetailIntent = new Intent(getActivity(), MoodDetailActivity.class);
                            noteDetailIntent.putExtra("noteId", card.getId());
                            startActivity(noteDetailIntent);
                        }
                    });
                }
            } else {
                // Binding the footer stores its holder so later scroll events can switch its
                // state.
                this.footerHolder = (FooterViewHolder) holder;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Data rows report searchType so onCreateViewHolder builds that tab's layout. The last
            // position reports -1, the footer.
            return position < getItemCount() - 1 ? searchType : -1;
        }

        @Override
        public int getItemCount() {
            // An empty or null list shows no footer either, so an empty result leaves the list
            // blank.
            if (items == null || items.size() == 0)
                return 0;
            else
                return items.size() + 1;
        }

        /**
         * Keeps the same list object and only empties it, then redraws everything.
         */
        public void clear() {
            if (items != null)
                items.clear();
            notifyDataSetChanged();
        }

        /**
         * Callbacks pass only non-empty lists here. The list is created on first use, and the
         * whole set is redrawn after appending.
         */
        public void addAll(List<? extends Object> list) {
            if (items == null)
                items = new ArrayList<Object>();

            items.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * finish true hides the loading layout and shows the end image; false does the reverse.
         */
        public void setFooterState(boolean finish) {
            if (footerHolder != null) {
                if (finish) {
                    footerHolder.footerLayout.setVisibility(View.GONE);
                    footerHolder.footerImage.setVisibility(View.VISIBLE);
                } else {
                    footerHolder.footerImage.setVisibility(View.GONE);
                    footerHolder.footerLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Shared by blog and status layouts. findViewById returns null for views a layout lacks,
         * and each type binds only its own views: type 0 skips imageCountText, type 4 skips
         * titleText.
         */
        class NoteViewHolder extends RecyclerView.ViewHolder {
            private TextView titleText;
            private TextView contentText;
            private TextView authorText;
            private ImageView coverImage;
            private TextView timeText;
            private TextView imageCountText;

            public NoteViewHolder(View itemView) {
                super(itemView);
                titleText = (TextView) itemView.findViewById(R.id.tv_title);
                contentText = (TextView) itemView.findViewById(R.id.tv_content);
                authorText = (TextView) itemView.findViewById(R.id.tv_author);
                // The cover id comes from a library module's resource class rather than the app's
                // own R.
                coverImage = (ImageView) itemView.findViewById(com.djjie.mvpluglib.R.id.image);
                timeText = (TextView) itemView.findViewById(R.id.tv_time);
                imageCountText = (TextView) itemView.findViewById(R.id.tv_image_count);
            }
        }

        /**
         * Shared by user and group rows, whose layouts use the same ids.
         */
        class UserViewHolder extends RecyclerView.ViewHolder {
            private ImageView headerImage;
            private TextView nameText;
            /**
             * Package-private so that binding code and click handlers can read and restyle the
             * button directly.
             */
            Button followButton;
            private TextView followedText;
            private ImageView vIcon;

            public UserViewHolder(View itemView) {
                super(itemView);
                headerImage = (ImageView) itemView.findViewById(R.id.iv_header);
                nameText = (TextView) itemView.findViewById(R.id.tv_name);
                followedText = (TextView) itemView.findViewById(R.id.tv_followed);
                followButton = (Button) itemView.findViewById(R.id.bt_follow);
                vIcon = (ImageView) itemView.findViewById(R.id.iv_v);
            }
        }

        /**
         * Holds a topic row's title, detail text, cover image and combined discussion and read
         * counts.
         */
        class TopicViewHolder extends RecyclerView.ViewHolder {

            private TextView titleText;
            private TextView contentText;
            private ImageView coverImage;
            private TextView readCountText;

            public TopicViewHolder(View itemView) {
                super(itemView);
                titleText = (TextView) itemView.findViewById(R.id.tv_title);
                readCountText = (TextView) itemView.findViewById(R.id.tv_readed);
                coverImage = (ImageView) itemView.findViewById(com.djjie.mvpluglib.R.id.image);
                contentText = (TextView) itemView.findViewById(R.id.tv_content);
            }
        }
    }
}
