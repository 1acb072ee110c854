/*
 * Shows a drink-claim screen for one activity. The limit, the current time and the store names and
 * ids arrive as Intent extras, with the lists encoded as JSON string arrays. A clock refreshes
 * every second, picking a store in the list fills storeName and storeId and reveals the claim
 * area, and the claim button calls enrollActivity. A successful enrollment logs an analytics
 * event, sets enrolled, which blocks further claims and store changes, and switches the layout to
 * show the total claimed. The self-reposting clock started in initViews is removed in onDestroy.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.pelrerio.mobile.android.mall.activity.base.BaseActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.FullyLinearLayoutManager;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.adapter.ShopNameAdapter;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.protocol.sns.SnsActivityEnrollResult;
import com.pelrerio.mobile.protocol.sns.SnsActivityEnrollResultResp;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ReceiveDrinksActivity extends BaseActivity {

    private ImageView headImage;
    private TextView shopText;
    private RelativeLayout getButtonLayout;
    private RelativeLayout shopLayout;
    private RelativeLayout getLayout;
    private EasyRecyclerView recyclerView;
    /**
     * Chosen store, set by the list's item click and sent as-is in enrollActivity. It is null
     * until an item is clicked.
     */
    private String storeName;
    private String storeId;

    private ShopNameAdapter adapter;
    private LinearLayout shopSelectLayout;
    private TextView getText;
    private TextView titleText;
    private TextView getNumberText;
    private TextView hourText;
    private TextView minuteText;
    private TextView secondText;
    private String activityId;
    /**
     * Set only by a successful enrollment. From then on, the claim button and the store row ignore
     * taps.
     */
    private boolean enrolled;
    private RelativeLayout titleLayout;
    private Context context;
    /**
     * Raw string extra shown in the daily-limit text without being parsed.
     */
    private String enrollLimit;
    private ImageView hasGetIcon;
    private RelativeLayout timeLayout;
    /**
     * Total taken from the last successful response. It stays 0 when the response carries no
     * enroll result.
     */
    private int totalEnrolled;
    /**
     * Parsed from the JSON extras, or null when an extra is missing or empty. Positions in
     * storeIds are read as matching positions in storeNames.
     */
    private List<String> storeNames;
    private List<String> storeIds;
    private TextView flashSaleText;
    private String currentTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receivedrinks_act);
        context = this;
        activityId = getIntent().getStringExtra("activityId");
        enrollLimit = getIntent().getStringExtra("enrollLimitedCount");
        String storeNameString = getIntent().getStringExtra("storeNames");
        currentTime = getIntent().getStringExtra("currentTime");
        String storeIdsString = getIntent().getStringExtra("storeIds");
        Gson gson = new Gson();

        // An extra such as ["A","B"] becomes a two-element list. An empty or missing extra skips
        // parsing.
        if(!TextUtils.isEmpty(storeNameString)) {
            storeNames = gson.fromJson(storeNameString, new TypeToken<List<String>>() {
            }.getType());
        }

        if (!TextUtils.isEmpty(storeIdsString)) {
            storeIds = gson.fromJson(storeIdsString, new TypeToken<List<String>>() {
            }.getType());
        }

        // The order matters: initViews must find recyclerView before setupRecycler uses it, and
        // setupRecycler creates the adapter that bindStores fills.
        setupToolbar();
        initViews();
        setupRecycler();
        bindStores();
    }

    private void bindStores() {
        adapter.addAll(storeNames);

    }

    private void initViews() {
        recyclerView = (EasyRecyclerView) findViewById(R.id.recyclerview);
        shopSelectLayout = (LinearLayout) findViewById(R.id.ll_selectshop);
        shopText = (TextView) findViewById(R.id.tv_shop);
        flashSaleText = (TextView) findViewById(R.id.tv_flash_sale);
        getLayout = (RelativeLayout) findViewById(R.id.rl_get);
        getButtonLayout = (RelativeLayout) findViewById(R.id.rl_getbutton);
        hasGetIcon = (ImageView) findViewById(R.id.sv_hasget);
        headImage = (ImageView) findViewById(R.id.sv_head);
        getText = (TextView) findViewById(R.id.tv_get);
        titleText = (TextView) findViewById(R.id.tv_title);
        getNumberText = (TextView) findViewById(R.id.tv_getnumber);
        getNumberText.setText("今日可领取:" + enrollLimit + "杯");
        hourText = (TextView) findViewById(R.id.tv_hour);
        minuteText = (TextView) findViewById(R.id.tv_minute);
        secondText = (TextView) findViewById(R.id.second);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        timeLayout = (RelativeLayout) findViewById(R.id.rl_time);

        getButtonLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Once enrolled, taps are ignored, so only one claim is made per screen.
                if (!enrolled) {
                    enrollActivity();
                }

            }
        });
        shopLayout = (RelativeLayout) findViewById(R.id.rl_shop);
        shopLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!enrolled) {
                    // Swaps the selected-store row for the store list and hides the claim area
                    // until another store is picked.
                    shopLayout.setVisibility(View.GONE);
                    shopSelectLayout.setVisibility(View.VISIBLE);
                    getLayout.setVisibility(View.GONE);
                }
            }
        });

        // The first tick comes after one second; the Runnable then reschedules itself.
        handler.postDelayed(timeTicker, 1000);


    }

    long startTime = 0L;
    /**
     * A no-argument Handler binds to the looper of the thread that creates the activity, which is
     * the main thread, so the ticker runs there and can touch views.
     */
    Handler handler = new Handler();

    // Shows the current GMT+8 time and refreshes it every second.
    Runnable timeTicker = new Runnable() {

        @Override
        public void run() {
            // A fresh Calendar is created on each tick and switched to GMT+8, so the fields read
            // that zone whatever the device zone is.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
            String hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
            String min = String.valueOf(calendar.get(Calendar.MINUTE));
            String secs = String.valueOf(calendar.get(Calendar.SECOND));

            // Pads values below 10 with a zero: 7 becomes "07" and 12 stays "12".
            if (Integer.parseInt(hour) < 10) {
                hourText.setText("0" + hour);
            } else {
                hourText.setText("" + hour);
            }
            if (Integer.parseInt(min) < 10) {
                minuteText.setText("0" + min);
            } else {
                minuteText.setText("" + min);
            }
            if (Integer.parseInt(secs) < 10) {
                secondText.setText("0" + secs);
            } else {
                secondText.setText("" + secs);
            }

            // Rescheduling here keeps the chain going until onDestroy removes the callback.
            handler.postDelayed(this, 1000);

        }
    };

    /**
     * Posts activityId plus an enrollResult JSON built from the chosen store to
     * "snsactivity/activityEnroll". Gson drops null fields by default, so with no store picked the
     * JSON is "{}".
     */
    private void enrollActivity() {
        Map<String, String> parms = new HashMap<String, String>();
        parms.put("activityId", activityId);
        SnsActivityEnrollResult enrollResult = new SnsActivityEnrollResult();
        enrollResult.setStoreName(storeName);
        enrollResult.setStoreId(storeId);
        String jsonString = (new Gson()).toJson(enrollResult);
        parms.put("enrollResult", jsonString);
        Log.i("Parms", parms.toString());
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsactivity/activityEnroll", this, parms,
                SnsActivityEnrollResultResp.class, new ApiCallback<SnsActivityEnrollResultResp>() {

                    @Override
                    public void onError(Exception e, int httpCode) {
                        Log.i("fail", "服务器异常");
                        if (context == null) {
                            return;
                        }

                    }

                    @Override
                    public void onSuccess(SnsActivityEnrollResultResp obj) {
                        Log.i("success", "请求成功");
                        dismissLoading();
                        if (context == null) {
                            return;
                        }
                        // State 0 is treated as failure and shows the server message or a fallback
                        // toast. enrolled stays false, so the user can tap again.
                        if (obj.getState() == 0) {
                            Toast.makeText(ReceiveDrinksActivity.this.context,
                                    obj.getMsg() == null ? "对不起，参数错误！" : obj.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            // String.valueOf never returns null, so only a null enroll result
                            // skips updating the total.
                            if (obj.getEnrollResult() != null && String.valueOf(obj.getEnrollResult().getEnrollCount()) != null) {
                                totalEnrolled = obj.getEnrollResult().getTotalEnrollCount();
                            }

                            Map<String, String> map = new HashMap<String, String>();
                            map.put("activityId", activityId);
                            map.put("userId", UserManager.getInstance().getUserId());
                            // Records the claim under a fixed event id, with the activity and user
                            // ids.
                            AnalticUtils.getInstance(context).onEvent(10271001, map);

                            // Setting enrolled first locks the claim button and the store row, and
                            // the view changes below then swap the countdown for the claimed
                            // total.
                            enrolled = true;
                            hasGetIcon.setVisibility(View.VISIBLE);
                            getText.setText("已领");
                            timeLayout.setVisibility(View.GONE);
                            titleLayout.setVisibility(View.VISIBLE);
                            titleText.setText("" + totalEnrolled);
                            getNumberText.setText("今日已领取");
                            AppUtils.showAppToast("领取成功");
                        }

                    }
                });
    }

    private void setupRecycler() {
        adapter = new ShopNameAdapter(context);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter.setOnItemClickListener(new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // Marks the clicked row as selected, shows the chosen-store row and the claim area
                // again, and closes the list.
                adapter.setSelectedPosition(position);
                shopLayout.setVisibility(View.VISIBLE);
                shopSelectLayout.setVisibility(View.GONE);
                storeName = adapter.getItem(position);
                // storeId is taken from the same position in storeIds. If storeIds is null or
                // empty, storeId keeps its previous value.
                if(storeIds!=null&& storeIds.size()>0){
                    storeId = storeIds.get(position);
                }

                shopText.setText(storeName);
                getLayout.setVisibility(View.VISIBLE);
            }
        });

    }

    private void setupToolbar() {

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new OnBackPressClick());
        setToolbarTitle(toolbar, "领取饮品");
    }

    @Override
    protected void onDestroy() {
        // Removing the pending callback ends the self-reposting ticker so that it stops updating
        // views after the activity is destroyed.
        handler.removeCallbacks(timeTicker);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_receive_drinks, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The rule item opens the rules screen; the method returns false either way.
        if (id == R.id.rule) {
            openActivity(ReceiveDrinksRuleActivity.class);
        }
        return false;
    }
}
