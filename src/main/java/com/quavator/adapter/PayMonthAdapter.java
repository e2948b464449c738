/*
 * Lists billing months for one fee type, each with an amount, a year and month, and a radio
 * button, and lets the user choose exactly one month. The choice is kept in a static
 * position-to-Boolean map shared by every instance, and each new adapter replaces it with a fresh
 * map that selects row 0. A click rewrites the map and triggers a redraw, and getView then sets
 * each button from the map.
 */
package com.quavator.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quavator.R;
import com.quavator.bean.HotKeyData;
import com.quavator.bean.PayMonthlyDTO;
import com.quavator.util.ViewHolder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class PayMonthAdapter extends MyBaseAdapter<HotKeyData, GridView>
        implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<PayMonthlyDTO.DataBean> lists;
    private Resources resources;
    private String month;
    private String year;
    private String is_need = "";
    private String types;
    /**
     * Static, so constructing another adapter or calling setIsSelected changes the selection every
     * instance sees.
     */
    private static HashMap<Integer, Boolean> isSelected;

    public PayMonthAdapter(Context context, List<PayMonthlyDTO.DataBean> lists,String type) {
        this.context = context;
        this.lists = lists;
        this.types=type;
        isSelected = new HashMap<Integer, Boolean>();
        isSelected.put(0,true);
    }

    @Override
    public int getCount() {
        return lists == null ? 0 : lists.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.view_pay_monthly, null, false);
        }
        TextView icon_cost = ViewHolder.get(convertView, R.id.icon_cost);
        // Only types decides the heading: four known fee names get their own label, and anything
        // else, null included, gets the rent label.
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
        final RadioButton view_pay_date = ViewHolder.get(convertView, R.id.cb_shopping_check_all);
        TextView shop_house = ViewHolder.get(convertView, R.id.charges);
        TextView img_month = ViewHolder.get(convertView, R.id.img_month);
        TextView text_year = ViewHolder.get(convertView, R.id.text_year);
        TextView text_month = ViewHolder.get(convertView, R.id.text_month);

        shop_house.setText("￥" + lists.get(position).getFee());
        String time = lists.get(position).getTime();
        if (!TextUtils.isEmpty(time)) {
            // The time string is read by fixed offsets: year from characters 0-3, month from 5-6.
            // A month part of "03" becomes "3" once leading zeros are stripped, while "12" stays
            // "12".
            year = time.substring(0, 4);
            month = time.substring(5, Math.min(7, time.length()));
            month = month.replaceFirst("^0*", "");
        }
        img_month.setText(month);
        text_year.setText(year + "年");
        text_month.setText(month + "月");
        // only one month can be selected at a time
        view_pay_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every row, not only the previous choice, so exactly one true entry
                // remains; notifyDataSetChanged then redraws all buttons from the map.
                for (int i = 0; i < lists.size(); i++) {
                    getIsSelected().put(i, false);
                }
                getIsSelected().put(position, true);
                notifyDataSetChanged();

            }
        });
        boolean res = false;
        // Missing or false entries are written back as false, so every drawn row ends up with an
        // explicit value in the map.
        if (getIsSelected().get(position) == null || getIsSelected().get(position) != true) {
            res = false;
            getIsSelected().put(position, false);
        } else {
            res = true;
            getIsSelected().put(position, true);
        }
        view_pay_date.setChecked(res);
        return convertView;
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        PayMonthAdapter.isSelected = isSelected;
    }
}
