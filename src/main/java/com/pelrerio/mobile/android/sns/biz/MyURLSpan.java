/*
 * Link span, built on UnderlineSpan, that stores a URL and a text color and acts on the URL when
 * SpanMovementMethod calls onClick. Topic URLs open TopicDetailActivity with the # characters
 * stripped from the name. Mention URLs show their host in a toast. Product URLs do nothing, and
 * http or https URLs are passed over here.
 */
package com.pelrerio.mobile.android.sns.biz;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Parcel;
import android.text.ParcelableSpan;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.sns.activity.TopicDetailActivity;

public class MyURLSpan extends UnderlineSpan  implements ParcelableSpan{
	
		private final String url;
		private String color="#f08c1d";
		
		public MyURLSpan(String url,String color) {
			this.url = url;
			// A null or empty color keeps the default #f08c1d.
			if(!TextUtils.isEmpty(color)){
				this.color = color;
			}
		}
		@Override
		public int getSpanTypeId() {
			return 11;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Only url is written; color is not part of the parcel.
			dest.writeString(url);
		}

		public String getUrl() {
			return url;
		}

		
		
		public void onClick(View widget) {
			if(!TextUtils.isEmpty(getUrl())){
				Uri uri = Uri.parse(getUrl());
				// getScheme is dereferenced directly, so the url must carry a scheme.
				if (!uri.getScheme().startsWith("http") && !uri.getScheme().startsWith("https") ) {
					if (uri.getScheme().startsWith("com.llpz.sns.topic")) {
						String realTopicStr = getUrl().substring("com.llpz.sns.topic://".length(), getUrl().length());
						String topicName = realTopicStr.replaceAll("[#]", "");
						Intent intent = new Intent(widget.getContext(), TopicDetailActivity.class);
						intent.putExtra("topic", topicName);
						widget.getContext().startActivity(intent);
					}else if (uri.getScheme().startsWith("com.llpz.sns.at")) {
						AppUtils.showToast(widget.getContext(),uri.getHost());
					}else if (uri.getScheme().startsWith("com.llpz.sns.product")) {
					}
				}
			}
		}
		
		@Override
		public void updateDrawState(TextPaint ds) {
			// super is not called, so only the color changes and the underline UnderlineSpan would
			// set is not applied.
			ds.setColor(Color.parseColor(color));//设置文本颜色  
	    }
		

	}
