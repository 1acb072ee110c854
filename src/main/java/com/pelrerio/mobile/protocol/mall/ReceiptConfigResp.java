/*
 * Bean extending IBaseResp with three lists of ReceiptConfigItem, one each for types, content
 * types and title types, each stored and returned by plain accessors.
 */
package com.pelrerio.mobile.protocol.mall;

import com.pelrerio.mobile.protocol.common.IBaseResp;

import java.util.List;

public class ReceiptConfigResp extends IBaseResp {

	/**
	 * Null until set; each list is kept by reference, not copied.
	 */
	private List<ReceiptConfigItem> types;
	private List<ReceiptConfigItem> contentTypes;
	private List<ReceiptConfigItem> titleTypes;

	public List<ReceiptConfigItem> getTypes() {
		return types;
	}

	public void setTypes(List<ReceiptConfigItem> types) {
		this.types = types;
	}

	public List<ReceiptConfigItem> getContentTypes() {
		return contentTypes;
	}

	public void setContentTypes(List<ReceiptConfigItem> contentTypes) {
		this.contentTypes = contentTypes;
	}

	public List<ReceiptConfigItem> getTitleTypes() {
		return titleTypes;
	}

	public void setTitleTypes(List<ReceiptConfigItem> titleTypes) {
		this.titleTypes = titleTypes;
	}

}
