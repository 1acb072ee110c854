/*
 * Lets the user pick a discussion topic from saved history, a paged hot list or keyword search
 * results, and returns the chosen title to the caller. Everything is shown in one RecyclerView
 * whose adapter holds a mixed list of marker header objects and SnsTopic entries. The searching
 * flag, set by the keyword watcher, decides whether pull-to-refresh and push-to-load-more drive
 * the search request or the hot request. Both requests post a FlowPageParam of 20 items carrying
 * the cursor from the previous response, with refreshModel 1 replacing the list and 0 appending to
 * it. onCreate wires the views first, then loadHistory fills the history section and starts the
 * first hot load. Tapping a topic saves it to the preference-backed history if its title is new,
 * then finishes with result code 1.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.outsale.util2.OutsalePreferences;
import com.pelrerio.mobile.android.outsale.view.sweetalert.SweetAlertDialog;
import com.pelrerio.mobile.android.sns.util.ImageUtils;
import com.pelrerio.mobile.protocol.mall.param.SortParam;
import com.pelrerio.mobile.protocol.mall.param.SortParamEnum;
import com.pelrerio.mobile.protocol.sns.MediaContent;
import com.pelrerio.mobile.protocol.sns.SnsTopic;
import com.pelrerio.mobile.protocol.sns.SnsTopicsResp;
import com.pelrerio.mobile.protocol.sns.param.FlowPageParam;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen with a keyword box, a cancel button, a clear-input button and a refreshable list that
 * switches between history plus hot topics and search results.
 */
public class TopicChoiceActivity extends BaseActivity {


    private RecyclerView recyclerView;
    private RecyclerAdapter adapter;

    private SuperSwipeRefreshLayout swipeRefreshLayout;
    private ImageView pullAnime;
    private AnimationDrawable pullAnimation;
    private TextView pullStateText;
    private ProgressBar footerProgressBar;
    private ImageView footerArrow;
    private TextView footerText;
    private LinearLayoutManager layoutManager;
    private EditText keywordInput;

    private TextView cancelButton;
    private ImageView deleteAllButton;

    /**
     * Paging cursor for search, taken from each successful search response and sent back on the
     * next search request.
     */
    private String searchIndication = "";
    /**
     * Paging cursor for the hot list, kept apart from the search cursor so each list pages on its
     * own.
     */
    private String hotIndication = "";
    /**
     * True while the keyword box is non-empty; the pull and push listeners use it to choose
     * between searchTopics and loadHotTopics.
     */
    private boolean searching = false;
    /**
     * Cache of every hot topic loaded so far, used to rebuild the list without a request when the
     * keyword is cleared or history is deleted.
     */
    private List<SnsTopic> hotTopics = new ArrayList<>();
    /**
     * In-memory copy of the saved history; it is set to null when the user clears history, so
     * every reader checks for null first.
     */
    private List<SnsTopic> historyTopics = new ArrayList<>();
    /**
     * Set once a hot or search page comes back short or empty, so load-more shows a toast instead
     * of sending another request.
     */
    private boolean hotNoMore = false;
    private boolean searchNoMore = false;

