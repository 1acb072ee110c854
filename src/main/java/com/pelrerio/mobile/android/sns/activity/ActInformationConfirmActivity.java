/*
 * Shows a read-only summary of a local activity enrollment and, on confirmation, submits it to the
 * SNS server. onCreate copies the store, contact details, head count, comment and point total from
 * the launching intent into fields. populateViews writes those fields into the layout, and
 * submitEnroll sends the same values unchanged. The confirm tap shows a loading indicator and
 * starts the request. Both the error and success callbacks dismiss that indicator; only a success
 * with a non-zero state closes the screen.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelrerio.mobile.android.mall.activity.base.BaseActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.normalbean.event.JoinLocalEvent;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.protocol.common.OperationResultResp;
import com.pelrerio.mobile.protocol.sns.SnsActivityEnrollResult;
import com.pelrerio.mobile.protocol.sns.SnsActivityStore;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/*
        活动信息确认页
*/

public class ActInformationConfirmActivity extends BaseActivity implements View.OnClickListener{


    // 活动Id
    private String activityId ;
    /**
     * Store the user chose, passed serialized under "snsActivityStore"; populateViews and
     * submitEnroll dereference it with no null check, so the launcher must always supply it.
     */
    private SnsActivityStore store ;
    /**
     * Held so the anonymous ApiCallback can build toasts and the analytics call without referring
     * to the outer activity.
     */
    private Context context ;

    private TextView  storeNameView;	//店名
    private TextView  addressView;		//地址
    private TextView enrollTimeView;	 // 报名时间
    private TextView activityTimeView;	   // 活动时间
    private TextView nameView ; 	// 姓名
    private TextView phoneView ;		// 电话
    private TextView pointsView ;		// 所需积分
    private TextView messageView ;		// 留言
    private TextView payButton ; 	   // 确认报名
    private ImageView backButton;
    private TextView enrollCountView ; 		// 报名人数

    /**
     * Contact and enrollment values are copied from intent extras once in onCreate and never
     * edited here, so what is shown is exactly what gets submitted.
     */
    private String name ;
    private String phone ;
    private int enrollCount ;
    private String requiredPoint;

    private String comment ;
    private int requiredTotalPoint ;          // 共计

    /**
     * The extras must be read before populateViews, and findViews must run before populateViews
     * and setClickListeners, because both dereference the view fields it assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_confirm_act);
        context = this ;
        store = (SnsActivityStore) getIntent()
                .getSerializableExtra("snsActivityStore");
        activityId = getIntent().getStringExtra("activityId");
        name = getIntent().getStringExtra("name");
        phone = getIntent().getStringExtra("phone");
        requiredPoint = getIntent().getStringExtra("requiredPoint");
        enrollCount = getIntent().getIntExtra("enrollCount",0);
        // The comment is read from the extra key "commnet", so the launching screen must use that
        // same key.
        comment = getIntent().getStringExtra("commnet");
        // Missing int extras default to 0, so an absent total shows as "0积分" and is submitted as
        // 0.
        requiredTotalPoint = getIntent().getIntExtra("requiredTotalPoint" ,0) ;
        findViews();
        populateViews();
        setClickListeners();
    }

    /**
     * Views with no matching data keep whatever text the layout gives them.
     */
    private void populateViews() {
        storeNameView.setText(store.getStoreName());
        addressView.setText(store.getUserAddress());
        String enrollStart = "" ;
        String enrollEnd = "";
        // Both bounds must be present and at least 10 characters long; if either fails, the time
        // view is left unchanged rather than showing half a range.
        if(TextUtils.isEmpty(store.getEnrollStartTime())==false&&TextUtils.isEmpty(store.getEnrollEndTime())==false
                && store.getEnrollStartTime().length()>=10 && store.getEnrollEndTime().length()>=10){
            // Only the first 10 characters of each timestamp are kept and passed to
            // AppUtils.formatDate, so any time-of-day part is dropped before the two dates are
            // joined with "-".
            enrollStart = store.getEnrollStartTime().substring(0, 10);
            enrollEnd = store.getEnrollEndTime().substring(0, 10);
            enrollTimeView.setText(AppUtils.formatDate(enrollStart)+"-"+AppUtils.formatDate(enrollEnd));
        }
        String activityStart = "" ;
        String activityEnd = "";
        if(TextUtils.isEmpty(store.getActivityStartTime())==false&&TextUtils.isEmpty(store.getActivityEndTime())==false
                && store.getActivityStartTime().length()>=10 && store.getActivityEndTime().length()>=10){
            activityStart =  store.getActivityStartTime().substring(0, 10);
            activityEnd = store.getActivityEndTime().substring(0, 10);
            activityTimeView.setText(AppUtils.formatDate(activityStart)+"-"+AppUtils.formatDate(activityEnd));
        }
        nameView.setText(name);
        phoneView.setText(phone);
        enrollCountView.setText(enrollCount+"");
        // The total is shown with the "积分" suffix, so a requiredTotalPoint of 30 reads "30积分".
        pointsView.setText(requiredTotalPoint +"积分");
        messageView.setText(comment);
    }
    
