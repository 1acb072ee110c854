package com.pelrerio.mobile.android.mall.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pelrerio.mobile.protocol.common.page.FloorEntity;

import java.util.List;

/**
 * Group title grid of a mall floor. A title click is handed to the grid's own
 * AdapterView.OnItemClickListener, which the screen sets.
 */
public class FloorGroupAdapter extends MemberMallGroupAdapter {

    public FloorGroupAdapter(Context context, List<FloorEntity> floors, String title, GridView gridView) {
        super(context, floors, title, gridView);
        setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                if (view.getParent() instanceof AdapterView) {
                    ((AdapterView<?>) view.getParent()).performItemClick(view, pos, pos);
                }
            }
        });
    }
}
