package com.pelrerio.mobile.android.sns.normalbean.event;

/**
 * 广播--通知开始上传文字内容（没有图片的发布）
 */
public class UpLoadText {
}
