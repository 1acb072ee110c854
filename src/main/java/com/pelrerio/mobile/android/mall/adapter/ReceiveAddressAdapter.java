/*
 * Displays a list of receiving addresses as reusable rows, each showing the receiver's name,
 * phone, and location plus address, along with a default-address marker and a single-choice
 * selection marker. A tap on a row's select area moves the selection through setSelectedPosition,
 * which redraws the list. The edit icon launches EditAddressActivity for a result from the hosting
 * ReceiverAddressActivity. The delete icon asks for confirmation in a dialog and then calls the
 * remove endpoint. The address list is shared with the caller by reference, so a successful delete
 * shrinks the caller's list too.
 */
package com.pelrerio.mobile.android.mall.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.activity.EditAddressActivity;
import com.pelrerio.mobile.android.common.activity.ReceiverAddressActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.callback.CompletionCallback;
import com.pelrerio.mobile.protocol.common.user.UserAddress;
import com.pelrerio.mobile.protocol.common.user.UserAddressResp;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public  class ReceiveAddressAdapter extends BaseAdapter{
    private List<UserAddress>addresses=new ArrayList<>();
    private Context context;
    /**
     * Index of the row drawn with the selected marker; it starts at 0, so the first row is marked
     * before any tap.
     */
    private int selectedPosition=0;
    /**
     * When true, the per-row default-address icon is hidden entirely instead of showing its on or
     * off state.
     */
    private boolean  hideDefaultMark;
    /**
     * Called after a successful delete empties the list, unless allowEmpty is true; it must be set
     * through setEmptyCallback before such a delete happens.
     */
    private CompletionCallback emptyCallback;
    private ReceiverAddressActivity activity;
    // rows after this position are made non-clickable
    private int clickableLimit;
    /**
     * Whether the list may become empty through deletes without calling emptyCallback.
     */
    private boolean allowEmpty;

    public ReceiveAddressAdapter(Context context, List<UserAddress> addresses, boolean hideDefaultMark, boolean allowEmpty){
        this.context=context;
        this.addresses=addresses;
        this.hideDefaultMark=hideDefaultMark;
        this.allowEmpty=allowEmpty;
        // The host must be a ReceiverAddressActivity, since progress display and edit results go
        // through it; any other Context makes this cast throw ClassCastException.
        activity= (ReceiverAddressActivity) context;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return addresses==null?0:addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every view below is set again on each call, not only when it is
        // first inflated.
        if (convertView==null)
            convertView=View.inflate(context, R.layout.item_receive_address,null);
        // Inflating with a null parent drops the layout root's own parameters, so the row is given
        // full width and content height here.
        convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView isDefaultImg=(ImageView)convertView.findViewById(R.id.iv_is_choose);
        ImageView deleteImage=(ImageView)convertView.findViewById(R.id.iv_delete);
        ImageView editImg=(ImageView)convertView.findViewById(R.id.iv_edit);
        TextView nameTv=(TextView)convertView.findViewById(R.id.tv_name);
        TextView phoneTv=(TextView)convertView.findViewById(R.id.tv_phone);
        TextView  addressTv=(TextView)convertView.findViewById(R.id.tv_address);
        ImageView selectImg=(ImageView)convertView.findViewById(R.id.iv_select);
        final UserAddress address=addresses.get(position);
        nameTv.setText(address.getReceiverName());
        // Location and street address are joined with no separator between them.
        addressTv.setText(address.getLocation()+address.getAddress());
        phoneTv.setText(address.getPhoneNumber());

        if (hideDefaultMark){
            isDefaultImg.setVisibility(View.GONE);
        }
        else{
            isDefaultImg.setVisibility(View.VISIBLE);
            // Only a getIsDefault() value of 1 counts as default; any other value shows the empty
            // marker.
            Drawable drawable=    address.getIsDefault()==1? context.getResources().getDrawable(R.drawable.has_choose) :    context.getResources().getDrawable(R.drawable.not_choose);
            isDefaultImg.setImageDrawable(drawable);
        }
        // Both branches load an image so a recycled row never keeps another row's marker; for
        // example, after row 2 is selected, row 2 gets has_choose and every other row gets
        // not_choose.
        if (position==selectedPosition){
            Picasso.with(context).load(R.drawable.has_choose).into(selectImg);
        }
        else{
            Picasso.with(context).load(R.drawable.not_choose).into(selectImg);
        }
        // Listeners are replaced on each bind so they capture this row's current address and
        // position, not those of the row the view was recycled from.
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder=new AlertDialog.Builder(context);
                // The delete request is sent only from the positive button; the negative button
                // just closes the dialog.
                builder.setMessage("确认删除该收货地址吗？").setTitle("删除地址").setPositiveButton("删除", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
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
        editImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,EditAddressActivity.class);
                ReceiverAddressActivity activity= (ReceiverAddressActivity) context;
                // Passes the row's current fields and id with isNew set to false; the result comes
                // back to the host activity's onActivityResult under request code 1.
                intent.putExtra("isNew",false);
                intent.putExtra("name",address.getReceiverName());
                intent.putExtra("address",address.getAddress());
                intent.putExtra("phone",address.getPhoneNumber());
                intent.putExtra("addressId",address.getId());
                intent.putExtra("location",address.getLocation());
                activity.startActivityForResult(intent,1);
            }
        });
        convertView.findViewById(R.id.ll_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedPosition( position);
            }
        });
        if (position>clickableLimit){
            convertView.setClickable(false);
        }
        return convertView;
    }
    /**
     * A tap on the row that is already selected is ignored, so the list is redrawn only when the
     * selection actually moves.
     */
    public void setSelectedPosition( int position){
        if (selectedPosition!=position){
            selectedPosition=position;
            this.notifyDataSetChanged();
        }
    }

    public void setEmptyCallback(CompletionCallback completionCallback){
          emptyCallback=completionCallback;
    }

    /**
     * Sends addressId to the member host's address/addressRemove endpoint, with a progress
     * indicator shown until either callback runs. The local list changes only when the response is
     * non-null with state 1; a null response or any other state just dismisses the progress with
     * no message, and an error shows a failure toast.
     */
    private void deleteAddress(final UserAddress address){
        ApiClient client= ApiClient.getInstance();
        Map<String,Object>paramMap=new HashMap<String, Object>();
        paramMap.put("addressId",address.getId());
        activity.showProgress();
        client.postParams(HostType.MEMBER_HOST.ordinal(),"address/addressRemove",context,paramMap,UserAddressResp.class,new ApiCallback<UserAddressResp>()
        {


            @Override
            public void onError(Exception e, int errorId) {
                activity.dismissProgress();
                Toast.makeText(context,"删除地址失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(UserAddressResp response) {
                activity.dismissProgress();
                if (response!=null&&response.getState()==1){
                    if (addresses.size()>0){
                      // List.remove(Object) matches by equals and removes the first entry equal to
                      // the captured address, so every later row moves up one position.
                      addresses.remove(address);
                    }
                    // With allowEmpty false, deleting the last address calls emptyCallback before
                    // the success toast and the refresh.
                    if (!allowEmpty&&addresses.size()==0)
                    emptyCallback.onComplete();
                    Toast.makeText(context,"删除地址成功",Toast.LENGTH_SHORT).show();
                    notifyDataSetChanged();
                }
            }
        });
    }


}
