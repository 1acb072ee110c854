/*
 * Feeds the blog detail list. The row at position 0 is a WebView holder, position 1 is the reward
 * header and each later position is a comment row, because the view type is the position itself.
 * The adapter keeps the last holder it made of each kind, so setHasComms and setCommsNum can push
 * values into the live reward header and onDestroy can release them. blogId and authorId are read
 * only when holders are created, so their setters have to run before the list is first laid out. A
 * local broadcast receiver, registered in the constructor and removed in onDestroy, reports
 * full-screen video exit to the page's JavaScript.
 */
package com.pelrerio.mobile.android.sns.vuedetail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.djjie.mvpluglib.presenter.MVPlugAdapter;
import com.djjie.mvpluglib.view.MVPlugViewHolder;
import com.google.gson.Gson;
import com.pelrerio.mobile.android.outsale.databinding.ItemNoteVueDetailCommentBinding;
import com.pelrerio.mobile.android.outsale.databinding.VueDetailRewardBinding;
import com.pelrerio.mobile.android.sns.normalbean.NoteVueDetailItemBean;

public class NoteBlogDetailAdapter extends MVPlugAdapter<NoteVueDetailItemBean> {
    /**
     * Public because other code reaches the page's WebView through it; it holds the most recently
     * created WebView holder, or null before the first layout.
     */
    public NoteBlogDetailViewHolderWebView viewHolderWebView;
    private NoteBlogDetailViewHolderReward viewHolderReward;
    private NoteBlogDetailViewHolderComment viewHolderComment;
    boolean hasComms;
    String authorId;
    String blogId;
    int commsNum;
    private final NoteBlogDetailActivity act;
    public NoteBlogDetailAdapter(Context context) {
        super(context);
        // The context has to be a NoteBlogDetailActivity or this cast throws; every holder reaches
        // the activity's presenter and fragment through it.
        act = (NoteBlogDetailActivity) context;
        // The receiver field's initializer has already run at this point, since field initializers
        // execute before the constructor body, so a non-null receiver is registered here.
        LocalBroadcastManager.getInstance(act).registerReceiver(receiver,
                new IntentFilter("exit_full_screen"));
    }

    @Override
    public MVPlugViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        MVPlugViewHolder holder;
        if (viewType == 0) {
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            WebView webView = new WebView(parent.getContext());
            webView.setLayoutParams(layoutParams);
            viewHolderWebView = new NoteBlogDetailViewHolderWebView(act, webView);
            holder = viewHolderWebView;
        } else if (viewType == 1) {
            VueDetailRewardBinding binding = VueDetailRewardBinding.inflate(inflater, parent, false);
            viewHolderReward = new NoteBlogDetailViewHolderReward(act, binding, blogId);
            holder = viewHolderReward;
        } else {
            ItemNoteVueDetailCommentBinding binding = ItemNoteVueDetailCommentBinding.inflate(inflater, parent, false);
            viewHolderComment = new NoteBlogDetailViewHolderComment(act, inflater, binding, authorId);
            holder = viewHolderComment;
        }

        return holder;
    }

    @Override
    public int GetItemViewType(NoteVueDetailItemBean itemBean, int position) {
        // Returning the position gives every index its own view type. Index 0 and index 1 pick the
        // special rows in OnCreateViewHolder, and any other index falls to the comment branch, so
        // no holder is pooled across different positions.
        return position;
    }

    public void setHasComms(boolean hasComms) {
        this.hasComms = hasComms;
        if (viewHolderReward != null) {
            viewHolderReward.setHasComms(hasComms);
        }
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setBlogId(String blogId) {
        this.blogId = blogId;
    }

    public void setCommsNum(int commsNum) {
        this.commsNum = commsNum;
        if (viewHolderReward != null) {
            viewHolderReward.setCommsNum(commsNum);
        }
    }

    public void onDestroy() {
        if (viewHolderWebView != null) {
            viewHolderWebView.onDestroy();
        }
        if (viewHolderReward != null) {
            viewHolderReward.onDestroy();
        }
        if (viewHolderComment != null) {
            viewHolderComment.onDestroy();
        }
        if (receiver != null) {
            LocalBroadcastManager.getInstance(act).unregisterReceiver(receiver);
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (viewHolderWebView != null) {
                // Builds a JSON object of progress, playState and playUrl from the intent, using 0
                // for missing ints, and passes it as a single-quoted string argument to the page's
                // onExitFullscreen function.
                viewHolderWebView.mWebView.loadUrl("javascript:onExitFullscreen('"
                        + new VideoInfo(intent.getIntExtra("progress", 0),
                        intent.getIntExtra("playState", 0),
                        intent.getStringExtra("playUrl")).toJson() + "')");
            }
        }
    };

    static class VideoInfo {
        int progress;
        int playState;
        String playUrl;

        public VideoInfo(int progress, int playState, String playUrl) {
            this.progress = progress;
            this.playState = playState;
            this.playUrl = playUrl;
        }

        /**
         * Gson serialises the three fields by name, giving the shape the page function receives.
         */
        public String toJson() {
            return new Gson().toJson(this);
        }
    }
}
