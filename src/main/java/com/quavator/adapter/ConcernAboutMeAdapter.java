/*
 * Fills the product-search row layout from CompanyListEntity items, with a remote image, a title,
 * a price label and the address. The price label shows the "price negotiable" text for "0.0", "-1"
 * or an empty price. Any other price is shown with a "from" suffix. The context field comes from
 * MyBaseAdapter.
 */
package com.quavator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavator.MyApplication;
import com.quavator.R;
import com.quavator.bean.ConcernAboutMeDTO;
import com.quavator.util.ViewHolder;

import java.io.Serializable;
import java.util.List;

public class ConcernAboutMeAdapter extends MyBaseAdapter<ConcernAboutMeDTO, ListView> implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<ConcernAboutMeDTO.CompanyListEntity> data;

    public ConcernAboutMeAdapter(Context context, List<ConcernAboutMeDTO.CompanyListEntity> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list is shown as zero rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_searchproduct, null, false);
        }
        ImageView pic = ViewHolder.get(convertView, R.id.pic);
        TextView title = ViewHolder.get(convertView, R.id.title);
        TextView price = ViewHolder.get(convertView, R.id.price);
        TextView province = ViewHolder.get(convertView, R.id.province);
        TextView city = ViewHolder.get(convertView, R.id.city);
        if (data != null && data.get(position) != null) {
            // The image URL is the host prefix plus getPic(). The application context keeps the
            // request tied to the application's lifecycle.
            Glide.with(MyApplication.getApplication())
                    .load("http://img.mall.example/" +
                            data.get(position).getPic())
                    .centerCrop()
                    .placeholder(R.drawable.nophoto)
                    .crossFade()
                    .into(pic);
            // Both region views are made visible on every bind. Only province gets text, which is
            // the full address, so city keeps the layout's own text.
            province.setVisibility(View.VISIBLE);
            city.setVisibility(View.VISIBLE);
            title.setText(data.get(position).getTitle());
            // "0.0", "-1" and "" each show the "price negotiable" text.
            if ("0.0".equals(data.get(position).getPrice()) || "-1".equals(data.get(position).getPrice()) || "".equals(data.get(position).getPrice())) {
                price.setText("价格面议");
            } else {
                // Any other price, for example "8", shows "¥ 8起". A null price also reaches this
                // branch, because it matches none of the strings above.
                if (data.get(position) != null && !"".equals(data.get(position).getPrice())) {
                    price.setText("¥ " + data.get(position).getPrice()+"起");
                } else if (data.get(position) != null && "".equals(data.get(position).getPrice())) {
                    price.setText("价格面议");
                }else {
                    price.setText("¥ " + data.get(position).getPrice());
                }
            }
            province.setText(data.get(position).getAddress());
        }

        return convertView;
    }

}
