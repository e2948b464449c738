/*
 * Lists saved delivery addresses, each row showing the consignee, the mobile number and a one-line
 * address. Each row's edit area starts DeliveryAddressAddActivity, with that address's fields put
 * into the intent's extras. The context used to start the activity comes from MyBaseAdapter. The
 * row count comes from the constructor's list, and a null list gives zero rows.
 */
package com.quavator.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavator.R;
import com.quavator.activity.DeliveryAddressAddActivity;
import com.quavator.bean.DeliveryAddressInfo;
import com.quavator.bean.HotKeyData;
import com.quavator.util.ViewHolder;

import java.io.Serializable;
import java.util.List;

public class DeliveryAddressAdaper extends MyBaseAdapter<HotKeyData, GridView> implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<DeliveryAddressInfo.DataEntity> lists;
    /**
     * -1 until setDefaultPosition is called.
     */
    private int defaultPosition = -1;
    private String is_need = "";

    public DeliveryAddressAdaper(Context context, List<DeliveryAddressInfo.DataEntity> lists,String is_need) {
        this.context = context;
        this.lists = lists;
        this.is_need=is_need;
    }


    @Override
    public int getCount() {
        // Because a null list reports zero rows, getView only runs when a list is present.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.delivery_address_view_item, null, false);
        }
        TextView address_user_name = ViewHolder.get(convertView, R.id.address_user_name);
        RelativeLayout layout=ViewHolder.get(convertView,R.id.my_address_info);
        TextView address_user_contract = ViewHolder.get(convertView, R.id.address_user_contract);
        TextView address_user_address = ViewHolder.get(convertView, R.id.address_user_address);
        RelativeLayout compile_address_info = ViewHolder.get(convertView, R.id.compile_address_info);
        // Consignee and mobile are shown as given, one per TextView.
        address_user_name.setText(lists.get(position).getConsignee());
        address_user_contract.setText(lists.get(position).getMobile());
        // District is included only when non-empty. "P C D street" becomes "P C street" when the
        // district is empty.
        if (!TextUtils.isEmpty(lists.get(position).getDistrictName())) {
            address_user_address.setText(lists.get(position).getProvinceName()+" "+lists.get(position).getCityName()+" "+lists.get(position).getDistrictName()+" "+lists.get(position).getAddress());
        } else {
            address_user_address.setText(lists.get(position).getProvinceName()+" "+lists.get(position).getCityName()+" "+lists.get(position).getAddress());
        }
        // A new listener is set on every bind and replaces the one left from the cell's previous
        // row. position is final, so the tap reads the entry at this position when it happens.
        compile_address_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentDeliveryAddressAddActivity=new Intent();
                Bundle bundle=new Bundle();
                // Each field goes into the bundle under its own string key. District is passed
                // even when empty, and the addressId is sent along with the displayed fields.
                bundle.putString("delivery_address_name",lists.get(position).getConsignee());
                bundle.putString("delivery_address_phone",lists.get(position).getMobile());
                bundle.putString("delivery_address_area1",lists.get(position).getProvinceName());
                bundle.putString("delivery_address_area2",lists.get(position).getCityName());
                bundle.putString("delivery_address_area3",lists.get(position).getDistrictName());
                bundle.putString("delivery_address_street",lists.get(position).getAddress());
                bundle.putString("delivery_address_addressId",lists.get(position).getAddressId());

                intentDeliveryAddressAddActivity.setClass(context, DeliveryAddressAddActivity.class);
                intentDeliveryAddressAddActivity.putExtras(bundle);
                context.startActivity(intentDeliveryAddressAddActivity);
            }
        });

        return convertView;
    }

    /**
     * Stores the value only. Nothing in getView reads it.
     */
    public void setDefaultPosition(int defaultPosition) {
        this.defaultPosition = defaultPosition;
    }
    public int getDefaultPosition() {
        return  defaultPosition;
    }
}
