/*
 * Hosts the feedback screen. It sets up a titled toolbar whose back arrow closes the activity and
 * places a FeedBackFragment in the content frame. It then builds a FeedBackPresenter that joins
 * that fragment, the activity and the MyCommentRequest instance.
 */
package com.pelrerio.mobile.android.sns.mydata.feedback;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.djjie.mvpluglib.view.MVPlugViewImpl;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.mydata.MyCommentRequest;
import com.pelrerio.mobile.android.sns.utils.ActivityUtils;

public class FeedBackActivity extends BaseActivity {
    FeedBackFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_act_with_title);
        ((TextView) findViewById(R.id.title_toolbar_title)).setText("意见反馈");
        ImageView back = (ImageView) findViewById(R.id.title_toolbar_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Looks for an existing fragment first, so that after the activity is recreated the
        // restored fragment is reused and a second one is not added to the same frame.
        fragment = (FeedBackFragment) getSupportFragmentManager()
                .findFragmentById(R.id.contentFrame);
        if (fragment == null) {
            fragment = FeedBackFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment,
                    R.id.contentFrame);
        }
    }

    /**
     * The presenter gets the fragment field as its view. onCreate assigns that field, either to
     * the restored fragment or to a new one. The activity is passed too, for toasts, progress and
     * finishing.
     */
    @Override
    public void onMVPlugViewInit(MVPlugViewImpl mvPlugViewImpl) {
        // Create the presenter
        FeedBackPresenter mainPresenter = new FeedBackPresenter(this, fragment,
                MyCommentRequest.getInstance(this));
    }

}
