/*
 * Shows and routes a push notification the user tapped: the intent data string is parsed as JSON,
 * and its message id, title, content, extras and platform label are written into a TextView built
 * in code. The extras string is read with Gson as a JumpEntity. If that entity has a URL,
 * JumpUtils handles navigation. Otherwise the splash screen starts, but only when SNSMainActivity
 * is not already running. The open is then reported to JPush with the same message id and
 * rom_type, and the activity finishes.
 */
package com.pelrerio.mobile.android.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.sns.activity.SNSMainActivity;
import com.pelrerio.mobile.android.sns.util.ImageUtils;
import com.pelrerio.mobile.protocol.common.page.JumpEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenActivity extends Activity {
    private TextView messageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.messageView = new TextView(this);
        setContentView(messageView);
		handleNotification();
	}
	
	private void handleNotification(){
		
		Log.d("OpenActivity", "用户点击打开了通知");
		// Only an intent carrying data is handled. With no data or an empty string, finish() is
		// never reached and the activity stays on screen with an empty TextView.
		if(getIntent().getData() != null){
			String dataString = getIntent().getData().toString();
			Log.w("OpenActivity", "msg content is "+dataString);
			if(!TextUtils.isEmpty(dataString)){
				try {
					JSONObject jsonObject = new JSONObject(dataString);
					
					String n_id = jsonObject.optString("msg_id");
					// optInt gives 0 when rom_type is absent, and platformName maps 0 to the
					// default label. The same byte is passed to reportNotificationOpened.
					byte rom_type = (byte)jsonObject.optInt("rom_type");
					
					String title = jsonObject.optString("n_title");
					String content = jsonObject.optString("n_content");
					String extras = jsonObject.optString("n_extras");
					
					String msg_id = String.valueOf(n_id);
                    String notificationTitle = String.valueOf(title);
                    String notificationContent = String.valueOf(content);
                    String notificationExtras = String.valueOf(extras);
                    String REGISTER_ID = platformName(rom_type);
                    
					this.messageView.setText("msgId:" + msg_id + "\ntitle:" + notificationTitle
                            + "\ncontent:" + notificationContent +
                            "\nextras:" + notificationExtras +
                            "\nplatform:" + REGISTER_ID
                    );
                    JumpEntity entity = null;
                    try {
                        // Malformed extras throw JsonSyntaxException, a subclass of
                        // JsonParseException, so they only log a warning and leave entity null.
                        entity = new Gson().fromJson(extras,JumpEntity.class);
                    } catch (JsonParseException e) {
                        Log.w("OpenActivity","parse notification extras error");
                    }
                    // A URL in the extras wins. Otherwise SplashActivity starts in a new task with
                    // CLEAR_TOP, so an app that is already running is not launched a second time.
                    if(entity!=null && !TextUtils.isEmpty(entity.getUrl())){
                        JumpUtils.jumpWithEntity(OpenActivity.this, entity,"");
                    }else if(!ImageUtils.isActivityRunning(OpenActivity.this,SNSMainActivity.class)){
                        Intent toMain = new Intent(OpenActivity.this,SplashActivity.class);
                        toMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(toMain);
                    }
					//上报消息点击
					JPushInterface.reportNotificationOpened(OpenActivity.this,n_id,rom_type);
				} catch (JSONException e) {
					Log.w("OpenActivity","parse notification error");
				}
				
				// Runs after both a successful parse and a JSONException, so any non-empty data
				// closes this screen.
				finish();
			}
		}
	}
    /**
     * Codes 1, 2, 3 and 8 get their own labels. Code 0 and any other value, for example 5, fall
     * through to the default label.
     */
    private String platformName(byte rom_type){
        String REGISTER_ID;
        switch (rom_type) {
            case 1:
                REGISTER_ID = "xiaomi";
                break;
            case 2:
                REGISTER_ID = "huawei";
                break;
            case 3:
                REGISTER_ID = "meizu";
                break;
            case 8:
                REGISTER_ID = "fcm";
                break;
            case 0:
            default:
                REGISTER_ID = "jpush";
                break;

        }
        return REGISTER_ID;
    }


}