    private void setClickListeners() {
        payButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void findViews() {
        backButton=(ImageView) findViewById(R.id.back);
        backButton.setVisibility(View.VISIBLE);
        TextView titleTextView = (TextView) findViewById(com.djjie.mvpluglib.R.id.title);
        titleTextView.setText("信息确认");
    	storeNameView = (TextView)findViewById(R.id.tv_shop_name);	//店名
        addressView = (TextView)findViewById(R.id.tv_addres);		//地址
        enrollTimeView = (TextView)findViewById(R.id.tv_time); 	// 报名时间
        activityTimeView = (TextView)findViewById(R.id.tv_activity_time);	    // 活动时间
        nameView = (TextView)findViewById(R.id.tv_name); 	// 姓名
        phoneView = (TextView)findViewById(R.id.tv_phone);		// 电话
        pointsView = (TextView)findViewById(R.id.tv_need_apy);		// 所需积分
        messageView =(TextView) findViewById(R.id.tv_message);		// 留言
        payButton = (TextView)findViewById(R.id.pay);		    // 确认报名
        enrollCountView  = (TextView)findViewById(R.id.tv_number);		// 报名人数
    }


    @Override
    public void onClick(View v) {
        // showLoading runs before the request so the indicator is up while it is in flight; each
        // callback in submitEnroll is responsible for dismissing it.
        if(v.getId() == R.id.pay){
            showLoading();
            submitEnroll();
        }else if (v.getId() == R.id.back){
            finish();
        }
    }

    private void submitEnroll() {
        // The request is a flat string map: activityId goes as its own field, and every other
        // value is serialized by Gson into one JSON string under "enrollResult".
        Map<String, String> map = new HashMap<>();
        map.put("activityId", activityId);
        SnsActivityEnrollResult results = new SnsActivityEnrollResult();
        results.setStoreName(store.getStoreName());
        results.setStoreId(store.getStoreId());
        results.setContactName(name);
        results.setContactPhone(phone);
        results.setEnrollCount(enrollCount);
        results.setCommnet(comment);
        results.setRequiredTotalPoint(requiredTotalPoint);
        map.put("enrollResult", (new Gson()).toJson(results));
        Log.i("Parms", map.toString());
        ApiClient.getInstance().request(HostType.SNS_HOST.ordinal(), "snsactivity/localActivityEnroll",
                context, map, OperationResultResp.class,
                new ApiCallback<OperationResultResp>() {
                    @Override
                    public void onError(Exception e, int requestId) {
                        dismissLoading();
                        Log.i("fail", "服务器异常");
                    }
                    @Override
                    public void onSuccess(OperationResultResp result) {
                        Log.i("success","请求成功");
                        dismissLoading();
                        // State 0 is treated as a rejection: the server's message is shown, or a
                        // fixed fallback when msg is null, and the screen stays open.
                        if (result.getState() == 0) {
                            Toast.makeText(context, result.getMsg() == null ?"对不起，参数错误！"
                                    : result.getMsg(), Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            Map<String, String> postParas =new HashMap<String, String>() ;
                            postParas.put("activityId", activityId);
                            postParas.put("userId", UserManager.getInstance().getUserId());

                            // The analytics event carries the activity id and the current user id.
                            AnalticUtils.getInstance(context).onEvent(10331001, postParas);

                            // JoinLocalEvent is posted on the default EventBus so any subscribed
                            // screen learns that an enrollment succeeded before this one finishes.
                            EventBus.getDefault().post(new JoinLocalEvent());
                            AppUtils.showToast("报名成功");
                            finish();
                        }
                    }
                });
    }
}
