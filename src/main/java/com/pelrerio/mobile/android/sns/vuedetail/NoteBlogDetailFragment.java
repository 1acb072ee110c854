/*
 * Shows one blog post or mood note, with its comments, in a RecyclerView, acting as the View that
 * NoteBlogDetailPresenter drives. onActivityCreated creates the layout manager and adapter.
 * onResult then loads the post row and the reward row, and onWebViewPageFinished sends the post to
 * the adapter's web page as JSON. About 200 ms later it asks the presenter for the first comment
 * page, which onCommentsResult appends below those two rows. The comment, reply, delete and reward
 * callbacks edit the adapter's list in place. The scroll listener fades the host activity's title
 * bar and reports the scroll offset to the page.
 */
package com.pelrerio.mobile.android.sns.vuedetail;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.djjie.mvpluglib.view.MVPlugLvViewImpl;
import com.google.gson.Gson;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.mall.util.DensityUtils;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.databinding.FragmentNoteBlogDetailBinding;
import com.pelrerio.mobile.android.outsale.poi.OutsaleInfo;
import com.pelrerio.mobile.android.sns.normalbean.NoteVueDetailItemBean;
import com.pelrerio.mobile.android.sns.normalbean.NoteVueDetailRes;
import com.pelrerio.mobile.android.sns.normalbean.NoteVueDetailRewardBean;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.android.sns.widget.CommonReplayFragment;
import com.pelrerio.mobile.android.sns.widget.DialogDelete;
import com.pelrerio.mobile.android.sns.widget.DialogReward;
import com.pelrerio.mobile.protocol.common.SnsTipGift;
import com.pelrerio.mobile.protocol.sns.BlogTipRecord;
import com.pelrerio.mobile.protocol.sns.MediaContent;
import com.pelrerio.mobile.protocol.sns.SnsBlog;
import com.pelrerio.mobile.protocol.sns.SnsBlogComment;
import com.pelrerio.mobile.protocol.sns.SnsBlogResp;
import com.pelrerio.mobile.protocol.sns.SnsBlogTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsMediaTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsUser;
import com.pelrerio.mobile.protocol.sns.SnsUserRoleTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * NoteBlogDetailFragment(mvp结构)
 */
