/*
 * Response for a charge payment, adding to IBaseResp a paid status flag, a use state and two
 * amounts kept as strings; the accessors only store and return values and do no checks between the
 * fields.
 */
package com.pelrerio.mobile.protocol.mall;

import com.pelrerio.mobile.protocol.common.IBaseResp;

public class ChargePayResp extends IBaseResp {
	
	private int paidStatus;  //0代表失败  1代表成功

    private int useState;

    private String needPaid;

    private String balanceAmount;

    public int getUseState() {
        return useState;
    }

    public void setUseState(int useState) {
        this.useState = useState;
    }

	public String getNeedPaid() {
        return needPaid;
    }

    public void setNeedPaid(String needPaid) {
        this.needPaid = needPaid;
    }

    public String getBalanceAmount() {
        return balanceAmount;
    }

    public void setBalanceAmount(String balanceAmount) {
        this.balanceAmount = balanceAmount;
    }
	public void setPaidStatus(int paidStatus) {
		this.paidStatus = paidStatus;
	}

	/**
	 * An int field starts at 0, so a paidStatus that was never set reads the same as the failure
	 * value given in the field's comment.
	 */
	public int getPaidStatus() {
		return paidStatus;
	}
	
}
