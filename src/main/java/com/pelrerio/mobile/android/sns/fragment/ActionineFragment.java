/*
 * Shows a paged, pull-to-refresh list of messages from the SNS host's message/messagesByCategory
 * endpoint with category 4. Creating the view finds the views, wires the pull header and the
 * scroll listener, and then requests the first page. A pull calls loadMessages(1), which replaces
 * the list, and reaching the bottom of the list calls loadMessages(0), which appends the next
 * page. The asynchronous callback and the scroll listener share three fields: indication is the
 * cursor sent with each request, lastPageSize is the size of the last reply, and loading blocks
 * further page requests.
 */
package com.pelrerio.mobile.android.sns.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.view.CustomSwipeToRefresh;
import com.pelrerio.mobile.android.common.view.MyRecyclerView;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.adapter.ActionineAdapter;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.protocol.sns.SnsMessageListResp;
import com.pelrerio.mobile.protocol.sns.param.FlowPageParam;

import java.util.HashMap;
import java.util.Map;

public class ActionineFragment extends Fragment {
    public MyRecyclerView recyclerView;
	private View rootView;
	private CustomSwipeToRefresh refreshLayout;
	private ImageView pullAnime;
	private AnimationDrawable pullAnimation;
	private TextView stateText;
	private LinearLayoutManager layoutManager;
	private ActionineAdapter adapter;
	/**
	 * Cursor taken from toIndication in each successful reply and sent back in the next request;
	 * it is null until the first reply arrives.
	 */
	private String indication;
	/**
	 * True while a next-page request is pending or after a short page, so the scroll listener
	 * sends no further request; an error clears it, and so does a full page of 20.
	 */
	private boolean loading;
	/**
	 * Size of the latest successful page. A value of 20 or more means another page may exist. It
	 * starts at 0, so no next page is requested before the first reply.
	 */
	private int lastPageSize = 0;
	private EmptyLayout emptyLayout;
	private LinearLayout noticeLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_actionine, null);
		initViews();
		// Reports this screen as viewed through the analytics helper each time the view is
		// created.
		SensorsAnalyticsUtils.getInstance(getActivity()).trackViewScreen("消息中心","消息中心","sns.m.shop.example/click/functionId=toMessageCenter"
				, "消息-活动",false,null,null,"App"
						,null, null, null
						,null, null, null
						,0, null, null);

		return rootView;
	}

	/**
	 * refreshNew 1 asks for the first page and replaces the list, and 0 asks for the page after
	 * the current indication and appends to it. The reply arrives later in the callback below,
	 * which touches views, so initViews must have run first.
	 */
	public void loadMessages(final int refreshNew){
		Map<String, Object> params = new HashMap<>();
		FlowPageParam pageParam = new FlowPageParam();
		pageParam.setRefreshNew(refreshNew);
		pageParam.setPageSize(20);
		pageParam.setIndication(indication);
		params.put("pageParam", pageParam);
		params.put("category", 4);

		ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "message/messagesByCategory",
				getContext(), params, SnsMessageListResp.class, new ApiCallback<SnsMessageListResp>() {
					@Override
					public void onError(Exception e, int msgId) {
						loading = false;
						// A failed first-page load shows the empty layout's error state, while a
						// failed next page keeps the list and only sets the adapter's loading
						// footer.
						if(refreshNew == 1){
							emptyLayout.setErrorType(1);
						}else{
							emptyLayout.hide();
							adapter.setLoading(true);
						}
						if(refreshLayout.isRefreshing()){
							refreshLayout.setRefreshing(false);
						}
					}

					@Override
					public void onSuccess(SnsMessageListResp resp) {
						refreshLayout.setRefreshing(false);
						// A reply with state 0 is handled like a failure. For a first page, the
						// server's msg is shown in the empty layout, or a fallback text when msg
						// is null.
						if (resp.getState()==0){
							loading = false;
							if(refreshNew == 1){
								emptyLayout.setNoDataContent(resp.getMsg()==null?"对不起，参数错误！":resp.getMsg());
								emptyLayout.setErrorType(5);
							}else{
								emptyLayout.hide();
								adapter.setLoading(true);
							}
						}else {
							emptyLayout.hide();
							// The notice layout is hidden as soon as any message arrives.
							if (resp!=null && resp.getSize()>0){
								noticeLayout.setVisibility(View.GONE);
							}
							if(refreshNew == 1){
								adapter.clearItems();
							}
							adapter.appendItems(resp.getMessages());
							// The cursor and size are stored here so that the next request and the
							// scroll listener read the latest values.
							indication = resp.getToIndication();
							lastPageSize = resp.getSize();
							// For example, a page of 20 leaves loading false, so the next scroll
							// to the bottom fetches more. A page of 7 sets loading true and marks
							// the adapter, which ends paging until the next first-page reply.
							if (resp.getMessages()!=null && (resp.getSize() >= 20)){
								loading = false;
								adapter.notifyItemRemoved(adapter.getItemCount());
								adapter.setLoading(false);
							}else{
								adapter.setLoading(true);
								loading = true;
							}
							if(refreshNew == 1){
								// After a refresh, the list scrolls back to the top so the newest
								// items are in view.
								recyclerView.smoothScrollToPosition(0);
							}
						}
					}
				});
	}

	private void initViews() {
		refreshLayout = (CustomSwipeToRefresh ) rootView.findViewById(R.id.refresh_layout);
		recyclerView = (MyRecyclerView ) rootView.findViewById(R.id.rv_actionine);
		noticeLayout = (LinearLayout) rootView.findViewById(R.id.ll_actionine);
		emptyLayout = (EmptyLayout) rootView.findViewById(R.id.error_layout);
		emptyLayout.setErrorType(2);
		// Views are looked up before the helpers run, and the first load comes last because its
		// callback uses the adapter, the refresh layout and the empty layout.
		initRefreshLayout();
		initRecyclerView();
		loadMessages(1);
	}

	private void initRecyclerView() {
		layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new ActionineAdapter(getContext(),null);
		recyclerView.setAdapter(adapter);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				com.pelrerio.mobile.android.common.view.imagedeal.Logger.log("onScrolled dy = "+dy);
				// A list that can still scroll up is not at the top, so any refresh indicator is
				// turned off.
				if (recyclerView.canScrollVertically(-1)) {
					refreshLayout.setRefreshing(false);
				}
				// True when the last adapter item is on screen, which is the point where the next
				// page is requested.
				if (layoutManager.findLastVisibleItemPosition() + 1 == adapter.getItemCount()) {
					adapter.setLoading(lastPageSize < 20);
					if (refreshLayout.isRefreshing()){
						adapter.notifyItemRemoved(adapter.getItemCount());
					} else {
						// loading is set before the size check, so each bottom hit sends at most
						// one request. With a short last page, loading is set without sending a
						// request.
						if(!loading) {
							loading = true;
							if (lastPageSize>=20) {
								loadMessages(0);
							}
						}
					}
				}
			}
		});
	}

	private void initRefreshLayout() {
		View headerView = View.inflate(getContext(),R.layout.pull_header_view,null);
		pullAnime = (ImageView) headerView.findViewById(R.id.pull_anime);
		pullAnimation = (AnimationDrawable) pullAnime.getDrawable();
		stateText = (TextView) headerView.findViewById(R.id.tv_state);
		refreshLayout.setHeaderView(headerView);
		// Built-in load-more is turned off because the scroll listener drives paging.
		refreshLayout.setNeedLoadMore(false);
		refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {

			@Override
			public void onRefresh() {
				stateText.setText("正在刷新");
				pullAnimation.start();
				// A pull reloads with refreshNew 1, so the reply replaces the list.
				loadMessages(1);
			}

			@Override
			public void onPullDistance(int distance) {
			}

			@Override
			public void onPullEnable(boolean enable) {
				// enable tells whether releasing now would refresh. The label switches between
				// release text and pull text, and the animation stops.
				stateText.setText(enable ? "松开刷新" : "下拉刷新");
				pullAnimation.stop();
			}
		});
	}

}
