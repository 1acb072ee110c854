/*
 * Shows a user's mall orders in a RecyclerView and turns each order's status into a label and a
 * row of action buttons, then carries out those actions: paying, cancelling with a chosen reason,
 * confirming receipt, tracking, commenting and opening group-buy pages. Orders are kept in a map
 * keyed by an integer order type, but only the list under the adapter's own orderType is counted
 * and bound. Binding attaches per-row click listeners that call payOrder, showCancelDialog,
 * confirmReceived or goComment. Those methods send requests to the mall host and report success
 * through local broadcasts or by starting another activity, never by changing the list. The cancel
 * flow shares state between the inner reason adapter, which records the picked reason type, the
 * type of the free-text reason and its text, and cancelOrder, which reads them; showCancelDialog
 * has to run first because it creates the dialog that cancelOrder dismisses.
 */
package com.pelrerio.mobile.android.mall.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.mall.activity.MallCheckCommentActivity;
import com.pelrerio.mobile.android.mall.activity.MallOrderDetailActivity;
import com.pelrerio.mobile.android.mall.activity.MallOrderSumbitActivity;
import com.pelrerio.mobile.android.mall.activity.NewCommentActivity;
import com.pelrerio.mobile.android.mall.activity.OrderTrackActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.ChildListView;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.poi.OutsaleInfo;
import com.pelrerio.mobile.android.outsale.view.sweetalert.SweetAlertDialog;
import com.pelrerio.mobile.android.sns.activity.WebView_JSActivity;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.protocol.common.CancelOrderReason;
import com.pelrerio.mobile.protocol.mall.GroupOrderStatusEnum;
import com.pelrerio.mobile.protocol.mall.Order;
import com.pelrerio.mobile.protocol.mall.OrderChannelEnum;
import com.pelrerio.mobile.protocol.mall.OrderEntry;
import com.pelrerio.mobile.protocol.mall.OrderPresaleActivityInfo;
import com.pelrerio.mobile.protocol.mall.OrderReceivedResp;
import com.pelrerio.mobile.protocol.mall.OrderStatusEnum;
import com.pelrerio.mobile.protocol.mall.PlaceOrderResp;
import com.pelrerio.mobile.protocol.mall.ProductTypeEnum;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Declared against the raw RecyclerView.Adapter type, so holders arrive as RecyclerView.ViewHolder
 * and onBindViewHolder casts them to OrderViewHolder, the only holder onCreateViewHolder creates.
 */
public class MyOrderAdapter extends RecyclerView.Adapter {

    /**
     * Order lists keyed by order type. Only the entry for orderType is read by getItemCount and
     * onBindViewHolder, so lists that appendOrders stores under other keys are kept but not shown.
     * The map is public and mutable; any outside change needs a notify call before the
     * RecyclerView shows it.
     */
    public Map<Integer, ArrayList<Order>> orders = new HashMap<Integer, ArrayList<Order>>();
    /**
     * Used to inflate rows, load images, show toasts and dialogs, and start each activity opened
     * from a row.
     */
    public Context context;
    /**
     * Key of the list in orders that this adapter displays; set once in the constructor and not
     * changed here.
     */
    public int orderType;

    /**
     * Presale info of the presale order most recently bound in the CREATED state. onBindViewHolder
     * assigns it and reads it again further down in the same call to fill the deposit and balance
     * amounts, so its value is only meaningful during that bind.
     */
    private OrderPresaleActivityInfo      presaleInfo;
    /**
     * Pay stage of that same presale order, derived in onBindViewHolder: 0 shows a deposit payment
     * button, 1 a grey button with no action, 2 a balance payment button, and -1 stands for an
     * order that carries no presale info.
     */
    private int presalePayStatus;
    /**
     * Created anew by each showCancelDialog call and dismissed by cancelOrder once a valid reason
     * is picked, so cancelOrder relies on showCancelDialog having run first.
     */
    private Dialog cancelDialog;
    /**
     * Root view of the cancel dialog, inflated from mall_cancel_dialog_layout and holding the
     * reason list and the confirm row.
     */
    private View cancelDialogView;
    /**
     * Reason list adapter for the current cancel dialog; replaced on each showCancelDialog call.
     */
    private CancelReasonAdapter cancelReasonAdapter;
    /**
     * Latest text typed in the free-text reason field, written by its TextWatcher on every change.
     * cancelOrder sends it only when the picked type equals otherReasonType and refuses to proceed
     * while it is null or empty.
     */
    private String otherReason;
    /**
     * Chooses the label of the comment button in the RECEIVED state (0 gives the plain label, any
     * other value the prize variant) and is passed on to the order detail screen; changed through
     * setLotteryOrNot.
     */
    private int lotteryOrNot = 0;
    /**
     * Type of the cancel reason the user touched last, or -1 while none has been touched. Written
     * by the reason rows' touch listeners and read by getView to mark the selected row and by
     * cancelOrder, which shows a prompt instead of sending while it is -1. It keeps its value
     * after the dialog closes.
     */
    private int selectedReasonType = -1;
    // type of the "其他" reason, whose text is typed in by the user
    private int otherReasonType = -1;


    /**
     * Builds the list for orderType from orderArr. The map is still empty here, so a fresh list is
     * created; addAll copies the element references, so later changes to the caller's list do not
     * reach this adapter. A null orderArr leaves an empty list and a count of zero.
     */
    public MyOrderAdapter(Context context, int orderType, ArrayList<Order> orderArr) {
        this.context = context;
        this.orderType = orderType;
        ArrayList<Order> or = orders.get(orderType);
        if (or == null) {
            or = new ArrayList<Order>();
        }
        if (orderArr != null) {
            or.addAll(orderArr);
        }
        orders.put(orderType, or);
    }

    /**
     * Counts only the orderType list; a missing list counts as zero rows.
     */
    @Override
    public int getItemCount() {
        ArrayList<Order> ar = orders.get(orderType);
        return ar == null ? 0 : ar.size();
    }

