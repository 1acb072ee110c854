/*
 * Hosts the tip list screen. onCreate sets up the titled toolbar with a back button, reads type
 * and userId from the launching intent, and attaches the list fragment unless one is already in
 * the content frame. onMVPlugViewInit then builds the presenter around that fragment, the API
 * client and the intent values, and starts the first load of 20 records. The second step reads
 * listFragment, userId and type, so it depends on onCreate having run first.
 */
package com.pelrerio.mobile.android.sns.reward;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.djjie.mvpluglib.view.MVPlugViewImpl;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.utils.ActivityUtils;
import com.pelrerio.mobile.protocol.sns.param.FlowPageParam;

public class RewardActivity extends BaseActivity {

    private RewardListFragment listFragment;
    /**
     * Package-visible because RewardAdapter reads it when binding each row; it is 0 when the
     * intent has no "type" extra.
     */
    int type;
    private String userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_act_with_title);
        TextView title = (TextView) findViewById(R.id.title_toolbar_title);
        title.setText("打赏列表");
        ImageView imageView = (ImageView) findViewById(R.id.title_toolbar_back);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
          public void onClick(View view) {
                finish();
            }
        });
        type = getIntent().getIntExtra("type", 0);
        userId = getIntent().getStringExtra("userId");
        FragmentManager fragmentManager = getSupportFragmentManager();
        listFragment = (RewardListFragment) fragmentManager.findFragmentById(R.id.contentFrame);
        // Reusing a fragment already found in the content frame avoids adding a second copy when
        // the fragment manager has restored one.
        if (listFragment == null) {
            listFragment = RewardListFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), listFragment, R.id.contentFrame);
        }
    }

    @Override
    public void onMVPlugViewInit(MVPlugViewImpl view) {
        super.onMVPlugViewInit(view);
        FlowPageParam param = new FlowPageParam();
        param.setRefreshNew(1);
        param.setPageSize(20);
        param.setIndication(null);
        RewardListPresenter presenter = new RewardListPresenter(this, listFragment, RewardApiClient.getInstance(this), userId, type);
        presenter.loadTips(true, true, param);
    }
}
