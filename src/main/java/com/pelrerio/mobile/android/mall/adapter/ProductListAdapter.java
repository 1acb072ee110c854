/*
 * Forwards every item click the MemberMallAdapter reports to the grid itself, so the listener the
 * screen sets on the GridView receives it.
 */
package com.pelrerio.mobile.android.mall.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pelrerio.mobile.protocol.common.page.ContentEntity;

import java.util.List;

/**
 * Product grid of a mall floor. A product click is handed to the grid's own
 * AdapterView.OnItemClickListener, which the screen sets.
 */
public class ProductListAdapter extends MemberMallAdapter {

    public ProductListAdapter(Context context, List<ContentEntity> contents, String layoutType, GridView gridView) {
        super(context, contents, layoutType, gridView);
        setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The click is dropped when the item view's parent is not an AdapterView; position
                // is passed both as the position and as the row id.
                if (view.getParent() instanceof AdapterView) {
                    ((AdapterView<?>) view.getParent()).performItemClick(view, position, position);
                }
            }
        });
    }
}
