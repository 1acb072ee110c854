/*
 * Runs a flash-sale screen for one activity. It fetches the activity's time slots, builds one tab
 * per slot, picks a slot and loads that slot's stores into a list whose first row is a status
 * header with a countdown. Every network callback posts to MyHandler: what 0 builds the tabs, what
 * 1 fills the list and what 3 is a one-second countdown tick. The handler, tab listeners and
 * adapter all share the selected slot fields, the refreshing and skipFirstTick flags, and the
 * countdown views. The adapter assigns those countdown views when it builds the header, and
 * updateCountdown then writes to them.
 */
package com.pelrerio.mobile.android.outsale.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util2.CommonUtil;
import com.pelrerio.mobile.protocol.mall.Product;
import com.pelrerio.mobile.protocol.mall.ProductResp;
import com.pelrerio.mobile.android.outsale.network.networkbean.SeckillTimeScopeResp;
import com.pelrerio.mobile.protocol.mall.SeckillTimescope;
import com.pelrerio.mobile.protocol.mall.StoreDetail;
import com.pelrerio.mobile.android.outsale.network.networkbean.StoreDetailListResp;
import com.pelrerio.mobile.android.outsale.network.request.HttpClient;
import com.pelrerio.mobile.android.outsale.network.request.ResponseCallback;
import com.pelrerio.mobile.android.outsale.util.StarRatingView;
import com.pelrerio.mobile.android.outsale.view.XListView.XListView;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlashSaleActivity extends BaseActivity {

    private MyHandler handler;
    private TextView titleView;
    private ImageView backButton;
    private XListView listView;
    /**
     * Holds the last successful store response, stored by the handler's what 1 case before the
     * list adapter is built from it.
     */
    private StoreDetailListResp storeDetailResp;
    private RelativeLayout contentLayout,emptyLayout;
    /**
     * Set to the activity itself; every network callback checks it before touching views.
     */
    private Context context = this;
    private String activityId;
    private LinearLayout timeLayout;
    private TextView hoursView;
    private TextView minutesView;
    private TextView secondsView;
    /**
     * One tab view per time slot, added in the same order as timescopes, so index i of both lists
     * refers to the same slot; the refresh branch and the tab click rely on this.
     */
    List<View> timeViews = new ArrayList<>();
    /**
     * Seconds left in the ongoing slot; set when the list header is built and lowered by one on
     * each tick.
     */
    private int remainingSeconds;
    /**
     * True while a pull-to-refresh runs with a slot already selected; set in onRefresh and cleared
     * only in the handler's refresh branch. While true, tab clicks are refused and the slot
     * response selects nothing new.
     */
    private boolean refreshing;
    /**
     * State of the selected slot as the server reports it; it is passed to the list adapter, which
     * treats 0 as upcoming, 1 as ongoing and 2 as ended.
     */
    private int scopeState;
    private boolean skipFirstTick;
    /**
     * Id of the selected slot; null until the first slot response selects one, which is how
     * onRefresh tells a first load from a reload.
     */
    private String selectedTimeScopeId;
    private List<SeckillTimescope> timescopes;
    /**
     * Full record of the selected slot; the list header reads its end time to compute the
     * countdown.
     */
    private SeckillTimescope selectedTimescope;

    /**
     * Views are bound before initData starts the first request, because the request callbacks and
     * the handler use listView, the layouts and the handler field.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flashsale);
        initViews();
        initData();
    }

    /**
     * Creates the handler on the thread running onCreate (the main thread), so messages it
     * receives are handled there. Also wires the back button, the slot tab strip and the
     * pull-to-refresh list.
     */
    private void initViews() {
        handler = new MyHandler();
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView) findViewById(R.id.tittle);
        titleView.setText("限时抢购");
        timeLayout = (LinearLayout) findViewById(R.id.ll_time);
        listView =(XListView)findViewById(R.id.lv);
        // Ten times the default scroll friction makes a fling slow down and stop sooner.
        listView.setFriction(ViewConfiguration.getScrollFriction() * 10);
        // Paging is turned off; only the pull-down refresh callback triggers loading.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Only a refresh with an existing selection counts as refreshing; with no slot
                // chosen yet the response is handled like a first load and picks a slot itself.
                refreshing = selectedTimeScopeId != null;
                // Raised before the reload so a tick from the header that is already on screen can
                // be dropped; the tick case in the handler explains how.
                skipFirstTick = true;
                loadTimeScopes();
                // The pull indicator is closed at once, without waiting for the request to finish.
                listView.stopRefresh();
            }

            @Override
            public void onLoadMore() {

            }
        });
        contentLayout = (RelativeLayout)findViewById(R.id.rl_lv);
        emptyLayout = (RelativeLayout)findViewById(R.id.rl_nostore);
    }

    private void initData(){
        // Read once from the launching intent; both request methods send it as the activityId
        // parameter.
        activityId = getIntent().getStringExtra("activityId");
        loadTimeScopes();
    }

    /**
     * Requests the slot list for the activity. A response with state 0 only shows the server
     * message, so tabs already on screen stay as they are. Every failure path only stops the
     * refresh indicator.
     */
    private void loadTimeScopes(){
        Map<String,String> requestParams = new HashMap<String, String>();
        requestParams.put("activityId",activityId);
        try {
            HttpClient.getInstance().request("activity/seckillTimeScope", this,
                    requestParams, SeckillTimeScopeResp.class,
                    new ResponseCallback<SeckillTimeScopeResp>() {

                        @Override
                        public void onSuccess(SeckillTimeScopeResp obj) {
                            if (context != null) {
                                // State 0 in the response body is handled as a server-side refusal
                                // even though the call itself succeeded.
                                if(obj.getState() == 0){
                                    Toast.makeText(FlashSaleActivity.this, obj.getMsg(), Toast.LENGTH_SHORT).show();
                                }else{
                                    // The response is passed to the handler as what 0, so tab
                                    // building runs in handleMessage on the main thread.
                                    Message msg = handler.obtainMessage();
                                    msg.what = 0;
                                    msg.obj = obj;
                                    handler.sendMessage(msg);
                                    Log.i("networksuccess", "网络请求成功!");
                                }
                            }
                        }

                        @Override
                        public void onFailed(IOException e) {
                            if (context != null) {
                                listView.stopRefresh();
                                Log.i("networkfail", "网络连接失败！");
                            }
                        }

                        @Override
                        public void onError(int code) {
                            if (context != null) {
                                listView.stopRefresh();
                                Log.i("datafail", "数据请求失败！");
                            }
                        }

                        @Override
                        public void onJsonError(JsonSyntaxException errorMsg) {
                            if (context != null) {
                                listView.stopRefresh();
                                Log.i("jsonfail", "json解析失败！");
                            }
                        }
                    });
        }catch (Exception e){
            // The request call can also throw before any callback runs; this does the same cleanup
            // as the failure callbacks.
            listView.stopRefresh();
            e.printStackTrace();
        }
    }

    /**
     * Requests the stores of one slot. Success goes to the handler as what 1. A state-0 reply
     * switches to the empty layout and clears the list. Every failure path also dismisses the
     * progress shown by a tab click.
     */
    private void loadStores(String timeScopeId){
        Map<String,String> requestParams = new HashMap<String, String>();
        requestParams.put("activityId",activityId);
        requestParams.put("seckillTimeScopeId",timeScopeId);
        try {
            HttpClient.getInstance().request("activity/storesBySeckillTime", this,
                    requestParams, StoreDetailListResp.class,
                    new ResponseCallback<StoreDetailListResp>() {

                        @Override
                        public void onSuccess(StoreDetailListResp obj) {
                            if (context != null) {
                                if(obj.getState() == 0){
                                    contentLayout.setVisibility(View.GONE);
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    dismissProgress();
                                    listView.stopRefresh();
                                    // Dropping the adapter keeps the previous slot's stores from
                                    // staying on screen under the newly chosen tab.
                                    listView.setAdapter(null);
                                    Toast.makeText(FlashSaleActivity.this, obj.getMsg(), Toast.LENGTH_SHORT).show();
                                }else{
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = obj;
                                    handler.sendMessage(msg);
                                    Log.i("networksuccess", "网络请求成功!");
                                }
                            }
                        }

                        @Override
                        public void onFailed(IOException e) {
                            if (context != null) {
                                listView.stopRefresh();
                                dismissProgress();
                                Log.i("networkfail", "网络连接失败！");
                            }
                        }

                        @Override
                        public void onError(int code) {
                            if (context != null) {
                                listView.stopRefresh();
                                dismissProgress();
                                Log.i("datafail", "数据请求失败！");
                            }
                        }

                        @Override
                        public void onJsonError(JsonSyntaxException errorMsg) {
                            if (context != null) {
                                listView.stopRefresh();
                                dismissProgress();
                                Log.i("jsonfail", "json解析失败！");
                            }
                        }
                    });
        }catch (Exception e){
            listView.stopRefresh();
            dismissProgress();
            e.printStackTrace();
        }
    }

    /**
     * Inner class, so each case can read and write the activity's fields directly; all cases run
     * in order on the main thread.
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The slot response: rebuilds the tab strip, then either auto-selects a slot
                    // (first load) or restores the previous selection (refresh).
                    SeckillTimeScopeResp scoperesp = (SeckillTimeScopeResp)msg.obj;
                    // set once an ongoing time scope has been found
                    boolean loadit = false;
                    // A null response, a null slot list or an empty slot list shows a toast,
                    // switches to the empty layout and closes the screen with finish().
                    if(scoperesp == null || scoperesp.getSeckillTimescope() == null || scoperesp.getSeckillTimescope().size() == 0){
                        Toast.makeText(FlashSaleActivity.this, "暂无活动！", Toast.LENGTH_SHORT).show();
                        contentLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        listView.stopRefresh();
                        finish();
                    }else {
                        contentLayout.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        // Kept so later tab clicks and refreshes can find a slot by id.
                        timescopes = scoperesp.getSeckillTimescope();
                        // Both the views and the list are cleared, so indexes in timeViews match
                        // the new slot list again; without this, tabs from the earlier response
                        // would remain.
                        timeLayout.removeAllViews();
                        timeViews.clear();
                        int len = scoperesp.getSeckillTimescope().size();
                        for (int i = 0; i < len; i++) {
                            View view = LayoutInflater.from(FlashSaleActivity.this).inflate(R.layout.view_flashsale_timelimit,null);
                            TextView showtime = (TextView)view.findViewById(R.id.showtime);
                            TextView des_showtime = (TextView)view.findViewById(R.id.des_showtime);
                            // formatHourMinute can throw ParseException; the tab then keeps
                            // whatever text its layout defines.
                            try {
                                showtime.setText(CommonUtil.formatHourMinute(scoperesp.getSeckillTimescope().get(i).getStartTime()));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // Zero width with weight 1 splits the row evenly; for example, four
                            // slots each take a quarter of it.
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.weight = 1;
                            view.setLayoutParams(layoutParams);
                            // Each tab gets its own listener holding that slot's id and state.
                            view.setOnClickListener(new MyOnClickListener(scoperesp.getSeckillTimescope().get(i).getId(), scoperesp.getSeckillTimescope().get(i).getState()));
                            if (scoperesp.getSeckillTimescope().get(i).getState() == 0) {
                                des_showtime.setText("即将开始");
                            } else if (1 == scoperesp.getSeckillTimescope().get(i).getState()) {
                                des_showtime.setText("抢购中");
                                // On a first load each ongoing slot requests its stores and
                                // becomes the selection. The loop does not stop there, so if
                                // several slots are ongoing, each is requested and the fields end
                                // up with the last one.
                                if(!refreshing){
                                    loadStores(scoperesp.getSeckillTimescope().get(i).getId());
                                    selectedTimeScopeId = scoperesp.getSeckillTimescope().get(i).getId();
                                    selectedTimescope = scoperesp.getSeckillTimescope().get(i);
                                    scopeState = scoperesp.getSeckillTimescope().get(i).getState();
                                    view.setSelected(true);
                                    loadit = true;
                                }else{
                                    // During a refresh an ongoing slot only sets loadit; the
                                    // branch below restores the earlier selection instead.
                                    loadit = true;
                                }
                            } else {
                                des_showtime.setText("已结束");
                            }
                            timeLayout.addView(view);
                            timeViews.add(view);
                        }
                        // With no ongoing slot the last slot is chosen. For example, states [2, 2,
                        // 0] select index 2, the upcoming one.
                        if(!loadit && timeViews.size() > 0 && !refreshing){
                            loadStores(scoperesp.getSeckillTimescope().get(scoperesp.getSeckillTimescope().size() - 1).getId());
                            selectedTimeScopeId = scoperesp.getSeckillTimescope().get(scoperesp.getSeckillTimescope().size() - 1).getId();
                            selectedTimescope = scoperesp.getSeckillTimescope().get(scoperesp.getSeckillTimescope().size() - 1);
                            scopeState = scoperesp.getSeckillTimescope().get(scoperesp.getSeckillTimescope().size() - 1).getState();
                            timeViews.get(timeViews.size() - 1).setSelected(true);
                        }
                        // On a refresh, the previously selected id is matched back to its view
                        // and reloaded. Only this branch clears the refreshing flag.
                        if(timeViews.size() > 0 && refreshing){
                            for (int i = 0,sz = timescopes.size();i < sz; i++){
                                // selectedTimeScopeId is not null here, because onRefresh sets
                                // refreshing only when it is set. If the id is no longer in the
                                // list, no tab is highlighted and scopeState keeps its old value,
                                // but the stores are still requested with that id.
                                if (selectedTimeScopeId.equals(timescopes.get(i).getId())){
                                    timeViews.get(i).setSelected(true);
                                    scopeState = timescopes.get(i).getState();
                                    break;
                                }
                            }
                            refreshing = false;
                            loadStores(selectedTimeScopeId);
                        }
                    }
                    break;
                case 1:
                    // scopeState and selectedTimescope are read now, when the response arrives, so
                    // the adapter gets the selection current at that time. An empty store list
                    // leaves the list's current adapter in place, which is null after a tab click.
                    storeDetailResp = (StoreDetailListResp)msg.obj;
                    if (storeDetailResp!=null&&storeDetailResp.getStores()!=null&&storeDetailResp.getStores().size()>0){
                        listView.setAdapter(new FlashSaleContentAdapter(FlashSaleActivity.this, storeDetailResp.getStores(), scopeState,selectedTimescope));
                    }
                    // Runs in both branches, closing the progress opened by a tab click.
                    dismissProgress();
                    break;
                case 2://查询商品
                    ProductResp productResp = (ProductResp)msg.obj;
                    List<Product> products = productResp.getProducts();
                    break;

                case 3:
                    // A refresh sets this flag so that the next tick is swallowed, unless a newly
                    // built header has already cleared it. Returning here
                    // without posting another tick ends the countdown chain that was already
                    // running, so only the chain started by the newly built header keeps counting.
                    if(skipFirstTick){
                        skipFirstTick = false;
                        return;
                    }
                    // Counts down first, then renders, and schedules the next tick only while time
                    // is left. Starting from 3, the header shows 2, 1, 0 one second apart and then
                    // stops.
                    remainingSeconds--;
                    updateCountdown(remainingSeconds);
                    if (remainingSeconds > 0){
                        Message msg1 = handler.obtainMessage(3);
                        handler.sendMessageDelayed(msg1,1000);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Splits a second count into two-digit hour, minute and second texts. For example, 3725 gives
     * totalminutes 62, hours 1, minutes 2, seconds 5, shown as 01, 02, 05. Hours above 99 are
     * shown in full, and a negative input shows 00 in all three fields. The three views are set
     * only when the adapter builds its header, so this must not run before that.
     */
    private void updateCountdown(int sconds){
        int totalminutes = sconds / 60;
        int hours = totalminutes / 60;
        int minutes = totalminutes % 60 > 0 ? totalminutes % 60 : 0;
        int seconds = sconds % 60;
        if(hours > 0){
            // Single digits get a leading zero: 7 becomes 07, while 12 stays as it is.
            if(("" + hours).length() == 1){
                hoursView.setText("0" + hours);
            }else{
                hoursView.setText("" + hours);
            }
        }else{
            hoursView.setText("00");
        }
        if (minutes > 0){
            if(("" + minutes).length() == 1){
                minutesView.setText("0" + minutes);
            }else{
                minutesView.setText("" + minutes);
            }
        }else{
            minutesView.setText("00");
        }
        if (seconds > 0){
            if(("" + seconds).length() == 1){
                secondsView.setText("0" + seconds);
            }else{
                secondsView.setText("" + seconds);
            }
        }else{
            secondsView.setText("00");
        }

    }

    /**
     * The scopeState field here hides the activity's field of the same name, which is why onClick
     * writes the outer one through FlashSaleActivity.this.
     */
    private class MyOnClickListener implements View.OnClickListener{

        private String timeScopeId;
        private int scopeState;

        public MyOnClickListener(String id,int scopeState) {
            this.timeScopeId = id;
            // The scope's id and state are kept here and written to the outer selectedTimeScopeId
            // and scopeState only when this listener is clicked.
            this.scopeState = scopeState;
        }

        @Override
        public void onClick(View v) {
            // The content layout is shown before the refreshing check, so even a refused click
            // switches away from the empty layout.
            contentLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            if (refreshing){
                Toast.makeText(FlashSaleActivity.this,"正在加载刷新数据，请耐心等待",Toast.LENGTH_SHORT).show();
                return;
            }
            // Shown only after the refreshing check; the handler's what 1 case or a loadStores
            // failure path dismisses it.
            showProgress();
            selectedTimeScopeId = timeScopeId;
            FlashSaleActivity.this.scopeState = scopeState;
            // Every tab is deselected first and then only the clicked view v is selected, so
            // exactly one tab is highlighted.
            if(timeViews.size() > 0){
                for (int i = 0, sz = timeViews.size(); i < sz; i++){
                    timeViews.get(i).setSelected(false);
                }
            }
            // The full slot record is looked up by id because the header needs its end time, and
            // the listener holds only the id and the state.
            if(timescopes != null && timescopes.size() > 0){
                for (int i = 0,sz = timescopes.size(); i < sz; i++){
                    if (timescopes.get(i).getId().equals(timeScopeId)){
                        selectedTimescope = timescopes.get(i);
                        break;
                    }
                }
            }
            v.setSelected(true);
            // The old stores are cleared at once, so they are not shown while the new slot loads.
            listView.setAdapter(null);
            loadStores(timeScopeId);
        }
    }

    /**
     * Row 0 is a status header for the selected slot and rows 1 to n are its stores, so store
     * index = position - 1. It also runs the countdown by setting the activity's countdown views
     * and posting the first tick.
     */
    private class FlashSaleContentAdapter extends BaseAdapter {

        private Context context;
        private List<StoreDetail> stores;
        private HashMap<String,Integer> heightCache;
        private int timeState;
        private SeckillTimescope timescope;
        /**
         * Two view types, header and store, so the ListView only ever recycles a store row into
         * another store row.
         */
        final int viewTypeCount = 2; //必须返回view类型的总数，这里是两种


        public FlashSaleContentAdapter(Context context, List<StoreDetail> stores,int timeState,SeckillTimescope timescope) {
            this.context = context;
            this.stores = stores;
            this.timeState = timeState;
            heightCache = new HashMap<>();
            this.timescope = timescope;
        }

        /**
         * One extra row for the header; with null stores only the header is shown.
         */
        @Override
        public int getCount() {
            return stores == null ? 1 : stores.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return stores == null ? null :stores.get(position);
        }

        @Override
        public long getItemId(int position) {
            return stores == null ? 1 : position + 1;
        }

        @Override
        public int getViewTypeCount() {
            return viewTypeCount;
        }

        /**
         * Position 0 gives type 0 (header); every later position gives type 1 (store).
         */
        @Override
        public int getItemViewType(int position) {
            return position >= 1 ? 1 : position;
        }

        /**
         * Type 0 inflates a new header every time rather than reusing convertView. Each build
         * therefore reassigns the countdown views and, for an ongoing slot, recomputes the
         * remaining time and restarts the tick chain.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            if (type == 0) {
                convertView = LayoutInflater.from(context).inflate(R.layout.timelayout, null);
                TextView show_state = (TextView)convertView.findViewById(R.id.des_state);
                RelativeLayout rl_timecount = (RelativeLayout)convertView.findViewById(R.id.rl_timecount);
                hoursView = (TextView)convertView.findViewById(R.id.hours);
                minutesView = (TextView)convertView.findViewById(R.id.minutes);
                secondsView = (TextView)convertView.findViewById(R.id.seconds);
                if(timeState == 0){
                    show_state.setText("抢购还未开始");
                    rl_timecount.setVisibility(View.GONE);
                }else if(timeState == 1){
                    // An ongoing slot whose end time has already passed hides the countdown and
                    // starts no ticks.
                    if(CommonUtil.isPastTime(timescope.getEndTime())){
                        show_state.setText("活动已超时");
                        rl_timecount.setVisibility(View.GONE);
                    }else{
                        show_state.setText("抢购中");
                        rl_timecount.setVisibility(View.VISIBLE);
                        // The current time is formatted as yyyy-MM-dd HH:mm:ss and passed to
                        // CommonUtil.secondsBetween together with the slot's end time string.
                        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String starttime = day.format(System.currentTimeMillis());
                        String endtime = timescope.getEndTime();
                        remainingSeconds = CommonUtil.secondsBetween(starttime,endtime);
                        // Removing pending ticks and clearing skipFirstTick leaves exactly one
                        // chain running: the one this header starts one second from now.
                        handler.removeMessages(3);
                        skipFirstTick = false;
                        Message msg = handler.obtainMessage(3);
                        handler.sendMessageDelayed(msg,1000);

                    }
                }else if(timeState == 2){
                    show_state.setText("抢购已结束");
                    rl_timecount.setVisibility(View.GONE);
                }
            } else {
                StoreHolder holder = null;
                if (convertView == null) {
                    holder = new StoreHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_flashsale_content, null);
                    holder.storeName = (TextView)convertView.findViewById(R.id.storename);
                    holder.commentRate = (TextView)convertView.findViewById(R.id.goodcommentrate);
                    holder.sellAmounts = (TextView)convertView.findViewById(R.id.sellamounts);
                    holder.distance = (TextView)convertView.findViewById(R.id.distance);
                    holder.address = (TextView)convertView.findViewById(R.id.address);
                    holder.starsLayout = (LinearLayout) convertView.findViewById(R.id.commentstars);
                    holder.labelsLayout = (LinearLayout) convertView.findViewById(R.id.ll_labels);
                    holder.childList = (ListView)convertView.findViewById(R.id.childlist);
                    convertView.setTag(holder);
                } else {
                    holder = (StoreHolder) convertView.getTag();
                }
                // Minus one because position 0 is the header.
                StoreDetail storeDetail = stores.get(position - 1);
                holder.storeName.setText(storeDetail.getName());
                // The nested product list gets a new adapter on every bind. updateListHeight then
                // sizes it to show all product rows, because it sits inside a row of the outer
                // list.
                holder.childList.setAdapter(new ChildAdapter(storeDetail.getProducts()));
                updateListHeight(holder.childList,storeDetail.getId());
                holder.distance.setText("距离" + storeDetail.getDistance() + "m");
                // Labels are rebuilt from scratch because a recycled row may still hold the
                // previous store's labels; a null label list hides the area.
                if(storeDetail.getLabels() != null){
                    holder.labelsLayout.removeAllViews();
                    holder.labelsLayout.setVisibility(View.VISIBLE);
                    for (int i = 0, sz = storeDetail.getLabels().size(); i <sz; i++){
                        LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // setMargins takes pixels, so there are 10 px on the left and on the right
                        // of each label.
                        params_linear.setMargins(10, 0, 10, 0);
                        View view = LayoutInflater.from(context).inflate(R.layout.pub_labelstext,null);
                        TextView tag = (TextView)view.findViewById(R.id.tag);
                        tag.setTextSize(10f);
                        tag.setText(storeDetail.getLabels().get(i));
                        holder.labelsLayout.addView(view,params_linear);
                    }
                }else{
                    holder.labelsLayout.setVisibility(View.GONE);
                }
                StarRatingView.showSmallStars(context, holder.starsLayout, storeDetail.getScore());
                holder.commentRate.setText(storeDetail.getScore() + "%好评");
                holder.sellAmounts.setText("月售" + storeDetail.getHasSold() + "/" + "在售商品" + storeDetail.getProductsOnSale() + "件");
                holder.address.setText(storeDetail.getAddress());
            }
            return convertView;
        }

        /*动态改变ListView高度*/
        private void updateListHeight(ListView currentListView,String storeId) {
            // Sets the nested list's height to the sum of its rows' measured heights plus the
            // dividers between them. For example, three rows of 120 px with a 2 px divider give
            // 360 + 2 × 2 = 364. Returns without change if the list or its adapter is null.
            if (currentListView == null) {
                return;
            }
            ListAdapter listAdapter = currentListView.getAdapter();
            if (listAdapter == null) {
                return;
            }
            //计算总高度
            int totalHeight = 0;
            // Heights are cached per store id within this adapter, so each store's rows are
            // measured only once. A new adapter, built for each store response, starts with an
            // empty cache.
            if (heightCache.containsKey(storeId)){
                totalHeight = heightCache.get(storeId);
            }else{
                for (int i = 0; i < listAdapter.getCount(); i++) {
                    View listItem = listAdapter.getView(i, null, currentListView);
                    // Measuring with 0, 0 (unspecified) lets each row report its natural height.
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }
                heightCache.put(storeId,totalHeight);
            }
            ViewGroup.LayoutParams params = currentListView.getLayoutParams();
            params.height = totalHeight + (currentListView.getDividerHeight() * (listAdapter.getCount() - 1));
            currentListView.setLayoutParams(params);
        }

        /**
         * Binds one store's products; it uses the outer adapter's context and timeState, so all
         * rows share the selected slot's state.
         */
        private class ChildAdapter extends BaseAdapter {

            private List<Product> products;

            public ChildAdapter(List<Product> products) {
                this.products = products;
            }

            @Override
            public int getCount() {
                return products == null ? 0 : products.size();
            }

            @Override
            public Object getItem(int i) {
                return products == null ? null : products.get(i);
            }

            @Override
            public long getItemId(int i) {
                return products == null ? 0 : i;
            }

            /**
             * Reuses rows through ProductHolder tags. The button's selected state is set for rows
             * that cannot be bought and cleared for a buyable row.
             */
            @Override
            public View getView(int i, View convertView, ViewGroup viewGroup) {
                ProductHolder productHolder = null;
                if(convertView == null){
                    productHolder = new ProductHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_flashsale_products,null);
                    productHolder.progressBar = (ProgressBar)convertView.findViewById(R.id.pb_progressbar);
                    productHolder.goodName = (TextView)convertView.findViewById(R.id.goodname);
                    productHolder.money = (TextView)convertView.findViewById(R.id.money);
                    productHolder.saveMoney = (TextView)convertView.findViewById(R.id.savemoney);
                    productHolder.num = (TextView)convertView.findViewById(R.id.num);
                    productHolder.confirmButton = (TextView)convertView.findViewById(R.id.confirmbt);
                    productHolder.picView = (ImageView)convertView.findViewById(R.id.pic_good);
                    convertView.setTag(productHolder);
                }else{
                    productHolder = (ProductHolder)convertView.getTag();
                }
                Product product = products.get(i);
                // The bar shows the share still in stock. For example, 30 sold and 70 in stock
                // give max 100 and progress 70.
                productHolder.progressBar.setMax(product.getHasSold() + product.getStock());
                productHolder.progressBar.setProgress(product.getStock());
                // The store_logo drawable is shown while the image loads and if loading fails;
                // fit() scales the image to the ImageView's size.
                Picasso.with(context).load(product.getImage()).placeholder(R.drawable.store_logo)
                        .error(R.drawable.store_logo).fit().into(productHolder.picView);
                productHolder.goodName.setText(product.getName());
                productHolder.money.setText("￥" + product.getPrice());
                productHolder.num.setText("" + product.getStock());
                if(timeState == 0){
                    productHolder.confirmButton.setSelected(true);
                    productHolder.confirmButton.setText("未开始");
                }else if (timeState == 1){
                    productHolder.confirmButton.setSelected(false);
                    // In an ongoing slot, a stock of zero or less marks the product as sold out.
                    if (product.getStock() <= 0){
                        productHolder.confirmButton.setSelected(true);
                        productHolder.confirmButton.setText("已抢完");
                    }else{
                        productHolder.confirmButton.setSelected(false);
                        productHolder.confirmButton.setText("立即抢购");
                        productHolder.confirmButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                    }
                }else if (timeState == 2){
                    productHolder.confirmButton.setSelected(true);
                    productHolder.confirmButton.setText("已结束");
                }
                return convertView;
            }

            /**
             * Caches the product row's child views in the row's tag, so a recycled row skips
             * findViewById.
             */
            private class ProductHolder{
                private ProgressBar progressBar;
                private TextView goodName;
                private TextView money;
                private TextView saveMoney;
                private TextView num;
                private TextView confirmButton;
                private ImageView picView;
            }
        }

        /**
         * Caches the store row's child views in the row's tag, including the nested product list
         * that is sized by updateListHeight.
         */
        private class StoreHolder{
            private TextView storeName;
            private LinearLayout starsLayout;
            private TextView commentRate;
            private TextView sellAmounts;
            private TextView distance;
            private TextView address;
            private ListView childList;
            private LinearLayout labelsLayout;
        }
    }
}
