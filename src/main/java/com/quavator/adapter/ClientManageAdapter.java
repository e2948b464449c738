/*
 * Shows a list of clients in a RecyclerView. Each row has a display name, a region line and a call
 * button that is shown only when the client has a phone number. onBindViewHolder fills rows from
 * the DataEntity list given to the constructor. A tap on the call button opens a two-button alert
 * dialog, and the second button starts a phone call intent. A tap anywhere else on the row goes to
 * the listener set through setOnItemClickListener. The phone number and the dialog are adapter
 * fields shared by every row, so each call-button tap overwrites the values from the previous tap.
 */
package com.quavator.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavator.R;
import com.quavator.bean.ClientManageBean;
import com.quavator.view.svprogresshud.AlertView;
import com.quavator.view.svprogresshud.OnItemClickListener;

import java.util.List;

public class ClientManageAdapter extends RecyclerView.Adapter<ClientManageAdapter.ViewHolder> {
    /**
     * Null until setOnItemClickListener is called. While it is null, row taps do nothing.
     */
    private ClientManageAdapter.ItemClickListener mItemClickListener;

    private Context mContext;
    private List<ClientManageBean.DataEntity> mList;
    /**
     * Written on each call-button tap and read later by the dialog's callback, so the dialog dials
     * the number of the row tapped last.
     */
    private String phoneNumber;
    /**
     * Held as a field so the dialog's own button callback can reach it and dismiss it.
     */
    private AlertView mAlertView;

    public ClientManageAdapter(Context context, List<ClientManageBean.DataEntity> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public ClientManageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_customer, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        ClientManageBean.DataEntity data = mList.get(position);
        // The name falls back from user name to email to phone. If all three are empty, the
        // TextView keeps the text from its previous binding, because holders are reused.
        if (!TextUtils.isEmpty(data.userName)) {
            holder.mName.setText(data.userName);
        } else if (!TextUtils.isEmpty(data.email)) {
            holder.mName.setText(data.email);
        } else if (!TextUtils.isEmpty(data.phone)) {
            holder.mName.setText(data.phone);
        }
        // Each non-empty region part is appended with a single space before it. Province "A", city
        // "B", area "C" gives "A B C". With no province the result starts with a space, giving " B
        // C".
        String area = "";
        if (!TextUtils.isEmpty(data.province)) {
            area = data.province;
        }
        if (!TextUtils.isEmpty(data.city)) {
            area = area + " " + data.city;
        }
        if (!TextUtils.isEmpty(data.area)) {
            area = area + " " + data.area;
        }
        holder.mAddress.setText(area);
        // INVISIBLE hides the button and stops its taps but keeps its space in the row's layout.
        if (!TextUtils.isEmpty(data.phone)) {
            holder.mPhone_call_relativeLayout.setVisibility(View.VISIBLE);
        } else {
            holder.mPhone_call_relativeLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Finds the row's views once. Its listeners look up the row with getPosition() at tap time, so
     * a holder rebound to another position acts on its current row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mName;
        TextView mAddress;
        ImageView mTelephone;
        RelativeLayout mPhone_call_relativeLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            mName = (TextView) itemView.findViewById(R.id.customer_name_text);
            mAddress = (TextView) itemView.findViewById(R.id.customer_address_text);
            mTelephone = (ImageView) itemView.findViewById(R.id.call_customer_img);
            mPhone_call_relativeLayout = (RelativeLayout) itemView.findViewById(R.id.phone_call_relativeLayout);
            mPhone_call_relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //电话访问
                    phoneNumber = mList.get(getPosition()).phone;
                    // The buttons are listed as cancel then call, and the callback treats position
                    // 0 as cancel and 1 as call. The title means "contact client" and the message
                    // is the stored phone number.
                    mAlertView = new AlertView("联系客户", phoneNumber, null, new String[]{"取消", "呼叫"}, null,
                            mContext, AlertView.Style.Alert, new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                if (position == 0) {
                                    mAlertView.dismiss();
                                } else if (position == 1) {
                                    // ACTION_CALL with a tel: URI dials straight away instead of
                                    // opening the dialer, and on Android it needs the CALL_PHONE
                                    // permission.
                                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                                    mContext.startActivity(callIntent);
                                }
                            }
                        });
                    mAlertView.show();
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(v, getPosition());
                    }
                }
            });
        }
    }

    /**
     * 点击Item接口监听事件
     */
    public interface ItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * 设置item点击继承事件
     *
     * @param itemClickListener
     */
    public void setOnItemClickListener(ClientManageAdapter.ItemClickListener itemClickListener) {
        // Replaces any earlier listener, and passing null turns row taps off.
        this.mItemClickListener = itemClickListener;
    }
}
