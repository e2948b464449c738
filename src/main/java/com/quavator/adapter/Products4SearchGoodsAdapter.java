/*
 * Draws product search results as list rows with a picture, title, price and location. Row data
 * comes from the list passed to the constructor. getView shows a negotiable-price label for
 * missing or placeholder prices, and hides the city when it repeats the province.
 */
package com.quavator.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavator.MyApplication;
import com.quavator.R;
import com.quavator.bean.Products4SearchGoodsBean;
import com.quavator.util.ViewHolder;

import java.io.Serializable;
import java.util.List;

public class Products4SearchGoodsAdapter extends MyBaseAdapter<Products4SearchGoodsBean, ListView>
        implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Products4SearchGoodsBean.DataEntity.ProductListEntity> searchGoodsResultList;

    public Products4SearchGoodsAdapter(Activity context, List<Products4SearchGoodsBean.DataEntity.ProductListEntity> offerList) {
        this.context = context;
        this.searchGoodsResultList = offerList;
    }

    @Override
    public int getCount() {
        // Uses the lists field inherited from MyBaseAdapter when it is non-null, otherwise the
        // search results, and returns zero when both are null.
        return lists != null ? lists.size() : searchGoodsResultList != null ? searchGoodsResultList.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_searchproduct, null, false);
        }
        ImageView pic = ViewHolder.get(convertView, R.id.pic);
        TextView title = ViewHolder.get(convertView, R.id.title);
        TextView price = ViewHolder.get(convertView, R.id.price);
        TextView province = ViewHolder.get(convertView, R.id.province);
        TextView city = ViewHolder.get(convertView, R.id.city);

        // A null entry leaves the recycled row's previous content in place.
        if (searchGoodsResultList != null && searchGoodsResultList.get(position) != null) {
            Glide.with(MyApplication.getApplication()).load("http://img.example/" + searchGoodsResultList.get(position).picUrl)
                    .centerCrop()
                    .placeholder(R.drawable.nophoto)
                    .crossFade()
                    .into(pic);
            // Both location views are made visible again first, because a recycled row may still
            // have its city hidden from an earlier row.
            province.setVisibility(View.VISIBLE);
            city.setVisibility(View.VISIBLE);
            title.setText(searchGoodsResultList.get(position).title);
            // Price is a string. Null, empty, "0.0" and "-1" all show the negotiable-price text
            // instead of a number.
            if (searchGoodsResultList.get(position).price == null) {
                price.setText("价格面议");
            } else if ("0.0".equals(searchGoodsResultList.get(position).price)
                    || "-1".equals(searchGoodsResultList.get(position).price)
                    || searchGoodsResultList.get(position).price.isEmpty()) {
                price.setText("价格面议");
            } else {
                if (searchGoodsResultList.get(position).price != "" && searchGoodsResultList.get(position).price != "" && searchGoodsResultList.get(position).price.contains(",")) {
                    price.setText("¥ " + searchGoodsResultList.get(position).price);

                } else {
                    price.setText("¥ " + searchGoodsResultList.get(position).price);

                }
            }
            province.setText(searchGoodsResultList.get(position).province);
            city.setText(searchGoodsResultList.get(position).city);
            // Requires a non-null province. When province and city are equal, for example both
            // "X", only the province is shown.
            if (searchGoodsResultList.get(position).province.equals(searchGoodsResultList.get(position).city)) {
                city.setVisibility(View.GONE);
            }
        }


        return convertView;
    }

}