    /**
     * The int RecyclerView passes here is the view type, not a position; there is one row layout,
     * so it is not read.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View v = View.inflate(context, R.layout.mall_item_my_order, null);
        return new OrderViewHolder(v) {
        };
    }

    /**
     * Fills one recycled row: group tag, channel icon and time, the first entry's product, a
     * status label with its action buttons, then the money rows and the row click. Because holders
     * are reused, each branch has to set the visibility, text and listeners it depends on;
     * anything a branch leaves untouched keeps what the previous order bound to this holder set.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only OrderViewHolder instances.
        final OrderViewHolder viewHolder = (OrderViewHolder) holder;

        ArrayList<Order> ar = orders.get(orderType);
        if (ar != null) {
            // position indexes the orderType list, the same list getItemCount sizes.
            Order order = ar.get(position);

            // These values are final because the click listeners created below capture them and
            // run after this method has returned.
            final String orderId = order.getId();
            final String jumpUrl = order.getJumpUrl();
            final String jumpDetailUrl = order.getJumpDetailUrl();
            //0:非拼团，1：拼团
            final int groupOrder = order.getGroupOrder();
            //1:代表预售订单
            int presaleOrder = order.getPresaleOrder();
            //拼单状态
            Integer groupOrderStatus = order.getGroupOrderStatus();

            // The group-buy tag shows only when groupOrder is 1; any other value hides it.
            if (groupOrder == 1) {
                viewHolder.groupText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.groupText.setVisibility(View.GONE);
            }

            // Channel is compared with enum ordinals: WECHAT loads the weixin drawable, APP the
            // app logo. A channel matching neither leaves the icon as this holder last had it.
            if (order.getChannel() == (OrderChannelEnum.WECHAT.ordinal())) {
                Glide.with(context).load(Integer.valueOf(R.drawable.weixin)).into(viewHolder.channelIcon);
            } else if (order.getChannel() == (OrderChannelEnum.APP.ordinal())) {
                Glide.with(context).load(Integer.valueOf(R.mipmap.logo)).into(viewHolder.channelIcon);
            }


            // The creation time goes into the store name field behind a prefix label; an empty or
            // null time hides the field.
            if (!TextUtils.isEmpty(order.getCreatedTime())) {
                viewHolder.storeNameText.setVisibility(View.VISIBLE);
                viewHolder.storeNameText.setText("订单时间：" + order.getCreatedTime());
            } else {
                viewHolder.storeNameText.setVisibility(View.GONE);
            }

            final int status = order.getStatus();
            final List<OrderEntry> entries = order.getEntries();
            // Only the first entry is drawn: its name, quantity, price and image. The order's
            // total product count is shown separately near the end of the bind.
            if (entries != null && entries.size() > 0) {

                viewHolder.productRelative.setVisibility(View.VISIBLE);
                viewHolder.productNameText.setText(entries.get(0).getProductName());
                viewHolder.productCountText.setText("×" + entries.get(0).getQty());
                int productType = entries.get(0).getProductType();
                // Point-exchange and seckill point-exchange products show redeem points with a
                // points suffix; every other product type shows the price with a yuan sign.
                if (ProductTypeEnum.POINT_EXCHANGE.ordinal() == productType || ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal() == productType) {
                    viewHolder.productPriceText.setText(entries.get(0).getRedeemPoints() + "积分");

                } else {
                    viewHolder.productPriceText.setText("¥" + entries.get(0).getPrice());

                }

                String realImageUrl = entries.get(0).getProductImage();

                // A non-empty URL loads through Picasso with default_image as both placeholder and
                // error image; an empty or null URL sets default_image directly, so the row does
                // not keep the previous product's picture.
                if (!TextUtils.isEmpty(realImageUrl)) {
                    Picasso.with(context).load(realImageUrl).placeholder(R.drawable.default_image).error(R.drawable.default_image).into(viewHolder.productImage);
                } else {
                    viewHolder.productImage.setImageResource(R.drawable.default_image);
                }

            } else if (entries != null && entries.size() >= 1) {
                viewHolder.orderLayout.setVisibility(View.GONE);
            }


            // Styles the main action button before the status branches: grey background with dark
            // text for completed orders, white text on the filled background for all others. The
            // branches below only change its label, visibility and listener.
            if (OrderStatusEnum.COMPLETED.ordinal() == status) {
                viewHolder.unpaidText.setVisibility(View.VISIBLE);
                viewHolder.unpaidText.setBackgroundResource(R.drawable.store_lable_background_gray);
                viewHolder.unpaidText.setTextColor(Color.parseColor("#333333"));
            } else {
                viewHolder.unpaidText.setVisibility(View.VISIBLE);
                viewHolder.unpaidText.setTextColor(Color.parseColor("#FFFFFF"));
                viewHolder.unpaidText.setBackgroundResource(R.drawable.shape_noresultbt);
            }


            // Hidden up front so the presale action area appears only in the presale CREATED
            // branch, which turns it back on.
            viewHolder.presaleLayout.setVisibility(View.GONE);
            // Statuses are compared with OrderStatusEnum ordinals, so reordering that enum changes
            // which branch an order takes. Each branch sets its own label and button set.
            if (OrderStatusEnum.CREATED.ordinal() == status) {
                // presaleOrder 1 marks a presale order. Without presale info its pay status is
                // taken as -1.
                if (presaleOrder == 1) {
                    //预售订单
                    presaleInfo = order.getPresaleActivityInfo();
                    presalePayStatus = presaleInfo == null ? -1 : presaleInfo.getPresalePayStatus();
                    if (presalePayStatus == 0) {
                        //待付定金
                        viewHolder.statusText.setText("待付定金");
                        // Deposit stage: the presale button is styled as active and starts payment
                        // for this order.
                        viewHolder.unpaidPresaleText.setBackgroundResource(R.drawable.shape_noresultbt);
                        viewHolder.unpaidPresaleText.setText("去付定金");
                        viewHolder.unpaidPresaleText.setOnClickListener(new View.OnClickListener()

                        {
                            @Override
                            public void onClick(View v) {
                                payOrder(orderId);
                            }
                        });
                    } else if (presalePayStatus == 1) {
                        // Between deposit and balance: the button turns grey and its listener is
                        // set to null, which also removes a pay listener left by an earlier bind
                        // of this holder.
                        viewHolder.statusText.setText("待付尾款");
                        viewHolder.unpaidPresaleText.setText("等待补款");
                        viewHolder.unpaidPresaleText.setBackgroundResource(R.drawable.shap_grey);
                        viewHolder.unpaidPresaleText.setOnClickListener(null);

                    } else if (presalePayStatus == 2) {
                        // Balance stage: the button becomes active again and starts payment for
                        // this order through the same request used for the deposit.
                        viewHolder.statusText.setText("待付尾款");
                        viewHolder.unpaidPresaleText.setText("去付尾款");
                        viewHolder.unpaidPresaleText.setBackgroundResource(R.drawable.shape_noresultbt);
                        viewHolder.unpaidPresaleText.setOnClickListener(new View.OnClickListener() {

                                                                            @Override
                                                                            public void onClick(View v) {
                                                                                payOrder(orderId);
                                                                            }
                                                                        }

                        );
                    }

                    // Shared by all presale pay stages: the normal action rows are hidden and the
                    // presale area with its contact and pay buttons is shown.
                    viewHolder.statusText.setTextColor(Color.parseColor("#e94715"));
                    viewHolder.completeLayout.setVisibility(View.GONE);
                    viewHolder.commentLayout.setVisibility(View.GONE);
                    viewHolder.unpaidLayout.setVisibility(View.GONE);
                    viewHolder.presaleLayout.setVisibility(View.VISIBLE);
                    // The contact button opens the customer-service web page.
                    viewHolder.contactPresaleText.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // This click event is recorded before the outsale info check, so it is
                            // logged even when no page opens.
                            AnalticUtils.getInstance(context).trackClickProductDetailBtn("在线客服");
                            // Nothing opens when the outsale helper has no info loaded.
                            OutsaleInfo mOutsaleInfo = MyApplication.getOutsaleHelper().getOutsaleInfo();
                            if (mOutsaleInfo != null) {
                            String url = mOutsaleInfo.getRemark();
                            String url_h5 = mOutsaleInfo.getShareUrl();
                            // The share URL is preferred; when it is empty or null the remark
                            // field is used as the page URL instead.
                            if (TextUtils.isEmpty(url_h5)) {
                                url_h5 = url;
                            }
                            AnalticUtils.getInstance(context).trackClickCustomerService("1", "", "");
                            // Product and order ids are passed as empty strings, so the page opens
                            // without this order's id.
                            Intent intent = new Intent(context, WebView_JSActivity.class);
                            intent.putExtra("productId", "");
                            intent.putExtra("orderId", "");
                            intent.putExtra("url", url_h5);
                            context.startActivity(intent);
                            SensorsAnalyticsUtils.getInstance(context).ClickMyIndexBtn("我的订单-客服");
                            }

                        }
                    });
                } else {
                    // Ordinary unpaid order: the left button becomes cancel and the main button
                    // becomes pay.
                    viewHolder.statusText.setText("待支付");
                    viewHolder.statusText.setTextColor(Color.parseColor("#e94715"));
                    viewHolder.completeLayout.setVisibility(View.GONE);
                    viewHolder.commentLayout.setVisibility(View.GONE);
                    viewHolder.unpaidLayout.setVisibility(View.VISIBLE);
                    viewHolder.leftLayout.setVisibility(View.VISIBLE);
                    viewHolder.unpaidText.setVisibility(View.VISIBLE);
                    viewHolder.presaleLayout.setVisibility(View.GONE);
                    // The group detail button is visible only for group orders, but its listener
                    // below is attached in either case.
                    if (groupOrder == 1) {
                        viewHolder.groupDetailText.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.groupDetailText.setVisibility(View.GONE);
                    }
                    viewHolder.cancelText.setText("取消订单");
                    viewHolder.unpaidText.setText("立即支付");
                    viewHolder.unpaidText.setTextColor(Color.parseColor("#ffffff"));
                    viewHolder.groupDetailText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JumpUtils.jumpToUrl(context, jumpUrl, "");
                        }
                    });
                    // Cancel opens the reason dialog; the request itself is sent later from that
                    // dialog's confirm row.
                    viewHolder.cancelText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showCancelDialog(orderId);
                        }
                    });
                    // Pay requests the payment data for this order and opens the submit screen on
                    // success.
                    viewHolder.unpaidText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            payOrder(orderId);
                        }
                    });
                }
            } else if (OrderStatusEnum.CANCELLED.ordinal() == status) {
                // Cancelled orders hide every action row and the group detail button, leaving only
                // the label.
                viewHolder.statusText.setText("已取消");
                viewHolder.statusText.setTextColor(Color.parseColor("#e94715"));
                viewHolder.completeLayout.setVisibility(View.GONE);
                viewHolder.commentLayout.setVisibility(View.GONE);
                viewHolder.unpaidLayout.setVisibility(View.GONE);
                viewHolder.groupDetailText.setVisibility(View.GONE);
            } else if (OrderStatusEnum.COMPLETED.ordinal() == status) {
                // Completed orders reuse cancelText as an order tracking button and unpaidText as
                // a view-comments button; the view names describe the button position, not the
                // action.
                viewHolder.statusText.setText("已完成");
                viewHolder.statusText.setTextColor(Color.parseColor("#e94715"));
                viewHolder.completeLayout.setVisibility(View.GONE);
                viewHolder.commentLayout.setVisibility(View.GONE);
                viewHolder.unpaidLayout.setVisibility(View.VISIBLE);
                viewHolder.unpaidText.setVisibility(View.VISIBLE);
                viewHolder.leftLayout.setVisibility(View.VISIBLE);
                if (groupOrder == 1) {
                    viewHolder.groupDetailText.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.groupDetailText.setVisibility(View.GONE);
                }
                viewHolder.cancelText.setText("订单追踪");
                viewHolder.unpaidText.setText("查看评论");
                viewHolder.groupDetailText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpUtils.jumpToUrl(context, jumpUrl, "");
                    }
                });
                viewHolder.cancelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records a tracking click for the current user and order before opening
                        // the tracking screen with the status and order id.
                        String userId = UserManager.getInstance().getUserId();
                        Map<String, String> eventMap = new HashMap<String, String>();
                        eventMap.put("userId", userId);
                        eventMap.put("orderId", orderId);
                        AnalticUtils.getInstance(context).onEvent(10501003, eventMap);
                        Intent intent = new Intent(context, OrderTrackActivity.class);
                        intent.putExtra("status", status);
                        intent.putExtra("orderId", orderId);
                        context.startActivity(intent);
                    }
                });
                viewHolder.unpaidText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the comment viewer with this order id only.
                        Intent intent = new Intent(context, MallCheckCommentActivity.class);
                        intent.putExtra("orderId", orderId);
                        context.startActivity(intent);
                    }
                });
            } else if (OrderStatusEnum.PAID.ordinal() == status) {
                // Paid but not shipped: the action row stays visible only for group orders, with
                // the left buttons and main button hidden so just the group detail button remains.
                // For a group order setGroupStatus then replaces the label; for example a group
                // order in GROUPING ends with the grouping label instead of the not-shipped one.
                viewHolder.statusText.setText("未发货");
                viewHolder.statusText.setTextColor(Color.parseColor("#e94715"));
                viewHolder.completeLayout.setVisibility(View.GONE);
                viewHolder.commentLayout.setVisibility(View.GONE);
                viewHolder.unpaidLayout.setVisibility(View.VISIBLE);
                viewHolder.leftLayout.setVisibility(View.GONE);
                viewHolder.unpaidText.setVisibility(View.GONE);
                if (groupOrder == 1) {
                    viewHolder.groupDetailText.setVisibility(View.VISIBLE);
                    setGroupStatus(viewHolder, groupOrderStatus);
                } else {
                    // Non-group orders have nothing to act on here, so the whole action row is
                    // hidden.
                    viewHolder.unpaidLayout.setVisibility(View.GONE);
                }
                viewHolder.groupDetailText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpUtils.jumpToUrl(context, jumpUrl, "");
                    }
                });
            } else if (OrderStatusEnum.INSTORAGE.ordinal() == status) {
                // Stocking stage; same layout rules as the paid branch, including the group label
                // override.
                viewHolder.statusText.setText("备货中");
                viewHolder.statusText.setTextColor(Color.parseColor("#e94715"));
                viewHolder.completeLayout.setVisibility(View.GONE);
                viewHolder.commentLayout.setVisibility(View.GONE);
                viewHolder.unpaidLayout.setVisibility(View.VISIBLE);
                viewHolder.leftLayout.setVisibility(View.GONE);
                viewHolder.unpaidText.setVisibility(View.GONE);
                if (groupOrder == 1) {
                    viewHolder.groupDetailText.setVisibility(View.VISIBLE);
                    setGroupStatus(viewHolder, groupOrderStatus);
                } else {
                    viewHolder.unpaidLayout.setVisibility(View.GONE);
                }
                viewHolder.groupDetailText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpUtils.jumpToUrl(context, jumpUrl, "");
                    }
                });
            } else if (OrderStatusEnum.CANCELLING.ordinal() == status) {
                // Cancellation in progress: all action rows are hidden.
                viewHolder.statusText.setText("取消中");
                viewHolder.statusText.setTextColor(Color.parseColor("#e94715"));
                viewHolder.completeLayout.setVisibility(View.GONE);
                viewHolder.commentLayout.setVisibility(View.GONE);
                viewHolder.unpaidLayout.setVisibility(View.GONE);
            } else if (OrderStatusEnum.DELIVERING.ordinal() == status) {
                // Shipped: tracking on the left, confirm receipt on the main button. Group orders
                // again take their label from setGroupStatus.
                viewHolder.statusText.setText("已发货");
                viewHolder.statusText.setTextColor(Color.parseColor("#e94715"));
                viewHolder.completeLayout.setVisibility(View.GONE);
                viewHolder.commentLayout.setVisibility(View.GONE);
                viewHolder.unpaidLayout.setVisibility(View.VISIBLE);
                viewHolder.leftLayout.setVisibility(View.VISIBLE);
                viewHolder.unpaidText.setVisibility(View.VISIBLE);
                if (groupOrder == 1) {
                    viewHolder.groupDetailText.setVisibility(View.VISIBLE);
                    setGroupStatus(viewHolder, groupOrderStatus);
                } else {
                    viewHolder.groupDetailText.setVisibility(View.GONE);
                }
                viewHolder.groupDetailText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpUtils.jumpToUrl(context, jumpUrl, "");
                    }
                });
                viewHolder.cancelText.setText("订单追踪");
                viewHolder.unpaidText.setText("确认收货");
                viewHolder.cancelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, OrderTrackActivity.class);
                        intent.putExtra("status", status);
                        intent.putExtra("orderId", orderId);
                        context.startActivity(intent);
                    }
                });
                viewHolder.unpaidText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Asks for confirmation first; the confirm listener dismisses the dialog
                        // and then sends the receipt request, while cancel only dismisses it.
                        showConfirmDialog("是否确认您已收到所有的包裹？",
                                new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog dialog) {
                                        dialog.dismiss();
                                        confirmReceived(orderId, entries);
                                    }
                                }, new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog dialog) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                });
            } else if (OrderStatusEnum.RECEIVED.ordinal() == status) {
                // Received but not yet reviewed: tracking on the left and a comment button whose
                // label depends on lotteryOrNot. setGroupStatus is not called here, so group
                // orders keep this label.
                viewHolder.statusText.setText("待评价");
                viewHolder.statusText.setTextColor(Color.parseColor("#e94715"));
                viewHolder.completeLayout.setVisibility(View.GONE);
                viewHolder.commentLayout.setVisibility(View.GONE);
                viewHolder.unpaidLayout.setVisibility(View.VISIBLE);
                viewHolder.leftLayout.setVisibility(View.VISIBLE);
                viewHolder.unpaidText.setVisibility(View.VISIBLE);
                if (groupOrder == 1) {
                    viewHolder.groupDetailText.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.groupDetailText.setVisibility(View.GONE);
                }
                viewHolder.groupDetailText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpUtils.jumpToUrl(context, jumpUrl, "");
                    }
                });
                viewHolder.cancelText.setText("订单追踪");
                viewHolder.unpaidText.setText(lotteryOrNot == 0 ? "去评价" : "评价有奖");
                viewHolder.cancelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, OrderTrackActivity.class);
                        intent.putExtra("status", status);
                        intent.putExtra("orderId", orderId);
                        context.startActivity(intent);
                    }
                });
                viewHolder.unpaidText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Goes straight to the comment screen with this order's entries; no
                        // request is sent first.
                        goComment(orderId, entries);
                    }
                });
            } else {
                // Any status value none of the branches above recognise gets an error label and no
                // actions.
                viewHolder.statusText.setText("订单信息错误");
                viewHolder.statusText.setTextColor(Color.parseColor("#e94715"));
                viewHolder.completeLayout.setVisibility(View.GONE);
                viewHolder.commentLayout.setVisibility(View.GONE);
                viewHolder.unpaidLayout.setVisibility(View.GONE);
            }

            // Money rows. A presale order still awaiting payment shows deposit and balance amounts
            // from presaleInfo; every other order shows the default label and the amount still to
            // be paid. For example, with bargain money 100 and tail money 400, pay stage 0 shows
            // only the deposit due of 100, while stages 1 and 2 show 100 as paid and 400 as the
            // balance due.
            if (presaleOrder == 1) {
                if (order.getPresaleActivityInfo() == null) {
                    return;
                }
                if (OrderStatusEnum.CREATED.ordinal() == status) {
                    // presaleInfo here is the value assigned for this same order earlier in the
                    // bind, since both checks that led to that assignment hold again.
                    BigDecimal bargainMoney = presaleInfo.getBargainMoney();
                    BigDecimal tailMoney = presaleInfo.getTailMoney();
                    if (presalePayStatus == 0) {
                        viewHolder.presaleMoneyLabel.setVisibility(View.GONE);
                        viewHolder.presaleMoneyText.setVisibility(View.GONE);
                        viewHolder.orderMoneyLabel.setText("待付定金：");
                        viewHolder.orderMoneyText.setText("¥" + bargainMoney);
                    } else if (presalePayStatus == 1 || presalePayStatus == 2) {
                        viewHolder.presaleMoneyLabel.setVisibility(View.VISIBLE);
                        viewHolder.presaleMoneyText.setVisibility(View.VISIBLE);
                        viewHolder.presaleMoneyLabel.setText("已付定金：");
                        viewHolder.presaleMoneyText.setText("¥" + bargainMoney);
                        viewHolder.orderMoneyLabel.setText("待付尾款：");
                        viewHolder.orderMoneyText.setText("¥" + tailMoney);
                    }
                } else {
                    viewHolder.presaleMoneyLabel.setVisibility(View.GONE);
                    viewHolder.presaleMoneyText.setVisibility(View.GONE);
                    // Restores the label text read from the layout, because the presale branch
                    // overwrites it and this holder may have been bound to a presale order before.
                    viewHolder.orderMoneyLabel.setText(viewHolder.orderMoneyLabelDefault);
                    viewHolder.orderMoneyText.setText("¥" + order.getNeedPaidAmount());
                }
            } else {
                viewHolder.presaleMoneyLabel.setVisibility(View.GONE);
                viewHolder.presaleMoneyText.setVisibility(View.GONE);
                viewHolder.orderMoneyLabel.setText(viewHolder.orderMoneyLabelDefault);
                viewHolder.orderMoneyText.setText("¥" + order.getNeedPaidAmount());
            }
            // Total product count of the order, which can differ from the first entry's quantity
            // shown above.
            viewHolder.orderNumberText.setText("" + order.getTotalProducts());
            // Tapping the product area records an analytics event, then opens the group detail URL
            // for group orders or the native order detail screen for the rest, passing
            // lotteryOrNot along.
            viewHolder.productLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String userId = UserManager.getInstance().getUserId();
                    Map<String, String> eventMap = new HashMap<String, String>();
                    eventMap.put("userId", userId);
                    eventMap.put("orderId", orderId);
                    AnalticUtils.getInstance(context).onEvent(10501002, eventMap);
                    if (groupOrder == 1) {
                        JumpUtils.jumpToUrl(context, jumpDetailUrl, "");
                    } else {
                        Intent intent = new Intent(context, MallOrderDetailActivity.class);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("lotteryOrNot", lotteryOrNot);
                        context.startActivity(intent);
                    }
                }
            });

    }

}

    // shows the group-buy state in place of the order status
    private void setGroupStatus(OrderViewHolder viewHolder, Integer groupOrderStatus) {
        // groupOrderStatus is unboxed, so it must be non-null. Values matching none of the five
        // states leave the label the caller set.
        if (groupOrderStatus.intValue() == GroupOrderStatusEnum.CREATED.ordinal()) {
            viewHolder.statusText.setText("已创建");
        } else if (groupOrderStatus.intValue() == GroupOrderStatusEnum.GROUPING.ordinal()) {
            viewHolder.statusText.setText("拼团中");
        } else if (groupOrderStatus.intValue() == GroupOrderStatusEnum.GROUPINGSUCCESS.ordinal()) {
            viewHolder.statusText.setText("拼团成功");
        } else if (groupOrderStatus.intValue() == GroupOrderStatusEnum.GROUPFAIL.ordinal()) {
            viewHolder.statusText.setText("拼团失败");
        } else if (groupOrderStatus.intValue() == GroupOrderStatusEnum.QUITED.ordinal()) {
            viewHolder.statusText.setText("已退团");
        }
    }

    /**
     * Appends to the list for type, creating it when absent, then redraws every row. No duplicate
     * check is made, so appending the same order twice shows it twice. Only a type equal to
     * orderType changes what is displayed.
     */
    public void appendOrders(int type, ArrayList<Order> orderArr) {
        ArrayList<Order> or = orders.get(type);
        if (or == null) {
            or = new ArrayList<Order>();
        }
        if (orderArr != null) {
            or.addAll(orderArr);
        }
        orders.put(type, or);
        notifyDataSetChanged();
    }

