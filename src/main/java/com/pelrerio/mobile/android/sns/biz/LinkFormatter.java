/*
 * Turns plain text into a SpannableString whose links are drawn with MyURLSpan in the orange
 * LINK_COLOR. Linkify first marks matches of the MyCommentContract patterns as URLSpans carrying a
 * scheme prefix. Each URLSpan is then swapped for a MyURLSpan over the same range. Topic links
 * whose inner name is empty or longer than 30 characters are dropped instead. LINK mode links only
 * URLs; FEED also links topics, mentions and products.
 */
package com.pelrerio.mobile.android.sns.biz;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.text.util.Linkify;

public class LinkFormatter {
	
	private static  String LINK_COLOR = "#f08c1d";

	public static SpannableString format(String data, LinkType linkType) {
		// 首先String->SpannableString
		String tempData = data;
		// Text that both starts with [ and ends with ] gets one trailing space, so the result is
		// one character longer than data; data must not be null.
		if(tempData.startsWith("[") && tempData.endsWith("]")){
			tempData = tempData + ' ';
		}
		SpannableString ss = SpannableString.valueOf(tempData);

		// 根据链接类型，用正则规则把特殊文本添加为链接
		switch (linkType) {
		case LINK:
			Linkify.addLinks(ss,  MyCommentContract.URL_PATTERN, "http://");
			break;
		case FEED:
			Linkify.addLinks(ss,  MyCommentContract.URL_PATTERN, "http://");
			Linkify.addLinks(ss,  MyCommentContract.TOPIC_PATTERN, "com.llpz.sns.topic://");
			Linkify.addLinks(ss,  MyCommentContract.AT_PATTERN, "com.llpz.sns.at://");
			Linkify.addLinks(ss,  MyCommentContract.PRODUCT_PATTERN, "com.llpz.sns.product");
			break;
		}
		
		// 将特殊文本的span处理
		URLSpan[] worldSpans = ss.getSpans(0, ss.length(), URLSpan.class);
		for (URLSpan span : worldSpans) {
			boolean isContainsTopic = span.getURL().startsWith("com.llpz.sns.topic://");
			if(isContainsTopic ){
				String topicStr = span.getURL().substring("com.llpz.sns.topic://".length(), span.getURL().length());
				String topic = topicStr.substring(1, topicStr.length()-1).trim();
				if(1>topic.length() ||topic.length()>30){
					ss.removeSpan(span);
					continue;
				}
			}
			//去掉本来系统默认处理ss里的URLSpan,再用MyURLSpan处理
			MyURLSpan urlSpan = new MyURLSpan(span.getURL(),LINK_COLOR);
			int start = ss.getSpanStart(span);
			int end = ss.getSpanEnd(span);
			ss.removeSpan(span);
			ss.setSpan(urlSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}


	public enum LinkType {
		LINK, FEED
	}

}
