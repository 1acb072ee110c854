/*
 * Plain data holder for a product's id, score, name, comment and image contents, filled through
 * its setters.
 */
package com.pelrerio.mobile.android.outsale.util;

import java.util.Arrays;

public class ProductBean {

	private String productId;
	private int score;
	private String productName;
	private String comment;
	private String[] imageContents;

	public ProductBean() {
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	/**
	 * productName has no getter, so it is only visible through toString.
	 */
	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String[] getImageContents() {
		return imageContents;
	}

	public void setImageContents(String[] imageContents) {
		this.imageContents = imageContents;
	}

	@Override
	public String toString() {
		// Arrays.toString prints null for an unset image array instead of throwing.
		return "ProductBeanUtil{" +
				"comment='" + comment + '\'' +
				", productName='" + productName + '\'' +
				", productId='" + productId + '\'' +
				", score=" + score +
				", imageContents=" + Arrays.toString(imageContents) +
				'}';
	}
}
