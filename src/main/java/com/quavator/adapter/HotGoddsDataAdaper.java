/*
 * Binds hot-goods entries into grid cells that show a product picture, name and price. Each
 * getView call reuses a recycled cell when one is given, then rewrites all three fields from the
 * entry at that position. The picture loads asynchronously through Glide.
 */
package com.quavator.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavator.MyApplication;
import com.quavator.R;
import com.quavator.bean.CompanyProductsInfoDTO;
import com.quavator.bean.HotGoodsDTO;
import com.quavator.util.ViewHolder;

import java.io.Serializable;
import java.util.List;

public class HotGoddsDataAdaper extends MyBaseAdapter<CompanyProductsInfoDTO.DataEntity, GridView>
        implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<HotGoodsDTO.DataEntity> lists;

    public HotGoddsDataAdaper(Activity context, List<HotGoodsDTO.DataEntity> lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        // A null list gives zero cells, so getView is never asked for a row.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_company_product_info, null, false);
        }
        ImageView iv_company_products = ViewHolder.get(convertView, R.id.iv_company_products);
        TextView tv_company_products = ViewHolder.get(convertView, R.id.tv_company_products);
        TextView tv_company_address = ViewHolder.get(convertView, R.id.tv_company_address);
        // A null entry leaves whatever the recycled view last showed; only a present entry
        // rewrites the cell.
        if (lists != null && lists.get(position) != null) {
            // The image path is appended to a fixed host prefix. Glide binds the request to the
            // application context, center-crops the bitmap, shows the nophoto drawable until the
            // image arrives, then cross-fades it in.
            Glide.with(MyApplication.getApplication()).load("http://img.example/" + lists.get(position).getMainPicture())
                    .centerCrop()
                    .placeholder(R.drawable.nophoto)
                    .crossFade()
                    .into(iv_company_products);
            tv_company_products.setText(lists.get(position).getProductName());
            // The price is printed as-is after a yen sign, so a price value of 12.5 shows as "¥
            // 12.5".
            tv_company_address.setText("¥ " + lists.get(position).getPrice());
        }
        return convertView;
    }
}
