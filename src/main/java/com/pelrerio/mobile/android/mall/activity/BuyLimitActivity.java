/*
 * Builds a screen of time-slot sales: it loads the slots of one activity from the mall host, shows
 * them as a row of tabs, picks one, then loads that slot's products into a pull-to-refresh list.
 * Control runs onCreate, loadData, requestTimeScopes, showTimeScopes, then requestProducts; the
 * product response reaches the UI through ActivityHandler message 1, which builds a ChildAdapter.
 * The selected slot's id, state and object, plus the activityId field, are shared state:
 * showTimeScopes and tab clicks write them, and requestProducts and the adapter read them. The
 * adapter's header row starts a once-per-second countdown that ActivityHandler drives through
 * message 3 and updateCountdown.
 */
package com.pelrerio.mobile.android.mall.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.view.TimeTextView;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util2.CommonUtil;
import com.pelrerio.mobile.android.outsale.view.XListView.XListView;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.protocol.mall.Product;
import com.pelrerio.mobile.protocol.mall.ProductResp;
import com.pelrerio.mobile.protocol.mall.ProductTypeEnum;
import com.pelrerio.mobile.protocol.mall.SeckillTimeScopeResp;
import com.pelrerio.mobile.protocol.mall.SeckillTimescope;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hosts the tab row, product list, empty and error layouts, and a countdown whose digit views are
 * taken from the most recently built list header.
 */
public class BuyLimitActivity extends BaseActivity implements View.OnClickListener {
    private Context context = this;

    private TextView titleView;//标题

