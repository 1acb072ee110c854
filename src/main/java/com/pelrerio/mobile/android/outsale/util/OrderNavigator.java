/*
 * Sends order requests for an order id through the shared HttpClient and turns each response into
 * navigation. Paying opens the order screen with the payment details, and reordering opens the
 * order's store. A state of 0 only shows the server's message as a toast, while other states move
 * on. Network and parse failures are logged or ignored, so the user sees nothing for them.
 */
package com.pelrerio.mobile.android.outsale.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.outsale.activity.OrderActivity;
import com.pelrerio.mobile.android.outsale.activity.StoreActivity;
import com.pelrerio.mobile.android.outsale.network.networkbean.ReorderResp;
import com.pelrerio.mobile.android.outsale.network.request.HttpClient;
import com.pelrerio.mobile.android.outsale.network.request.ResponseCallback;
import com.pelrerio.mobile.protocol.mall.PlaceOrderResp;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class OrderNavigator {
    /**
     * One client, taken when the class loads and shared by both calls.
     */
    private static HttpClient networkClient = HttpClient.getInstance();

    public static void payOrder(final Activity activity, String orderId) {
        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("orderId", orderId);
        // The callback casts the result to PlaceOrderResp, so the response class passed here must
        // match it.
        networkClient.request("order/orderToPay", activity, reqParams, PlaceOrderResp.class, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                handleResult((PlaceOrderResp) result);
            }

            // Connection, status and JSON failures are only logged; no screen opens and no toast
            // shows.
            @Override
            public void onFailed(IOException ioException) {
                Log.i("networkfail", "网络连接失败！");
            }

            @Override
            public void onError(int state) {
                Log.i("networkfail", "网络连接失败！");
            }

            @Override
            public void onJsonError(com.google.gson.JsonSyntaxException jsonObject) {
                Log.i("networkfail", "网络连接失败！");
            }


            public void handleResult(PlaceOrderResp resp) {
                int state = resp.getState();
                if (state == 0) {
                    String msg = resp.getMsg();
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();

                } else {
                    // Error code "501" opens login for a result. The order screen below is not
                    // started in that case.
                    if ("501".equals(resp.getErrorCode())) {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        activity.startActivityForResult(intent, 250);
                        return;
                    }
                    // Packs the payment details for OrderActivity under the extra key "bd". The
                    // order id is the first entry of getOrderIds, so that list must not be empty.
                    Bundle data = new Bundle();
                    data.putIntArray("supportedMethods", resp.getSupportedMethods());
                    data.putString("createdTime", resp.getCreatedTime());
                    data.putString("expiredTime", resp.getExpiredTime());
                    data.putString("orderId", resp.getOrderIds().get(0));
                    data.putString("paidAmount", resp.getPaidAmount());
                    data.putInt("paymentMethod", resp.getPaymentMethod());
                    data.putString("salePointsUsed", resp.getSalePointsUsed());


                    Intent intent = new Intent(activity, OrderActivity.class);
                    intent.putExtra("bd", data);
                    activity.startActivity(intent);
                }
            }
        });
    }

    public static void reorder(final Activity activity, String orderId) {
        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("orderId", orderId);
        // Same request flow as payOrder, but against order/reorder with ReorderResp as the result
        // type.
        networkClient.request("order/reorder", activity, reqParams, ReorderResp.class, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                handleResult((ReorderResp) result);
            }

            @Override
            public void onFailed(IOException ioException) {
                Log.i("networkfail", "网络连接失败！");
            }

            // Status errors and JSON errors are ignored here; only connection failures are logged.
            @Override
            public void onError(int state) {

            }

            @Override
            public void onJsonError(com.google.gson.JsonSyntaxException jsonObject) {

            }


            public void handleResult(ReorderResp resp) {
                int state = resp.getState();
                if (state == 0) {
                    String msg = resp.getMsg();
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();

                } else {
                    // No return follows, so with error code 501 both the login screen (request
                    // code 250) and the store screen are started, the store screen last.
                    if ("501".equals(resp.getErrorCode())) {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        activity.startActivityForResult(intent, 250);
                    }

                    // The store id from the response goes to StoreActivity under "storeId".
                    String storeId = resp.getStoreId();
                    Intent intent = new Intent(activity, StoreActivity.class);
                    intent.putExtra("storeId", storeId);
                    activity.startActivity(intent);
                }
            }
        });
    }
}
