/*
 * Binds a list of user delivery addresses into RecyclerView rows with delete, edit and set-default
 * actions, and in mode 1 a pick action. selectedPosition holds the index of the default address.
 * The constructor takes it from the isDefault flags, setDefaultAddress moves it after the server
 * confirms, and deleteAddress shifts or clears it after a removal so it keeps pointing at the same
 * entry. Both server calls post the address id to the member host while the hosting activity shows
 * a progress indicator, and they refresh all rows with notifyDataSetChanged on success. The
 * context is cast to BaseActivity when setting the default and to ReceiverAddressActivity_new when
 * deleting or editing, so it must be an activity of the matching type for each action.
 */
package com.pelrerio.mobile.android.common.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.activity.EditAddressActivity;
import com.pelrerio.mobile.android.common.activity.ReceiverAddressActivity_new;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.outsale.util.ThreadUtil;
import com.pelrerio.mobile.protocol.common.user.UserAddress;
import com.pelrerio.mobile.protocol.common.user.UserAddressResp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps a reference to the caller's list, so deleteAddress removes entries from that same list
 * object.
 */
public class AddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    private List<UserAddress> addresses;
    // 1 = choosing an address for an order
    private int mode = 0;
    /**
     * Index of the default address, drawn as the selected choose icon; -1 when there is none.
     */
    private int selectedPosition = -1;
    /**
     * Id of the address the caller is currently using. In mode 1 it picks the text colors, and
     * deleting that address sets addressDeleted.
     */
    private String currentAddressId;
    public OnAddressSelectListener selectListener;
    /**
     * Becomes true once the address matching currentAddressId is deleted; nothing in this class
     * resets it.
     */
    public boolean addressDeleted = false;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's layout params are not applied and are set here
        // by hand: full width and 112 dp tall.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_user_address, null);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtil.dpToPx(context, 112)));
        return new AddressViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AddressViewHolder addressViewHolder = (AddressViewHolder) holder;
        final UserAddress address = addresses.get(position);
        addressViewHolder.nameView.setText(address.getReceiverName());
        addressViewHolder.addressView.setText(address.getLocation() + address.getAddress());
        addressViewHolder.phoneView.setText(address.getPhoneNumber());
        // Position is copied into a final for the listeners. notifyDataSetChanged after a delete
        // or a default change rebinds every row, so these captured positions are refreshed.
        final int pos = position;
        // Set in both cases so that a recycled row does not keep another row's selected icon.
        addressViewHolder.chooseIcon.setSelected(position == selectedPosition);
        addressViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // Delete asks for confirmation first; only the positive button calls
                // deleteAddress, and the negative one does nothing.
                builder
                        .setMessage("")
                        .setTitle("")
                        .setPositiveButton("", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteAddress(address, pos);
                            }
                        }).setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
                builder.create();
            }
        });

        addressViewHolder.defaultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDefaultAddress(address.getId(), pos);
            }
        });

        // In mode 1, tapping the address body reports it to selectListener, and text colors mark
        // the current address. Both branches set colors so that recycled rows are repainted.
        if (mode == 1) {
            addressViewHolder.addressInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectListener != null) {
                        selectListener.onAddressSelected(address);
                    }
                }
            });
            if (address.getId().equals(currentAddressId)) {
                addressViewHolder.addressView.setTextColor(Color.parseColor(""));
                addressViewHolder.nameView.setTextColor(Color.parseColor(""));// 收货人姓名
                addressViewHolder.phoneView.setTextColor(Color.parseColor(""));
            }
            else {
                addressViewHolder.addressView.setTextColor(Color.parseColor(""));
                addressViewHolder.nameView.setTextColor(Color.parseColor(""));// 收货人姓名
                addressViewHolder.phoneView.setTextColor(Color.parseColor(""));
            }
        }
        addressViewHolder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EditAddressActivity.class);
                // Requires the context to be ReceiverAddressActivity_new, because the edit screen
                // is started for a result with request code 1 from it.
                ReceiverAddressActivity_new act = (ReceiverAddressActivity_new) context;
                intent.putExtra("isNew", false);
                intent.putExtra("address", address);
                act.startActivityForResult(intent, 1);
            }
        });
    }

    public void setCurrentAddressId(String id) {
        this.currentAddressId = id;
    }

    public void setSelectListener(OnAddressSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    class AddressViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView addressView;
        TextView phoneView;
        ImageView deleteButton;
        ImageView chooseIcon;
        RelativeLayout defaultLayout;
        RelativeLayout addressInfoLayout;
        ImageView editButton;

        public AddressViewHolder(View itemView) {
            super(itemView);
            deleteButton = itemView.findViewById(R.id.iv_delete);
            editButton = itemView.findViewById(R.id.iv_edit);
            phoneView = itemView.findViewById(R.id.tv_phone);
            nameView = itemView.findViewById(R.id.tv_name);
            addressView = itemView.findViewById(R.id.tv_address);
            chooseIcon = itemView.findViewById(R.id.iv_is_choose);
            defaultLayout = itemView.findViewById(R.id.rl_default);
            addressInfoLayout=itemView.findViewById(R.id.rl_address_info);
        }
    }

    public AddressAdapter(Context context, List<UserAddress> addresses, int mode) {

        this.context = context;
        this.addresses = addresses;
        this.mode = mode;
        // Scans for isDefault == 1, and if several match, the last one wins. Example: flags 0, 1,
        // 0 give selectedPosition 1; no match, or an empty or null list, leaves it at -1.
        if (addresses != null && addresses.size() > 0) {
           for (int i = 0; i < addresses.size(); i++) {
               if (addresses.get(i).getIsDefault() == 1)
                   selectedPosition = i;
           }
        }
    }

    /**
     * Asks the server to make addressId the default. Only a response with state 1 moves the icon
     * to position, and the full refresh clears the old one. Any other state shows the server
     * message, and on error only the progress indicator is dismissed.
     */
    private void setDefaultAddress(final String addressId, final int position) {

        final BaseActivity activity = (BaseActivity) context;
        activity.showCancelProgress();

        Map<String, String> param = new HashMap<>();
        param.put("addressId", addressId);
        ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "address/deliveryDefaultAddressSet", context, param,
                UserAddressResp.class, new ApiCallback<UserAddressResp>() {
                    @Override
                    public void onSuccess(UserAddressResp object) {
                        activity.dismissProgress();
                        if (object.getState() == 1) {
                            selectedPosition = position;
                            notifyDataSetChanged();
                        } else
                            ThreadUtil.showToast(context, object.getMsg());
                    }

                    @Override
                    public void onError(Exception ex, int id) {
                        activity.dismissProgress();
                    }
                });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, matching the constructor's null check.
        return addresses == null ? 0 : addresses.size();
    }

    public interface OnAddressSelectListener {
        void onAddressSelected(UserAddress address);
    }

    /**
     * Removes the address on the server, then from the local list by object rather than by index,
     * and keeps selectedPosition on the same entry.
     */
    private void deleteAddress(final UserAddress address, final int pos) {
        ApiClient client = ApiClient.getInstance();
        Map<String, String> param = new HashMap<>();
        param.put("addressId", address.getId());
        ReceiverAddressActivity_new act = (ReceiverAddressActivity_new) context;
        act.showCancelProgress();
        client.postParams(HostType.MEMBER_HOST.ordinal(), "address/addressRemove", context, param,
                UserAddressResp.class, new ApiCallback<UserAddressResp>() {
                    @Override
                    public void onSuccess(UserAddressResp object) {
                        ReceiverAddressActivity_new act = (ReceiverAddressActivity_new) context;
                        act.dismissProgress();
                        // A null response or a state other than 1 leaves the list and selection
                        // untouched and shows no message.
                        if (object != null && object.getState() == 1) {
                            if (addresses.size() > 0)
                                addresses.remove(address);
                            Toast toast = Toast.makeText(context, "删除地址成功", Toast.LENGTH_SHORT);
                            toast.show();
                            if (address.getId().equals(currentAddressId)) {
                                addressDeleted = true;
                            }
                            // Example: with the default at 3, deleting 1 moves it to 2, deleting 3
                            // clears it to -1, and deleting 5 leaves it at 3.
                            if (selectedPosition == pos) {
                                // 删除已选中的地址
                                selectedPosition = -1;
                            } else if (selectedPosition > pos) {
                                // the default address moved up by one
                                selectedPosition--;
                            }
                            notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Exception ex, int id) {
                        ReceiverAddressActivity_new act = (ReceiverAddressActivity_new) context;
                        act.dismissProgress();
                    }
                });
    }
}