    private XListView listView;
    private ImageView backButton;
    private LinearLayout timeLayout;
    private ProductResp productResp;
    private ActivityHandler handler;
    private RelativeLayout listLayout;    //可以显示商品
    private RelativeLayout noStoreLayout;//无商品
    private RelativeLayout allLayout;    //整个活动提供的布局
    /**
     * Slot state as the code branches on it: 0 not started, 1 ongoing, any other value ended;
     * ChildAdapter receives it to choose header text and button style.
     */
    private int selectedState;    //被选中时间段的状态
    private String selectedTimeScopeId;    //被选中时间段的id
    private List<SeckillTimescope> timeScopes;
    private SeckillTimescope selectedTimeScope;    //被选中的时间段
    /**
     * Index 0 holds a blank Product that stands for the header row; server products start at index
     * 1.
     */
    private List<Product> products;
    private String activeType;
    private String activityId;
    private boolean refreshing;
    private String title;
    /**
     * hasSelected records that an ongoing slot was chosen, and noneSelected stays true only while
     * every slot seen is ended; neither is reset inside showTimeScopes, so a reload starts from
     * their earlier values.
     */
    private boolean hasSelected = false;
    private boolean noneSelected = true;
    /**
     * Tab views, kept in the same order as timeScopes so an index selects both the view and its
     * slot.
     */
    List<View> list = new ArrayList<>();
    private TextView hoursView;
    private TextView minutesView;
    private TextView secondsView;
    private TimeTextView timeTextView;
    private int countdownSeconds;    //倒计时剩余秒数
    private boolean skipCountdown;
    /**
     * Set once the first countdown is scheduled; nothing shown clears it, so later headers reuse
     * the running tick chain instead of starting another.
     */
    private boolean countdownStarted;
    EmptyLayout errorLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buylimit);
        initErrorLayout();
        // The extras are read before initViews because initViews sets the title text from this
        // field.
        title = getIntent().getStringExtra("title");
        activeType = getIntent().getStringExtra("activeType");
        initViews();
        loadData();
    }

    public void reload() {
        loadData();
    }

    private void loadData() {
        // This local shadows the activityId field: the intent value goes only to the slot request,
        // and requestProducts later sends the field, which showTimeScopes fills from the slot
        // data.
        String activityId = getIntent().getStringExtra("activityId");
        // The error layout is set to type 2 before each request; the callbacks later hide it or
        // switch it to type 5 or type 1.
        errorLayout.setErrorType(2);
        requestTimeScopes(activityId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing is tracked under one id per activeType, "1" or "2"; an empty or other value
        // tracks nothing, and onPause closes the same id that onResume opened.
        if(!TextUtils.isEmpty(activeType)){
            if(activeType.equals("1")){
                AnalticUtils.getInstance(context).onPageStart(10401104);
            }else if(activeType.equals("2")){
                AnalticUtils.getInstance(context).onPageStart(10401105);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(!TextUtils.isEmpty(activeType)){
            if(activeType.equals("1")){
                AnalticUtils.getInstance(context).onPageEnd(10401104);
            }else if(activeType.equals("2")){
                AnalticUtils.getInstance(context).onPageEnd(10401105);
            }
        }

    }

    private void initViews() {
        // The handler is created here on the main thread, so it uses the main looper and messages
        // it handles may touch views.
        handler = new ActivityHandler(this);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView) findViewById(R.id.tittle);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText("");
        }

        timeLayout = (LinearLayout) findViewById(R.id.ll_time);
        listView = (XListView) findViewById(R.id.lv);//选中时间段后得到的产品列表
        // A scroll friction ten times the platform default makes flings slow down and stop sooner.
        listView.setFriction(ViewConfiguration.getScrollFriction() * 10);

        // Only pull-to-refresh is used; loading more is disabled and onLoadMore is empty.
        listView.setPullLoadEnable(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // position - 1 maps a list position to a products index, so position 1 maps to
                // index 0, the blank header entry, and is skipped.
                if (position != 1) {
                    Product product = products.get(position - 1);
                    // Group and point-group products open their jumpUrl; every other type opens
                    // the product detail screen with its id.
                    if (product.getType() == ProductTypeEnum.GROUPPRODUCT.ordinal() || product.getType() == ProductTypeEnum.POINTGROUPPRODUCT.ordinal()) {
                        JumpUtils.jumpToUrl(context, product.getJumpUrl(), "");
                    } else {
                        Intent intent = new Intent(context, MallProductDetailActivity.class);
                        intent.putExtra("productId", product.getId());
                        startActivity(intent);
                    }
                }
            }
        });
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onLoadMore() {
            }

            @Override
            public void onRefresh() {
                refreshing = true;
                // Refresh reloads products only for the currently selected slot; the slot list
                // itself is not fetched again.
                requestProducts(selectedTimeScopeId);
                // The refresh indicator is closed right after the request is sent, without waiting
                // for the response.
                listView.stopRefresh();
            }
        });

        listLayout = (RelativeLayout) findViewById(R.id.rl_lv);
        noStoreLayout = (RelativeLayout) findViewById(R.id.rl_nostore);
        allLayout = (RelativeLayout) findViewById(R.id.rl_all);
    }

    /**
     * 获取时间段
     */
    private void requestTimeScopes(String activityId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("activityId", activityId);
        params.put("activityType", activeType);

        try {
            ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "activity/seckillTimeScope", this, params, SeckillTimeScopeResp.class, new ApiCallback<SeckillTimeScopeResp>() {
                @Override
                public void onSuccess(SeckillTimeScopeResp response) {
                    if (context != null) {
                        // A response state of 0 counts as failure: the server message, or a fixed
                        // fallback text when it is null, goes into the error layout as type 5, and
                        // no tabs are built.
                        if (response.getState() == 0) {
                            if (errorLayout != null) {
                                errorLayout.setNoDataContent(response.getMsg() == null ? "对不起，参数错误！" : response.getMsg());
                                errorLayout.setErrorType(5);
                            }
                        } else {
                            if (errorLayout != null) {
                                errorLayout.hide();
                            }
                            allLayout.setVisibility(View.VISIBLE);
                            showTimeScopes(response);
                            // This must run after showTimeScopes, because that method sets
                            // selectedTimeScopeId and the activityId field that the product
                            // request sends.
                            requestProducts(selectedTimeScopeId);
                        }
                    }
                }

                @Override
                public void onError(Exception ex, int statusCode) {
                    if (context != null) {
                        listView.stopRefresh();
                        Log.i("networkfail", "");
                        if (errorLayout != null) {
                            errorLayout.setErrorType(1);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown while the request is being posted, as opposed to errors
            // reported later through onError.
            listView.stopRefresh();
            e.printStackTrace();
        }
    }

    private void showTimeScopes(SeckillTimeScopeResp response) {
        // A null response, a null slot list or an empty one shows the no-products layout and
        // closes the screen at once.
        if (response == null || response.getSeckillTimescope() == null || response.getSeckillTimescope().size() == 0) {
            Toast.makeText(BuyLimitActivity.this, "", Toast.LENGTH_SHORT).show();
            listLayout.setVisibility(View.GONE);
            noStoreLayout.setVisibility(View.VISIBLE);
            listView.stopRefresh();
            finish();
            return;
        }

        listLayout.setVisibility(View.VISIBLE);
        noStoreLayout.setVisibility(View.GONE);

        timeScopes = response.getSeckillTimescope();
        // Old tabs and their list entries are cleared first, so a reload does not add a second set
        // of tabs and list indexes stay aligned with slot indexes.
        timeLayout.removeAllViews();
        list.clear();
        for (int i = 0; i < response.getSeckillTimescope().size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_flashsale_timelimit,
                    null);
            TextView timeTextView = (TextView) view.findViewById(R.id.showtime);
            TextView stateTextView = (TextView) view.findViewById(R.id.des_showtime);

            try {
                // The tab label is the slot start time as hour and minute; on a ParseException the
                // label keeps its layout text and the loop continues.
                timeTextView.setText(CommonUtil.formatHourMinute(response.getSeckillTimescope().get(i).getStartTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Zero width with weight 1 splits the row equally, so with four slots each tab gets a
            // quarter of the width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            view.setLayoutParams(params);

            // The listener stores this slot's id, state and index as they are in this response, so
            // a later tap uses these values without asking the server again.
            view.setOnClickListener(new MyOnClickListener(response.getSeckillTimescope().get(response.getSeckillTimescope().size() - 1), response.getSeckillTimescope().get(i).getId(), response.getSeckillTimescope().get(i).getState(), i));
            // First pass: the first ongoing slot becomes selected. Any not-started or ongoing slot
            // clears noneSelected, and each ongoing or ended slot overwrites activityId, so after
            // the loop it holds the last such slot's value.
            if (response.getSeckillTimescope().get(i).getState() == 0) {
                //未开始
                stateTextView.setText("");
                noneSelected = false;
            } else if (1 == response.getSeckillTimescope().get(i).getState()) {
                //进行中
                activityId = response.getSeckillTimescope().get(i).getActivityId();
                noneSelected = false;
                stateTextView.setText("");
                if (!hasSelected) {
                    selectedTimeScope = response.getSeckillTimescope().get(i);
                    selectedTimeScopeId = response.getSeckillTimescope().get(i).getId();
                    selectedState = response.getSeckillTimescope().get(i).getState();
                    view.setSelected(true);
                    hasSelected = true;
                }
            } else {
                //已结束
                activityId = response.getSeckillTimescope().get(i).getActivityId();
                stateTextView.setText("");
            }
            timeLayout.addView(view);
            list.add(view);
        }

        // Second pass, used only when no ongoing slot was chosen: the first not-started slot is
        // selected. For states [2,2,0,0] this picks index 2 and its activityId.
        for (int i = 0; i < response.getSeckillTimescope().size(); i++) {
            if (response.getSeckillTimescope().get(i).getState() == 0) {
                if (!hasSelected) {
                    selectedTimeScope = response.getSeckillTimescope().get(i);
                    selectedTimeScopeId = response.getSeckillTimescope().get(i).getId();
                    selectedState = response.getSeckillTimescope().get(i).getState();
                    activityId = response.getSeckillTimescope().get(i).getActivityId();
                    list.get(i).setSelected(true);
                    break;
                }
            }
        }
        // Third fallback: when every slot is ended, the last one is selected. For states [2,2,2]
        // that is index 2.
        if (noneSelected) {
            int position = response.getSeckillTimescope().size() - 1;
            selectedTimeScope = response.getSeckillTimescope().get(position);
            selectedTimeScopeId = response.getSeckillTimescope().get(position).getId();
            selectedState = response.getSeckillTimescope().get(position).getState();
            activityId = response.getSeckillTimescope().get(position).getActivityId();
            list.get(position).setSelected(true);
        }
    }


    /**
     * Handles a tab tap by moving the selection to the tapped slot and loading that slot's
     * products.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private String timeScopeId;
        private int state;

        int position;

        public MyOnClickListener(SeckillTimescope seckillTimescope, String id, int state, int position) {
            timeScopeId = id;
            this.state = state;
            this.position = position;

        }

        @Override
        public void onClick(View v) {
            // The shared selection fields are updated first, so a later pull-to-refresh and the
            // next adapter use the tapped slot.
            selectedState = state;
            selectedTimeScopeId = timeScopeId;

            listLayout.setVisibility(View.VISIBLE);
            noStoreLayout.setVisibility(View.GONE);

            showProgress();
            // Every tab is deselected before the tapped one is selected, so exactly one tab shows
            // as selected.
            if (list.size() > 0) {
                for (int i = 0, size = list.size(); i < size; i++) {
                    list.get(i).setSelected(false);
                }
            }

            // The slot object is looked up by id because the adapter needs its end time; if no id
            // matches, the previous selectedTimeScope stays.
            if (timeScopes != null && timeScopes.size() > 0) {
                for (int i = 0, size = timeScopes.size(); i < size; i++) {
                    if (timeScopes.get(i).getId().equals(timeScopeId)) {
                        selectedTimeScope = timeScopes.get(i);
                        break;
                    }
                }
            }

            v.setSelected(true);
            // Clearing the adapter hides the previous slot's products while the new request runs.
            listView.setAdapter(null);
            requestProducts(timeScopeId);

            // Analytics gets the tab index and the slot start time, or null when no slot object is
            // known.
            AnalticUtils.getInstance(BuyLimitActivity.this).trackChangeBuyLimitTab(position, selectedTimeScope != null ? selectedTimeScope.getStartTime() : null);

        }
    }

    /**
     * Sends the activityId field together with the given slot id; the result is shown only through
     * the handler or the callbacks below.
     */
    private void requestProducts(String timeScopeId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("activityId", activityId);
        params.put("seckillTimeScopeId", timeScopeId);
        params.put("activityType", activeType);

        try {
            ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "activity/productsBySeckillTime", this, params, ProductResp.class, new ApiCallback<ProductResp>() {
                @Override
                public void onSuccess(ProductResp response) {
                    if (context != null) {
                        // State 0 counts as failure: the list is hidden and cleared, the
                        // no-products layout is shown, and the server message appears in a toast.
                        if (response.getState() == 0) {
                            listLayout.setVisibility(View.GONE);
                            noStoreLayout.setVisibility(View.VISIBLE);

                            dismissProgress();
                            listView.stopRefresh();
                            listView.setAdapter(null);
                            Toast.makeText(context, response.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            // A success is passed to the handler as message 1, and the list
                            // adapter is built in handleMessage.
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            msg.obj = response;
                            handler.sendMessage(msg);
                            Log.i("networksuccess", "网络请求成功!");
                        }
                    }
                }

                @Override
                public void onError(Exception ex, int statusCode) {
                    if (context != null) {
                        // On a network error the list keeps whatever it showed before; only the
                        // refresh and progress indicators are closed.
                        listView.stopRefresh();
                        dismissProgress();
                        Log.i("networkfail", "");
                    }
                }
            });
        } catch (Exception e) {
            listView.stopRefresh();
            dismissProgress();
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Processes messages for product results (1) and countdown ticks (3); it reaches the activity
     * through a weak reference.
     */
    private class ActivityHandler extends Handler {
        private WeakReference<Context> contextWeakReference;

        public ActivityHandler(Context context) {
            contextWeakReference = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            BuyLimitActivity activity = (BuyLimitActivity) contextWeakReference.get();
            // If the activity has already been collected, the message is dropped.
            if (activity == null) return;
            switch (msg.what) {
                case 1:
                    ProductResp pro = (ProductResp) msg.obj;
                    productResp = pro;
                    // A missing or empty product list leaves the current adapter as it is; after a
                    // tab tap that adapter is null, so the list stays empty.
                    if (productResp != null && productResp.getProducts() != null && productResp.getProducts().size() > 0) {
                        products = new ArrayList<Product>();
                        Product product = new Product();
                        products.add(product);
                        List<Product> productList = productResp.getProducts();

                        products.addAll(productList);
                        // The adapter receives the selection state and slot as they are now; a
                        // later tab tap builds a new adapter instead of changing this one.
                        listView.setAdapter(new ChildAdapter(products, selectedState, selectedTimeScope));
                    }
                    dismissProgress();
                    break;
                case 2:
                    ((ProductResp) msg.obj).getProducts();
                    break;
                case 3://倒计时
                    // While skipCountdown is true, one tick is dropped without rescheduling, which
                    // ends the tick chain.
                    if (skipCountdown) {
                        skipCountdown = false;
                        break;
                    }
                    // Each tick subtracts one second and reschedules itself until the count
                    // reaches 0. From 3 the display shows 2, 1, 0 and then no more ticks are sent.
                    countdownSeconds--;
                    updateCountdown(countdownSeconds);
                    if (countdownSeconds > 0) {
                        Message message = handler.obtainMessage(3);
                        handler.sendMessageDelayed(message, 1000L);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows the products list with two row types: position 0 is a state header, and each later
     * position is a product.
     */
    public class ChildAdapter extends BaseAdapter {

        private List<Product> products;
        private int state;
        final int productIndex = 2;
        private SeckillTimescope timeScope;

        public ChildAdapter(List<Product> p, int s, SeckillTimescope sc) {
            products = p;
            state = s;
            timeScope = sc;
        }

        @Override
        public int getCount() {
            return products == null ? 0 : products.size();
        }

        @Override
        public Object getItem(int position) {
            return products == null ? null : products.get(position);
        }

        @Override
        public long getItemId(int position) {
            return products == null ? 0 : position;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 gives type 0 and every higher position gives type 1, which fits the count
            // of two returned by getViewTypeCount.
            return position >= 1 ? 1 : position;
        }

        @Override
        public int getViewTypeCount() {
            // productIndex is 2, the number of distinct row types the list view must keep for
            // recycling.
            return productIndex;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The header is inflated again on every call, without using convertView, so its views
            // are always new.
            if (getItemViewType(position) == 0) {
                convertView = LayoutInflater.from(context).inflate(R.layout.timelayout_mall,
                        null);
                TextView tips = (TextView) convertView
                        .findViewById(R.id.des_state);
                RelativeLayout timeCount = (RelativeLayout) convertView.findViewById(R.id.rl_timecount);

                // These activity fields now point at this header's views, so updateCountdown
                // writes into the most recently built header.
                hoursView = (TextView) convertView
                        .findViewById(R.id.hours);
                minutesView = (TextView) convertView
                        .findViewById(R.id.minutes);
                secondsView = (TextView) convertView
                        .findViewById(R.id.seconds);
                timeTextView = (TimeTextView) convertView.findViewById(R.id.timelayout_mall_tv_time);
                if (state == 0) {
                    tips.setText("抢购还未开始");
                    timeCount.setVisibility(View.GONE);
                } else if (state == 1) {
                    // For an ongoing slot whose end time has passed, the countdown is hidden.
                    if (CommonUtil.isPastTime(timeScope.getEndTime())) {
                        tips.setText("");
                        timeCount.setVisibility(View.GONE);
                    } else {
                        // Only the first header built for an ongoing slot computes the remaining
                        // seconds and schedules the first tick.
                        if (!countdownStarted) {
                            tips.setText("");
                            timeCount.setVisibility(View.VISIBLE);

                            String currentTime = new SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis());
                            String endTime = timeScope.getEndTime();
                            // Remaining seconds are computed between the current time, formatted
                            // as yyyy-MM-dd HH:mm:ss, and the slot end time string.
                            countdownSeconds = CommonUtil.secondsBetween(currentTime, endTime);

                            Message message = handler.obtainMessage(3);
                            handler.sendMessageDelayed(message, 1000L);
                            countdownStarted = true;
                        }
                    }

                } else if (state == 2) {
                    tips.setText("");
                    timeCount.setVisibility(View.GONE);

                }

            } else {
                // Product rows reuse convertView through a ViewHolder kept in its tag, so
                // findViewById runs only when a row is first inflated.
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_flashsale_products_mall, null);
                    holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_progressbar);
                    holder.nameView = (TextView) convertView.findViewById(R.id.goodname);
                    holder.priceView = (TextView) convertView.findViewById(R.id.money);
                    holder.savedView = (TextView) convertView.findViewById(R.id.savemoney);
                    holder.stockView = (TextView) convertView.findViewById(R.id.num);
                    holder.buyButton = (TextView) convertView.findViewById(R.id.confirmbt);
                    holder.pic = (ImageView) convertView.findViewById(R.id.pic_good);
                    holder.originPriceView = (TextView) convertView.findViewById(R.id.original_price);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                final Product product = products.get(position);
                // The bar's maximum is sold plus stock and its progress is the stock, so it fills
                // by the share still left: 30 sold and 10 in stock gives 10 of 40, a quarter.
                holder.progressBar.setMax(product.getHasSold() + product.getStock());
                holder.progressBar.setProgress(product.getStock());
                Picasso.with(context).load(product.getImage()).placeholder(R.drawable.default_image).error(R.drawable.default_image).fit().into(holder.pic);
                holder.nameView.setText(product.getName());

                // Activity type "1" shows the cash price and "2" the redeem points; any other
                // value leaves the price text unchanged.
                if ("1".equals(activeType)) {//秒杀
                    holder.priceView.setText(product.getPrice() + "");
                } else if ("2".equals(activeType)) {//抢兑
                    holder.priceView.setText(product.getRedeemPoints() + "");
                }

                holder.stockView.setText(product.getStock() + "");
                holder.originPriceView.setText(product.getOriginPrice());

                // setPaintFlags replaces every paint flag with strike-through alone, so the
                // original price appears crossed out.
                holder.originPriceView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                // Button style follows the slot state: not-started and ended slots set it
                // selected, and an ongoing slot sets it unselected only while stock remains.
                if (state == 0) {
                    holder.buyButton.setSelected(true);
                    holder.buyButton.setText("");
                } else if (state == 1) {
                    //进行中还能买
                    holder.buyButton.setSelected(false);
                    if (product.getStock() > 0) {

                        holder.buyButton.setSelected(false);
                        holder.buyButton.setText("");
                        holder.buyButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The click reads the activity's products field at the moment of
                                // the tap; handleMessage built this adapter from that same list,
                                // so the position maps to the same product.
                                Product product = BuyLimitActivity.this.products.get(position);

                                Intent intent = new Intent(context, MallProductDetailActivity.class);
                                intent.putExtra("productId", product.getId());
                                startActivity(intent);
                            }
                        });
                    } else {
                        //进行中已经卖完
                        holder.buyButton.setSelected(true);
                        holder.buyButton.setText("");
                        holder.buyButton.setOnClickListener(null);
                        holder.buyButton.setClickable(false);
                    }
                } else if (state == 2) {
                    //已经结束
                    holder.buyButton.setSelected(true);
                    holder.buyButton.setText("");
                }
            }
            return convertView;
        }

        private class ViewHolder {
            private ImageView pic;
            private TextView nameView;
            private TextView priceView;
            private TextView savedView;
            private TextView stockView;
            private ProgressBar progressBar;
            private TextView buyButton;
            private TextView originPriceView;
        }

    }

    /**
     * Splits the seconds into hours, minutes and seconds, each padded to two digits: 3725 gives 1
     * hour, 2 minutes and 5 seconds, shown as 01, 02, 05.
     */
    private void updateCountdown(int remainingSeconds) {    //更新剩余时间
        int min = remainingSeconds / 60;
        int hour = min / 60;
        min = min % 60;
        int sec = remainingSeconds % 60;

        if (hour > 0) {
            // Values of one digit get a leading zero; zero or less shows 00, and hours of 100 or
            // more show all their digits.
            if ((hour + "").length() == 1) {
                hoursView.setText("0" + hour);
            } else {
                hoursView.setText(hour + "");
            }
        } else {
            hoursView.setText("00");
        }
        if (min > 0) {
            if ((min + "").length() == 1) {
                minutesView.setText("0" + min);
            } else {
                minutesView.setText(min + "");
            }
        } else {
            minutesView.setText("00");
        }
        if (sec > 0) {
            if ((sec + "").length() == 1) {
                secondsView.setText("0" + sec);
            } else {
                secondsView.setText(sec + "");
            }
        } else {
            secondsView.setText("00");
        }
    }


    /**
     * This runs before loadData in onCreate because loadData sets the error type; a tap on the
     * error layout runs the whole load again.
     */
    public void initErrorLayout() {
        errorLayout = (EmptyLayout) findViewById(R.id.error_layout);
        errorLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reload();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every pending message, including the countdown tick chain, so no tick runs after
        // the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

}
