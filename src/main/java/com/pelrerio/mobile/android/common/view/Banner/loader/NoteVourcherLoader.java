/*
 * Builds voucher banner items from an inflated layout and fills each from the Voucher inside a
 * MediaContent with its amount, condition, name and validity period. Tapping the card opens the
 * content's jump URL when there is one.
 */
package com.pelrerio.mobile.android.common.view.Banner.loader;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.protocol.common.user.Voucher;
import com.pelrerio.mobile.protocol.sns.MediaContent;

public class NoteVourcherLoader extends ViewLoader {

	private String text = "";


	public NoteVourcherLoader(String text){
		if (!TextUtils.isEmpty(text)) {
			this.text = text;
		}
	}
	@Override
	public void displayImage(final Context context, Object contentImage, RelativeLayout relativeLayout) {
		// The item must be a MediaContent or the cast throws; a null item leaves the views
		// untouched.
		final MediaContent content = (MediaContent) contentImage;
		if (content != null){
			Voucher voucher = content.getPostVocher();
			TextView moneyView =(TextView) relativeLayout.findViewById(R.id.money);
			TextView conditionView = (TextView)relativeLayout.findViewById(R.id.usecondition);
			TextView contentView = (TextView)relativeLayout.findViewById(R.id.voucher_content);
			TextView limitTimeView = (TextView)relativeLayout.findViewById(R.id.limit_time);
			CardView cardView = (CardView)relativeLayout.findViewById(R.id.cardview_voucher);
			moneyView.setText(voucher.getAmount());
			conditionView.setText(voucher.getCondition());
			contentView.setText(voucher.getName());
			// Both validity dates must be strings of whole numbers; anything else makes
			// Long.parseLong throw NumberFormatException, which ends this method before the click
			// listener is set.
			limitTimeView.setText(AppUtils.formatTimestamp(Long.parseLong(voucher.getValidFromDate())) + "" + AppUtils.formatTimestamp(Long.parseLong(voucher.getValidToDate())));

			// Only the card reacts to clicks, not the whole item, and the jump is skipped when the
			// URL is null or empty.
			cardView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(!TextUtils.isEmpty(content.getJumpUrl())) {
						JumpUtils.jumpToUrl(context, content.getJumpUrl(), "");
					}
				}
			});
		}
	}
	@Override
	public void displayImage(Context context, Object path, RelativeLayout imageView, boolean isFullWidth) {

	}

	@Override
	public RelativeLayout createImageView(Context context) {
		// Inflated without a parent, so the layout's root must be a RelativeLayout for the cast to
		// succeed.
		View view = View.inflate(context, R.layout.vourcher_banner_view, null);
		return (RelativeLayout)view;
	}
}
