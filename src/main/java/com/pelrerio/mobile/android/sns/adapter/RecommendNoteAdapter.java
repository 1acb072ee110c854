/*
 * Gives a RecyclerView one row per SnsBlog in the list passed in, inflating
 * item_notedetailrecommendnote and giving each row full width, wrap-content height, centred
 * gravity and margins of 10 on each side. onBindViewHolder sets nothing, so every row shows the
 * layout as inflated.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.util.ImageUtils;
import com.pelrerio.mobile.protocol.sns.SnsBlog;

import java.util.List;

public class RecommendNoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Kept by reference from the caller; only its size is read here, and null counts as zero rows.
     */
    private List<SnsBlog> blogs;
    private LayoutInflater inflater;


    public RecommendNoteAdapter(Context context, List<SnsBlog> blogs) {
        this.context = context;
        this.blogs = blogs;
        inflater = LayoutInflater.from(context);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notedetailrecommendnote, parent, false);
            ImageUtils.getItemWidth(context, 2, 30);
            // These params replace the ones from inflation; setMargins takes raw pixels, not dp,
            // so the gap looks smaller on denser screens.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            layoutParams.setMargins(10, 10, 10, 10);

            view.setLayoutParams(layoutParams);
            return new NoteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


    }

    @Override
    public int getItemCount() {
        return blogs == null ? 0 : blogs.size();
    }

    public class NoteViewHolder extends RecyclerView.ViewHolder {

        public NoteViewHolder(View itemView) {
            super(itemView);
        }
    }
}
