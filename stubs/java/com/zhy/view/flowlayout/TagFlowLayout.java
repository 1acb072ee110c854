// Stand-in for FlowLayout's TagFlowLayout (com.zhy.view.flowlayout, not served by any registry): shows a TagAdapter's
// tags in rows; tapping a tag toggles its selection (shown as the view's selected state), which getSelectedList
// reports. A tag view that handles its own clicks is left to them.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {
    private TagAdapter mTagAdapter;
    private final Set<Integer> mSelectedView = new HashSet<>();

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        adapter.setOnDataChangedListener(new Runnable() {
            @Override
            public void run() {
                changeAdapter();
            }
        });
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        mSelectedView.clear();
        mSelectedView.addAll(mTagAdapter.mCheckedPosList);
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            final View tagView = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
            tagView.setSelected(mSelectedView.contains(i));
            final int position = i;
            if (!tagView.hasOnClickListeners()) {
                tagView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap toggles the tag with no limit and notifies no one. The
                        // library's TagFlowLayout also honours setMaxSelectCount and calls its
                        // OnTagClickListener and OnSelectListener, which this stub lacks.
                        if (!mSelectedView.remove(position)) mSelectedView.add(position);
                        tagView.setSelected(mSelectedView.contains(position));
                    }
                });
            }
            addView(tagView);
        }
    }

    public Set<Integer> getSelectedList() {
        return new HashSet<>(mSelectedView);
    }
}
