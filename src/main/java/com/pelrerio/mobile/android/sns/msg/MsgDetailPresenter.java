/*
 * Drives the message list for one category. startTask, onRefresh and onLoadMore each build a page
 * parameter of size 20 and call loadMessages. loadMessages sends that parameter with the category
 * to the model and subscribes a MsgDetailObserver to the result. markMessageRead sends a message
 * id through a separate observer that only logs. empertyTask records an analytics click and opens
 * a customer-service web page taken from the app's outsale info.
 */
package com.pelrerio.mobile.android.sns.msg;

import android.content.Intent;
import android.text.TextUtils;

import com.djjie.mvpluglib.presenter.MVPlugLvPresenterImpl;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.outsale.poi.OutsaleInfo;
import com.pelrerio.mobile.android.sns.activity.WebView_JSActivity;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.protocol.sns.param.FlowPageParam;

import java.util.HashMap;
import java.util.Map;

public class MsgDetailPresenter extends MVPlugLvPresenterImpl implements MsgDetailContract.Presenter {

    MsgDetailContract.View view;

    MsgModel model;
    /**
     * Category sent with every page request.
     */
    int category;

    public MsgDetailPresenter(MsgDetailListActivity activity, MsgDetailContract.View view, MsgModel model, int category) {
        super(view);
        this.detailActivity =activity;
        this.category = category;
        this.view = view;
        this.model = model;
    }

    public void loadMessages(boolean showLoading, boolean refresh, FlowPageParam pageParam) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageParam", pageParam);
        map.put("category", category);
        // The refresh flag tells the observer whether an empty result shows the empty view;
        // showLoading is true only from startTask.
        subscribe(showLoading, model.getMessagesByCategory(map), new MsgDetailObserver(this,refresh));
    }

    public void markMessageRead(String msgId){
        com.pelrerio.mobile.android.common.view.imagedeal.Logger.log("setMsgReaded");
        Map<String, Object> map = new HashMap<>();
        map.put("messageId", msgId);
        // Calls the detail endpoint with the message id. MsgReadObserver only logs the response
        // and ignores errors.
        subscribe(false, model.getMessageDetail(map), new MsgReadObserver(this,false));
    }

    @Override
    public void onLoadMore(int pageIndex, Object obj) {
        com.pelrerio.mobile.android.common.view.imagedeal.Logger.log("onLoadMore");
        FlowPageParam pageParam = new FlowPageParam();
        // RefreshNew 0 together with the passed indication continues from that point rather than
        // from the top. obj must be a String or null, or the cast throws.
        pageParam.setRefreshNew(0);
        pageParam.setPageSize(20);
        pageParam.setIndication((String)obj);
        loadMessages(false, false, pageParam);
    }

    @Override
    public void onRefresh(int pageIndex) {
        com.pelrerio.mobile.android.common.view.imagedeal.Logger.log("onRefresh");
        FlowPageParam pageParam = new FlowPageParam();
        // Same request as startTask but without the loading indicator: refreshNew 1, no indication
        // and refresh true, so an empty result can show the empty view.
        pageParam.setRefreshNew(1);
        pageParam.setPageSize(20);
        pageParam.setIndication(null);
        loadMessages(false, true, pageParam);
    }

    @Override
    public void startTask(int pageIndex) {
        com.pelrerio.mobile.android.common.view.imagedeal.Logger.log("startTask");
        FlowPageParam pageParam = new FlowPageParam();
        // First load: shows loading and, as a refresh, lets an empty result show the empty view.
        pageParam.setRefreshNew(1);
        pageParam.setPageSize(20);
        pageParam.setIndication(null);
        loadMessages(true, true, pageParam);
    }

	/**
	 * Context used for analytics and to launch the web activity.
	 */
	private MsgDetailListActivity detailActivity;
	
	@Override
    public void empertyTask(int pageIndex) {
        com.pelrerio.mobile.android.common.view.imagedeal.Logger.log("empertyTask");
        AnalticUtils.getInstance(detailActivity).trackClickProductDetailBtn("在线客服");
        OutsaleInfo outsaleInfo = MyApplication.getInstance().getOutsaleInfo();
        // Without outsale info only the analytics event is sent and no page opens.
        if(outsaleInfo !=null){
            String qiTalkLink =outsaleInfo.getQiTalkLink();
            String shareCustomerServiceUrl = outsaleInfo.getShareCustomerServiceUrl();
            // A non-empty share URL takes priority. For example, an empty share URL and a set link
            // give the link.
            String customerServiceUrlToUse =  TextUtils.isEmpty(shareCustomerServiceUrl)? qiTalkLink:shareCustomerServiceUrl;
            Intent webIntent = new Intent(detailActivity, WebView_JSActivity.class);
            webIntent.putExtra("productId", "");
            webIntent.putExtra("orderId", "");
            webIntent.putExtra("url", customerServiceUrlToUse);
            detailActivity.startActivity(webIntent);
        }
        
    }
}