    private Context context = this;
    /**
     * Latest text of the keyword box, reused by the pull and push listeners to repeat the current
     * search.
     */
    private String keyword = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topicchoice);
        // Views and the adapter must exist before loadHistory, which writes straight into the
        // adapter.
        initViews();

        loadHistory();
    }

    /**
     * Builds the list, the refresh header and footer, and the listeners that tie pulling, pushing
     * and typing to the two network loads.
     */
    private void initViews() {

        swipeRefreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(TopicChoiceActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        swipeRefreshLayout.setHeaderViewBackgroundColor(0x50bfbfbf);

        // createHeaderView itself sets the header and turns load-more on, so the
        // setLoadMore(false) below must come after it for load-more to start off.
        swipeRefreshLayout.setHeaderView(createHeaderView());

        swipeRefreshLayout.setFooterView(createFooterView());

        swipeRefreshLayout.setLoadMore(false);

        // 设置监听器
        swipeRefreshLayout
                .setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // A pull re-runs the current search from the first page, or resets
                        // hotNoMore and reloads the hot list from the first page.
                        if (searching) {
                            searchTopics(TopicChoiceActivity.this.keyword, 1);
                        } else {
                            hotNoMore = false;
                            loadHotTopics(1);
                        }
                    }

                    @Override
                    public void onPullDistance(int distance) {
                        // pull distance
                    }

                    @Override
                    public void onPullEnable(boolean enable) {
                        // The header animation starts here and is stopped in every success and
                        // error callback of both loads.
                        pullAnimation.start();
                    }
                });

        swipeRefreshLayout
                .setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // Load-more sends refreshModel 0 so the response is appended; when the
                        // active list already reported no more data it only shows a toast and
                        // turns load-more off.
                        if (searching) {
                            if (!searchNoMore) {
                                searchTopics(TopicChoiceActivity.this.keyword, 0);

                                footerText.setText("正在加载...");
                                footerArrow.setVisibility(View.GONE);
                                footerProgressBar.setVisibility(View.VISIBLE);
                            } else {
                                Toast.makeText(TopicChoiceActivity.this, "没有更多数据啦", Toast.LENGTH_SHORT).show();
                                swipeRefreshLayout.setLoadMore(false);
                            }
                        } else {
                            if (!hotNoMore) {
                                loadHotTopics(0);

                                footerText.setText("正在加载...");
                                footerArrow.setVisibility(View.GONE);
                                footerProgressBar.setVisibility(View.VISIBLE);
                            } else {
                                Toast.makeText(TopicChoiceActivity.this, "没有更多数据啦", Toast.LENGTH_SHORT).show();
                                swipeRefreshLayout.setLoadMore(false);
                            }
                        }
                    }

                    @Override
                    public void onPushDistance(int distance) {
                        // push distance
                    }

                    @Override
                    public void onPushEnable(boolean enable) {
                        // Updates the footer hint while pushing: the arrow points up (rotation 0)
                        // once releasing would load and down (180) before that; nothing changes
                        // once hotNoMore is set.
                        if (!hotNoMore) {
                            footerText.setText(enable ? "松开加载" : "上拉加载");
                            footerArrow.setVisibility(View.VISIBLE);
                            footerArrow.setRotation(enable ? 0 : 180);
                        }
                    }
                });

        adapter = new RecyclerAdapter(this);
        recyclerView.setAdapter(adapter);

        keywordInput = (EditText) findViewById(R.id.input_keyword);
        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every edit, so each keystroke in a non-empty box sends a first-page
                // search.
                String keyword = s.toString();
                TopicChoiceActivity.this.keyword = keyword;
                if ("".equals(keyword)) {
                    searching = false;

                    // Clearing the keyword restores the browse view from the cached lists with no
                    // request: a history header and history only when history is non-empty, then
                    // the hot header and the cached hot topics.
                    List<Object> items = new ArrayList<>();
                    if (TopicChoiceActivity.this.historyTopics != null && TopicChoiceActivity.this.historyTopics.size() > 0) {
                        items.add(new HistoryHeaderItem());

                        items.addAll(TopicChoiceActivity.this.historyTopics);
                    }

                    // Unlike the refresh in loadHotTopics, this path adds the hot header even when
                    // no hot topics are cached.
                    items.add(new HotHeaderItem());

                    items.addAll(TopicChoiceActivity.this.hotTopics);
                    adapter.setItems(items);
                } else {
                    // A new keyword resets searchNoMore so load-more works again for the new
                    // results.
                    searching = true;
                    searchNoMore = false;
                    searchTopics(keyword, 1);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cancelButton = (TextView) findViewById(R.id.cancle);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        deleteAllButton = (ImageView) findViewById(R.id.delete_all);
        deleteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting null empties the box, which fires the watcher with an empty string and
                // brings back the history and hot view.
                keywordInput.setText(null);
            }
        });
    }

    /**
     * Inflates the load-more footer and keeps its progress bar, arrow and label in fields; the
     * load callbacks later reset the arrow and progress bar after each request.
     */
    private View createFooterView() {
        View view = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.layout_footer,
                null);
        footerProgressBar = (ProgressBar) view.findViewById(R.id.footer_pb_view);
        footerArrow = (ImageView) view.findViewById(R.id.footer_image_view);
        footerText = (TextView) view.findViewById(R.id.footer_text_view);

        footerProgressBar.setVisibility(View.GONE);
        footerArrow.setVisibility(View.VISIBLE);
        footerArrow.setImageResource(R.drawable.down_arrow);
        footerText.setText("上拉加载更多...");
        return view;
    }

    /**
     * Inflates the pull header and keeps its animation drawable, which the pull listener starts
     * and the load callbacks stop.
     */
    private View createHeaderView() {
        View view = View.inflate(this, R.layout.pull_header_view, null);
        pullAnime = (ImageView) view.findViewById(R.id.pull_anime);
        pullAnimation = (AnimationDrawable) pullAnime.getDrawable();
        pullStateText = (TextView) view.findViewById(R.id.tv_state);
        // Besides returning the view, this registers it and enables load-more; initViews registers
        // it again and then disables load-more.
        swipeRefreshLayout.setHeaderView(view);
        swipeRefreshLayout.setLoadMore(true);
        return view;
    }

    /**
     * Shows the saved history first, under its header, then asks for the first hot page, whose
     * refresh branch clears the adapter and re-adds this history before the hot section.
     */
    private void loadHistory() {
        OutsalePreferences outsalePreferences = MyApplication.getOutsaleHelper();
        List<SnsTopic> topics = outsalePreferences.getSnsTopics();
        if (topics != null && topics.size() > 0) {
            this.historyTopics.addAll(topics);
            adapter.addItem(new HistoryHeaderItem());
            adapter.addTopics(topics);
        }
        loadHotTopics(1);
    }

    /**
     * Posts a keyword search for 20 topics; refreshModel 1 replaces the list with the results and
     * any other value appends them. When the first page is empty, or the request fails, the list
     * shows the keyword itself wrapped in # marks with a joined count of 1, so the user can still
     * choose it.
     */
    private void searchTopics(final String keyword, int refreshModel) {
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);

        FlowPageParam pageParam = new FlowPageParam();
        pageParam.setPageSize(20);
        // The cursor is sent unchanged even for a first-page request; the response then replaces
        // it.
        pageParam.setIndication(this.searchIndication);
        pageParam.setRefreshNew(refreshModel);
        params.put("pageParam", pageParam);

        SortParam sortParam = new SortParam();
        // The sort is sent as the ordinal of SortParamEnum.COMMON, so reordering that enum changes
        // the value the server gets.
        sortParam.setSortBy(SortParamEnum.COMMON.ordinal());
        params.put("sort", sortParam);

        // The host is also passed as an enum ordinal, for the search/topicsBySearch endpoint.
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(),
                "search/topicsBySearch",
                this,
                params, SnsTopicsResp.class,
                new ApiCallback<SnsTopicsResp>() {
                    @Override
                    public void onError(Exception ex, int errorCode) {
                        if (TopicChoiceActivity.this.context == null) {
                            return;
                        }

                        // Every outcome first stops the header animation, ends refreshing,
                        // restores the footer arrow and hides the progress bar, so the UI never
                        // stays in a loading state.
                        pullAnimation.stop();
                        swipeRefreshLayout.setRefreshing(false);
                        footerArrow.setVisibility(View.VISIBLE);
                        footerProgressBar.setVisibility(View.GONE);
                        swipeRefreshLayout.setLoadMore(false);
                        Log.i("ssssssss", "kkkkkkk");

                        // offer the keyword itself as a new topic
                        SnsTopic snsTopic = new SnsTopic();
                        snsTopic.setTitle("#" + keyword + "#");
                        snsTopic.setJoinedCount(1);

                        adapter.clear();
                        adapter.addItem(snsTopic);
                    }

                    @Override
                    public void onSuccess(SnsTopicsResp resp) {
                        if (TopicChoiceActivity.this.context == null) {
                            return;
                        }

                        pullAnimation.stop();
                        swipeRefreshLayout.setRefreshing(false);
                        footerArrow.setVisibility(View.VISIBLE);
                        footerProgressBar.setVisibility(View.GONE);
                        swipeRefreshLayout.setLoadMore(false);
                        Log.i("ssssssss", "aaaaaaaaaaaa");
                        // A response with state 0 returns after the UI reset above, leaving the
                        // list and the cursor as they were.
                        if (resp.getState() == 0)
                            return;

                        // The cursor is stored before the topics are checked, so even an empty
                        // page moves it.
                        TopicChoiceActivity.this.searchIndication = resp.getToIndication();
                        List<SnsTopic> topics = resp.getTopics();
                        if (topics != null && topics.size() > 0) {
                            // First page replaces the list; a load-more page is appended after the
                            // current results.
                            if (refreshModel == 1) {
                                adapter.clear();
                                adapter.addTopics(topics);
                            } else {
                                adapter.addTopics(topics);
                            }

                            // A page shorter than the page size of 20 is taken as the last one;
                            // for example 12 results set searchNoMore, so the next push only shows
                            // the toast.
                            if (topics.size() < 20) {
                                searchNoMore = true;
                            }
                        } else {
                            searchNoMore = true;
                            // An empty load-more page keeps the results already shown; only an
                            // empty first page is replaced by the keyword-as-topic entry.
                            if (refreshModel != 1)
                                return;

                            // offer the keyword itself as a new topic
                            SnsTopic snsTopic = new SnsTopic();
                            snsTopic.setTitle("#" + keyword + "#");
                            snsTopic.setJoinedCount(1);

                            adapter.clear();
                            adapter.addItem(snsTopic);
                        }
                    }
                });
    }

    /**
     * Posts a request for one page of 20 hot topics. With refreshModel 1 it clears the hot cache
     * and the adapter, re-adds the history section, then adds a hot header and the page; with 0 it
     * appends the page to the cache and the list.
     */
    private void loadHotTopics(final int refreshModel) {
        Map<String, Object> paramMap = new HashMap<>();

        FlowPageParam pageParam = new FlowPageParam();
        pageParam.setPageSize(20);
        pageParam.setIndication(hotIndication);
        pageParam.setRefreshNew(refreshModel);
        paramMap.put("pageParam", pageParam);

        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(),
                "recommend/topicsByHot",
                this,
                paramMap, SnsTopicsResp.class,
                new ApiCallback<SnsTopicsResp>() {
                    @Override
                    public void onError(Exception ex, int errorCode) {
                        if (TopicChoiceActivity.this.context == null) {
                            return;
                        }

                        pullAnimation.stop();
                        swipeRefreshLayout.setRefreshing(false);
                        footerArrow.setVisibility(View.VISIBLE);
                        footerProgressBar.setVisibility(View.GONE);
                        swipeRefreshLayout.setLoadMore(false);
                        Toast.makeText(TopicChoiceActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                        Log.i("ssssssss", "kkkkkkk");
                    }

                    @Override
                    public void onSuccess(SnsTopicsResp resp) {
                        if (TopicChoiceActivity.this.context == null) {
                            return;
                        }

                        pullAnimation.stop();
                        swipeRefreshLayout.setRefreshing(false);
                        footerArrow.setVisibility(View.VISIBLE);
                        footerProgressBar.setVisibility(View.GONE);
                        swipeRefreshLayout.setLoadMore(false);
                        Log.i("ssssssss", "aaaaaaaaaaaa");
                        if (resp.getState() == 0)
                            return;

                        // The new cursor is saved before the topics are checked, so an empty page
                        // still advances it.
                        TopicChoiceActivity.this.hotIndication = resp.getToIndication();
                        List<SnsTopic> topics = resp.getTopics();
                        // The refresh branch rebuilds the list from the top, history first, so hot
                        // topics always follow the history section.
                        if (refreshModel == 1) {
                            hotTopics.clear();
                            adapter.clear();
                            if (TopicChoiceActivity.this.historyTopics != null && TopicChoiceActivity.this.historyTopics.size() > 0) {
                                adapter.addItem(new HistoryHeaderItem());
                                adapter.addTopics(TopicChoiceActivity.this.historyTopics);
                            }
                        }
                        // Example: a refresh returning 15 topics adds the hot header and 15 rows
                        // and leaves hotNoMore false; a load-more returning 7 is under both 10 and
                        // 20, so it turns load-more off, sets hotNoMore and appends 7 rows.
                        if (topics != null && topics.size() > 0) {
                            if (topics.size() < 10) {
                                swipeRefreshLayout.setLoadMore(false);
                            }
                            // hotNoMore is set from a short page only on load-more; a short first
                            // page does not set it.
                            if (refreshModel == 0) {
                                hotTopics.addAll(topics);
                                if (topics.size() < 20) {
                                    hotNoMore = true;
                                }
                            } else {
                                hotTopics.addAll(topics);
                                adapter.addItem(new HotHeaderItem());
                            }
                        } else {
                            // An empty or null page ends hot paging; on a refresh it also means no
                            // hot header is added.
                            hotNoMore = true;
                        }
                        // Runs for both modes; addTopics ignores null and empty lists, so nothing
                        // is appended in that case.
                        adapter.addTopics(topics);
                    }
                });
    }

    /**
     * Adapter over a flat list of objects whose class picks the row type: a history header, a
     * topic row or a hot header.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {

        /**
         * Holds marker objects and SnsTopic entries in display order; each change goes through a
         * method that notifies the RecyclerView.
         */
        private List<Object> items;

        private final int TYPE_HISTORY_HEADER = 0;
        private final int TYPE_TOPIC = 1;
        private final int TYPE_HOT_HEADER = 2;

        private Context context;

        public RecyclerAdapter(Context context) {
            this.context = context;
            items = new ArrayList<>();
        }

        /**
         * The default branch inflates the topic row layout, so any type other than the two headers
         * gets a TopicViewHolder.
         */
        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder viewHolder = null;

            switch (viewType) {
                case TYPE_HISTORY_HEADER:
                    View headerView = LayoutInflater.from(context).inflate(R.layout.view_topic_his,
                            parent, false);

                    viewHolder = new ClearHistoryViewHolder(headerView);
                    break;
                case TYPE_HOT_HEADER:
                    View hotHeaderView = LayoutInflater.from(context).inflate(R.layout.view_topic_hot,
                            parent, false);

                    viewHolder = new HotHeaderViewHolder(hotHeaderView);
                    break;
                default:
                    View topicView = LayoutInflater.from(context).inflate(R.layout.item_topic_content,
                            parent, false);

                    viewHolder = new TopicViewHolder(topicView);
                    break;
            }
            return viewHolder;
        }

        /**
         * Binds by the same type lookup as getItemViewType; the hot header has nothing to bind.
         */
        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            int type = getItemViewType(position);
            switch (type) {
                case TYPE_HISTORY_HEADER:
                    ClearHistoryViewHolder clearStoreChoiceViewHolder = (ClearHistoryViewHolder) holder;

                    clearStoreChoiceViewHolder.clearAllButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming the dialog removes the saved history from preferences,
                            // nulls the in-memory copy and rebuilds the list as the hot header
                            // plus the cached hot topics.
                            showAlert("是否清除历史话题？", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {

                                    OutsalePreferences outsalePreferences = MyApplication.getOutsaleHelper();
                                    outsalePreferences.setSnsTopics(null);
                                    outsalePreferences.commit();

                                    // Set to null, not emptied; the null checks in the watcher and
                                    // in loadHotTopics then skip the history section.
                                    TopicChoiceActivity.this.historyTopics = null;

                                    adapter.clear();
                                    adapter.addItem(new HotHeaderItem());
                                    adapter.addTopics(TopicChoiceActivity.this.hotTopics);
                                    sweetAlertDialog.dismiss();
                                }
                            });
                        }
                    });
                    break;
                case TYPE_TOPIC:
                    // The topic local is captured by the click listener below, so each bound row
                    // sends its own topic.
                    SnsTopic topic = (SnsTopic) items.get(position);

                    List<MediaContent> mediaContentList = topic.getTopicDetails();
                    // Only the first media entry is shown, after its inline HTML is unescaped; the
                    // line is hidden when the topic has no media.
                    if (mediaContentList != null && mediaContentList.size() > 0) {
                        ((TopicViewHolder) holder).contentView.setVisibility(View.VISIBLE);
                        ((TopicViewHolder) holder).contentView.setText(ImageUtils.unescapeHtmlInline(mediaContentList.get(0).getContent()));
                    } else {
                        ((TopicViewHolder) holder).contentView.setVisibility(View.GONE);
                    }

                    ((TopicViewHolder) holder).titleView.setText(topic.getTitle());
                    ((TopicViewHolder) holder).descriptionView.setText(topic.getJoinedCount() + "人参与讨论");
                    // Images are resized to 45dp on both sides and decoded as RGB_565, with the
                    // default image shown while loading and on error.
                    if (topic.getImage() != null && !"".equals(topic.getImage())) {
                        Picasso.with(context).load(topic.getImage()).resize(DisplayUtil.dpToPx(context, 45), DisplayUtil.dpToPx(context, 45))
                                .error(R.drawable.default_image)
                                .placeholder(R.drawable.default_image)
                                .config(Bitmap.Config.RGB_565).into(((TopicViewHolder) holder).imageView);
                    } else {
                        // Rows are recycled, so a pending Picasso load from an earlier topic is
                        // cancelled before the default image is set, or it could land on this row
                        // later.
                        Picasso.with(context).cancelRequest(((TopicViewHolder) holder).imageView);
                        ((TopicViewHolder) holder).imageView.setImageResource(R.drawable.default_image);
                    }

                    ((TopicViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            // Only the topic title goes back to the caller.
                            intent.putExtra("topic", topic.getTitle());
                            OutsalePreferences outsalePreferences = MyApplication.getOutsaleHelper();
                            List<SnsTopic> topics = outsalePreferences.getSnsTopics();

                            // remember the chosen topic in the history unless it is already there
                            if (topics != null) {
                                // History entries are matched by title, so a topic already saved
                                // is not added twice; a new one is appended at the end.
                                boolean exist = false;
                                for (SnsTopic h_topic : topics) {
                                    if (topic.getTitle().equals(h_topic.getTitle())) {
                                        exist = true;
                                        break;
                                    }
                                }

                                // Only a new title changes the saved list; commit below runs
                                // either way.
                                if (!exist){
                                    topics.add(topic);
                                    outsalePreferences.setSnsTopics(topics);
                                }
                            } else {
                                topics = new ArrayList<>();
                                topics.add(topic);
                                outsalePreferences.setSnsTopics(topics);
                            }
                            outsalePreferences.commit();

                            // The isAutoBoost flag from the launching intent is passed back
                            // unchanged, defaulting to false when it was absent.
                            intent.putExtra("isAutoBoost", getIntent().getBooleanExtra("isAutoBoost", false));
                            // Result code 1 with the topic extra is set before finish, which hands
                            // it to the calling activity.
                            setResult(1, intent);

                            finish();
                        }
                    });
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Empties the list and redraws everything; used before each rebuild.
         */
        public void clear() {
            items.clear();
            notifyDataSetChanged();
        }

        /**
         * Copies the given objects into the adapter's own list, so later changes to the caller's
         * list do not reach the adapter.
         */
        private void setItems(List<Object> items) {
            this.items.clear();
            this.items.addAll(items);

            notifyDataSetChanged();
        }

        /**
         * Any item that is neither a history marker nor a topic is treated as the hot header.
         */
        @Override
        public int getItemViewType(int position) {
            Object item = items.get(position);
            if (item instanceof HistoryHeaderItem) {
                return TYPE_HISTORY_HEADER;
            } else if (item instanceof SnsTopic) {
                return TYPE_TOPIC;
            }
            return TYPE_HOT_HEADER;
        }

        /**
         * Appends one item and reports an insert at its new last position.
         */
        public void addItem(Object item) {
            items.add(item);

            notifyItemRangeInserted(items.size() - 1, 1);
        }

        /**
         * Appends a batch and reports one range insert starting at the old size; null or empty
         * input changes nothing.
         */
        public void addTopics(List<SnsTopic> topics) {
            int orignPos = items.size();

            if (topics != null) {
                items.addAll(items.size(), topics);
            }
            if (topics != null && topics.size() > 0) {
                notifyItemRangeInserted(orignPos, topics.size());
            }
        }

        /**
         * Holder for the history header, keeping the button that opens the clear-history dialog.
         */
        private class ClearHistoryViewHolder extends BaseViewHolder {

            private ImageView clearAllButton;

            public ClearHistoryViewHolder(View view) {
                super(view);
                clearAllButton = (ImageView) view.findViewById(R.id.clearall);
            }
        }

        /**
         * Holder for the hot header, which has no views to bind.
         */
        private class HotHeaderViewHolder extends BaseViewHolder {

            public HotHeaderViewHolder(View view) {
                super(view);
            }
        }

        /**
         * Holder for a topic row: title, joined-count label, image and first-content line.
         */
        private class TopicViewHolder extends BaseViewHolder {
            public TextView titleView;
            public TextView descriptionView;
            public ImageView imageView;
            public TextView contentView;

            public TopicViewHolder(View view) {
                super(view);
                titleView = (TextView) view.findViewById(R.id.topic);
                descriptionView = (TextView) view.findViewById(R.id.topic_des);
                imageView = (ImageView) view.findViewById(com.djjie.mvpluglib.R.id.image);
                contentView = (TextView) view.findViewById(R.id.tv_content);
            }
        }
    }

    /**
     * Marker object whose position in the adapter list places the history header row.
     */
    private class HistoryHeaderItem {

    }

    /**
     * Marker object whose position in the adapter list places the hot header row.
     */
    private class HotHeaderItem {

    }
}
