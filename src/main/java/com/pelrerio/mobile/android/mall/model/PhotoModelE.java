/*
 * Declares an empty class with no fields or methods.
 */
package com.pelrerio.mobile.android.mall.model;

public class PhotoModelE {
}
