/*
 * Hosts MsgListFragment under a title reading 消息, with a back button that finishes the activity.
 * Once the view layer reports ready, it builds a MsgListPresenter on that fragment and MsgModel
 * and loads the message categories.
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

/**
 * 消息列表
 */

public class MsgListActivity extends BaseActivity {
    private MsgListFragment fragment;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_act_with_title);
        ((TextView) findViewById(R.id.title_toolbar_title)).setText("消息");
        ImageView backView = (ImageView) findViewById(R.id.title_toolbar_back);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Reuses a fragment the manager already holds, such as after recreation, so none is added
        // twice.
        fragment = (MsgListFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (fragment == null) {
            fragment = MsgListFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    fragment, R.id.contentFrame);
        }
    }

    /**
     * Relies on the fragment field set in onCreate; unlike the detail screen, no page parameters
     * are passed here.
     */
    @Override
    public void onMVPlugViewInit(MVPlugViewImpl mvPlugViewImpl) {
        new MsgListPresenter(this, fragment, MsgModel.getInstance(this)).loadCategories();

    }
}
