/*
 * Binds the header row that sits between the article and the comments: a horizontal list of
 * tippers, the tip count, a horizontal list of text labels and the comment title with its count.
 * hasComms and commsNum arrive from the adapter through setters, which update the binding at once
 * and are reused on the next setData. Both recyclers get a new layout manager and a new adapter on
 * every bind.
 */
package com.pelrerio.mobile.android.sns.vuedetail;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.djjie.mvpluglib.view.MVPlugViewHolder;
import com.pelrerio.mobile.android.mall.adapter.RewardAdapter;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.outsale.databinding.VueDetailRewardBinding;
import com.pelrerio.mobile.android.sns.normalbean.NoteVueDetailItemBean;
import com.pelrerio.mobile.android.sns.util.ImageUtils;
import com.pelrerio.mobile.protocol.sns.BlogTipRecord;
import com.pelrerio.mobile.protocol.sns.TextLabel;

import java.util.List;

public class NoteBlogDetailViewHolderReward extends MVPlugViewHolder<NoteVueDetailItemBean> {
    VueDetailRewardBinding binding;
    boolean hasComms;
    int commsNum;
    String blogId;
    NoteBlogDetailActivity act;
    Context context;

    public NoteBlogDetailViewHolderReward(NoteBlogDetailActivity act, VueDetailRewardBinding binding, String blogId) {
        super(binding.rootLayout);
        this.binding = binding;
        this.blogId = blogId;
        this.act = act;
        context = act.getApplicationContext();
    }

    @Override
    public void setData(NoteVueDetailItemBean data, int position) {
        binding.setPresenter(act.presenter);
        // Tips show only for a positive tip count, and labels only for a non-null, non-empty list.
        boolean isRewardShow = data.getRewardBean().getTipCount() > 0;
        boolean isLabelRewardShow = data.getRewardBean().getTextLabels() != null && !data.getRewardBean().getTextLabels().isEmpty();
        /*奖励*/
        if (isRewardShow) {
            initRewardListView(data.getRewardBean().getTipRecords());
        }
        binding.setTipVisible(isRewardShow);
        binding.setBottomVisible(hasComms);
        // setData always includes the count, for example 全部评论(0), while setCommsNum shows the bare
        // title when the count is zero.
        binding.setTitle("全部评论" + "(" + commsNum + ")");
        binding.setSubtitle(data.getRewardBean().getTipCount() + "个打赏");
        /*文本奖励*/
        if (isLabelRewardShow) {
            initLableView(data.getRewardBean().getTextLabels());
        }
        binding.setRewardVisible(isLabelRewardShow);
    }

    private void initRewardListView(List<BlogTipRecord> tipRecords) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(act);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.rewardRecycler.setLayoutManager(layoutManager);
         /*最多显示一排8个*/
        int count = ImageUtils.getColumnCount(act);
        // When there are more records than columns, every index above 7 is removed from the list
        // passed in, leaving the first eight whatever the column count is. With 6 columns and 10
        // records, indexes 9 and 8 are removed and 8 remain. With 10 columns and 9 records,
        // nothing is removed.
        if (tipRecords != null && tipRecords.size() > count) {
            for (int i = tipRecords.size() - 1; i > 0; i--) {
                if (i > 7) {
                    tipRecords.remove(i);
                }
            }
        }
        // RewardAdapter receives the blog id that was given when this holder was built.
        RewardAdapter adapter = new RewardAdapter(act, tipRecords, blogId);
        binding.rewardRecycler.setAdapter(adapter);
    }

    private void initLableView(final List<TextLabel> textLabels) {
        binding.setRewardVisible(true);
        // Uses the application context saved in the constructor rather than the activity.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.labelRecycler.setLayoutManager(layoutManager);
        RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Each label is a plain TextView with brown 14sp text and a 5dp left margin.
                TextView textView = new TextView(context);
                textView.setTextColor(Color.parseColor("#643d13"));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(DisplayUtil.dpToPx(context, 5), 0, 0, 0);
                textView.setLayoutParams(params);
                textView.setTextSize(14);
                return new TextViewHolder(textView);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextViewHolder) holder).tvLable.setText(textLabels.get(position).getTitle());

            }

            @Override
            public int getItemCount() {
                // A null label list counts as zero rows.
                return textLabels == null ? 0 : textLabels.size();
            }

            class TextViewHolder extends RecyclerView.ViewHolder {
                TextView tvLable;

                public TextViewHolder(View itemView) {
                    super(itemView);
                    tvLable = (TextView) itemView;
                }
            }
        };
        binding.labelRecycler.setAdapter(adapter);
    }

    /**
     * Updates the live header without a rebind; the null check makes calls after onDestroy do
     * nothing.
     */
    public void setHasComms(boolean hasComms) {
        this.hasComms = hasComms;
        if(binding!=null){
            binding.setBottomVisible(hasComms);
        }
    }

    public void setCommsNum(int commsNum) {
        this.commsNum = commsNum;
        if(binding!=null){
            // Shows the bare title when commsNum is zero or less, and the title with the count in
            // brackets otherwise.
            binding.setTitle(commsNum > 0 ? "全部评论" + "(" + commsNum + ")" : "全部评论");
        }
    }

    /**
     * After this, setHasComms and setCommsNum only store their values, because of their null
     * checks.
     */
    public void onDestroy() {
        binding = null;
    }
}
