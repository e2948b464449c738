/*
 * Lists past payments for one fee type, showing each record's year and month, the amount paid, and
 * whether the payment succeeded. Each getView call derives the date parts from the record's time
 * string and maps its status code to a result text and color.
 */
package com.quavator.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.quavator.R;
import com.quavator.bean.HotKeyData;
import com.quavator.bean.PayRecordDTO;
import com.quavator.util.ViewHolder;

import java.io.Serializable;
import java.util.List;

public class PayRecordAdapter extends MyBaseAdapter<HotKeyData, GridView>
        implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<PayRecordDTO.DataBean> lists;
    private Resources resources;
    private String month;
    private String year;
    private String is_need = "";
    private String types;

    public PayRecordAdapter(Context context, List<PayRecordDTO.DataBean> lists,String type) {
        this.context = context;
        this.types=type;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists == null ? 0 : lists.size();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.view_pay_record, null, false);
        }
        TextView icon_cost = ViewHolder.get(convertView, R.id.icon_cost);
        // Same type-to-heading rule as the monthly list: unrecognised or null types show the rent
        // label.
        if ("propertyFee".equals(types)) {
            icon_cost.setText("应缴物业费");
        } else if ("electricFee".equals(types)) {
            icon_cost.setText("应缴纳电费");
        } else if ("parkingFee".equals(types)) {
            icon_cost.setText("应缴纳车位费");
        } else if ("waterFee".equals(types)) {
            icon_cost.setText("应缴纳水费");
        } else {
            icon_cost.setText("应缴纳租金");
        }
        TextView img_month = ViewHolder.get(convertView, R.id.img_month);
        TextView text_year = ViewHolder.get(convertView, R.id.text_year);
        TextView text_month = ViewHolder.get(convertView, R.id.text_month);
        TextView text_status = ViewHolder.get(convertView, R.id.text_status);
        TextView text_totalfee = ViewHolder.get(convertView, R.id.text_totalfee);
        String time = lists.get(position).getTime();
        if (!TextUtils.isEmpty(time)) {
            // Year is the first four characters. Month is characters 5-6, capped at the string
            // length, then stripped of leading zeros, so a month part of "07" shows as "7".
            year = time.substring(0, 4);
            month = time.substring(5, Math.min(7, time.length()));
            month = month.replaceFirst("^0*", "");
        }
        String status = lists.get(position).getStatus();
        double totalFee = lists.get(position).getTotalFee();
        img_month.setText(month);

        text_year.setText(year + "年");
        text_month.setText(month + "月");
        // Only "Y" counts as success and gets the market3_text color; every other status shows the
        // failure text.
        if (status.equals("Y")) {
            text_status.setText("缴费成功");
            text_status.setTextColor(context.getResources().getColor(R.color.market3_text));
        } else {
            text_status.setText("缴费失败");
        }
        // totalFee is a double, so concatenation prints a decimal point: a total of 120 shows as
        // "￥120.0".
        text_totalfee.setText("￥" + totalFee);

        return convertView;
    }


}
