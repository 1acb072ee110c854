/*
 * Lists the user's delivery addresses, each row showing receiver, phone and address, with an
 * optional default marker and icons for delete and edit. The context must be a
 * ReceiverAddressActivity, since the constructor casts it; that activity provides the progress
 * indicator and starts the edit screen. Delete asks for confirmation and then sends a removal
 * request. When the response state is 1, the address is removed from the list and the view
 * refreshed, and if keepAtLeastOne is false an emptied list triggers the empty listener.
 */
package com.pelrerio.mobile.android.outsale.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.activity.EditAddressActivity;
import com.pelrerio.mobile.android.outsale.activity.ReceiverAddressActivity;
import com.pelrerio.mobile.android.outsale.callback.CompletionCallback;
import com.pelrerio.mobile.protocol.common.user.UserAddress;
import com.pelrerio.mobile.android.outsale.network.networkbean.UserAddressResp;
import com.pelrerio.mobile.android.outsale.network.request.HttpClient;
import com.pelrerio.mobile.android.outsale.network.request.ResponseCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReceiveAddressAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this with the caller's list, and deletion removes entries from that
	 * same list object, so the caller sees the removal too.
	 */
	private List<UserAddress> addresses = new ArrayList<>();
	private Context context;
	private boolean hideSelector;
	private boolean keepAtLeastOne;
	private CompletionCallback emptyListener;
	private ReceiverAddressActivity activity;
	private int maxSelectable;

	public ReceiveAddressAdapter(Context context, List<UserAddress> addresses,
			boolean hideSelector, boolean keepAtLeastOne) {
		this.context = context;
		this.addresses = addresses;
		this.hideSelector = hideSelector;
		this.keepAtLeastOne = keepAtLeastOne;
		// A context of any other type makes this cast throw ClassCastException at construction.
		this.activity = (ReceiverAddressActivity) context;
	}

	@Override
	public int getCount() {
		return addresses == null ? 0 : addresses.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ImageView chooseIcon, deleteIcon, editIcon;
		TextView nameText, phoneText, addressText;
		if (view == null) {
			// No view holder is kept here, so the child views are looked up again on every bind.
			view = View.inflate(context, R.layout.item_receive_address, null);
		}
		chooseIcon = (ImageView) view.findViewById(R.id.iv_is_choose);
		deleteIcon = (ImageView) view.findViewById(R.id.iv_delete);
		editIcon = (ImageView) view.findViewById(R.id.iv_edit);

		nameText = (TextView) view.findViewById(R.id.tv_name);
		phoneText = (TextView) view.findViewById(R.id.tv_phone);
		addressText = (TextView) view.findViewById(R.id.tv_address);
		final UserAddress address = addresses.get(position);
		nameText.setText(address.getReceiverName());
		// Address and location are joined directly, with no separator.
		addressText.setText(address.getAddress() + address.getLocation());
		phoneText.setText(address.getPhoneNumber());
		if (hideSelector)
			chooseIcon.setVisibility(View.GONE);
		else {
			chooseIcon.setVisibility(View.VISIBLE);
			chooseIcon
					.setImageDrawable(context.getResources().getDrawable(
							address.getIsDefault() == 1 ? R.drawable.has_choose
									: R.drawable.not_choose));
		}
		deleteIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("确认删除该收货地址吗？").setTitle("删除地址")
						.setPositiveButton("删除", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The row's final address object is captured, so the delete
								// targets that object and not a position that could shift.
								deleteAddress(address);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
				builder.create();
			}
		});
		editIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, EditAddressActivity.class);
				ReceiverAddressActivity act = (ReceiverAddressActivity) context;
				intent.putExtra("isNew", false);
				intent.putExtra("name", address.getReceiverName());
				intent.putExtra("address", address.getAddress());
				intent.putExtra("phone", address.getPhoneNumber());
				intent.putExtra("addressId", address.getId());
				intent.putExtra("location", address.getLocation());
				// The edit screen is launched from the activity with request code 1, and with
				// isNew set to false and this address's fields and id as extras.
				act.startActivityForResult(intent, 1);
			}
		});

		// Rows whose position is past maxSelectable are made non-clickable.
		if (position > maxSelectable) {
			view.setClickable(false);
		}
		return view;
	}

	/**
	 * Must be set before a delete can empty the list while keepAtLeastOne is false, because the
	 * listener is then called with no null check.
	 */
	public void setEmptyListener(CompletionCallback emptyListener) {
		this.emptyListener = emptyListener;
	}

	/**
	 * Sends the removal request for this address id. A progress indicator is shown until a response
	 * or an error is handled.
	 */
	private void deleteAddress(final UserAddress address) {
		HttpClient client = HttpClient.getInstance();
		Map<String, String> keyValue = new HashMap<String, String>();
		keyValue.put("addressId", address.getId());
		// The progress indicator opened here is dismissed in every callback; all three failure
		// paths also show a "delete failed" toast.
		activity.showProgress();
		client.request("address/addressRemove", context, keyValue,
				UserAddressResp.class, new ResponseCallback() {
					@Override
					public void onError(int code) {
						activity.dismissProgress();
						Toast.makeText(context, "删除地址失败", Toast.LENGTH_SHORT)
								.show();

					}

					@Override
					public void onSuccess(Object o) {
						handleResponse((UserAddressResp) o);
					}

					public void handleResponse(UserAddressResp resp) {
						activity.dismissProgress();
						// A null response or a state other than 1 only dismisses the progress,
						// with no message. On success, List.remove finds the address by equals,
						// and the empty check runs after the removal.
						if (resp != null && resp.getState() == 1) {
							if (addresses.size() > 0)
								addresses.remove(address);
							if (!keepAtLeastOne && addresses.size() == 0) {
								emptyListener.onComplete();
							}
							Toast.makeText(context, "删除地址成功", Toast.LENGTH_SHORT)
									.show();
							notifyDataSetChanged();
						}
					}

					@Override
					public void onFailed(IOException e) {
						activity.dismissProgress();
						Toast.makeText(context, "删除地址失败", Toast.LENGTH_SHORT)
								.show();

					}

					@Override
					public void onJsonError(com.google.gson.JsonSyntaxException error) {
						activity.dismissProgress();
						Toast.makeText(context, "删除地址失败", Toast.LENGTH_SHORT)
								.show();

					}
				});
	}
}
