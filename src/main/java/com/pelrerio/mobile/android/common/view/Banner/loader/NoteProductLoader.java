/*
 * Builds product banner items from an inflated layout and fills each one from a MediaContent with
 * a name, a price and a 72dp thumbnail loaded by Glide. Tapping an item records an analytics click
 * labelled with the constructor's text, then opens the content's jump URL.
 */
package com.pelrerio.mobile.android.common.view.Banner.loader;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.utils.ImageUrlUtils;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.protocol.sns.MediaContent;

public class NoteProductLoader extends ViewLoader {

	/**
	 * Analytics label; it stays empty unless a non-empty text is passed to the constructor.
	 */
	private String text = "";

	public NoteProductLoader(){

	}

	public NoteProductLoader(String text){
		if (!TextUtils.isEmpty(text)) {
			this.text = text;
		}
	}
	@Override
	public void displayImage(final Context context, Object contentImage, RelativeLayout relativeLayout) {
		// The item must be a MediaContent or the cast throws; a null item leaves the views
		// unchanged.
		final MediaContent content = (MediaContent) contentImage;
		if (content != null){
			final ImageView imageView = (ImageView) relativeLayout.findViewById(R.id.iv_product);
			TextView nameView = (TextView) relativeLayout.findViewById(R.id.tv_product);
			TextView priceView = (TextView) relativeLayout.findViewById(R.id.tv_product_price);
			nameView.setText(content.getContentFormate());
			priceView.setText(content.getPrice()+"");

			relativeLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The label is cut to its first 10 characters and written back to the field,
					// so later clicks on any item of this loader use the shorter text; "Hello
					// World!" becomes "Hello Worl".
					if(text.length() > 10) {
						text = text.substring(0, 10);
					}
					SensorsAnalyticsUtils.getInstance(context).trackClickMagicPage(text,null, content.getContentFormate()
							,0,0,content.getJumpUrl(),false,"","sns.m.lppz.local/click/functionId=toSnsStatus",null,null,null);
					JumpUtils.jumpToUrl(context, content.getJumpUrl(), "");
				}
			});

			try {
				// Requests an image resized to 72dp square, converted to pixels; any exception
				// here is swallowed and the image view stays as it was.
				Glide.with(context).load(ImageUrlUtils.getResizeUrl(content.getImage(),DisplayUtil.dpToPx(context,72.0F),DisplayUtil.dpToPx(context,72.0F))).into(imageView);
			} catch (Exception e) {
			}
		}
	}
	@Override
	public void displayImage(Context context, Object path, RelativeLayout imageView, boolean isFullWidth) {

	}

	@Override
	public RelativeLayout createImageView(Context context) {
		View view = View.inflate(context, R.layout.product_banner_view, null);
		return (RelativeLayout)view;
	}
}