public class NoteBlogDetailFragment extends MVPlugLvViewImpl<NoteBlogDetailPresenter>
        implements NoteBlogDetailContract.View {

    /**
     * Read only by the scroll listener: when true, the follow button stays hidden once the title
     * bar becomes opaque.
     */
    public boolean isMySelf = false;
    public boolean isFollowed = false;
    /**
     * Null until the first onResult. The scroll listener and onWebViewPageFinished both check it
     * before use.
     */
    public SnsBlogResp snsBlogResp;

    /**
     * Created in onActivityCreated. Used to scroll to a new comment and to test whether row 0 is
     * still fully visible.
     */
    private LinearLayoutManager llm;

    private ImageView pullAnime;
    /**
     * Taken from the pull header's image drawable. A pull refresh starts it and onPullEnable stops
     * it.
     */
    private AnimationDrawable animation;

    /**
     * Set in onCreateView and set to null in onDestroy. The recycler touch listener checks it for
     * null before use.
     */
    public FragmentNoteBlogDetailBinding viewBinding;

    public NoteBlogDetailAdapter adapter;

    private DialogReward dialogReward;
    private DialogDelete dialogDelete;
    /**
     * Cleared after a reward is submitted and by the dismiss listener, so each new reward dialog
     * starts with no gift selected.
     */
    private SnsTipGift snsTipGift;// 记录用户点击的打赏的类型
    /**
     * Cast from getActivity() in onActivityCreated. Most title-bar updates check it for null
     * first.
     */
    private NoteBlogDetailActivity act;
    /**
     * Re-read from the arguments on every onResult. Cleared by a pull refresh and by
     * dismissInputDialog.
     */
    private String replyToCommentId;// 跳转带过来的ToCommentId，供弹出输入框使用
    /**
     * Created lazily by initReplyView on the first showBottomReplyView. It stays null until then,
     * so users of it check for null.
     */
    public CommonReplayFragment commonReplayFragment;
    /**
     * Taken from the post in onResult and raised by one in refreshCommentCount. Passed to the
     * adapter when a comment page is refreshed.
     */
    private int commentCount;

    /**
     * Only replyToCommentId and hintText go into the arguments, under the keys "replyToCommentId"
     * and "hindText". onResult reads them back under the same keys, so the keys must stay in step.
     */
    public static NoteBlogDetailFragment newInstance(String replyToCommentId, String toUserId, String hintText) {
        Bundle args = new Bundle();
        args.putString("replyToCommentId", replyToCommentId);
        args.putString("hindText", hintText);
        NoteBlogDetailFragment fragment = new NoteBlogDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResult(SnsBlogResp resp) {
        this.snsBlogResp = resp;
        // isMood is true for every type except SNS_BLOG. Only SNS_BLOG posts get the author title
        // bar and the like and collect state.
        viewBinding.setIsMood(snsBlogResp.getSnsBlog().getType() != SnsBlogTypeEnum.SNS_BLOG.ordinal());
        if (snsBlogResp.getSnsBlog().getType() == SnsBlogTypeEnum.SNS_BLOG.ordinal()) {
            // 设置头部用户信息
            setActTitleView(snsBlogResp);
            // 设置底部点赞/收藏状态
            if (snsBlogResp.getSnsBlog().getCurrentUserLike() == 0) {
                // The view's selected state and the binding flag are set as a pair, as
                // changeLikeState and changeCollectState also do. A current-user flag of 0 means
                // not liked or collected; any other value means yes.
                viewBinding.likeView.setSelected(false);
                viewBinding.setIsLike(false);
            } else {
                viewBinding.likeView.setSelected(true);
                viewBinding.setIsLike(true);
            }
            if (snsBlogResp.getSnsBlog().getCurrentUserCollect() == 0) {
                viewBinding.collectView.setSelected(false);
                viewBinding.setIsCollect(false);
            } else {
                viewBinding.collectView.setSelected(true);
                viewBinding.setIsCollect(true);
            }
        } else {
            // Mood notes get the back_black icon in place of the SNS_BLOG title-bar handling.
            viewBinding.backIv.setImageResource(R.drawable.back_black);
        }
        // 整理数据
        List<NoteVueDetailItemBean> items = convertRespData(snsBlogResp);

        // The server's count is stored so refreshCommentCount can raise it locally after a post
        // without a reload.
        this.commentCount = snsBlogResp.getSnsBlog().getCommentCount();
        viewBinding.setCommentCountText(this.commentCount + "");
        viewBinding.setCommentCount(this.commentCount);
        // The presenter is handed to the binding so layout expressions can call it.
        viewBinding.setPresenter(this.presenter);

        //  刷新数据
        adapter.setAuthorId(snsBlogResp.getSnsBlog().getOwner().getId());// 设置作者ID
        adapter.setBlogId(snsBlogResp.getSnsBlog().getId());
        // This replaces all rows with just the post row and the reward row. Comments are appended
        // later by onCommentsResult.
        adapter.refreshDatas(items);

        replyToCommentId = getArguments().getString("replyToCommentId");
        String hindText = getArguments().getString("hindText");
        // A comment id passed in through the arguments opens the reply box aimed at that comment,
        // with the passed hint and no target user id.
        if (!TextUtils.isEmpty(replyToCommentId)) {
            // 评论至好友的评论
            showBottomReplyView(replyToCommentId, null, hindText);
        }
        if (snsBlogResp != null && snsBlogResp.getSnsBlog() != null) {
            // Sends a screen-view event carrying the post's title, id and owner id; every other
            // argument is empty, null or 0.
            SensorsAnalyticsUtils.getInstance(act).trackViewScreen("", "", "",
                    snsBlogResp.getSnsBlog().getTitle(),
                    false, null, null, "",
                    null, null, null,
                    snsBlogResp.getSnsBlog().getId(), snsBlogResp.getSnsBlog().getOwner().getId(), null, null, 0, null, null);
        }
    }

    /**
     * Moves the list to software rendering when the post has at least one GIF image and no video.
     * For example, two images with one URL ending in "gif" and no video switches the layer type,
     * while adding a video leaves it unchanged. Nothing here switches it back, and it is only
     * called for SNS_BLOG posts from onWebViewPageFinished.
     */
    private void setRenderType(SnsBlog blog) {
        if (blog != null) {
            boolean hasVideo = false;
            boolean hasGif = false;
            List<MediaContent> mediaContents = blog.getMediaContents();
            for (MediaContent mediaContent: mediaContents) {
                // 包含视频
                if (mediaContent.getType() == SnsMediaTypeEnum.VIDEO.ordinal()) {
                    hasVideo = true;
                }

                if (mediaContent.getType() == SnsMediaTypeEnum.IMAGE.ordinal()) {
                    // This is a plain case-sensitive suffix test on the image URL, so a URL ending
                    // in "GIF" does not count.
                    if (!TextUtils.isEmpty(mediaContent.getImage()) && mediaContent.getImage().endsWith("gif")) {
                        hasGif = true;
                    }
                }
            }
            // 软件绘制
            if (!hasVideo && hasGif) {
                // setLayerType exists only from API 11, hence the version guard.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    viewBinding.recyclerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            }
        }
    }

    @Override
    public void onCommentsResult(boolean isRefresh, List<SnsBlogComment> result, String nextFlag) {
        // Passes the server's nextFlag to setPageFlag at index 0 and re-enables loading, so the
        // next load-more request can continue from this page.
        setPageFlag(0, nextFlag);
        setCanBeLoad(true);
        // 覆盖更新
        if (isRefresh) {
            // Only a refresh resets load-more and the empty and count state. A load-more call just
            // appends.
            enableLoadMore(adapter);
            adapter.setHasComms(!(result == null || result.isEmpty()));
            adapter.setCommsNum(this.commentCount);
        }
        // A null or empty result turns into an empty list, so nothing is appended.
        adapter.addMoreDatas(convertCommentsRespData(isRefresh, result));
    }

    @Override
    public void updataRewardList() {
        // Row 1 is always the reward row built by convertRespData, so this relies on onResult
        // having run.
        NoteVueDetailItemBean noteVueDetailItemBean = adapter.getAllDatas().get(1);
        if (noteVueDetailItemBean.getRewardBean() != null) {
            List<BlogTipRecord> tipRecords = noteVueDetailItemBean.getRewardBean().getTipRecords();
            int tipCount = noteVueDetailItemBean.getRewardBean().getTipCount();

            // Adds a local record holding only the current user's avatar and type 0, so the avatar
            // appears without a reload.
            SnsUser tipUser = new SnsUser();
            tipUser.setAvatarImage(UserManager.getInstance().getAvatar());
            tipUser.setType(0);

            BlogTipRecord blogTipRecord = new BlogTipRecord();
            blogTipRecord.setTipByUser(tipUser);

            // With existing records the count goes up by one, for example 4 becomes 5. A null or
            // empty list is replaced by a new one-item list and the count is set to 1.
            if (tipRecords != null && !tipRecords.isEmpty()) {
                tipRecords.add(blogTipRecord);
                noteVueDetailItemBean.getRewardBean().setTipCount(tipCount + 1);
            } else {
                List<BlogTipRecord> tempList = new ArrayList<BlogTipRecord>();
                tempList.add(blogTipRecord);
                noteVueDetailItemBean.getRewardBean().setTipRecords(tempList);
                noteVueDetailItemBean.getRewardBean().setTipCount(1);
            }
            adapter.notifyItemChanged(1);
        }
    }

    // 评论发表成功，更新评论内容
    @Override
    public void updateCommentReply(SnsBlogComment result) {
        if (result != null) {
            int location = -1;
            List<NoteVueDetailItemBean> dataList = adapter.getAllDatas();
            // Linear search for the row holding the comment with the same id as the server result.
            for (int i = 0; i < dataList.size(); i++) {
                NoteVueDetailItemBean itemBean = dataList.get(i);
                SnsBlogComment comment = itemBean.getSnsBlogComment();
                if (comment != null && comment.getId().equals(result.getId())) {
                    location = i;
                    break;
                }
            }
            if (location > -1) {
                adapter.getAllDatas().remove(location);
                // Removing and re-adding at the same index keeps the comment's position, and
                // notifyItemChanged rebinds only that row.
                adapter.getAllDatas().add(location, new NoteVueDetailItemBean(result));
                adapter.notifyItemChanged(location);
            } else {
                showToast("");
            }
        }
    }

    // 评论发表成功，更新评论内容
    @Override
    public void updateCommentBlog(SnsBlogComment result) {
        if (result != null) {
            NoteVueDetailItemBean itemBean = new NoteVueDetailItemBean(result);
            // Fewer than 3 rows means only the post and reward rows exist. The comment is then
            // appended and the adapter's empty state is switched to one comment.
            if (adapter.getAllDatas().size() < 3) {
                List<NoteVueDetailItemBean> tempList = new ArrayList<>();
                tempList.add(itemBean);
                adapter.addMoreDatas(tempList);
                adapter.setHasComms(true);
                adapter.setCommsNum(1);
            } else {
                // Otherwise the newest comment goes to index 2, directly below the two fixed rows,
                // above older comments.
                adapter.getAllDatas().add(2, itemBean);
                adapter.notifyItemInserted(2);
            }
            // Scrolls to the new comment and raises the shown count by one.
            llm.scrollToPosition(2);
            refreshCommentCount();
        }
    }

    @Override
    public void onReplayDeleted(String mainId, String subId) {
        // mainId finds the top-level comment row. An empty subId deletes that whole row; otherwise
        // only the matching reply is removed from its replies list.
        if (!TextUtils.isEmpty(mainId)) {
            int maIndex = -1;
            List<NoteVueDetailItemBean> allDatas = adapter.getAllDatas();
            for (int i = 0; i < allDatas.size(); i++) {
                NoteVueDetailItemBean noteVueDetailItemBean = allDatas.get(i);
                if (noteVueDetailItemBean.getSnsBlogComment() != null) {
                    if (mainId.equals(noteVueDetailItemBean.getSnsBlogComment().getId())) {
                        maIndex = i;
                        break;
                    }
                }
            }
            // An unknown mainId, or an empty one in the outer branch, only shows a toast and
            // leaves the list unchanged.
            if (maIndex == -1) {// 未找到
                showToast("");
            } else {// 找到了
                if (TextUtils.isEmpty(subId)) {// 删除主评论
                    if (maIndex > -1) {
                        adapter.remove(maIndex);
                    }
                } else {// 删除子评论
                    NoteVueDetailItemBean noteVueDetailItemBean = allDatas.get(maIndex);
                    if (noteVueDetailItemBean.getSnsBlogComment() != null) {
                        List<SnsBlogComment> subList = noteVueDetailItemBean.getSnsBlogComment().getReplies();
                        int subIndex = -1;
                        for (int i = 0; i < subList.size(); i++) {
                            SnsBlogComment snsBlogComment = subList.get(i);
                            if (subId.equals(snsBlogComment.getId())) {
                                subIndex = i;
                                break;
                            }
                        }
                        if (subIndex > -1) {
                            // Removes the reply from the list held by the row's comment object,
                            // then rebinds that row so it redraws without the reply.
                            subList.remove(subIndex);
                            adapter.notifyItemChanged(maIndex);
                        }
                    }
                }
            }
        } else {
            showToast("");
        }
    }

    /**
     * Wraps each comment in an item bean in server order. Null or empty input gives a new empty
     * list, never null.
     */
    private List<NoteVueDetailItemBean> convertCommentsRespData(boolean isRefresh, List<SnsBlogComment> result) {
        List<NoteVueDetailItemBean> listData;
        if (result != null && !result.isEmpty()) {
            listData = new ArrayList<>();
            for (int i = 0; i < result.size(); i++) {
                SnsBlogComment snsBlogComment = result.get(i);
                NoteVueDetailItemBean vueDetailItemBean = new NoteVueDetailItemBean(snsBlogComment);
                listData.add(vueDetailItemBean);
            }
        } else {
            listData = new ArrayList<>();
        }
        return listData;
    }

    /**
     * Sets the badge from the owner's role ordinal: enterprise shows v_gov, KOL shows v_kol and
     * VIP shows v_pgc. COMMON and any other value hide the badge. It then fills in the nickname
     * and avatar on the host activity.
     */
    private void setActTitleView(SnsBlogResp snsBlogResp) {
        int type = snsBlogResp.getSnsBlog().getOwner().getType();
        if (type == SnsUserRoleTypeEnum.COMMON.ordinal()) {
            if (act != null) {
                act.avatarLvIv.setVisibility(View.GONE);
            }
        } else if (type == SnsUserRoleTypeEnum.ENTERPRISE_CERTIFIED.ordinal()) {
            if (act != null) {
                act.avatarLvIv.setVisibility(View.VISIBLE);
                act.avatarLvIv.setImageResource(R.drawable.v_gov);
            }
        } else if (type == SnsUserRoleTypeEnum.KOL_CERTIFIED.ordinal()) {
            if (act != null) {
                act.avatarLvIv.setVisibility(View.VISIBLE);
                act.avatarLvIv.setImageResource(R.drawable.v_kol);
            }
        } else if (type == SnsUserRoleTypeEnum.VIP_CERTIFIED.ordinal()) {
            if (act != null) {
                act.avatarLvIv.setVisibility(View.VISIBLE);
                act.avatarLvIv.setImageResource(R.drawable.v_pgc);
            }
        } else {
            if (act != null) {
                act.avatarLvIv.setVisibility(View.GONE);
            }
        }

        if (act != null) {
            act.nickNameTv.setText(snsBlogResp.getSnsBlog().getOwner().getNickName());
            // An empty avatar URL shows default_header directly and skips the network load.
            if (TextUtils.isEmpty(snsBlogResp.getSnsBlog().getOwner().getAvatarImage())) {
                act.avatarIv.setImageResource(R.drawable.default_header);
            } else {
                Glide.with(getContext()).load(snsBlogResp.getSnsBlog().getOwner().getAvatarImage())
                        .asBitmap().centerCrop().placeholder(R.drawable.default_header).into(new BitmapImageViewTarget(act.avatarIv) {
                    // Overriding setResource wraps the loaded bitmap in a circular
                    // RoundedBitmapDrawable instead of setting it square.
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getContext().getResources(), resource);
                        roundedBitmapDrawable.setCircular(true);
                        act.avatarIv.setImageDrawable(roundedBitmapDrawable);
                    }
                });
            }
        }
    }

    // 转换数据
    private List<NoteVueDetailItemBean> convertRespData(SnsBlogResp snsBlogResp) {
        // 整理数据
        List<NoteVueDetailItemBean> listData = new ArrayList<>();
        // Always yields exactly two rows: the post at index 0 and the reward row at index 1.
        // updataRewardList and updateCommentBlog rely on these positions.
        listData.add(new NoteVueDetailItemBean(snsBlogResp.getSnsBlog()));
        if (snsBlogResp.getSnsBlog().getType() == SnsBlogTypeEnum.SNS_BLOG.ordinal()) {
            // Only SNS_BLOG posts pass the cover media's text labels. This line assumes
            // getCoverMedia() is non-null for that type; mood notes pass null labels.
            listData.add(new NoteVueDetailItemBean(new NoteVueDetailRewardBean(snsBlogResp.getSnsBlog().getTipRecords(),
                    snsBlogResp.getSnsBlog().getTipCount(), snsBlogResp.getSnsBlog().getCoverMedia().getTextLabels())));
        } else {
            listData.add(new NoteVueDetailItemBean(new NoteVueDetailRewardBean(snsBlogResp.getSnsBlog().getTipRecords(),
                    snsBlogResp.getSnsBlog().getTipCount(), null)));
        }
        return listData;
    }

    @Override
    public void showReplyDeleteView(final String mainId, final String subId) {
        // A new dialog is built on every call. Its confirm click dismisses it and then asks the
        // presenter to delete the given comment or reply.
        dialogDelete = new DialogDelete(act, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDelete.dismiss();
                presenter.onReplyDeleted(mainId, subId);
            }
        });
        if (!dialogDelete.isShowing()) {
            dialogDelete.show();
            // The window attributes are changed after show(), pinning the dialog to the bottom and
            // making it as wide as the activity's screenWidth.
            Window dialogWindow = dialogDelete.getWindow();
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = act.screenWidth;
            dialogDelete.getWindow().setAttributes(params);
        } else {
            dialogDelete.dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout and sets up the pull-to-refresh header. Paging is switched on later
        // through the adapter's enableLoadMore, not by the refresh layout.
        viewBinding = FragmentNoteBlogDetailBinding.inflate(inflater, container, false);
        viewBinding.refreshLayout.setHeaderViewBackgroundColor(0x50BFBFBF);
        viewBinding.refreshLayout.setHeaderView(createSRHeaderView(inflater));
        viewBinding.refreshLayout.setLoadMore(false);
        viewBinding.refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh starts the header animation, asks the presenter to reload from
                // page 0 and drops any pending reply target.
                animation.start();
                ((NoteBlogDetailPresenter) (presenter)).onRefresh(0);
                // 刷新清空replyToCommentId
                replyToCommentId = null;
            }

            @Override
            public void onPullDistance(int distance) {
            }

            @Override
            public void onPullEnable(boolean enable) {
                animation.stop();
            }
        });
        setRvScrollLinstener();
        // Any touch on the list hides the reply box and its fragment.
        viewBinding.recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (viewBinding != null && viewBinding.replyContainer != null) {
                    viewBinding.replyContainer.setVisibility(View.GONE);
                }
                if (commonReplayFragment!=null){
                    commonReplayFragment.hideSelf();
                }
                // Returning false leaves the touch unconsumed, so the RecyclerView still scrolls.
                return false;
            }
        });
        return viewBinding.rootLayout;
    }

    private void initReplyView() {
        viewBinding.replyContainer.setVisibility(View.GONE);
        // The reply fragment is declared in the layout and found by id, so this needs the view
        // from onCreateView.
        commonReplayFragment = (CommonReplayFragment) getChildFragmentManager().findFragmentById(R.id.frag_note_blog_detail_reply_frag);
        commonReplayFragment.hideSelf();
        commonReplayFragment.setReplyBtnClickListener(new CommonReplayFragment.ReplyBtnClickListener() {
            @Override
            public void onReplyBtnClick(String toCommentId, String toUserId, String outputText, ArrayList<SnsUser> atUsers) {
                // Whitespace-only text counts as empty and only shows a toast. Otherwise the box
                // is hidden and the reply goes to the presenter with its target ids and mentioned
                // users.
                if (!TextUtils.isEmpty(outputText.trim())) {
                    viewBinding.replyContainer.setVisibility(View.GONE);
                    presenter.onReplyBtnClick(toCommentId, toUserId, outputText, atUsers);
                } else {
                    AppUtils.showAppToast("评论不能为空哦");
                }
            }
        });
    }


    private void setRvScrollLinstener() {
        viewBinding.recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (act != null) {
                    // RecyclerView calls onScrolled with dy 0 after a layout pass, and those calls
                    // are treated as being at the top.
                    int scrollOffset = recyclerView.computeVerticalScrollOffset();
                    if (dy == 0) {
                        scrollOffset = 0;
                    }

                    // 通知网页当前滚动距离(dp)
                    if (adapter != null && adapter.viewHolderWebView != null && adapter.viewHolderWebView.mWebView != null) {
                        // The page always gets the real offset in dp, even when dy is 0 and
                        // scrollOffset was forced to 0 above.
                        int heightDp = DensityUtils.px2dp(recyclerView.computeVerticalScrollOffset(), getContext());
                        adapter.viewHolderWebView.mWebView.loadUrl("javascript:handleScroll('" + heightDp + "')");
                    }

                    if (snsBlogResp != null && snsBlogResp.getSnsBlog() != null) {
                        if (snsBlogResp.getSnsBlog().getType() == SnsBlogTypeEnum.SNS_BLOG.ordinal()) {
                            // Header height in px is screenWidth*9/16 minus 55dp. For a 1080 px
                            // screen this is 607 (integer division) minus 165 px if 55dp is 165
                            // px, giving 442.
                            int bGHeight = act.screenWidth * 9 / 16 - DensityUtils.dp2px(55.0F, getContext());
                            int bGAlpha = scrollOffset;
                            // Three title-bar states. At the top (row 0 fully visible or offset 0
                            // or less) the bar is transparent with a white back icon. Within the
                            // header height it fades to white. Past it the bar is opaque and the
                            // author block replaces the title.
                            if (llm.findFirstCompletelyVisibleItemPosition() == 0 || scrollOffset <= 0) {
                                act.titelRootView.setBackgroundColor(act.getResources().getColor(R.color.transparent));
                                act.backBtn.setImageResource(R.drawable.white_back);
                                act.centerTv.setTextColor(act.getResources().getColor(R.color.white));
                                act.lineView.setVisibility(View.GONE);
                                act.centerTv.setVisibility(View.VISIBLE);
                                act.titleUserRoot.setVisibility(View.GONE);
                                act.followTv.setVisibility(View.GONE);
                            } else if (scrollOffset > 0 && scrollOffset <= bGHeight) {
                                // Example: an offset of 221 over a height of 442 gives progress
                                // 0.5 and alpha (int)(127.5) = 127.
                                float progress = (float) bGAlpha / bGHeight;
                                // ARGB颜色的取值范围是0到255
                                act.titelRootView.setBackgroundColor(Color.argb((int) (255 * progress), 255, 255, 255));
                                act.backBtn.setImageResource(R.drawable.back_black);
                                act.centerTv.setTextColor(act.getResources().getColor(com.lzy.imagepicker.R.color.black));
                                act.lineView.setVisibility(View.GONE);
                                act.centerTv.setVisibility(View.VISIBLE);
                                act.titleUserRoot.setVisibility(View.GONE);
                                act.followTv.setVisibility(View.GONE);
                            } else {
                                act.titelRootView.setBackgroundColor(act.getResources().getColor(R.color.white));
                                // Forces the background drawable fully opaque, in case an alpha
                                // from the fading state carried over.
                                act.titelRootView.getBackground().setAlpha(255);
                                act.backBtn.setImageResource(R.drawable.back_black);
                                act.centerTv.setTextColor(act.getResources().getColor(com.lzy.imagepicker.R.color.black));
                                act.lineView.setVisibility(View.VISIBLE);
                                act.centerTv.setVisibility(View.GONE);
                                act.titleUserRoot.setVisibility(View.VISIBLE);
                                // The follow button appears only on another user's post.
                                if (!isMySelf) {
                                    act.followTv.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Glide requests are paused while the user drags and resumed when the list is idle
                // or settling, so images do not load during a drag.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Glide.with(context).resumeRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        Glide.with(context).pauseRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Glide.with(context).resumeRequests();
                        break;
                }
            }
        });
    }

    private View createSRHeaderView(LayoutInflater inflater) {
        // Inflated with no parent because the refresh layout adds the header itself.
        View headerView = inflater.inflate(R.layout.pull_header_view, null);
        pullAnime = (ImageView) headerView.findViewById(R.id.pull_anime);
        // The layout's pull_anime image must hold an AnimationDrawable, otherwise this cast
        // throws.
        animation = (AnimationDrawable) pullAnime.getDrawable();
        return headerView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a NoteBlogDetailActivity; the cast fails otherwise.
        act = (NoteBlogDetailActivity) getActivity();

        llm = new LinearLayoutManager(act);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        llm.setSmoothScrollbarEnabled(true);
        llm.setAutoMeasureEnabled(true);
        viewBinding.recyclerView.setLayoutManager(llm);
        // A vertical list with nested scrolling off. The adapter is created here, so onResult and
        // the other callbacks need this to have run first.
        viewBinding.recyclerView.setHasFixedSize(true);
        viewBinding.recyclerView.setNestedScrollingEnabled(false);
        adapter = new NoteBlogDetailAdapter(act);
        viewBinding.recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this the binding is null, so any later callback that touches viewBinding would
        // fail.
        viewBinding = null;
        if (adapter != null) {
            adapter.onDestroy();
        }
    }

    @Override
    public void stopRefreshing() {
        viewBinding.refreshLayout.setRefreshing(false);
        // Hides the activity's follow button if it is showing. The scroll listener shows it again
        // once the list scrolls past the header.
        if (act != null && act.followTv.getVisibility() == View.VISIBLE) {
            act.followTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void changeCollectState(boolean collected) {
        viewBinding.collectView.setSelected(collected);
        viewBinding.setIsCollect(collected);
    }

    @Override
    public void changeLikeState(boolean isSelected) {
        viewBinding.likeView.setSelected(isSelected);
        viewBinding.setIsLike(isSelected);
    }

    @Override
    public void showRewardDialog(final int userpoints) {
        // Gift types come from the application's outsale info. Without that info only a toast is
        // shown.
        OutsaleInfo outsaleInfo = MyApplication.getOutsaleHelper().getOutsaleInfo();
        if (outsaleInfo != null) {
            List<SnsTipGift> tipGifts = outsaleInfo.getTipGifts();
            // A new dialog is built only if none exists or the last one is closed, so a second
            // call while one is open does nothing.
            if (dialogReward == null || !dialogReward.isShowing()) {
                dialogReward = new DialogReward(act,
                        userpoints, // 当前用户积分
                        tipGifts, // 打赏类型
                        new View.OnClickListener() { // 提交被点击
                            @Override
                            public void onClick(View v) {
                                if (snsTipGift == null) {
                                    showToast("");
                                } else {
                                    // Allowed when the amount is no more than the user's points.
                                    // For example, with 50 points a gift costing 80 is refused and
                                    // one costing 50 is accepted.
                                    if (snsTipGift.getAmount() > userpoints) {
                                        showToast("积分不足，无法打赏！");
                                    } else {
                                        presenter.submitNoteBlogDetailReward(snsTipGift);
                                        dialogReward.dismiss();
                                        snsTipGift = null;
                                    }
                                }
                            }
                        },
                        new AdapterView.OnItemClickListener() { // 选择打赏类型点击
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                dialogReward.getRewardGoodsAdapter().select(position);
                                // Stores the chosen gift from the list's adapter so the submit
                                // click can check it.
                                snsTipGift = (SnsTipGift) parent.getAdapter().getItem(position);
                            }
                        }
                );
                dialogReward.show();
                Window dialogWindow = dialogReward.getWindow();
                WindowManager.LayoutParams params = dialogWindow.getAttributes();
                params.gravity = Gravity.BOTTOM;
                params.width = act.screenWidth;
                dialogReward.getWindow().setAttributes(params);
                // Clears the selection however the dialog closes, including after a submit.
                dialogReward.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        snsTipGift = null;
                    }
                });
            }
        } else {
            showToast("");
        }
    }

    @Override
    public void changeFollowState(boolean isSelected) {
        // Hands the follow state to the host activity, which owns the follow button.
        act.onFollowClicked(isSelected);
    }

    public void refreshCommentCount() {
        // Pre-increment, so 7 becomes 8 and "8" is shown. Only the text binding is updated, not
        // setCommentCount.
        viewBinding.setCommentCountText(++commentCount + "");
    }

    @Override
    public void showBottomReplyView(String toCommentId, String toUserId, String hintText) {
        // The reply fragment is set up on first use, then given the target comment, target user
        // and hint before it is shown.
        if (commonReplayFragment == null) {
            initReplyView();
        }
        viewBinding.replyContainer.setVisibility(View.VISIBLE);
        commonReplayFragment.setInitData(toCommentId, toUserId, hintText);
        commonReplayFragment.showSelf();

    }

    public void onBackPressed() {
        // Hides both the container and the reply fragment, matching the recycler touch handling.
        viewBinding.replyContainer.setVisibility(View.GONE);
        if (commonReplayFragment != null) {
            commonReplayFragment.hideSelf();
        }
    }

    @Override
    public void dismissInputDialog() {
        // Stops the pending reply target from being reused.
        replyToCommentId = null;
    }

    /**
     * Builds the data the page needs from the loaded post. SNS_BLOG posts send the cover image and
     * title; mood notes send content and location. Both send the media list, owner, read count,
     * creation time and current user id.
     */
    public void onWebViewPageFinished() {
        if (snsBlogResp != null) {
            NoteVueDetailRes noteVueDetailRes = new NoteVueDetailRes();
            if (snsBlogResp.getSnsBlog().getType() == SnsBlogTypeEnum.SNS_BLOG.ordinal()) {
                noteVueDetailRes.setCoverImg(snsBlogResp.getSnsBlog().getCoverMedia().getImage());
                noteVueDetailRes.setTitle(snsBlogResp.getSnsBlog().getTitle());
                setRenderType(snsBlogResp.getSnsBlog());
            } else {
                noteVueDetailRes.setContent(snsBlogResp.getSnsBlog().getContent().replace("", ""));
                noteVueDetailRes.setLocation(snsBlogResp.getSnsBlog().getLocation());
            }
            noteVueDetailRes.setCreatedTime(snsBlogResp.getSnsBlog().getCreatedTime());
            for (int i = 0; i < snsBlogResp.getSnsBlog().getMediaContents().size(); i++) {
                // htmlContent is cleared on the media objects held by snsBlogResp itself, not on
                // copies, before they are serialised.
                snsBlogResp.getSnsBlog().getMediaContents().get(i).setHtmlContent(null);
                if (!TextUtils.isEmpty(snsBlogResp.getSnsBlog().getMediaContents().get(i).getContent())) {
                    snsBlogResp.getSnsBlog().getMediaContents().get(i).setContent(snsBlogResp.getSnsBlog().getMediaContents().get(i).getContent().replace("", ""));
                }
            }
            noteVueDetailRes.setMediaContents(snsBlogResp.getSnsBlog().getMediaContents());
            noteVueDetailRes.setOwner(snsBlogResp.getSnsBlog().getOwner());
            noteVueDetailRes.setReadCount(snsBlogResp.getSnsBlog().getReadCount());
            noteVueDetailRes.setUid(UserManager.getInstance().getUid());

            Gson gson = new Gson();
            // Backslashes are escaped first, then double and single quotes, so the JSON survives
            // inside a single-quoted JavaScript string. For example, {"t":"it's"} becomes
            // {\"t\":\"it\'s\"}. Escaping the backslashes last would double the ones added for the
            // quotes.
            String resData = gson.toJson(noteVueDetailRes).replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'");
            if (snsBlogResp.getSnsBlog().getType() == SnsBlogTypeEnum.SNS_BLOG.ordinal()) {
                // Both calls assume the adapter's web view holder exists, which holds while this
                // runs from that page's finished callback.
                adapter.viewHolderWebView.mWebView.loadUrl("javascript:receiveDataFromNative('" + resData + "')");
            } else {//心情
                adapter.viewHolderWebView.mWebView.loadUrl("javascript:receiveMoodDataFromNative('" + resData + "')");
            }
            // After a 200 ms delay this closes the presenter's full-screen dialog and requests the
            // first comment page as a refresh with no page flag. It is skipped if the presenter is
            // gone by then.
            viewBinding.getRoot().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (presenter != null) {
                        presenter.dismissFullScreenDialog();
                        presenter.getNoteBlogComments(true, null);
                    }
                }
            }, 200);

        }
    }
}
