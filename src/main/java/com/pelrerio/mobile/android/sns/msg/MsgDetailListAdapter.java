/*
 * List adapter that inflates a data-bound item for each SnsMessage, giving each binding this
 * adapter as click handler and the host activity's type. Every message gets view type 0, and
 * itemClickListener opens the sending user's detail page.
 */
package com.pelrerio.mobile.android.sns.msg;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.djjie.mvpluglib.presenter.MVPlugAdapter;
import com.djjie.mvpluglib.view.MVPlugViewHolder;
import com.pelrerio.mobile.android.outsale.databinding.MsgDetailItemBinding;
import com.pelrerio.mobile.android.sns.activity.UserDetailActivity;
import com.pelrerio.mobile.protocol.sns.SnsMessage;

public class MsgDetailListAdapter extends MVPlugAdapter {

    private final MsgDetailListActivity activity;


    /**
     * The cast means this adapter can only be built with a MsgDetailListActivity context; any
     * other context throws ClassCastException.
     */
    public MsgDetailListAdapter(Context context) {
        super(context);
        activity = (MsgDetailListActivity)context;
    }

    @Override
    public MVPlugViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        MsgDetailItemBinding binding = MsgDetailItemBinding.inflate(inflater, parent, false);
        binding.setClickHandler(this);
        binding.setType(activity.type);
        return new MessageViewHolder(binding);
    }

    public int getMessageViewType( SnsMessage message, int position) {


        return 0;
    }

    @Override
    public int GetItemViewType(Object t, int position) {
        SnsMessage message = (SnsMessage) t;
        return getMessageViewType(message, position);

    }

    /**
     * Expects the clicked view's tag to hold the SnsMessage, and passes its sender's id as the
     * "userId" extra.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            String userid = ((SnsMessage) v.getTag()).getFromUser().getId();
            intent = new Intent(activity, UserDetailActivity.class);
            intent.putExtra("userId", userid);
            activity.startActivity(intent);
        }
    };
}
