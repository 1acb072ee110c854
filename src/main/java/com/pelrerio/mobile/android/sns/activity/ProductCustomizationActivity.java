/*
 * Shows an intro screen with a back arrow and a join button: back closes the activity and join
 * opens CustomMadeActivity. initViews runs from onCreate after setContentView, because it looks up
 * views in that layout.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrerio.mobile.android.mall.activity.base.BaseActivity;
import com.pelrerio.mobile.android.outsale.R;

public class ProductCustomizationActivity extends BaseActivity implements View.OnClickListener{

    TextView joinButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_customization_act);
        initViews();
    }

    private void initViews(){
        ImageView backIv=(ImageView)findViewById(R.id.back);
        backIv.setVisibility(View.VISIBLE);
        // This id comes from the com.djjie.mvpluglib library's R class, not the app's own
        // resources.
        TextView title=(TextView)findViewById(com.djjie.mvpluglib.R.id.title);
        title.setText("");
        backIv.setOnClickListener(this);
        joinButton=(TextView)findViewById(R.id.join);
        joinButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by view id, since this activity is the listener for both views.
        if(v.getId()==R.id.back){
            finish();
        }else if(v.getId()==R.id.join){
            //跳转
            openActivity(CustomMadeActivity.class);
        }
    }
}
