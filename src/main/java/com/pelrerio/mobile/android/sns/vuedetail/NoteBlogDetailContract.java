/*
 * Declares the two sides of the blog detail screen. The View receives detail, comment, reward,
 * like, collect and follow results and shows reply or delete prompts. The Presenter loads the
 * detail and the comment pages and handles rewards, replies and deletions. The comment row calls
 * showReplyDeleteView and showBottomReplyView on the activity's fragment and calls goCommentDetail
 * on the presenter.
 */
package com.pelrerio.mobile.android.sns.vuedetail;

import com.djjie.mvpluglib.presenter.MVPlugLvPresenter;
import com.djjie.mvpluglib.view.MVPlugLvView;
import com.pelrerio.mobile.protocol.common.SnsTipGift;
import com.pelrerio.mobile.protocol.sns.SnsBlogComment;
import com.pelrerio.mobile.protocol.sns.SnsBlogResp;
import com.pelrerio.mobile.protocol.sns.SnsUser;

import java.util.ArrayList;
import java.util.List;

public interface NoteBlogDetailContract {
    interface View extends MVPlugLvView<NoteBlogDetailPresenter> {
        void onResult(SnsBlogResp result);

        void updataRewardList();

        void onCommentsResult(boolean isRefresh, List<SnsBlogComment> comments, String lastCommentId);
        void changeCollectState(boolean isCollection);

        void changeLikeState(boolean isLike);

        /**
         * Takes the top comment id, the reply id and a hint text; the comment row passes a hint of
         * the reply prefix followed by the nickname.
         */
        void showBottomReplyView(String commentId, String replyId, String hintInfo);

        /**
         * Opened by the comment row when the current user wrote the tapped reply.
         */
        void showReplyDeleteView(String commentId, String replyId);

        void onReplayDeleted(String commentId, String replyId);

        void updateCommentBlog(SnsBlogComment snsBlogComment);

        void dismissInputDialog();

        void showRewardDialog(int tip);

        void updateCommentReply(SnsBlogComment item);

        void changeFollowState(boolean connectFoRb);
    }

    interface Presenter extends MVPlugLvPresenter {
        void getNoteBlogDetail(boolean isRefresh, boolean isShow);

        void getNoteBlogComments(boolean isRefresh, String lastId);

        /**
         * Receives a comment id from the "more replies" footer, even though the parameter is named
         * comment.
         */
        void goCommentDetail(String comment);

        void submitNoteBlogDetailReward(SnsTipGift snsTipGift);

        void dismissFullScreenDialog();

        void onReplyBtnClick(String content, String commentId, String replyId, ArrayList<SnsUser> atUsers);

        void onReplyDeleted(String commentId, String replyId);

        void onMoreReplyClick();
    }
}
