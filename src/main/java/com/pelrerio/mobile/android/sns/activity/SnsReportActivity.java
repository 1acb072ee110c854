/*
 * Shows a report screen with a list of report reasons and a submit button. initViews wires the
 * back and report buttons and fills the list through MAdapter, whose single selected row is drawn
 * with a different icon. Tapping the report button shows a progress indicator, and one second
 * later the screen hides it, shows a thank-you toast and closes.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.squareup.picasso.Picasso;

/**
 * Sns举报页面
 */
public class SnsReportActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView;
    /**
     * Created without a Looper argument, so it binds to the thread that constructs the activity
     * and runs the delayed report callback there.
     */
    Handler handler = new Handler() {
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sns_report);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.title_toolbar_back).setOnClickListener(this);
        findViewById(R.id.tv_report).setOnClickListener(this);
        TextView title_toolbar_title = (TextView) findViewById(R.id.title_toolbar_title);
        title_toolbar_title.setText("举报");
        listView = (ListView) findViewById(R.id.lv);
        listView.setAdapter(new MAdapter());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_toolbar_back:
                finish();
                break;
            case R.id.tv_report:
                showProgress();
                // Progress is shown first, so it stays visible for the full 1000 ms delay before
                // the callback hides it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        Toast.makeText(SnsReportActivity.this, "感谢你的举报，我们会立即处理", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }, 1000);
                break;
        }
    }

    class MAdapter extends BaseAdapter {
        /**
         * The array index is the list position, so getView reads the label with
         * reportTypes[position].
         */
        String[] reportTypes = {"垃圾营销", "不实信息", "有害信息", "违法信息", "淫秽色情", "人身攻击我", "抄袭我的内容", "违规有奖活动"};
        /**
         * Starting at 0 means the first reason is already selected when the list first appears.
         */
        private int selectedPosition = 0;// 选中的位置

        @Override
        public int getCount() {
            // This must not exceed the length of reportTypes, or getView would index past the
            // array.
            return 8;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The row height is fixed at 50 dp, which DisplayUtil converts to pixels for this
            // device.
            View view = View.inflate(SnsReportActivity.this, R.layout.item_sns_report, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(SnsReportActivity.this, 50.0F)));
            final ImageView iv_choose = (ImageView) view.findViewById(R.id.iv_choose);
            TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
            tv_type.setText(reportTypes[position]);
            if (position == selectedPosition) {
                Picasso.with(SnsReportActivity.this).load(R.drawable.has_choose).into(iv_choose);
            } else {
                Picasso.with(SnsReportActivity.this).load(R.drawable.not_choose).into(iv_choose);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedPosition(position);
                }
            });
            return view;
        }

        // 设置选中的position,并通知Adapter更新
        public void setSelectedPosition(int position) {
            // Tapping the selected row again changes nothing. Otherwise, notifyDataSetChanged
            // makes the list call getView again. For example, with row 0 selected, tapping row 3
            // redraws row 0 with not_choose and row 3 with has_choose.
            if (selectedPosition != position) {
                selectedPosition = position;
                notifyDataSetChanged();
            }
        }
    }
}
