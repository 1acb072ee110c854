/*
 * MsgDetailContract view that shows messages in a data-bound, pull-to-refresh list. Setup waits
 * for onActivityCreated because the adapter needs the host activity; a pull asks the presenter to
 * refresh the current tab, and the library's load-more drives later pages. The presenter pushes
 * pages through showMessages, which replaces or appends rows, and ends a pull through
 * stopRefreshing. A tap marks the message read and follows its jump URL.
 */
package com.pelrerio.mobile.android.sns.msg;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.djjie.mvpluglib.presenter.MVPlugAdapter;
import com.djjie.mvpluglib.view.MVPlugLvViewImpl;
import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.common.view.RecycleViewDivider;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.databinding.CommonRecyclerFragmentBinding;
import com.pelrerio.mobile.protocol.sns.SnsMessage;

import java.util.List;

public class MsgDetailListFragment extends MVPlugLvViewImpl<MsgDetailPresenter> implements MsgDetailContract.View{
    private CommonRecyclerFragmentBinding binding;
    private MsgDetailListAdapter adapter;
    private MsgDetailListActivity activity;


    public static MsgDetailListFragment newInstance() {
        return new MsgDetailListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container, since the fragment manager attaches the
        // returned root.
        binding = CommonRecyclerFragmentBinding.inflate(inflater, container, false);
        return binding.rootLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setSpecialView(R.layout.view_empty,"service_empty");
        // Assigned before initViews, whose adapter constructor casts it to MsgDetailListActivity.
        activity = (MsgDetailListActivity)getActivity();
        initViews();
    }

    private void initViews(){
        // The spinner grows in while it travels from offset 0 to 40 pixels.
        binding.refreshLayout.setProgressViewOffset(true,0, 40);
        binding.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.onRefresh(getCurrenTabIndex());
            }
        });
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new MsgDetailListAdapter(activity);
        binding.recyclerView.addItemDecoration(new RecycleViewDivider(getActivity().getApplicationContext(), 0, 1, getResources().getColor(R.color.grey_line)));
        binding.recyclerView.setAdapter(adapter);
        // Hands the adapter to the base class's load-more handling once it is set on the list.
        enableLoadMore(adapter);
        adapter.setOnItemClickListener(new MVPlugAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The two steps are independent: a message with an id but no jump URL is still
                // marked read, one with a URL but no id still opens it, and a null item does
                // neither.
                SnsMessage message = (SnsMessage)adapter.getItem(position);
                if(message != null && !TextUtils.isEmpty(message.getMessageId())){
                    presenter.markMessageRead(message.getMessageId());
                }

                if(message != null && message.getContent() != null){
                    String jumpUrl = message.getContent().getJumpUrl();
                    if(!TextUtils.isEmpty(jumpUrl)){
                         JumpUtils.jumpToUrl(activity,jumpUrl,message.getContent().getTitle());
                    }
                }
            }
        });


    }

    @Override
    public void showMessages(boolean isRefresh, List<SnsMessage> data) {
        // The size is logged before use; a missing list is logged as null.
        com.pelrerio.mobile.android.common.view.imagedeal.Logger.log("onResult isRefresh = " + isRefresh + " size = " + (data == null ? "null" : String.valueOf(data.size())));
        // true replaces all rows, as after a pull; false appends a further page.
        if (isRefresh) {
            adapter.refreshDatas(data);
        } else {
            adapter.addMoreDatas(data);
        }
    }

    @Override
    public void stopRefreshing() {
        binding.refreshLayout.setRefreshing(false);
    }
}
