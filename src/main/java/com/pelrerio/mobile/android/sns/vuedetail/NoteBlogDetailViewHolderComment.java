/*
 * Binds one comment row: the comment text with mention spans, an owner badge chosen by user role,
 * the like state and a footer of replies. Each reply view opens a prompt on the activity's
 * fragment. That prompt is a delete prompt when the current user wrote the reply and a reply
 * prompt otherwise. When the comment reports more than five replies, a "more" view is added that
 * asks the presenter to open the comment detail. onDestroy drops the binding, so setData must not
 * run after it.
 */
package com.pelrerio.mobile.android.sns.vuedetail;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.djjie.mvpluglib.view.MVPlugViewHolder;
import com.pelrerio.mobile.android.mall.util.MentionSpanUtils;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.databinding.ItemNoteVueDetailCommentBinding;
import com.pelrerio.mobile.android.sns.biz.LinkTouchListener;
import com.pelrerio.mobile.android.sns.normalbean.NoteVueDetailItemBean;
import com.pelrerio.mobile.android.sns.widget.CommentSpannableStrUtil;
import com.pelrerio.mobile.protocol.sns.SnsBlogComment;
import com.pelrerio.mobile.protocol.sns.SnsUserRoleTypeEnum;

public class NoteBlogDetailViewHolderComment extends MVPlugViewHolder<NoteVueDetailItemBean> {
    LayoutInflater inflater;
    String authorId;
    ItemNoteVueDetailCommentBinding replyBinding;
    NoteBlogDetailActivity act;

    public NoteBlogDetailViewHolderComment(NoteBlogDetailActivity act, LayoutInflater inflater, ItemNoteVueDetailCommentBinding replyBinding, String authorId) {
        super(replyBinding.layoutRoot);
        this.replyBinding = replyBinding;
        this.inflater = inflater;
        this.authorId = authorId;
        this.act = act;
    }

    @Override
    public void setData(NoteVueDetailItemBean data, int position) {
        replyBinding.setPresenter(act.presenter);
        SnsBlogComment comment = data.getSnsBlogComment();
        // Mentions are marked using the comment's community users, and the span is stored back on
        // the comment through setContentAt so the binding shows it.
        SpannableString spannableString = MentionSpanUtils.getSpannableString(act, comment.getContent().toString(), null,comment.getCommunityUsers());
        // LinkMovementMethod lets the clickable spans respond to taps; the extra touch listener is
        // attached only when the content is non-empty.
        replyBinding.textContent.setMovementMethod(LinkMovementMethod.getInstance());
        if (!TextUtils.isEmpty(comment.getContent())) {
            replyBinding.textContent.setOnTouchListener(new LinkTouchListener());
        }
        comment.setContentAt(spannableString);
        replyBinding.setComment(comment);
        boolean showReply = false;
        // showReply becomes true only when the logged-in user owns this comment.
        if (UserManager.getInstance().getUserId().equals(comment.getOwner().getId())) {
            showReply = true;
        }
        replyBinding.setShowReply(showReply);
        int type = comment.getOwner().getType();

        // Role types are compared against enum ordinals; common roles and any unknown role pass 0
        // instead of a badge drawable id.
        if (type == SnsUserRoleTypeEnum.COMMON.ordinal()) {
            replyBinding.setLevel(0);
        } else if (type == SnsUserRoleTypeEnum.ENTERPRISE_CERTIFIED.ordinal()) {
            replyBinding.setLevel(R.drawable.v_gov);
        } else if (type == SnsUserRoleTypeEnum.KOL_CERTIFIED.ordinal()) {
            replyBinding.setLevel(R.drawable.v_kol);
        } else if (type == SnsUserRoleTypeEnum.VIP_CERTIFIED.ordinal()) {
            replyBinding.setLevel(R.drawable.v_pgc);
        } else {
            replyBinding.setLevel(0);
        }
        // Only a currentUserLike of exactly 1 selects the like icon, and the explicit false resets
        // a holder that is bound again.
        if (comment.getCurrentUserLike() == 1) {
            replyBinding.imageLikeIcon.setSelected(true);
        } else {
            replyBinding.imageLikeIcon.setSelected(false);
        }
        // Kept in a local so the reply click listeners capture the top comment's id.
        String mainCommId = comment.getId();
        if (comment.getReplies() != null && !comment.getReplies().isEmpty()) {
            replyBinding.layoutReplyFooter.setVisibility(View.VISIBLE);
            // Clears the views of a previous bind; without this, replies would pile up each time
            // the row is bound again.
            replyBinding.layoutReplyFooter.removeAllViews();

            for (SnsBlogComment item : comment.getReplies()) {
                // Replies whose owner has an empty nickname are left out of the footer.
                if (!TextUtils.isEmpty(item.getOwner().getNickName())) {
                    String ownerId = item.getOwner().getId();
                    String subCommentId = item.getId();
                    String replyName = item.getOwner().getNickName();
                    TextView tvReply = CommentSpannableStrUtil.setReplyToReplyView(act, comment, item, replyBinding.layoutReplyFooter);
                    tvReply.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Ownership is checked at click time against the current user, not at
                            // bind time.
                            boolean isOwner = !TextUtils.isEmpty(ownerId) && ownerId.equals(UserManager.getInstance().getUserId());
                            if (isOwner) {
                                act.fragment.showReplyDeleteView(mainCommId, subCommentId);
                            } else {
                                // The hint is the reply prefix followed by the reply author's
                                // nickname.
                                act.fragment.showBottomReplyView(mainCommId, subCommentId, "回复" + replyName);
                            }
                        }
                    });
                    replyBinding.layoutReplyFooter.addView(tvReply);
                }
            }
            // Compares getReplyCount(), not the size of getReplies(). For example, a count of 7
            // with five replies shown adds the "more" view below them.
            if (comment.getReplyCount() > 5) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // These margins are in raw pixels, not dp.
                params.setMargins(10, 10, 10, 0);
                TextView tvMore = (TextView) act.getLayoutInflater().inflate(R.layout.view_comment_reply_reply_fix,
                        replyBinding.layoutReplyFooter, false);
                tvMore.setLayoutParams(params);
                replyBinding.layoutReplyFooter.addView(tvMore);
                tvMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        act.presenter.goCommentDetail(comment.getId());
                    }
                });
            }
        } else {
            // The footer is hidden when the reply list is null or empty.
            replyBinding.layoutReplyFooter.setVisibility(View.GONE);
        }
    }

    public void onDestroy() {
        replyBinding = null;
    }
}