    /**
     * Empties the list for type in place and redraws; when no list exists for that type nothing
     * changes and no redraw is triggered.
     */
    public void clearOrders(int type) {
        ArrayList<Order> or = orders.get(type);
        if (or == null) {
            new ArrayList<Order>();
        } else {
            or.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Does not redraw; rows already bound keep the old comment label until they are bound again.
     */
    public void setLotteryOrNot(int lotteryOrNot) {
        this.lotteryOrNot = lotteryOrNot;
    }

    /**
     * Sends orderId to the order/orderReceived endpoint on the mall host. A state of 0 means
     * refusal and the server's message is toasted; any other state opens the comment screen for
     * the entries and broadcasts OrderDetailReceived. Network errors are only logged, so the user
     * sees no message.
     */
    public void confirmReceived(final String orderId, final List<OrderEntry> entries) {
        Map map = new HashMap<>();
        map.put("orderId", orderId);
        ApiClient.getInstance().request(HostType.MALL_HOST.ordinal(), "order/orderReceived", context, map,
                OrderReceivedResp.class, new ApiCallback<OrderReceivedResp>() {
                    @Override
                    public void onError(Exception e, int code) {
                        Log.i("networkfail", "网络连接失败！");
                    }

                    @Override
                    public void onSuccess(OrderReceivedResp resp) {
                        if (resp.getState() == 0) {
                            String msg = resp.getMsg();
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        } else {
                            goComment(orderId, entries);
                            // Sent through LocalBroadcastManager on the application context, so
                            // only receivers in this app process hear it; this method does not
                            // update the list.
                            Intent intent = new Intent("OrderDetailReceived");
                            LocalBroadcastManager.getInstance(MyApplication.getContext()).sendBroadcast(intent);
                        }
                    }
                });
    }

    public void goComment(String orderId, List<OrderEntry> entries) {
        // Records an analytics event for the user and order, then opens the comment screen.
        String userId = UserManager.getInstance().getUserId();
        Map<String, String> eventMap = new HashMap<String, String>();
        eventMap.put("userId", userId);
        eventMap.put("orderId", orderId);
        AnalticUtils.getInstance(context).onEvent(10501004, eventMap);
        Intent intent = new Intent(context, NewCommentActivity.class);
        // The entries travel as a Gson JSON string under products; a null list serialises to the
        // JSON null literal.
        String products = new Gson().toJson(entries);
        intent.putExtra("orderId", orderId);
        intent.putExtra("products", products);
        context.startActivity(intent);
    }

    /**
     * Opens the cancel sheet only when outsale info is loaded and lists at least one reason;
     * otherwise the tap does nothing and no message appears. Each call builds a new dialog, view
     * and reason adapter, replacing the fields of any earlier dialog.
     */
    private void showCancelDialog(final String orderId) {
        OutsaleInfo outsaleInfo = MyApplication.getOutsaleHelper().getOutsaleInfo();
        if (outsaleInfo != null) {
            final List<CancelOrderReason> reasons = outsaleInfo.getCancelReasons();
            if (reasons != null && reasons.size() > 0) {
                cancelDialog = new Dialog(context, R.style.ActionSheetDialogStyle);
                cancelDialogView = LayoutInflater.from(context).inflate(R.layout.mall_cancel_dialog_layout, null);
                ChildListView reasonList = (ChildListView) cancelDialogView.findViewById(R.id.cancel_childlistview);
                cancelReasonAdapter = new CancelReasonAdapter(context, reasons);
                reasonList.setAdapter(cancelReasonAdapter);
                ((LinearLayout) cancelDialogView.findViewById(R.id.cancel_confirm_ll)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirm row passes the same reasons list the sheet shows, so
                        // cancelOrder matches the picked type against it.
                        cancelOrder(orderId, reasons);
                    }
                });
                cancelDialog.setContentView(cancelDialogView);
                Window window = cancelDialog.getWindow();
                // Placed at the bottom of the screen; with bottom gravity, y lifts the sheet 20
                // pixels above the bottom edge.
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.y = 20;
                window.setAttributes(attributes);
                cancelDialog.show();
            }
        }
    }

