/*
 * Hosts the comment screen. It builds a titled toolbar whose back button closes the screen,
 * attaches a MyCommentDataFragment to the content frame unless one is already there, and reports a
 * screen view. When the base class signals that the view is ready, it creates the presenter with
 * the fragment as its view and loads the first page of tab 0 with a progress dialog.
 */
package com.pelrerio.mobile.android.sns.mydata;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.djjie.mvpluglib.view.MVPlugViewImpl;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.utils.ActivityUtils;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.protocol.sns.param.FlowPageParam;

public class MyCommentDataActivity extends BaseActivity {

    private MyCommentDataFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_act_with_title);
        TextView titleTextView = (TextView) findViewById(R.id.title_toolbar_title);
        titleTextView.setText("我的评论");
        ImageView backImageView = (ImageView) findViewById(R.id.title_toolbar_back);
        backImageView.setVisibility(View.VISIBLE);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Reusing a fragment found by id avoids adding a second copy when the activity is
        // recreated and the fragment manager has restored the old one.
        fragment = (MyCommentDataFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (fragment == null) {
            fragment = MyCommentDataFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.contentFrame);
        }
        // Records the screen view with the analytics helper, passing the current user id.
        SensorsAnalyticsUtils.getInstance(this).trackViewScreen("我的评论","我的评论","sns.m.lppz.local/click/functionId=toMySnsComment","我的评论",false,null,null,
                "社区",null,null,null, UserManager.getInstance().getUserId(),null,null,0,null,null);
    }

    @Override
    public void onMVPlugViewInit(MVPlugViewImpl activity) {
        FlowPageParam param = new FlowPageParam();
        param.setRefreshNew(1);
        param.setPageSize(20);
        param.setIndication(null);
        // Uses the same first-page parameters as the presenter's refresh: refreshNew 1, a page
        // size of 20 and no indication. Tab 0 is the received-comments tab, and both showDialog
        // and refresh are true.
        new MyCommentDataPresenter(this, fragment, MyCommentRequest.getInstance(this)).loadPage(true, true, 0, param);
    }
}
