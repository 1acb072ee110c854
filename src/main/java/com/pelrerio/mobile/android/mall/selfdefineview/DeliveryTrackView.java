/*
 * Shows the tracking for one package of an order. It takes the consignment at the given index and
 * fills in its status, item count, tracking code, carrier and first entry's image. It then lists
 * the consignment's delivery-info lines through an anonymous adapter. That adapter reads the
 * deliveryInfo field, so bindData must assign the field before setting the adapter. The first line
 * is drawn orange and the rest gray. The context passed in must be an OrderTrackActivity.
 */
package com.pelrerio.mobile.android.mall.selfdefineview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.mall.activity.OrderTrackActivity;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.protocol.mall.Consignment;
import com.pelrerio.mobile.protocol.mall.ConsignmentEntry;
import com.pelrerio.mobile.protocol.mall.ConsignmentStatusEnum;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class DeliveryTrackView {

	private View view;
	private OrderTrackActivity activity;
	private ChildListView trackList;
	private List<Consignment> consignments;
	/**
	 * Starts empty but is replaced in bindData by the consignment's own list, which may be null.
	 */
	private List<String> deliveryInfo = new ArrayList<String>();
	private ImageView productImage;
	private TextView totalNumberText;
	private TextView statusText;
	private TextView deliveryCodeText;
	private TextView deliveryCompanyText;
	/**
	 * Must fall within the consignments list, or consignments.get throws
	 * IndexOutOfBoundsException.
	 */
	private int index;

	public DeliveryTrackView(Context context, List<Consignment> consignments,
			int position) {
		activity = (OrderTrackActivity) context;
		index = position;
		this.consignments = consignments;
		view = View.inflate(context, R.layout.mall_order_track_single_package,
				null);
		productImage = (ImageView) view.findViewById(R.id.track_product_iv);
		totalNumberText = (TextView) view
				.findViewById(R.id.track_product_total_number);
		statusText = (TextView) view.findViewById(R.id.delivery_status);
		deliveryCodeText = (TextView) view.findViewById(R.id.delivery_code);
		deliveryCompanyText = (TextView) view
				.findViewById(R.id.delivery_company);
		trackList = (ChildListView) view
				.findViewById(R.id.track_order_childlistview);

		bindData();
	}

	public View getView() {
		return view;
	}

	private void bindData() {
		// With a null or empty list, no view is filled and no adapter is set, so the page keeps
		// its inflated defaults.
		if (consignments != null && consignments.size() > 0) {
			Consignment consignment = consignments.get(index);

			int productCount = consignment.getProductCount();
			String deliveryCode = consignment.getDeliveryCode();
			String deliveryCompany = consignment.getDeliveryCompany();

			updateStatus(consignment.getStatus());
			deliveryInfo = consignment.getDeliveryInfo();

			List<ConsignmentEntry> entries = consignment.getEntries();
			if (entries != null && entries.size() > 0) {
				// Only the first entry supplies the image. A null entry leaves the ImageView
				// untouched, and an empty URL falls back to the launcher icon.
				ConsignmentEntry entry = entries.get(0);
				if (entry != null) {
					String imageUrl = entry.getProductImage();
					if (!TextUtils.isEmpty(imageUrl)) {
						Picasso.with(activity).load(imageUrl)
								.into(productImage);
					} else {
						productImage.setImageResource(R.drawable.ic_launcher);
					}
				}
			}

			// For example, a productCount of 3 shows "3件".
			totalNumberText.setText(productCount + "件");
			deliveryCodeText.setText(deliveryCode);
			deliveryCompanyText.setText(deliveryCompany);

			// When deliveryInfo is null, no adapter is attached, so the list stays empty.
			if (deliveryInfo != null) {
				trackList.setAdapter(adapter);
			}
		}
	}

	/**
	 * Field initializers run before the constructor body, so this adapter already exists when the
	 * constructor calls bindData.
	 */
	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			// A null list counts as zero rows, so getView is never asked for an item.
			return deliveryInfo == null ? 0 : deliveryInfo.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are read straight from deliveryInfo in getView, so getItem and getItemId return
			// fixed values.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView;
			ViewHolder holder;
			// A recycled row keeps its ViewHolder in the view tag, which skips repeat findViewById
			// calls.
			if (convertView == null) {
				holder = new ViewHolder();
				itemView = LayoutInflater.from(activity).inflate(
						R.layout.mall_item_order_track, null);

				holder.deliveryGrayLayout = (LinearLayout) itemView
						.findViewById(R.id.delivery_gray_ll);
				holder.deliveryOrangeLayout = (LinearLayout) itemView
						.findViewById(R.id.delivery_orange_ll);
				holder.trackText = (TextView) itemView
						.findViewById(R.id.track_order_tv);

				itemView.setTag(holder);
			} else {
				itemView = convertView;
				holder = (ViewHolder) convertView.getTag();
			}

			// Both branches set the two layouts and the text color, because a recycled row may
			// still carry the other style. Row 0 gets the orange style and every later row the
			// gray one.
			if (position == 0) {
				holder.deliveryOrangeLayout.setVisibility(View.VISIBLE);
				holder.deliveryGrayLayout.setVisibility(View.GONE);
				holder.trackText.setTextColor(Color.parseColor("#e94715"));
			} else {
				holder.deliveryOrangeLayout.setVisibility(View.GONE);
				holder.deliveryGrayLayout.setVisibility(View.VISIBLE);
				holder.trackText.setTextColor(Color.parseColor("#999999"));
			}

			holder.trackText.setText(deliveryInfo.get(position));

			return itemView;
		}
	};

	class ViewHolder {
		TextView trackText;
		LinearLayout deliveryGrayLayout;
		LinearLayout deliveryOrangeLayout;
	}

	/**
	 * Compares the int against enum ordinals, so the mapping depends on the declaration order of
	 * ConsignmentStatusEnum. A value that matches none leaves the previous text in place.
	 */
	public void updateStatus(int status) {
		if (ConsignmentStatusEnum.PICK.ordinal() == status) {
			statusText.setText("备货中");
		} else if (ConsignmentStatusEnum.DELIVERING.ordinal() == status) {
			statusText.setText("已发货");
		} else if (ConsignmentStatusEnum.RECEIVED.ordinal() == status) {
			statusText.setText("已收货");
		} else if (ConsignmentStatusEnum.CANCELLING.ordinal() == status) {
			statusText.setText("取消中");
		} else if (ConsignmentStatusEnum.CANCELLED.ordinal() == status) {
			statusText.setText("已取消");
		}
	}

}
