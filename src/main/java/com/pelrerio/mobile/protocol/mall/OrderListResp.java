/*
 * Returns one page of Order objects with an int lotteryOrNot flag; it extends PagableBaseResp
 * rather than IBaseResp, so any paging values come from that parent class.
 */
package com.pelrerio.mobile.protocol.mall;

import com.pelrerio.mobile.protocol.common.PagableBaseResp;

import java.util.List;

public class OrderListResp extends PagableBaseResp {

    private int lotteryOrNot;
    private List<Order> order;

    public int getLotteryOrNot() {
        return lotteryOrNot;
    }

    public void setLotteryOrNot(int lotteryOrNot) {
        this.lotteryOrNot = lotteryOrNot;
    }

    public List<Order> getOrder() {
        return order;
    }

    public void setOrder(List<Order> order) {
        this.order = order;
    }
}
