/*
 * Lets a user view and replace three server host settings (mall, social, member) held by the
 * preferences helper that MyApplication supplies. onCreate binds the views, registers this
 * activity as the one click listener, then fills the three labels with the stored hosts. Each save
 * button reads its input, writes it through the helper and calls commit(), then reads the host
 * back from the helper to refresh its label. The label therefore shows what the helper returns
 * after the save, not the raw text that was typed.
 */
package com.pelrerio.mobile.android.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util2.OutsalePreferences;

/**
 * 配置服务器地址
 * 
 */
public class ChangeServerActivity extends Activity implements View.OnClickListener {

	private ImageView backView;
	private RelativeLayout mallLayout,snsLayout,memberLayout,outsaleLayout,allLayout;
	private EditText mallInput,snsInput,memberInput;
	private TextView mallSaveButton,snsSaveButton,memberSaveButton,mallText,snsText,memberText;
	/**
	 * Helper that every save writes to; each setter call is followed by commit().
	 */
	private OutsalePreferences serverConfig;
	private String[] serverNames = {"生产服务器","开发服务器","测试服务器"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_server_change);
		
		serverConfig = MyApplication.getOutsaleHelper();

		backView = (ImageView) findViewById(R.id.iv_back);
		
		allLayout = (RelativeLayout) findViewById(R.id.rl_all);
		mallLayout = (RelativeLayout) findViewById(R.id.rl_mall);
		snsLayout = (RelativeLayout) findViewById(R.id.rl_sns);
		memberLayout = (RelativeLayout) findViewById(R.id.rl_member);
		outsaleLayout = (RelativeLayout) findViewById(R.id.rl_outsale);
		
		mallInput = (EditText) findViewById(R.id.search_condition);
	    snsInput = (EditText) findViewById(R.id.search_condition2);
	    memberInput = (EditText) findViewById(R.id.search_condition3);
		
	    mallSaveButton = (TextView) findViewById(R.id.search_action);
		snsSaveButton = (TextView) findViewById(R.id.search_action2);
		memberSaveButton = (TextView) findViewById(R.id.search_action3);
		
		mallText = (TextView) findViewById(R.id.tv_mall);
		snsText = (TextView) findViewById(R.id.tv_sns);
		memberText = (TextView) findViewById(R.id.tv_member);
	
		// Both calls use the view fields, so they must run after all the findViewById lookups
		// above.
		initListeners();
		
		initEditText();
	}
	
	/**
	 * Only the labels are filled with the stored hosts; the input fields keep whatever text the
	 * layout gives them.
	 */
	private void initEditText(){
		
		String mall = MyApplication.getOutsaleHelper().getMallHost();
		mallText.setText(mall);
		String sns = MyApplication.getOutsaleHelper().getSnsHost();
		snsText.setText(sns);
		String member = MyApplication.getOutsaleHelper().getMemberHost();
		memberText.setText(member);
		
	}
	
	/**
	 * The activity is the one listener for all of these views, and onClick tells them apart by
	 * view ID.
	 */
	private void initListeners() {
		backView.setOnClickListener(this);
		allLayout.setOnClickListener(this);
		mallLayout.setOnClickListener(this);
		snsLayout.setOnClickListener(this);
		memberLayout.setOnClickListener(this);
		outsaleLayout.setOnClickListener(this);
		mallSaveButton.setOnClickListener(this);
		snsSaveButton.setOnClickListener(this);
		memberSaveButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_back:
				finish();
				break;
			// The input is trimmed before saving, so a blank field is stored as an empty string.
			case R.id.search_action:
				// 保存商城服务器
				String currentHost = mallInput.getText().toString().trim();
				serverConfig.setMallHost(currentHost);
	    		serverConfig.commit();
	    		AppUtils.showAppToast("商城服务器修改成功");
	    		//服务器地址
	    		String host = MyApplication.getOutsaleHelper().getMallHost();
	    		mallText.setText(host);
				break;
			// Same save, commit and read-back flow as the mall case, for the social host.
			case R.id.search_action2:
				// 保存社交服务器
				String currentHost2 = snsInput.getText().toString().trim();
				serverConfig.setSnsHost(currentHost2);
	    		serverConfig.commit();
	    		AppUtils.showAppToast("社交服务器修改成功");
	    		//服务器地址
	    		String host2 = MyApplication.getOutsaleHelper().getSnsHost();
	    		snsText.setText(host2);
				break;
			// Same save, commit and read-back flow as the mall case, for the member host.
			case R.id.search_action3:
				// 保存会员服务器
				String currentHost3 = memberInput.getText().toString().trim();
				serverConfig.setMemberHost(currentHost3);
	    		serverConfig.commit();
	    		AppUtils.showAppToast("会员服务器修改成功");
	    		//服务器地址
	    		String host3 = MyApplication.getOutsaleHelper().getMemberHost();
	    		memberText.setText(host3);
				break;
		}
	}
}
