/*
 * Shows delivery tracking for one order, whose id and status arrive as intent extras. onCreate
 * binds the views and then calls loadConsignments, which posts the order id to the mall host. The
 * reply chooses between two layouts: a single-package layout that showConsignment fills from the
 * first consignment, or a tabbed pager with one DeliveryTrackView per package. The reply fills the
 * shared fields consignments, deliveryInfo and pageTitles, and the two anonymous adapters read
 * them later. The confirm button, visible only for delivering orders, asks the user to confirm and
 * then calls confirmReceived; on success that sends a local "OrderDetailReceived" broadcast and
 * closes the screen.
 */
package com.pelrerio.mobile.android.mall.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.ChildListView;
import com.pelrerio.mobile.android.mall.selfdefineview.DeliveryTrackView;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.view.sweetalert.SweetAlertDialog;
import com.pelrerio.mobile.protocol.mall.Consignment;
import com.pelrerio.mobile.protocol.mall.ConsignmentEntry;
import com.pelrerio.mobile.protocol.mall.ConsignmentStatusEnum;
import com.pelrerio.mobile.protocol.mall.ConsignmentsResp;
import com.pelrerio.mobile.protocol.mall.OrderReceivedResp;
import com.pelrerio.mobile.protocol.mall.OrderStatusEnum;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderTrackActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_activity_order_track);
        // orderId must be read before initViews and loadConsignments, because the confirm listener
        // and the request both use it; it is null when the extra is absent.
        orderId = getIntent().getStringExtra("orderId");
        initViews();
        // Runs after initViews because its callback writes to the layouts and text views that
        // initViews looks up.
        loadConsignments();
    }


    private void initViews() {
        ImageView back = (ImageView) findViewById(R.id.back);
        // The title view id comes from a different library's R class than the other views.
        TextView centerTv = (TextView) findViewById(com.djjie.mvpluglib.R.id.title);
        TextView bt_rbarbutton = (TextView) findViewById(R.id.bt_prepare);

        bt_rbarbutton.setVisibility(View.GONE);
        centerTv.setText("订单追踪");

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        singlePackageLayout = (LinearLayout) findViewById(R.id.single_package);
        morePackageLayout = (LinearLayout) findViewById(R.id.more_package);

        noOrderLayout = (LinearLayout) findViewById(R.id.ll_no_order);
        deliveryCodeCopyLayout = (LinearLayout) findViewById(R.id.ll_delivery_code_copy);
        deliveryCodeCopyText = (TextView) findViewById(R.id.tv_delivery_code_copy);

        confirmText = (TextView) findViewById(R.id.confirm);
        confirmText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The positive callback dismisses the dialog before posting the receipt; the
                // negative one only dismisses it.
                showAlert("是否确认您已收到所有的包裹？", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        confirmReceived(orderId);
                    }
                }, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                });

            }

        });

        deliveryCodeCopyText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                copyDeliveryCode();
            }
        });

        morePackageIndicator = (TabPageIndicator) findViewById(R.id.more_package_tpi);
        morePackageViewPager = (ViewPager) findViewById(R.id.more_package_vp);

        trackProductImage = (ImageView) findViewById(R.id.track_product_iv);
        trackProductTotalNumber = (TextView) findViewById(R.id.track_product_total_number);
        deliveryStatusText = (TextView) findViewById(R.id.delivery_status);
        deliveryCodeText = (TextView) findViewById(R.id.delivery_code);
        deliveryCompanyText = (TextView) findViewById(R.id.delivery_company);

        trackOrderListView = (ChildListView) findViewById(R.id.track_order_childlistview);

        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);

        // A missing extra gives 0. The value is compared with enum ordinals, so it must follow
        // OrderStatusEnum's declaration order. Only DELIVERING shows the bottom bar; every other
        // status hides it.
        int status = getIntent().getIntExtra("status", 0);
        if (OrderStatusEnum.DELIVERING.ordinal() == status) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else if (OrderStatusEnum.RECEIVED.ordinal() == status) {
            bottomLayout.setVisibility(View.GONE);
        } else if (OrderStatusEnum.COMPLETED.ordinal() == status) {
            bottomLayout.setVisibility(View.GONE);
        }else{
            bottomLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 确认已经收货
     *
     * @param orderId
     */
    public void confirmReceived(String orderId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        // Posts orderId to order/orderReceived. A state of 0 means refused and shows the server
        // message; any other state is treated as success.
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "order/orderReceived", OrderTrackActivity.this, params, OrderReceivedResp.class, new ApiCallback<OrderReceivedResp>() {

            @Override
            public void onError(Exception networkerror, int errorCode) {
                // A network failure is only logged, so the user sees no change and the screen
                // stays open.
                Log.i("networkfail", "网络连接失败！");
            }

            @Override
            public void onSuccess(OrderReceivedResp orderReceivedResp) {

                if (orderReceivedResp.getState() == 0) {
                    String msg = orderReceivedResp.getMsg();
                    Toast.makeText(OrderTrackActivity.this, msg, Toast.LENGTH_SHORT).show();
                } else {
                    // The local broadcast lets other screens in this process that listen for this
                    // action refresh before this screen finishes.
                    Intent intent = new Intent("OrderDetailReceived");
                    LocalBroadcastManager.getInstance(OrderTrackActivity.this).sendBroadcast(intent);
                    finish();
                }

            }
        });
    }

    private void loadConsignments() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        // The progress indicator is dismissed in both callbacks, so it does not stay up after an
        // error.
        showProgress();
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "order/orderConsignment", OrderTrackActivity.this, params, ConsignmentsResp.class, new ApiCallback<ConsignmentsResp>() {

            @Override
            public void onError(Exception networkerror, int errorCode) {
                dismissProgress();
            }

            @Override
            public void onSuccess(ConsignmentsResp consignmentsResp) {
                dismissProgress();
                if (consignmentsResp == null) {
                    return;
                }
                // State 0 shows the server message, state 1 carries data, and any other state is
                // ignored without feedback.
                if (consignmentsResp.getState() == 0) {
                    Toast.makeText(OrderTrackActivity.this, consignmentsResp.getMsg(), Toast.LENGTH_SHORT).show();
                } else if (consignmentsResp.getState() == 1) {
                    // The package count comes from consignmentCount, not from the list size. A
                    // count of 0 or less leaves both layouts at their inflated visibility.
                    int totalPackages = consignmentsResp.getConsignmentCount();
                    consignments = consignmentsResp.getConsignments();
                    if (totalPackages == 1) {
                        singlePackageLayout.setVisibility(View.VISIBLE);
                        morePackageLayout.setVisibility(View.GONE);
                        // The whole list is passed, but showConsignment reads only its first
                        // element.
                        showConsignment(consignments);
                    } else if (totalPackages > 1) {
                        singlePackageLayout.setVisibility(View.GONE);
                        morePackageLayout.setVisibility(View.VISIBLE);
                        showMorePackages(totalPackages);

                    }

                }

            }
        });
    }

    private void showMorePackages(int totalPackages) {

        // Titles are numbered from 1. For example, 3 packages give "包裹1", "包裹2" and "包裹3". The
        // pager's page count is this list's size, and each page reads consignments at its own
        // index.
        for (int i = 1; i <= totalPackages; i++) {
            pageTitles.add("包裹" + i);
        }

        morePackageViewPager.setAdapter(consignmentPagerAdapter);
        morePackageIndicator.setViewPager(morePackageViewPager);

    }

    /**
     * Pages are built on demand by the ViewPager. Each page is a fresh DeliveryTrackView given the
     * full consignment list and its position.
     */
    PagerAdapter consignmentPagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return pageTitles == null ? 0 : pageTitles.size();
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return v == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            DeliveryTrackView deliveryTrackView = new DeliveryTrackView(container.getContext(), consignments, position);
            container.addView(deliveryTrackView.getView());
            return deliveryTrackView.getView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added, keeping the container in step with the
            // pager's pages.
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return pageTitles.get(position);
        }
    };

    /**
     * Fills the single-package layout. An empty or null list returns early and leaves the layout
     * unfilled.
     */
    private void showConsignment(List<Consignment> consignments) {
        if (consignments == null || consignments.size() <= 0) {
            return;
        }
        Consignment consignment = consignments.get(0);
        int productTotal = consignment.getProductCount();
        String deliveryCode = consignment.getDeliveryCode();
        String deliveryCompany = consignment.getDeliveryCompany();
        showConsignmentStatus(consignment.getStatus());
        // Kept in a field because deliveryInfoAdapter reads it on every getCount and getView.
        deliveryInfo = consignment.getDeliveryInfo();
        List<ConsignmentEntry> consignmentEntries = consignment.getEntries();
        if (consignmentEntries != null && consignmentEntries.size() > 0) {
            // Only the first entry's image is shown, even when the consignment holds several
            // products.
            ConsignmentEntry consignmentEntry = consignmentEntries.get(0);
            if (consignmentEntry != null) {
                String productImageUrl = consignmentEntry.getProductImage();
                if (!TextUtils.isEmpty(productImageUrl)) {
                    Picasso.with(this).load(productImageUrl).into(trackProductImage);
                } else {
                    // An empty image URL falls back to the launcher icon rather than leaving the
                    // previous image.
                    trackProductImage.setImageResource(R.drawable.ic_launcher);
                }
            }
        }
        // The product count is shown with the piece suffix; for example, 3 becomes "3件".
        trackProductTotalNumber.setText(productTotal + "件");

        if (TextUtils.isEmpty(deliveryCode)) {
            // Without a code, the copy row is hidden and the code text shows "暂无", so there is
            // nothing to copy.
            deliveryCodeCopyLayout.setVisibility(View.GONE);
            deliveryCodeText.setText("暂无");
        } else {
            deliveryCodeText.setText(deliveryCode);
        }
        if (TextUtils.isEmpty(deliveryCompany)) {
            deliveryCompanyText.setText("暂无");
        } else {
            deliveryCompanyText.setText(deliveryCompany);
        }
        // The adapter is attached only for a non-null list. An empty list still gets the adapter,
        // and the "no record" layout then shows on top of it.
        if (deliveryInfo != null) {
            trackOrderListView.setAdapter(deliveryInfoAdapter);
        }
        if (deliveryInfo == null || deliveryInfo.size() <= 0) {

            noOrderLayout.setVisibility(View.VISIBLE);

        } else {

            noOrderLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Maps a consignment status ordinal to its label. An ordinal that matches none of the five
     * leaves the previous text unchanged.
     */
    public void showConsignmentStatus(int status) {
        if (ConsignmentStatusEnum.PICK.ordinal() == status) {
            deliveryStatusText.setText("备货中");
        } else if (ConsignmentStatusEnum.DELIVERING.ordinal() == status) {
            deliveryStatusText.setText("已发货");
        } else if (ConsignmentStatusEnum.RECEIVED.ordinal() == status) {
            deliveryStatusText.setText("已收货");
        } else if (ConsignmentStatusEnum.CANCELLING.ordinal() == status) {
            deliveryStatusText.setText("取消中");
        } else if (ConsignmentStatusEnum.CANCELLED.ordinal() == status) {
            deliveryStatusText.setText("已取消");
        }

    }

    /**
     * Lists the deliveryInfo strings in the single-package layout. The row at position 0 is
     * highlighted and every other row is grayed.
     */
    private BaseAdapter deliveryInfoAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return deliveryInfo == null ? 0 : deliveryInfo.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup group) {
            // Rows are recycled; the holder stored in the tag avoids repeating findViewById on
            // reused views.
            ViewHolder viewHolder = null;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(OrderTrackActivity.this).inflate(R.layout.mall_item_order_track, null);
                viewHolder.deliveryGrayLayout = (LinearLayout) view.findViewById(R.id.delivery_gray_ll);
                viewHolder.deliveryOrangeLayout = (LinearLayout) view.findViewById(R.id.delivery_orange_ll);
                viewHolder.trackOrderText = (TextView) view.findViewById(R.id.track_order_tv);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Both branches set all three properties, because a recycled row may carry the other
            // style. For example, a reused first row shown at position 2 must lose its orange
            // marker.
            if (position == 0) {
                viewHolder.deliveryOrangeLayout.setVisibility(View.VISIBLE);
                viewHolder.deliveryGrayLayout.setVisibility(View.GONE);
                viewHolder.trackOrderText.setTextColor(Color.parseColor("#e94715"));
            } else {
                viewHolder.deliveryOrangeLayout.setVisibility(View.GONE);
                viewHolder.deliveryGrayLayout.setVisibility(View.VISIBLE);
                viewHolder.trackOrderText.setTextColor(Color.parseColor("#999999"));
            }
            // Reads deliveryInfo directly; getCount keeps the position within the list's bounds.
            viewHolder.trackOrderText.setText(deliveryInfo.get(position));
            return view;
        }
    };

    /**
     * Copies whatever text the code view currently shows, using the system clipboard service.
     */
    public void copyDeliveryCode() {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(deliveryCodeText.getText());
        Toast.makeText(getApplicationContext(), "复制成功!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Caches the three child views of one tracking row so that getView can restyle a recycled row
     * without looking them up again.
     */
    class ViewHolder {
        LinearLayout deliveryOrangeLayout;
        LinearLayout deliveryGrayLayout;
        TextView trackOrderText;
    }

    /**
     * Starts empty rather than null, so the pager's getCount null check never triggers.
     * showMorePackages appends to this list.
     */
    private List<String> pageTitles = new ArrayList<String>();

    private LinearLayout singlePackageLayout;

    private LinearLayout morePackageLayout;

    private LinearLayout noOrderLayout;

    // 单个包裹
    private ImageView trackProductImage;
    private TextView trackProductTotalNumber;
    private TextView deliveryStatusText;
    private TextView deliveryCodeText;
    private TextView deliveryCompanyText;
    private LinearLayout deliveryCodeCopyLayout;
    private TextView deliveryCodeCopyText;
    private ChildListView trackOrderListView;
    private TextView confirmText;
    private RelativeLayout bottomLayout;

    // 多个包裹
    private TabPageIndicator morePackageIndicator;

    private ViewPager morePackageViewPager;

    /**
     * Stays null until a single-package reply arrives; both deliveryInfoAdapter methods and
     * showConsignment check for that.
     */
    private List<String> deliveryInfo;
    /**
     * Set from every successful reply and read by the pager adapter when it builds each page.
     */
    private List<Consignment> consignments;
    private String orderId;

}
