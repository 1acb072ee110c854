/*
 * Lists five host kinds that network code can choose among; no addresses are attached here.
 */
package com.pelrerio.mobile.android.mall.network;

public enum HostType {
    MALL_HOST,OUTSALE_HOST,SNS_HOST,MEMBER_HOST,H5_OUTSALE_HOST;
}
