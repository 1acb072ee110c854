/*
 * Carries no fields, so an instance conveys meaning only through its type.
 */
package com.pelrerio.mobile.android.sns.normalbean.event;

public class GetImageLable {// 获取图片中的标签
}
