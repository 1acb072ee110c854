/*
 * Runs a screen for applying to a tasting activity: the starting Intent supplies an activity id
 * and a required point count, the user picks a delivery address, and the enrollment is posted to
 * the SNS host. The name, phone and address TextViews are the only shared state. onActivityResult
 * fills them from the address picker, and the join button reads them back both to validate and to
 * build the request. A successful reply records an analytics event, posts a RegistrationEvent on
 * the default EventBus, shows a toast and closes the screen; a failed reply only shows a toast.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelrerio.mobile.android.common.activity.ReceiverAddressActivity_new;
import com.pelrerio.mobile.android.mall.activity.base.BaseActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.normalbean.event.RegistrationEvent;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.protocol.common.OperationResultResp;
import com.pelrerio.mobile.protocol.sns.SnsActivityEnrollResult;
import com.pelrerio.mobile.protocol.sns.SnsExtendProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ApplyTryEatActivity extends BaseActivity implements View.OnClickListener {
    private ImageView chooseIcon;//选择收货地址图标
    private ImageView deleteIcon;//删除收货地址
    private ImageView editIcon;//修改收货地址
    private TextView nameText;//收货人的姓名
    private TextView phoneText;//收货人的手机号
    private TextView addressText;//收货地址
    private RelativeLayout addressLayout;//收货地址布局
    private TextView joinButton;//参加试吃的按钮
    private TextView flagText;//参加结束说明
    private TextView addressHint;
    private Context context;
    private String activityId;//活动id;
    /**
     * Used only to build the deduction notice in initViews; it is not sent with the enrollment
     * request.
     */
    private String requiredPoint;//需要的积分
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applytryeat_act);
        // getStringExtra returns null when the extra is absent, so a missing activityId is posted
        // as a null parameter value.
        activityId=getIntent().getStringExtra("activityId");//获取活动id;
        requiredPoint=getIntent().getStringExtra("requiredPoint");
        // Kept so the anonymous request callbacks can show toasts, and each callback checks it for
        // null before using it.
        this.context=this;
        initViews();
        setAddressListener();
    }

    private void initViews(){
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("申请试吃");
        chooseIcon= (ImageView) findViewById(R.id.iv_is_choose);
        deleteIcon=(ImageView)findViewById(R.id.iv_delete);
        editIcon=(ImageView)findViewById(R.id.iv_edit);
        nameText=(TextView)findViewById(R.id.tv_name);
        phoneText=(TextView)findViewById(R.id.tv_phone);
        addressText=(TextView)findViewById(R.id.tv_address);
        addressLayout=(RelativeLayout)findViewById(R.id.rl_address);
        joinButton=(TextView)findViewById(R.id.join);
        addressHint=(TextView)findViewById(R.id.tv_adress);
        flagText = (TextView)findViewById(R.id.tv_flag);
        // The three checks run in order, and only the first empty field gets a toast; submitEnroll
        // runs only when name, phone and address all hold text, which happens only after a
        // successful address pick.
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(nameText.getText().toString())){
                    AppUtils.showAppToast("姓名不能为空");

                }else if(TextUtils.isEmpty(phoneText.getText().toString())){
                    AppUtils.showAppToast("电话号码不能为空");

                }else if(TextUtils.isEmpty(addressText.getText().toString())){
                    AppUtils.showAppToast("收货地址不能为空");
                }else{
                    submitEnroll();
                }
            }
        });
        // Html.fromHtml renders the font tag so the point count shows in red; with requiredPoint
        // "200" the number 200 appears red inside the notice.
        String str = "参加活动会扣减<<font color=\"red\">"+ requiredPoint +"</font>积分，提交后可在订单中心查看订单;若取消订单则不可再次参加，积分预计x个工作日返还;";
        flagText.setText(Html.fromHtml(str));
    }
    /**
     * Builds two form fields: activityId, and enrollResult as a JSON string that holds the contact
     * name, the phone and one extended property carrying the address.
     */
    private  void submitEnroll(){
        Map<String,String> parms= new HashMap<String,String>();
        parms.put("activityId",activityId);
        SnsActivityEnrollResult result=new SnsActivityEnrollResult();
        result.setContactName(nameText.getText().toString().trim());
        result.setContactPhone(phoneText.getText().toString().trim());
        List<SnsExtendProperty> result_list =new ArrayList<SnsExtendProperty>();
        SnsExtendProperty snsExtendProperty=new SnsExtendProperty();
        snsExtendProperty.setKey("收货地址");
        // The value comes from the displayed text, so it includes the "地址：" prefix and location
        // that onActivityResult added.
        snsExtendProperty.setValue(addressText.getText().toString().trim());
        result_list.add(snsExtendProperty);
        result.setExtendProperties(result_list);
        Gson gson = new Gson();
        // Gson turns the whole object, including the property list, into one JSON string that
        // travels as a single form value.
        String enrollResult = gson.toJson(result);
        parms.put("enrollResult",enrollResult);
        Log.i("Parms",parms.toString());
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsactivity/activityEnroll", context, parms, OperationResultResp.class,
                new ApiCallback<OperationResultResp>() {

                    @Override
                    public void onError(Exception e,int code) {
                        Log.i("fail","服务器异常");
                        // The loading indicator is dismissed before the context check, so it is
                        // cleared even when no toast can be shown.
                        dismissLoading();
                        if(context == null){
                            return;
                        }
                        Toast.makeText(context, "服务器异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(OperationResultResp resp) {
                        Log.i("success","请求成功");
                        dismissLoading();
                        if (context == null) {
                            return;
                        }


                        // A state of 0 counts as failure and shows the server message, or a
                        // fallback text when the message is null; any other state is treated as a
                        // successful enrollment.
                        if(resp.getState()==0){
                            Toast.makeText(context, resp.getMsg()==null?"对不起，参数错误！":resp.getMsg(),Toast.LENGTH_SHORT).show();

                        }else{

                            HashMap<String,String> paramMap = new HashMap<String,String>();
                            paramMap.put("activityId", activityId);
                            // Sends the activity id and the current user id with the analytics
                            // event.
                            paramMap.put("userId", UserManager.getInstance().getUserId());
                            AnalticUtils.getInstance(context).onEvent(10301001, paramMap);
                            EventBus.getDefault().post(new RegistrationEvent());
                            AppUtils.showAppToast("恭喜您，报名成功！试吃包将在近期送达！");
                            // The screen closes only on success, so after a failure the user can
                            // press join again with the same address.
                            finish();
                        }

                    }
                });
    }
    //收货地址的点击
    private void setAddressListener(){
        addressLayout.setOnClickListener(this);

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without a result Intent there is no address to show, so the fields keep their earlier
        // values.
        if(data == null){
            return;
        }
        String addressId = null;
        String address = null;
        String phone = null;
        String name = null;
        String addresslocation = null;
        // Only result code 0 is handled; any other result code leaves the fields unchanged.
        switch(resultCode){
            case 0:
                addressId = data.getStringExtra("addressId");
                address = data.getStringExtra("address");
                phone = data.getStringExtra("phone");
                name = data.getStringExtra("name");
                addresslocation = data.getStringExtra("addresslocation");

                // Fields are filled only when the picker returns a non-empty addressId; otherwise
                // the user is asked to set the address again and the join button stays blocked by
                // validation.
                if(addressId!=null && !"".equals(addressId)){
                    addressHint.setVisibility(View.GONE);//如果地址已经设置，则隐藏地址的提示
                    nameText.setText(name);
                    phoneText.setText(phone);
                    // The location and the detailed address are joined directly; location "A" and
                    // address "B" display as "地址：AB".
                    addressText.setText("地址："+addresslocation+address);//设置详细地址
                }
                else{
                    Toast.makeText(this, "地址设置失败，请重新设置！", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.rl_address){//点击设置默认的地址
            Intent intent = new Intent(this,ReceiverAddressActivity_new.class );
            intent.putExtra("isMall",true);
            intent.putExtra("source", 1);
            // Request code 0 is not checked in onActivityResult, which reacts only to the result
            // code.
            this.startActivityForResult(intent, 0);
        }else if(v.getId()==R.id.back){
            finish();
        }

    }

}
