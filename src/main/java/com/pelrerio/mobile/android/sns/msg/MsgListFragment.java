/*
 * Shows message categories as a vertical list and opens a category's messages when a row is
 * tapped. onCreateView only inflates the layout. The layout manager, divider and adapter are set
 * up in onActivityCreated, once the hosting MsgListActivity is known. showCategories replaces the
 * adapter's data when the presenter's observer delivers the list. A tap clears that row's unread
 * count locally, redraws the row, and starts MsgDetailListActivity with the category.
 */
package com.pelrerio.mobile.android.sns.msg;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.djjie.mvpluglib.presenter.MVPlugAdapter;
import com.djjie.mvpluglib.view.MVPlugLvViewImpl;
import com.pelrerio.mobile.android.common.view.RecycleViewDivider;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.databinding.ActivityMsgListBinding;
import com.pelrerio.mobile.protocol.sns.SnsMessageCategory;

import java.util.List;

public class MsgListFragment extends MVPlugLvViewImpl<MsgListPresenter> implements MsgListContract.View {

    private ActivityMsgListBinding binding;
    private CategoryAdapter adapter;
    /**
     * Host activity, cast in onActivityCreated; the adapter and the detail intent use it as their
     * context.
     */
    private MsgListActivity activity;

    public static MsgListFragment newInstance() {
        return new MsgListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = ActivityMsgListBinding.inflate(inflater,container,false);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be a MsgListActivity; any other host throws
        // ClassCastException.
        activity = (MsgListActivity) getActivity();
        initRecycler();
    }

    private void initRecycler() {
        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity().getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.msgList.setLayoutManager(layoutManager);

        adapter = new CategoryAdapter(activity);
        // Adds a divider in the grey_line color between rows.
        binding.msgList.addItemDecoration(new RecycleViewDivider(getActivity().getApplicationContext(), LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.grey_line)));
        binding.msgList.setAdapter(adapter);

        adapter.setOnItemClickListener(new MVPlugAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                SnsMessageCategory cat = (SnsMessageCategory) adapter.getItem(position);
               //set read
                if(cat != null){
                    // The count is cleared only on the local item so the badge disappears at once;
                    // no read request is sent from here.
                    cat.setUnreadMessageCount(0);
                    adapter.notifyItemChanged(position);
                    //open
                    int category = cat.getCategory();
                    Intent intent = new Intent(activity, MsgDetailListActivity.class);
                    // The category code is sent under the key "type", which the receiving activity
                    // must read under the same key.
                    intent.putExtra("type", category);
                    activity.startActivity(intent);
                }

            }
        });
    }

    @Override
    public void showCategories(List<SnsMessageCategory> categories) {
        // Replaces the rows with the new list. This works only after onActivityCreated, because
        // the adapter is null before that.
        adapter.refreshDatas(categories);
    }
}
