/*
 * Receives WeChat payment results and turns them into local broadcasts for the rest of the app. On
 * creation and on every later intent, the intent is handed to the WeChat API, which calls back
 * onReq or onResp on this activity. For a pay response, the extData string attached when the
 * payment started selects which broadcast action is sent on success or on cancel, and a network
 * error shows a toast instead. After any pay response the activity finishes itself.
 */
package com.pelrerio.mobile.android.outsale.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler{
	
	/**
	 * Created in onCreate, so onNewIntent relies on onCreate having run first.
	 */
	private IWXAPI wxApi;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps later getIntent calls in step with the intent just
        // handled.
        setIntent(intent);
        wxApi.handleIntent(intent, this);//必须调用此句话
    }
	
	//微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {
		Log.i("test","test");
	}

	//第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	//app发送消息给微信，处理返回消息的回调
	@Override
	public void onResp(BaseResp resp) {
		if(resp.getType()==ConstantsAPI.COMMAND_PAY_BY_WX){
			// The cast is valid only because the type check above limits this block to pay
			// responses.
			String extData = ((PayResp)resp).extData;//获取额外的数据
			if(resp.errCode==0){//成功
				if(TextUtils.equals("order", extData)){
					Intent intent = new Intent();
					intent.setAction("wxorderpay");
					LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
				}else if(TextUtils.equals("outsale", extData)){
					Intent intent = new Intent();
					intent.setAction("wxoutsalepay");
					LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
				}else if(TextUtils.equals("orderteam", extData)){
					Intent intent = new Intent();
					intent.setAction("orderteam");
					LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
				}
				else{//充值
					// Any other extData, including null, falls through to the recharge action; for
					// example "order" sends "wxorderpay" while "" sends "wxrecharge".
					Intent intent = new Intent();
					intent.setAction("wxrecharge");
					LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
				}
			}else if(resp.errCode== -1){//网络延迟
				Toast.makeText(this,"网络延迟，请重试",Toast.LENGTH_SHORT).show();
			}else if(resp.errCode== -2){//用户取消
				// Only "outsale" and "order" get a cancel broadcast; any other extData gets just
				// the toast.
				if(TextUtils.equals("outsale", extData)){//返回取消的广播
					Intent intent = new Intent();
					intent.setAction("wxoutsalecanclepay");
					LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
				}
				if(TextUtils.equals("order", extData)){
					Intent intent = new Intent();
					intent.setAction("wxPayCancle");
					LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
				}
				Toast.makeText(this,"支付取消",Toast.LENGTH_SHORT).show();
			}
			// Error codes other than 0, -1 and -2 send nothing but still close the activity.
			WXPayEntryActivity.this.finish();
		}
	}
}
