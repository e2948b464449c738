/*
 * Binds the line items of one trade into grid cells showing a product picture, name, unit price
 * and quantity. getView reads all four from the entry at the given position every time, and loads
 * the picture asynchronously through Glide.
 */
package com.quavator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavator.MyApplication;
import com.quavator.R;
import com.quavator.bean.HotKeyData;
import com.quavator.bean.TradeDetailsInfo;
import com.quavator.util.ViewHolder;

import java.io.Serializable;
import java.util.List;

public class ProductDtailsAdaper extends MyBaseAdapter<HotKeyData, GridView>
        implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<TradeDetailsInfo.DataEntity.DvoListEntity> lists;
    private int page;

    public ProductDtailsAdaper(Context context, List<TradeDetailsInfo.DataEntity.DvoListEntity> lists, int page) {
        this.context = context;
        this.lists = lists;
        this.page = page;
    }

    @Override
    public int getCount() {
        // A null list shows no cells.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.my_center_trade_details_company_item, null, false);
        }

        ImageView goods_img = ViewHolder.get(convertView, R.id.goods_img);
        TextView product_name = ViewHolder.get(convertView, R.id.product_name);
        TextView price_per = ViewHolder.get(convertView, R.id.price_per);
        TextView product_num = ViewHolder.get(convertView, R.id.product_num);

        // Each position must hold a non-null entry, because it is dereferenced here directly. The
        // image path is appended to a fixed host prefix, and the nophoto drawable shows until the
        // center-cropped image fades in.
        Glide.with(MyApplication.getApplication()).load("http://img.example/" + lists.get(position).getMainPicture())
                .centerCrop()
                .placeholder(R.drawable.nophoto)
                .crossFade()
                .into(goods_img);
        product_name.setText(lists.get(position).getProductName());
        price_per.setText("¥ " + lists.get(position).getPrice());
        // Quantity follows a multiply sign, so a number of 3 prints as "  × 3".
        product_num.setText("  × " + lists.get(position).getNumber());


        return convertView;
    }

}
