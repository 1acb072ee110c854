/*
 * Caches every widget of one row: the user header image and icons, the name, the comment, prise
 * and read counts, the time, the title and the content texts, a nested RecyclerView and a prise
 * LinearLayout. Binding then touches fields instead of searching the view tree.
 */
package com.pelrerio.mobile.android.sns.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;

public class CommentViewHolder extends RecyclerView.ViewHolder {
    public ImageView userHeader;
    public ImageView priseIcon;
    public ImageView vIcon;
    public ImageView moreIcon;
    public TextView userName;
    public TextView commentNum;
    public TextView priseNum;
    public TextView readNum;
    public TextView time;
    public TextView title;
    public TextView content;
    /**
     * The nested list is only located here, and its adapter and layout manager must be attached
     * during binding before it shows items.
     */
    public RecyclerView recyclerView;
    public LinearLayout priseLayout;


    /**
     * Makes thirteen lookups, each by a distinct id within itemView. Any id missing from the
     * inflated layout leaves its field null, and any view of the wrong type makes the cast throw.
     */
    public CommentViewHolder(View itemView) {
        super(itemView);
        userHeader = (ImageView) itemView.findViewById(R.id.user_header);
        priseIcon = (ImageView) itemView.findViewById(R.id.iv_prise);
        vIcon = (ImageView) itemView.findViewById(R.id.iv_v);
        moreIcon = (ImageView) itemView.findViewById(R.id.iv_more);
        userName = (TextView) itemView.findViewById(R.id.tv_user_name);
        commentNum = (TextView) itemView.findViewById(R.id.tv_comment_num);
        priseNum = (TextView) itemView.findViewById(R.id.tv_prise_num);
        readNum = (TextView) itemView.findViewById(R.id.tv_read_num);
        time = (TextView) itemView.findViewById(R.id.tv_time);
        title = (TextView) itemView.findViewById(R.id.tv_title);
        content = (TextView) itemView.findViewById(R.id.tv_content);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerview);
        priseLayout = (LinearLayout) itemView.findViewById(R.id.ll_prise);
    }
}
