package com.pelrerio.mobile.protocol.sns.param;

/**
 * There are no defaults or checks: pageSize and refreshNew stay 0 and indication stays null unless
 * set, and negative sizes are accepted.
 */
public class FlowPageParam {
	private int pageSize;
	private int refreshNew;
	private String indication;

	/**
	 * @return the pageSize
	 */
	public int getPageSize() {
		return pageSize;
	}

	/**
	 * @param pageSize
	 *            the pageSize to set
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * @return the refreshNew
	 */
	public int getRefreshNew() {
		return refreshNew;
	}

	/**
	 * @param refreshNew
	 *            the refreshNew to set
	 */
	public void setRefreshNew(int refreshNew) {
		this.refreshNew = refreshNew;
	}

	/**
	 * @return the indication
	 */
	public String getIndication() {
		return indication;
	}

	/**
	 * @param indication
	 *            the indication to set
	 */
	public void setIndication(String indication) {
		this.indication = indication;
	}

}
