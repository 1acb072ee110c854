/*
 * Shows coupons as an expandable list in which each group row is a coupon card and its one
 * optional child row holds the coupon's description. Claim outcomes are kept per list position in
 * results, seeded with error code "-1" in the constructor and in setCoupons. getGroupView combines
 * each coupon's button type with its stored outcome to style the button and stock progress. Taps
 * on the card's right area go either to requestVoucher, whose response is saved by position and
 * redrawn through notifyDataSetChanged, or to handleCouponClick for navigation. requestVoucher
 * casts the context to GetCouponsActivity, so the adapter must be created with that activity.
 */
package com.pelrerio.mobile.android.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.common.activity.BigImageBarcode;
import com.pelrerio.mobile.android.common.activity.GetCouponsActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.activity.SNSMainActivity;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.protocol.common.user.Coupon;
import com.pelrerio.mobile.protocol.common.user.VoucherChannelTypeEnum;
import com.pelrerio.mobile.protocol.mall.PrePlaceOrderProcessResp;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponListAdapter extends BaseExpandableListAdapter {
	private Context                                  context;
	private List<Coupon>                             coupons;
	/**
	 * Claim responses keyed by group position, not by coupon id, so an entry matches a coupon only
	 * while the list order is unchanged.
	 */
	private Map<Integer, PrePlaceOrderProcessResp>   results;
	/**
	 * Arrow view last bound at each position; because rows are recycled, one ImageView can stay
	 * stored under several positions at once.
	 */
	private SparseArray<ImageView>                   arrows;
	/**
	 * Picks the analytics page label (0, 1 or anything else), and when it is 2 enables the barcode
	 * screen in handleCouponClick.
	 */
	private int                                      mode=0;
	public CouponListAdapter(Context context, List<Coupon> coupons,int mode1) {
		this.context = context;
		this.coupons = coupons;
		this.mode = mode1;
		results = new HashMap<Integer, PrePlaceOrderProcessResp>();
		// error code "-1" marks a coupon that has not been requested yet
		if(coupons!=null&&coupons.size()>0){
			// Gives each index 0..size-1 its own response object; for three coupons the keys are
			// 0, 1 and 2.
			for(int j=0;j<coupons.size();j++){
				PrePlaceOrderProcessResp res = new PrePlaceOrderProcessResp();
				res.setErrorCode("-1");
				results.put(j,res);
			}
		
		}
		arrows = new SparseArray<ImageView>();
	}

	@Override
	public int getGroupCount() {
		return coupons == null ? 0 : coupons.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 0 only when the coupon exists and has an empty description; a null list or an
		// out-of-range position yields 1.
		if (coupons != null && coupons.size() > groupPosition&&TextUtils.isEmpty(coupons.get(groupPosition).getDesc())) {
			return 0;
		}else{
			return 1;
		}	
	}

	@Override
	public Object getGroup(int groupPosition) {
		return coupons.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The only child is the description, so the child item is the group's own coupon.
		return coupons.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// With at most one child per group this is 0 for every group, so child ids are not unique
		// across groups.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int position, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder holder = null;
		// Inflates and caches the child views once per new row; recycled rows reuse the holder
		// stored in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_get_coupons, parent, false);
			holder = new GroupHolder();
			holder.progress = (CircleProgressBar)convertView.findViewById(R.id.custom_progress); 
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.amount = (TextView) convertView.findViewById(R.id.tv_amount);
			holder.useLimit = (TextView) convertView.findViewById(R.id.tv_use_limit);
			holder.progressText = (TextView) convertView.findViewById(R.id.tv_progress);
			holder.getCouponButton = (TextView) convertView.findViewById(R.id.tv_get_coupon);
			holder.channelLabel = (TextView) convertView.findViewById(R.id.tv_voucher_channel_type);
			holder.activity = (TextView) convertView.findViewById(R.id.tv_activity);
			holder.arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
			holder.couponImage = (ImageView) convertView.findViewById(R.id.iv_coupon);
			holder.levelImage = (ImageView) convertView.findViewById(R.id.iv_level);
			holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_root);
			holder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.rl_right);
			convertView.setTag(holder);
		} else
			holder = (GroupHolder) convertView.getTag();
		// Recorded so updateArrow can later change the arrow image for this position.
		arrows.put(position, holder.arrow);
		final Coupon coupon = coupons.get(position);
		holder.content.setText("            "+coupon.getName());
		// Keeps the activity label and arrow in step with getChildrenCount: both are shown only
		// when there is a description to expand.
		if(TextUtils.isEmpty(coupon.getDesc())){
			holder.activity.setVisibility(View.GONE);
			holder.arrow.setVisibility(View.GONE);
		}else{
			holder.activity.setVisibility(View.VISIBLE);
			holder.arrow.setVisibility(View.VISIBLE);
		}
		
		// The generic label drawable stays in place when the channel type matches none of the
		// branches, and also for MIXED, where only the name is set.
		int channelLabel = R.drawable.currency_coupon_lable;
		String  channelName = "";
		if(coupon.getVoucherChannelType()==VoucherChannelTypeEnum.STORE.ordinal()){
			channelLabel = R.drawable.store_coupon_lable;
			channelName = "";
		}else if(coupon.getVoucherChannelType() == VoucherChannelTypeEnum.OUTSALE.ordinal()){
			channelLabel = R.drawable.outsale_coupon_lable;
			channelName = "";
		}else if(coupon.getVoucherChannelType() == VoucherChannelTypeEnum.FREIGHT.ordinal()){
			channelLabel = R.drawable.freight_lable;
			channelName = "";
		}else if(coupon.getVoucherChannelType() == VoucherChannelTypeEnum.MALL.ordinal()){
			channelLabel = R.drawable.mall_coupon_lable;
			channelName = "";
		}else if(coupon.getVoucherChannelType() == VoucherChannelTypeEnum.MIXED.ordinal()){
			channelName = "";
		}
		holder.channelLabel.setText(channelName);
		holder.channelLabel.setBackgroundResource(channelLabel);
		// Stock percentage is shown against a maximum of 100, as the ring and as text such as
		// "45%".
		holder.progress.setProgress(coupon.getStockPercentage());
		holder.progress.setMax(100);
		holder.progressText.setText(coupon.getStockPercentage()+"%");
		// Uses the coupon's image URL when one is given, otherwise the bundled default drawable.
		if(!TextUtils.isEmpty(coupon.getImages())){
			Picasso.with(context).load(coupon.getImages()).into(holder.couponImage);
		}else{
			Picasso.with(context).load(R.drawable.coupons_default).into(holder.couponImage);
		}
		// A member level of -1 hides the badge; 1 shows diamond, 2 shows black diamond, and any
		// other value, 0 included, shows gold.
		if(coupon.getMemberLevel()==-1){
			holder.levelImage.setVisibility(View.GONE);
		}else{
			holder.levelImage.setVisibility(View.VISIBLE);
			int resId = R.drawable.coupons_level_gold;
			if(coupon.getMemberLevel()== 1){
				resId = R.drawable.coupons_level_diamond;
			}else if(coupon.getMemberLevel()== 2){
				resId = R.drawable.coupons_level_black_diamond;
			}
			Picasso.with(context).load(resId).into(holder.levelImage);
		}
		
		// Type 0 gets the blue style with progress cleared; any other value starts red and is then
		// restyled from the stored outcome: "0000" or a non-empty coupon id gives blue, "1009"
		// gives gray, "1010" gives blue with progress cleared, and the initial "-1" stays red.
		final int buttonType = coupon.getCouponButtonType();
		if(buttonType==0){
			holder.getCouponButton.setText("");
			holder.getCouponButton.setBackgroundResource(R.drawable.get_coupon_bg_blue); 
			holder.progress.setProgressBackgroundColor(Color.parseColor(""));
			holder.progress.setProgress(0);
			holder.progressText.setText("");
		} else {
			holder.getCouponButton.setText("");
			holder.getCouponButton.setBackgroundResource(R.drawable.get_coupon_bg_red); 
			holder.progress.setProgressBackgroundColor(Color.parseColor(""));
			if("0000".equals(results.get(position).getErrorCode())||!TextUtils.isEmpty(results.get(position).getCouponId())){
				holder.getCouponButton.setText("");
				holder.getCouponButton.setBackgroundResource(R.drawable.get_coupon_bg_blue);
			}else if("1009".equals(results.get(position).getErrorCode())){
				holder.getCouponButton.setText("");
				holder.getCouponButton.setBackgroundResource(R.drawable.get_coupon_bg_gray);
			}else if("1010".equals(results.get(position).getErrorCode())){
				holder.getCouponButton.setText("");
				holder.getCouponButton.setBackgroundResource(R.drawable.get_coupon_bg_blue); 
				holder.progress.setProgressBackgroundColor(Color.parseColor(""));
				holder.progress.setProgress(0);
				holder.progressText.setText("");
			}
		}

		
		holder.amount.setText(coupon.getAmount());
		holder.useLimit.setText(coupon.getCondition());
		// Captured after all styling so the click handler and analytics use the text exactly as
		// rendered for this bind.
		final String  buttonText = holder.getCouponButton.getText().toString();
		holder.rightLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only type 1 can send a claim, and only while its outcome is still "-1"; any
				// other type goes straight to navigation with flag true.
				if(buttonType==1){
					if("-1".equals(results.get(position).getErrorCode())){
						requestVoucher(position,coupon);
					}else if("".equals(buttonText)){
						handleCouponClick(position,false, coupon,buttonText);
					}else if("".equals(buttonText)&&"1010".equals(results.get(position).getErrorCode())){
						handleCouponClick(position,true, coupon,buttonText);
					}
				}else{
					handleCouponClick(position,true, coupon,buttonText);
				}
				// Chooses the URL the same way handleCouponClick does, so the analytics event
				// records where the tap leads.
				String buttonUrl = "";
				if("".equals(buttonText)){
					buttonUrl = coupon.getGoUseUrl();
				}else if("".equals(buttonText)){
					buttonUrl = coupon.getGoVisitUrl();
				}
				SensorsAnalyticsUtils.getInstance(context).trackClickCouponPage(mode==0?"":mode==1?"":"", coupon.getName(), coupon.getAmount(), coupon.getId(), buttonText,buttonUrl);
			}

		});
		return convertView;
	}
	
	/**
	 * Checks in order: a non-empty use/visit URL opens it; mode 2 with a matching button text
	 * opens the barcode screen for the claimed coupon id; flag false on an OUTSALE coupon opens a
	 * fixed jump; anything else opens SNSMainActivity.
	 */
	private void handleCouponClick(int position,boolean flag,Coupon coupon,String buttonText){
		String url = "";
		if("".equals(buttonText)){
			url = coupon.getGoUseUrl();
		}else if("".equals(buttonText)){
			url = coupon.getGoVisitUrl();
		}
		if(!TextUtils.isEmpty(url)){
			JumpUtils.jumpToUrl(context, url, "");
		}else if(mode ==2&&"".equals(buttonText)){
			Intent intent = new Intent(context, BigImageBarcode.class);
			intent.putExtra("id", results.get(position).getCouponId());
			context.startActivity(intent);
		}else if(!flag&&coupon.getVoucherChannelType() == VoucherChannelTypeEnum.OUTSALE.ordinal()){
			JumpUtils.jumpToUrl(context, "", "");
		}else{
			context.startActivity(new Intent(context, SNSMainActivity.class));
		}
	}
	
	/**
	 * Sends the coupon's activity id, template id and takeAway flag, with empty strings when the
	 * coupon is null, and keeps the progress dialog up until either callback runs.
	 */
	private void requestVoucher(final int position, Coupon coupon) {
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("activityId", coupon==null ? "": coupon.getActivityId());
		map.put("typeId", coupon==null ? "": coupon.getCpnTptId());
		map.put("takeAway", coupon==null ? "": coupon.getTakeAway());
		final GetCouponsActivity activity = (GetCouponsActivity) context;
		activity.showCancelProgress();
		ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "voucher/voucherRequested", context, map, PrePlaceOrderProcessResp.class, new ApiCallback<PrePlaceOrderProcessResp>() {
			@Override
			public void onSuccess(PrePlaceOrderProcessResp response) {
				activity.dismissProgress();
				// The response is stored whatever its state, so the next bind styles the button
				// from its error code and coupon id.
				if(results!=null){
					results.put(position, response);
				}
				// State 0 shows the server's own message and state 1 a fixed message; other states
				// show no toast but still refresh the list.
				if (response.getState() == 0) {
					Toast.makeText(context, response.getMsg(), Toast.LENGTH_SHORT).show();
				} else if (response.getState() == 1) {
					Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
				}
				notifyDataSetChanged();
			}
			@Override
			public void onError(Exception ex, int statusCode) {
				// The stored outcome is left as it was, so a failed request keeps "-1" and the
				// next tap sends the claim again.
				activity.dismissProgress();
				Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder = null;
		if (convertView == null) {
			// Same holder caching as the group rows, with just the description text view.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_get_coupons_child, parent, false);
			holder = new ChildHolder();
			holder.detail = (TextView) convertView.findViewById(R.id.tv_detail);
			convertView.setTag(holder);
		} else
			holder = (ChildHolder) convertView.getTag();
		Coupon coupon = coupons.get(groupPosition);
		holder.detail.setText(coupon.getDesc());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows only display text and do not respond to selection.
		return false;
	}

	/**
	 * flag true shows the right-pointing arrow and false the down arrow; the position must already
	 * have been bound by getGroupView, since otherwise arrows.get returns null.
	 */
	public void updateArrow(int groupPosition, boolean flag) {
		if (flag) {
			arrows.get(groupPosition).setImageResource(R.drawable.arrow_right_black);
		} else {
			arrows.get(groupPosition).setImageResource(R.drawable.arrow_down_black);
		}
	}

	/**
	 * Resets each index of the new list to "-1", so earlier claim outcomes are dropped; keys
	 * beyond the new size, and the whole map for a null or empty list, are left untouched.
	 */
	public void setCoupons(List<Coupon> coupons) {
		this.coupons = coupons;
		if(this.coupons!=null&&this.coupons.size()>0){
			for(int j=0;j<this.coupons.size();j++){
				PrePlaceOrderProcessResp res = new PrePlaceOrderProcessResp();
				res.setErrorCode("-1");
				results.put(j,res);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Holds the card's subviews so a recycled row can be rebound without repeated findViewById
	 * calls.
	 */
	class GroupHolder {
		CircleProgressBar progress;
		TextView content;
		TextView  useLimit;
		TextView amount;
		TextView  progressText;
		TextView  getCouponButton;
		TextView  channelLabel;
		TextView  activity;
		ImageView arrow;
		ImageView couponImage;
		ImageView levelImage;
		RelativeLayout rootLayout;
		RelativeLayout rightLayout;
	}

	class ChildHolder {
		TextView detail;
	}
}
