/*
 * Hosts one list of users, either the ones a user follows or that user's followers, chosen by the
 * integer "type" extra, with "userId" naming whose list it is. onCreate sets the title bar and
 * attaches a FollowListFragment, or reuses the one the fragment manager kept. onMVPlugViewInit
 * then builds the FollowPresenter that connects the fragment to FollowApiClient and starts the
 * first load. onResume and onPause bracket analytics page timing with a page id that depends on
 * type.
 */
package com.pelrerio.mobile.android.sns.follow;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.djjie.mvpluglib.view.MVPlugViewImpl;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.utils.ActivityUtils;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.protocol.sns.param.FlowPageParam;

/**
 * The presenter field is public because FollowListAdapter reaches it through this activity to run
 * follow and unfollow on list rows.
 */
public class FollowActivity extends BaseActivity {

    private FollowListFragment listFragment;
    int type;//0:关注，1:粉丝
    private String userId;
    public FollowPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_act_with_title);
        TextView tvTitle = (TextView) findViewById(R.id.title_toolbar_title);
        ImageView btnLeft = (ImageView) findViewById(R.id.title_toolbar_back);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // A missing extra defaults to 0, so the following list is shown unless the caller asks
        // otherwise.
        type = getIntent().getIntExtra("type", 0);
        userId = getIntent().getStringExtra("userId");
        // Only 0 selects the following title; every other value, not just 1, gets the followers
        // title.
        if (type == 0) {
            tvTitle.setText("关注");
        } else {
            tvTitle.setText("粉丝");
        }
        // After recreation the fragment manager already holds the fragment in contentFrame, so a
        // second copy is added only when none is found.
        listFragment = (FollowListFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (listFragment == null) {
            listFragment = FollowListFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), listFragment, R.id.contentFrame);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The start here and the end in onPause use the same id, so each visible period is
        // reported as a matched pair; a type other than 0 or 1 reports nothing.
        if (this.type == 0) {
            AnalticUtils.getInstance(this).onPageStart(1059);
        } else if (this.type == 1) {
            AnalticUtils.getInstance(this).onPageStart(1060);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.type == 0) {
            AnalticUtils.getInstance(this).onPageEnd(1059);
        } else if (this.type == 1) {
            AnalticUtils.getInstance(this).onPageEnd(1060);
        }
    }

    /**
     * The presenter is created here rather than in onCreate and is handed listFragment, userId and
     * type, so those fields must already be set when this runs. The first request asks for a new
     * refresh of 20 items with no indication value, and both flags passed to loadList are true.
     */
    @Override
    public void onMVPlugViewInit(MVPlugViewImpl mvPlugView) {
        super.onMVPlugViewInit(mvPlugView);
        FlowPageParam param = new FlowPageParam();
        param.setRefreshNew(1);
        param.setPageSize(20);
        param.setIndication(null);
        presenter = new FollowPresenter(this, listFragment, FollowApiClient.getInstance(this), userId, type);
        presenter.loadList(true, true, param);
    }
}
