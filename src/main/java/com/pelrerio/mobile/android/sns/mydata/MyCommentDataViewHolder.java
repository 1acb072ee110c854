/*
 * Binds one comment from the user's comment list into a generated data-binding layout and handles
 * taps on it. bindComment fills the binding with the comment, a badge chosen from the owner's
 * role, an optional summary of the item commented on, and a collapsed or expanded state decided by
 * the text's line count. The binding receives the holder itself as click handler, which is how the
 * layout reaches the three public listeners. Those listeners read their input from the clicked
 * view's tag and either toggle the text or open a detail screen.
 */
package com.pelrerio.mobile.android.sns.mydata;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.djjie.mvpluglib.view.MVPlugViewHolder;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.databinding.MyCommentItemBinding;
import com.pelrerio.mobile.android.sns.activity.MoodDetailActivity;
import com.pelrerio.mobile.android.sns.activity.UserDetailActivity;
import com.pelrerio.mobile.android.sns.vuedetail.NoteBlogDetailActivity;
import com.pelrerio.mobile.protocol.sns.SnsBlog;
import com.pelrerio.mobile.protocol.sns.SnsBlogComment;
import com.pelrerio.mobile.protocol.sns.SnsBlogTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsCardTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsUserRoleTypeEnum;

public class MyCommentDataViewHolder extends MVPlugViewHolder {

    Context context;
    MyCommentItemBinding binding;

    @Override
    public void setData(Object data, int position) {
        // Items handed to this holder must be SnsBlogComment; any other type makes the cast throw
        // ClassCastException.
        bindComment((SnsBlogComment) data, position);
    }


    public MyCommentDataViewHolder(Context context, MyCommentItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
        this.context = context;

    }

    public void bindComment(final SnsBlogComment comment, int position) {
        binding.setComment(comment);
        binding.setClickHandlers(this);
        //根据角色显示头像最右边的V
        int role=comment.getOwner().getType();
        // Compares the owner's numeric type with enum ordinals, so the declaration order of
        // SnsUserRoleTypeEnum must match the values the server sends. Common and unrecognized
        // roles both get resource id 0.
        if(role== SnsUserRoleTypeEnum.COMMON.ordinal()){
            binding.setIconRes(0);
        }else if(role==   SnsUserRoleTypeEnum.ENTERPRISE_CERTIFIED.ordinal() ){
            binding.setIconRes(R.drawable.v_gov);
        }else if(role==  SnsUserRoleTypeEnum.KOL_CERTIFIED.ordinal()){
            binding.setIconRes(R.drawable.v_kol);
        }else if(role==  SnsUserRoleTypeEnum.VIP_CERTIFIED.ordinal()){
            binding.setIconRes(R.drawable.v_pgc);
        }else{
            binding.setIconRes(0);
        }
        // The summary row appears only when the commented-on item exists and has non-empty
        // content. A status shows its content after a label prefix; any other type shows its title
        // instead.
        if (comment.getCommentOn() != null && !TextUtils.isEmpty(comment.getCommentOn().getContent())) {
            binding.replyView.setVisibility(View.VISIBLE);
            if (comment.getCommentOn().getType() == SnsBlogTypeEnum.SNS_STATUS.ordinal()) {
                binding.setSummary("动态:" + comment.getCommentOn().getContent());
            } else {
                binding.setSummary("帖子:" + comment.getCommentOn().getTitle());
            }
        } else {
            binding.replyView.setVisibility(View.GONE);
        }

        // A positive count was measured earlier, so no layout wait is needed: 5 lines starts
        // collapsed with the full-text label, 3 lines starts expanded.
        if(comment.getLineCount()>0){
            binding.setReplyCount(comment.getLineCount());
            if(comment.getLineCount()>3){
                binding.setExpanded(false);
                binding.actionView.setText("全文");
            }else{
                binding.setExpanded(true);
            }
        }else{
            // The line count is only known once the text has been laid out
            binding.expandView.post(new Runnable() {
                @Override
                public void run() {
                    // Records the measured count on the comment and applies the same
                    // more-than-three-lines threshold.
                    comment.setContentLine(binding.expandView.getLineCount());
                    binding.setReplyCount(binding.expandView.getLineCount());
                    if(binding.expandView.getLineCount()>3){
                        binding.setExpanded(false);
                        binding.actionView.setText("全文");
                    }else{
                        binding.setExpanded(true);
                    }
                }
            });
        }



    }

    public View.OnClickListener expandClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Expects a TextView whose tag is the holder. The label is set for the state after the
            // toggle: expanding shows the collapse label, and collapsing shows the full-text
            // label.
            TextView text = (TextView) v;
            MyCommentDataViewHolder holder = (MyCommentDataViewHolder)v.getTag();
            if(holder.binding.isExpanded()){
                text.setText("全文");
            }else{
                text.setText("收起");
            }
            holder.binding.setExpanded(!holder.binding.isExpanded());
        }
    };

    public View.OnClickListener detailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag must be an SnsBlog or null, and null is ignored. A type equal to the
            // SNS_STATUS ordinal of SnsCardTypeEnum opens MoodDetailActivity; any other type opens
            // NoteBlogDetailActivity, both with the id under noteId.
            SnsBlog comment = (SnsBlog) v.getTag();
            if (comment != null) {
                if (comment.getType() == SnsCardTypeEnum.SNS_STATUS.ordinal()) {
                    Intent moodDetailIntent = new Intent(context, MoodDetailActivity.class);
                    moodDetailIntent.putExtra("noteId", comment.getId());
                    context.startActivity(moodDetailIntent);
                } else {
                    Intent noteDetailIntent = new Intent(context, NoteBlogDetailActivity.class);
                    noteDetailIntent.putExtra("noteId", comment.getId());
                    context.startActivity(noteDetailIntent);
                }
            }
        }
    };

    public View.OnClickListener userClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag must be a String user id; a null or empty id opens nothing.
            String userId = (String) view.getTag();
            if (!TextUtils.isEmpty(userId)) {
                Intent intent = new Intent(context, UserDetailActivity.class);
                intent.putExtra("userId", userId);
                context.startActivity(intent);
            }
        }
    };

}
