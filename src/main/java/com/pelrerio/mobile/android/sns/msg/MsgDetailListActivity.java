/*
 * Hosts MsgDetailListFragment under a title bar reading 消息中心, with a back button that finishes the
 * activity, and starts loading messages once the view layer is ready. The "type" extra, 0 when
 * missing, is kept in a public field that MsgDetailListAdapter reads for each item and that the
 * presenter also receives.
 */
package com.pelrerio.mobile.android.sns.msg;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.djjie.mvpluglib.view.MVPlugViewImpl;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.utils.ActivityUtils;
import com.pelrerio.mobile.protocol.sns.param.FlowPageParam;

/**
 * 消息详情
 */

public class MsgDetailListActivity extends BaseActivity {
    private MsgDetailListFragment fragment;
    public int type;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_act_with_title);
        ((TextView) findViewById(R.id.title_toolbar_title_left)).setText("消息中心");
        ((TextView) findViewById(R.id.title_toolbar_title_left)).setVisibility(View.VISIBLE);
        ImageView backView = (ImageView) findViewById(R.id.title_toolbar_back);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        type = getIntent().getIntExtra("type", 0);

        // Reuses a fragment the manager already holds, as after recreation, so a second one is not
        // added.
        fragment = (MsgDetailListFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (fragment == null) {
            fragment = MsgDetailListFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    fragment, R.id.contentFrame);
        }
    }

    /**
     * Builds the presenter with the fragment and type set in onCreate and asks for the first page:
     * newest, 20 items, no indication.
     */
    @Override
    public void onMVPlugViewInit(MVPlugViewImpl mvPlugViewImpl) {
        FlowPageParam pageParam = new FlowPageParam();
        pageParam.setRefreshNew(1);
        pageParam.setPageSize(20);
        pageParam.setIndication(null);
        new MsgDetailPresenter(this, fragment, MsgModel.getInstance(this), type).loadMessages(true, true, pageParam);
    }
}
