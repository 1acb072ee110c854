/*
 * Lets the user reorder a list of NotePicBean items in a drag grid and sends the result back by
 * broadcast. The launching intent supplies a broadcast action, a flag and, inside a bundle extra,
 * the serialized list. initData reads these and hands that same list instance to SortAdapter,
 * whose moveItem edits it in place as the grid reports drags. The complete button then broadcasts
 * the edited list with the original action and flag and closes the screen. The back button closes
 * without broadcasting.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.dynamicview.DragAdapter;
import com.pelrerio.mobile.android.common.dynamicview.DragAdapter.ItemHolder;
import com.pelrerio.mobile.android.common.dynamicview.DragGridView;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.normalbean.NotePicBean;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("unchecked")
public class SortActivity extends BaseActivity {
    
    private DragGridView gridView;
    
    private SortAdapter adapter;
    
    private ImageView backButton;
    
    private TextView completeButton;
    
    private String action;
    
    private String flag;

    private List<NotePicBean> pics;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort);
        // initViews must run before initData, because initData attaches the adapter to the grid
        // view that initViews looks up.
        initViews();
        initData();
    }
    
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gridView = (DragGridView) findViewById(R.id.drag_grid_view);
        
        completeButton = (TextView) findViewById(R.id.complete);
        completeButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(action);
                intent.putExtra("flag", flag);
                // pics is the same list object the adapter reorders, so this sends the order the
                // user left on screen; the cast requires the concrete list to be serializable.
                intent.putExtra("list", (Serializable)pics);
                sendBroadcast(intent);
                finish();
            }
        });
    }
    
    private void initData() {
        Intent intent = getIntent();
        action = intent.getStringExtra("action");
        flag = intent.getStringExtra("flag");
        // The list is read from key "list" inside a bundle extra named "bd", not from a direct
        // extra, so a caller has to package it that way.
        Bundle bd = intent.getBundleExtra("bd");
        pics = (List<NotePicBean>) bd.getSerializable("list");
        
        adapter = new SortAdapter(this, pics);
        gridView.setAdapter(adapter);
    }
    
    /**
     * Caches the description text, thumbnail, content container and video marker of one grid cell
     * inflated from item_sort.
     */
    class SortItemHolder extends ItemHolder {
        
        public TextView desc;
        
        public ImageView picView;
        
        public RelativeLayout contentLayout;
        
        public ImageView videoFlag;
        
        public SortItemHolder(View itemView) {
            super(itemView);
            desc = (TextView) itemView.findViewById(R.id.des);
            picView = (ImageView) itemView.findViewById(R.id.iv_pic);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_content);
            videoFlag = (ImageView) itemView.findViewById(R.id.video_flag);
        }
    }
    
    public class SortAdapter extends DragAdapter {
        private List<NotePicBean> items;
        
        private Context context;
        
        public SortAdapter(Context context, List<NotePicBean> items) {
            this.context = context;
            this.items = items;
        }
        
        @Override
        public int getCount() {
            // A null list counts as empty.
            return items == null ? 0 : items.size();
        }
        
        @Override
        public void bindHolder(int position, ItemHolder holder) {
            DisplayMetrics mDisplayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
            // Each cell's content area is a square one third of the screen width, centred in its
            // cell; for example, a 1080 px wide screen gives 360 x 360.
            int size = mDisplayMetrics.widthPixels / 3;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            ((SortItemHolder) holder).contentLayout.setLayoutParams(layoutParams);
            NotePicBean picBean = items.get(position);
            String res = picBean.getFilepath();
            String des = picBean.getContent();
            // Videos show the marker and decode a bitmap straight from the file path. Other items
            // with no path show their text instead, or the literal "空文本" when that text is empty
            // too.
            if (picBean.isvideo()) {
                ((SortItemHolder) holder).videoFlag.setVisibility(View.VISIBLE);
                Bitmap bitMap = BitmapFactory.decodeFile(res);
                ((SortItemHolder) holder).picView.setImageBitmap(bitMap);
            } else {
                ((SortItemHolder) holder).videoFlag.setVisibility(View.GONE);
                if (res == null || "".equals(res)) {
                    ((SortItemHolder) holder).desc.setText(des != null && !"".equals(des) ? des : "空文本");
                } else {
                    Bitmap bitMap = BitmapFactory.decodeFile(res);
                    ((SortItemHolder) holder).picView.setImageBitmap(bitMap);
                }
            }
        }
        
        @Override
        public ItemHolder createHolder(ViewGroup parent) {
            // The view is inflated without a parent, so the root's XML layout params are not
            // applied; bindHolder sizes the content area itself.
            View itemView = SortActivity.this.getLayoutInflater().inflate(R.layout.item_sort, null);
            return new SortItemHolder(itemView);
        }
        
        @Override
        public void moveItem(int fromPosition, int toPosition, boolean isNew) {
            Log.i("sortsortsort", fromPosition + "::::" + toPosition + ":::" + isNew);
            // Only calls flagged isNew change the data: the item at toPosition is cloned and
            // removed, and the clone is inserted at fromPosition. With [A, B, C], moveItem(0, 2,
            // true) gives [C', A, B]. Because items is the activity's pics list, this is the order
            // the complete button broadcasts.
            if (isNew) {
                NotePicBean picBean = (NotePicBean) (items.get(toPosition)).clone();
                items.remove(toPosition);
                items.add(fromPosition, picBean);
            }
        }
    }
}