    /**
     * Builds the cancel request from the shared selection. Example with reasons of type 1 and type
     * 2, where type 2 is the free-text reason: picking 1 sends reasonType 1 with that reason's
     * name; picking 2 with empty text toasts a prompt and returns with the dialog still open;
     * picking 2 with typed text sends reasonType 2 and that text. A picked type absent from the
     * list sends only orderId.
     */
    public void cancelOrder(final String orderId, List<CancelOrderReason> reasons) {
        // Nothing is sent while no reason has been touched.
        if (selectedReasonType == -1) {
            Toast.makeText(context, "请选择取消订单原因", Toast.LENGTH_SHORT).show();
        } else {
            Map map = new HashMap<>();
            map.put("orderId", orderId);
            if (reasons != null) {
                // Walks the reasons in list order. Only the picked reason writes reasonType and
                // reason.
                for (CancelOrderReason reason : reasons) {
                    if (reason != null) {
                        int type = reason.getType();
                        if (type != selectedReasonType) {
                            continue;
                        }
                        map.put("reasonType", type);
                        if (type == selectedReasonType && type != otherReasonType) {
                            map.put("reason", reason.getName());
                            break;
                        }
                        if (type == otherReasonType) {
                            if (TextUtils.isEmpty(otherReason)) {
                                Toast.makeText(context, "请填写取消订单原因", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            map.put("reason", otherReason);
                        }
                    }
                }
            }
            // The dialog closes before the request is sent, so a network failure leaves no dialog
            // and only a log line.
            cancelDialog.dismiss();
            Log.i("map", map.toString());
            ApiClient.getInstance().request(HostType.MALL_HOST.ordinal(), "order/orderCancelled", context, map,
                    OrderReceivedResp.class, new ApiCallback<OrderReceivedResp>() {
                        @Override
                        public void onError(Exception e, int code) {
                            Log.i("networkfail", "网络连接失败！");
                        }

                        @Override
                        public void onSuccess(OrderReceivedResp resp) {
                            // State 0 means the server refused; its message is toasted.
                            if (resp.getState() == 0) {
                                String msg = resp.getMsg();
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            } else {
                                // On success an analytics event is recorded and
                                // OrderDetailCancelled is broadcast; the order's row is not
                                // changed here.
                                String userId = UserManager.getInstance().getUserId();
                                Map<String, String> eventMap = new HashMap<String, String>();
                                eventMap.put("userId", userId);
                                eventMap.put("orderId", orderId);
                                AnalticUtils.getInstance(context).onEvent(10501001, eventMap);
                                Intent intent = new Intent("OrderDetailCancelled");
                                LocalBroadcastManager.getInstance(MyApplication.getContext()).sendBroadcast(intent);
                            }
                        }
                    });
        }
    }

    /**
     * Requests payment data for orderId from order/orderToPay. State 0 toasts the server's
     * message; otherwise the response fields are copied into a bundle and the submit screen is
     * opened with both the response object and that bundle.
     */
    public void payOrder(String orderId) {
        Map map = new HashMap<>();
        map.put("orderId", orderId);
        ApiClient.getInstance().request(HostType.MALL_HOST.ordinal(), "order/orderToPay", context, map,
                PlaceOrderResp.class, new ApiCallback<PlaceOrderResp>() {
                    @Override
                    public void onError(Exception e, int code) {
                        Log.i("networkfail", "网络连接失败！");
                    }

                    @Override
                    public void onSuccess(PlaceOrderResp resp) {
                        if (resp.getState() == 0) {
                            String msg = resp.getMsg();
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putIntArray("supportedMethods", resp.getSupportedMethods());
                            bundle.putStringArrayList("orderIds", (ArrayList) resp.getOrderIds());
                            bundle.putString("expiredTime", resp.getExpiredTime());
                            bundle.putString("createdTime", resp.getCreatedTime());
                            bundle.putString("paidAmount", resp.getPaidAmount());
                            bundle.putInt("paymentMethod", resp.getPaymentMethod());
                            bundle.putString("salePointsUsed", resp.getSalePointsUsed());
                            Intent intent = new Intent(context, MallOrderSumbitActivity.class);
                            // The response object itself goes in as an extra, with the bundle of
                            // its fields alongside under bd.
                            intent.putExtra("placeOrderResp", resp);
                            intent.putExtra("bd", bundle);
                            // The OrderSumbitActivity broadcast is sent before the submit screen
                            // starts.
                            Intent submitIntent = new Intent("OrderSumbitActivity");
                            LocalBroadcastManager.getInstance(MyApplication.getContext()).sendBroadcast(submitIntent);
                            context.startActivity(intent);
                        }
                    }
                });
    }

    /**
     * Builds a confirm dialog with resource-based title and button texts around the given content;
     * a back press or an outside touch also closes it.
     */
    public void showConfirmDialog(String content, SweetAlertDialog.OnSweetClickListener confirmListener,
            SweetAlertDialog.OnSweetClickListener cancelListener) {
        SweetAlertDialog dialog = new SweetAlertDialog(context);
        dialog.setCancelable(true);
        dialog.setContentText(content);
        dialog.setTitleText(context.getResources().getString(R.string.alert_title));
        dialog.setConfirmText(context.getResources().getString(R.string.ok));
        dialog.setCancelText(context.getResources().getString(R.string.cancel));
        dialog.setConfirmClickListener(confirmListener);
        dialog.setCancelClickListener(cancelListener);
        dialog.setCanceledOnTouchOutside(true);
        dialog.Setflag(true);
        dialog.show();
    }

    /**
     * Reason list for the cancel sheet. As an inner class it writes the outer adapter's
     * selectedReasonType, otherReasonType and otherReason, which cancelOrder later reads.
     */
    private class CancelReasonAdapter extends BaseAdapter {
        private List<CancelOrderReason> reasons;
        private Context context;

        public CancelReasonAdapter(Context context, List<CancelOrderReason> reasons) {
            this.reasons = reasons;
            this.context = context;
        }

        @Override
        public int getCount() {
            return reasons == null ? 0 : reasons.size();
        }

        /**
         * Rows are not looked up through getItem or getItemId; getView reads the reasons list
         * directly.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        /**
         * Reuses the row view through its tag holder, marks the row selected when its type equals
         * selectedReasonType, and wires the touch listeners that change the selection.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ReasonHolder reasonHolder;
            if (convertView == null) {
                reasonHolder = new ReasonHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.mall_item_cancel_dialog, null);
                reasonHolder.selectIcon = (ImageView) convertView.findViewById(R.id.cancel_select);
                reasonHolder.contentText = (TextView) convertView.findViewById(R.id.cancel_content);
                reasonHolder.otherReasonLayout = (LinearLayout) convertView.findViewById(R.id.other_reason_ll);
                reasonHolder.cancelLayout = (LinearLayout) convertView.findViewById(R.id.cancel_ll);
                reasonHolder.otherReasonEdit = (EditText) convertView.findViewById(R.id.other_reason_et);
                convertView.setTag(reasonHolder);
            } else {
                reasonHolder = (ReasonHolder) convertView.getTag();
            }
            CancelOrderReason reason = reasons.get(position);
            if (reason != null) {
                String name = reason.getName();
                final int type = reason.getType();
                // Only rows whose type equals the shared selection show the selected icon, so
                // after a redraw at most one row is marked when reason types are distinct.
                if (type == selectedReasonType) {
                    reasonHolder.selectIcon.setSelected(true);
                } else {
                    reasonHolder.selectIcon.setSelected(false);
                }
                reasonHolder.contentText.setText(TextUtils.isEmpty(name) ? "" : name);
                // The free-text reason is recognised by its display name; its type is recorded as
                // otherReasonType for cancelOrder and its text field is shown.
                if ("其他".equals(name)) {
                    otherReasonType = type;
                    reasonHolder.otherReasonLayout.setVisibility(View.VISIBLE);
                    if (reasonHolder.otherReasonLayout.getVisibility() == View.VISIBLE) {
                        // Touching the text field lets its parent pass focus down to it, so the
                        // field can be edited.
                        reasonHolder.otherReasonEdit.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                ((ViewGroup) v.getParent()).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                                return false;
                            }
                        });
                        // Touching the free-text row selects its type, blocks focus from reaching
                        // the field and redraws the list so the markers follow. Returning false
                        // leaves the touch to the default handling.
                        reasonHolder.otherReasonLayout.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                selectedReasonType = type;
                                ((ViewGroup) v).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                                CancelReasonAdapter.this.notifyDataSetChanged();
                                return false;
                            }
                        });
                        // Copies each change of the field into otherReason.
                        reasonHolder.otherReasonEdit.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {}

                            @Override
                            public void afterTextChanged(Editable editable) {
                                otherReason = editable.toString();
                            }
                        });
                    }
                } else {
                    // Every other reason hides the text field, which a recycled row may have shown
                    // for the free-text reason.
                    reasonHolder.otherReasonLayout.setVisibility(View.GONE);
                }
                // Touching any reason row records its type as the selection and redraws so every
                // row re-checks its marker; returning false lets the touch continue to the default
                // handling.
                reasonHolder.cancelLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        selectedReasonType = type;
                        CancelReasonAdapter.this.notifyDataSetChanged();
                        return false;
                    }
                });
            }
            return convertView;
        }

        /**
         * Child views of one reason row, stored in the row's tag so getView looks them up only
         * once per inflated view.
         */
        private class ReasonHolder {
            ImageView selectIcon;
            TextView contentText;
            LinearLayout otherReasonLayout;
            LinearLayout cancelLayout;
            EditText otherReasonEdit;
        }
    }

    /**
     * Looks up every child view of an order row once, when the row is inflated.
     */
    class OrderViewHolder extends RecyclerView.ViewHolder {
        LinearLayout orderLayout;
        TextView storeNameText;
        TextView statusText;
        LinearLayout productLayout;
        RelativeLayout productRelative;
        TextView productNameText;
        TextView productCountText;
        TextView productPriceText;
        ImageView productImage;
        ImageView channelIcon;
        TextView orderNumberText;
        TextView orderMoneyText;
        RelativeLayout completeLayout;
        TextView completeAgainText;
        RelativeLayout commentLayout;
        TextView commentText;
        RelativeLayout unpaidLayout;
        TextView unpaidText;
        TextView cancelText;
        TextView groupDetailText;
        TextView groupText;
        LinearLayout leftLayout;
        RelativeLayout presaleLayout;
        TextView contactPresaleText;
        TextView unpaidPresaleText;
        TextView presaleMoneyLabel;
        TextView presaleMoneyText;
        TextView orderMoneyLabel;
        /**
         * Label text taken from the layout before any bind changes it, used to restore the label
         * for rows that are not awaiting presale payment.
         */
        CharSequence orderMoneyLabelDefault;

        public OrderViewHolder(View view) {
            super(view);
            orderLayout = (LinearLayout) view.findViewById(R.id.order_ll);
            storeNameText = (TextView) view.findViewById(R.id.order_store_name);
            statusText = (TextView) view.findViewById(R.id.order_status);
            productLayout = (LinearLayout) view.findViewById(R.id.order_product_ll);
            productRelative = (RelativeLayout) view.findViewById(R.id.order_product_rl);
            productNameText = (TextView) view.findViewById(R.id.order_product_tv);
            productCountText = (TextView) view.findViewById(R.id.order_product_number);
            productPriceText = (TextView) view.findViewById(R.id.order_product_price);
            productImage = (ImageView) view.findViewById(R.id.order_product_iv);
            channelIcon = (ImageView) view.findViewById(R.id.iv_order_chanel);
            orderNumberText = (TextView) view.findViewById(R.id.single_order_number);
            orderMoneyText = (TextView) view.findViewById(R.id.single_order_money);
            completeLayout = (RelativeLayout) view.findViewById(R.id.order_complete_rl);
            completeAgainText = (TextView) view.findViewById(R.id.order_complete_again_tv);
            commentLayout = (RelativeLayout) view.findViewById(R.id.order_comment_rl);
            commentText = (TextView) view.findViewById(R.id.order_comment_tv);
            unpaidLayout = (RelativeLayout) view.findViewById(R.id.order_unpaid_rl);
            unpaidText = (TextView) view.findViewById(R.id.order_unpaid_tv);
            cancelText = (TextView) view.findViewById(R.id.order_cancel_tv);
            groupDetailText = (TextView) view.findViewById(R.id.order_group_detail_tv);
            groupText = (TextView) view.findViewById(R.id.order_group_tv);
            leftLayout = (LinearLayout) view.findViewById(R.id.left_order_ll);
            presaleLayout = (RelativeLayout) view.findViewById(R.id.order_presale_rl);
            contactPresaleText = (TextView) view.findViewById(R.id.order_contact_presale_tv);
            unpaidPresaleText = (TextView) view.findViewById(R.id.order_unpaid_presale_tv);
            presaleMoneyLabel = (TextView) view.findViewById(R.id.des_single_order_presale_money);
            presaleMoneyText = (TextView) view.findViewById(R.id.single_order_presale_money);
            orderMoneyLabel = (TextView) view.findViewById(R.id.des_single_order_money);
            orderMoneyLabelDefault = orderMoneyLabel.getText();
        }
    }
}
